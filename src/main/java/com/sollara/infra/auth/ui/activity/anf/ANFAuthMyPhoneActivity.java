/*
 * Shows the my-phone auth layout and binds a block image plus a code field and check button. A
 * background task would call requestAuth off the UI thread while a LoadingDialog shows, then
 * handleResponse clears the block image's background if parseResponse yields a non-empty list.
 * onClick recognises only login_otp_btn and does nothing more for it.
 */
package com.sollara.infra.auth.ui.activity.anf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;

public class ANFAuthMyPhoneActivity extends Activity implements View.OnClickListener {
	
	private Context context = null;
	
	/**
	 * Filled by bindViews; clearBackground dereferences it.
	 */
	private ImageView blockImage = null;
	
	private ArrayList<HashMap<String , String>> parseResponse(HttpResponse response) {
		return null;
	}
	
	/**
	 * Needs the layout from setContentView first; the code field and button are only local
	 * lookups.
	 */
	private void bindViews() {
		
		blockImage = (ImageView)findViewById(R.id.login_otp_block_img);
		EditText codeEditText = (EditText)findViewById(R.id.login_otp_input);
		ImageView checkImage = (ImageView)findViewById(R.id.login_otp_btn);
	}
	
	/**
	 * The list argument is not read; only the background is set to null.
	 */
	private void clearBackground(ArrayList<HashMap<String , String>> resultArray) {
		blockImage.setBackgroundDrawable(null);
	}
	
	private HttpResponse requestAuth() {
		return null;
	}
	
	/**
	 * With parseResponse returning null, nothing is cleared.
	 */
	private void handleResponse(HttpResponse response) {
		
		ArrayList<HashMap<String, String>> resultArray = parseResponse(response);
		
		if(resultArray!= null && resultArray.size() > 0) {
			clearBackground(resultArray);
		}
	}
	
	private void startAuthTask() {
		// The task is only created, not executed.
		new ANFAuthMyPhoneTask(context).equals(null);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.login_otp_btn:
			break;
		default:
			return;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before startAuthTask passes it to the task.
		this.context = this;
		setContentView(R.layout.sklogin_anf_auth_myphone);
		bindViews();
		startAuthTask();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Parameters are ignored and no progress is published; the response is the only value passed
	 * on.
	 */
	class ANFAuthMyPhoneTask extends AsyncTask<String, Integer, HttpResponse> {
		
		private Context context;
		private LoadingDialog progressDialog = null;
		
		ANFAuthMyPhoneTask(Context context) {
			this.context = context;
		}
		
		/**
		 * Runs on a worker thread; the result is delivered to onPostExecute on the UI thread.
		 */
		@Override
		protected HttpResponse doInBackground(String... arg0) {
			HttpResponse result = requestAuth();
			return result;
		}
 
		@Override
		protected void onPostExecute(HttpResponse response) {
			
			// The dialog closes before handleResponse runs.
			if(progressDialog!=null) {
				progressDialog.dismiss();
			}

			handleResponse(response);
		}
 
		@Override
		protected void onCancelled() {
			// Replaces onPostExecute after cancellation, so the dialog is still closed.
			if(progressDialog!=null) {
				progressDialog.cancel();
			}
		}
 
		@Override
		protected void onPreExecute() {
	        // Lazily created once per task and made cancelable.
	        if (progressDialog == null) {
	        	progressDialog = new LoadingDialog(context);
	        	progressDialog.setCancelable(true);
	        }
	        
	        if (progressDialog != null) {
	        	progressDialog.show();
	        }
		}
		
	}

}
