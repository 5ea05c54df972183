/*
 * Shows the block layout and binds a block image, a code field and a check button. A background
 * task would request a response through requestAuth while a LoadingDialog is up, then
 * handleResponse clears the block image's background when parseResponse returns a non-empty list.
 * onClick matches only login_otp_btn, and that branch does nothing further.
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

public class ANFBlockActivity extends Activity implements View.OnClickListener {
	
	private Context context = null;
	
	/**
	 * Assigned in bindViews; clearBackground relies on it.
	 */
	private ImageView blockImage = null;
	
	private ArrayList<HashMap<String , String>> parseResponse(HttpResponse response) {
		return null;
	}
	
	/**
	 * Must run after setContentView; the code field and button lookups are not stored.
	 */
	private void bindViews() {
		
		blockImage = (ImageView)findViewById(R.id.login_otp_block_img);
		EditText codeEditText = (EditText)findViewById(R.id.login_otp_input);
		ImageView checkImage = (ImageView)findViewById(R.id.login_otp_btn);
	}
	
	/**
	 * Clears the block image's background without reading the list.
	 */
	private void clearBackground(ArrayList<HashMap<String , String>> resultArray) {
		blockImage.setBackgroundDrawable(null);
	}
	
	private HttpResponse requestAuth() {
		return null;
	}
	
	/**
	 * A null result from parseResponse means nothing changes on screen.
	 */
	private void handleResponse(HttpResponse response) {
		
		ArrayList<HashMap<String, String>> resultArray = parseResponse(response);
		
		if(resultArray!= null && resultArray.size() > 0) {
			clearBackground(resultArray);
		}
	}
	
	private void startAuthTask() {
		// The task is only created, not executed.
		new ANFBlockTask(context).equals(null);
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
		// Set before startAuthTask so the task gets a valid context.
		this.context = this;
		setContentView(R.layout.sklogin_anf_block);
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
	 * Only the result type matters; parameters are ignored and no progress is sent.
	 */
	class ANFBlockTask extends AsyncTask<String, Integer, HttpResponse> {
		
		private Context context;
		private LoadingDialog progressDialog = null;
		
		ANFBlockTask(Context context) {
			this.context = context;
		}
		
		/**
		 * Runs on a worker thread; its return value reaches onPostExecute.
		 */
		@Override
		protected HttpResponse doInBackground(String... arg0) {
			HttpResponse result = requestAuth();
			return result;
		}
 
		@Override
		protected void onPostExecute(HttpResponse response) {
			
			// The dialog is dismissed before handling.
			if(progressDialog!=null) {
				progressDialog.dismiss();
			}

			handleResponse(response);
		}
 
		@Override
		protected void onCancelled() {
			// Used instead of onPostExecute after cancellation, so the dialog still closes.
			if(progressDialog!=null) {
				progressDialog.cancel();
			}
		}
 
		@Override
		protected void onPreExecute() {
	        // Created once per task and left cancelable.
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
