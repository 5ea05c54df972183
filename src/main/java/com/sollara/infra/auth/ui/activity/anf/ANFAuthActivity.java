/*
 * Offers three auth choices bound to views and opens the matching screen on click:
 * login_auth_type_1 opens ANFAuthMyPhoneActivity, type_2 ANFAuthRegPhoneActivity and type_3
 * ANFAuthEmailActivity. A background task would call requestAuth off the UI thread while a
 * LoadingDialog shows, then send the result through parseResponse and handleResponse to
 * showResults.
 */
package com.sollara.infra.auth.ui.activity.anf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;

public class ANFAuthActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Set to this in onCreate before the task is built, since the task's dialog needs it.
	 */
	private Context context = null;
	private TextView myPhoneButton = null;
	private TextView regPhoneButton = null;
	private TextView emailButton = null;
	
	/**
	 * Returns null for any response, so handleResponse never reaches showResults.
	 */
	private ArrayList<HashMap<String , String>> parseResponse(HttpResponse response) {
		return null;
	}
	
	/**
	 * Must run after setContentView; otherwise findViewById returns null and setOnClickListener
	 * throws.
	 */
	private void bindViews() {
		
		myPhoneButton = (TextView)findViewById(R.id.login_auth_type_1);
		regPhoneButton = (TextView)findViewById(R.id.login_auth_type_2);
		emailButton = (TextView)findViewById(R.id.login_auth_type_3);
		
		myPhoneButton.setOnClickListener(this);
		regPhoneButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);;
	}
	
	private void showResults(ArrayList<HashMap<String , String>> resultArray) {
		
	}
	
	private HttpResponse requestAuth() {
		return null;
	}
	
	/**
	 * Runs on the UI thread from onPostExecute; a null or empty list shows nothing.
	 */
	private void handleResponse(HttpResponse response) {
		
		ArrayList<HashMap<String, String>> resultArray = parseResponse(response);
		
		if(resultArray!= null && resultArray.size() > 0) {
			showResults(resultArray);
		}
	}
	
	private void startAuthTask() {
		// The task is only created, not executed.
		new ANFAuthTask(context).equals(null);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()) {
		case R.id.login_auth_type_1:
			intent = new Intent(this, ANFAuthMyPhoneActivity.class);
			break;
		case R.id.login_auth_type_2:
			intent = new Intent(this, ANFAuthRegPhoneActivity.class);
			break;
		case R.id.login_auth_type_3:
			intent = new Intent(this, ANFAuthEmailActivity.class);
			break;
		// Unknown ids return early so startActivity never gets a null intent.
		default:
			return;
		}
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.sklogin_anf_auth);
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
	 * The String parameters are ignored and no progress is ever published; only the HttpResponse
	 * result matters.
	 */
	class ANFAuthTask extends AsyncTask<String, Integer, HttpResponse> {
		
		private Context context;
		private LoadingDialog progressDialog = null;
		
		ANFAuthTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected HttpResponse doInBackground(String... arg0) {
			// Runs on a worker thread, so requestAuth must not touch views.
			HttpResponse result = requestAuth();
			return result;
		}
 
		@Override
		protected void onPostExecute(HttpResponse response) {
			
			// The dialog goes away before the response is handled.
			if(progressDialog!=null) {
				progressDialog.dismiss();
			}


			handleResponse(response);
		}
 
		@Override
		protected void onCancelled() {
			// AsyncTask calls this instead of onPostExecute after cancellation, so the dialog is
			// closed here too.
			if(progressDialog!=null) {
				progressDialog.cancel();
			}
		}
 
		@Override
		protected void onPreExecute() {
	        // Created once per task and made cancelable by the user.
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
