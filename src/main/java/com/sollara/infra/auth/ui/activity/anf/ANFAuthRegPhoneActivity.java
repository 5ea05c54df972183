/*
 * Shows the registered-phone auth layout and binds a block image, code field and check button. A
 * background task would fetch a response with requestAuth under a LoadingDialog and pass it to
 * handleResponse, which clears the block image's background when parseResponse returns a non-empty
 * list. onClick matches only login_otp_btn and then simply ends.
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

public class ANFAuthRegPhoneActivity extends Activity implements View.OnClickListener {
	
	private Context context = null;
	
	/**
	 * Set in bindViews and used by clearBackground.
	 */
	private ImageView blockImage = null;
	
	private ArrayList<HashMap<String , String>> parseResponse(HttpResponse response) {
		return null;
	}
	
	/**
	 * Runs after setContentView so findViewById can resolve the ids; only blockImage is stored.
	 */
	private void bindViews() {
		
		blockImage = (ImageView)findViewById(R.id.login_otp_block_img);
		EditText codeEditText = (EditText)findViewById(R.id.login_otp_input);
		ImageView checkImage = (ImageView)findViewById(R.id.login_otp_btn);
	}
	
	/**
	 * Ignores the list and drops the block image's background.
	 */
	private void clearBackground(ArrayList<HashMap<String , String>> resultArray) {
		blockImage.setBackgroundDrawable(null);
	}
	
	private HttpResponse requestAuth() {
		return null;
	}
	
	/**
	 * parseResponse gives null, so the guard prevents clearBackground.
	 */
	private void handleResponse(HttpResponse response) {
		
		ArrayList<HashMap<String, String>> resultArray = parseResponse(response);
		
		if(resultArray!= null && resultArray.size() > 0) {
			clearBackground(resultArray);
		}
	}
	
	private void startAuthTask() {
		// The task is only created, not executed.
		new ANFAuthRegPhoneTask(context).equals(null);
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
		// Assigned first because the task constructor takes it for the dialog.
		this.context = this;
		setContentView(R.layout.sklogin_anf_auth_regphone);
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
	 * Uses only its HttpResponse result; String parameters and progress are unused.
	 */
	class ANFAuthRegPhoneTask extends AsyncTask<String, Integer, HttpResponse> {
		
		private Context context;
		private LoadingDialog progressDialog = null;
		
		ANFAuthRegPhoneTask(Context context) {
			this.context = context;
		}
		
		/**
		 * Executes on a background thread, away from the views.
		 */
		@Override
		protected HttpResponse doInBackground(String... arg0) {
			HttpResponse result = requestAuth();
			return result;
		}
 
		@Override
		protected void onPostExecute(HttpResponse response) {
			
			// Closed before the response is handled.
			if(progressDialog!=null) {
				progressDialog.dismiss();
			}

			handleResponse(response);
		}
 
		@Override
		protected void onCancelled() {
			// AsyncTask calls this rather than onPostExecute when cancelled.
			if(progressDialog!=null) {
				progressDialog.cancel();
			}
		}
 
		@Override
		protected void onPreExecute() {
	        // One dialog per task, created on first use and cancelable.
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
