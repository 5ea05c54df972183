/*
 * Fetches data in the background and shows the response body in a user-info text view. onCreate
 * sets the layout and starts a DataAsyncTask. The task shows a LoadingDialog, calls requestData on
 * a worker thread, then dismisses the dialog and passes the response to responseData. responseData
 * runs parseData and calls setView only when the list is non-empty; parse errors are logged under
 * TAG.
 */
package com.sollara.samples.main;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.sollara.infra.auth.ui.dialog.LoadingDialog;
import com.sollara.infra.common.log.InfraMobileLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class MainUserInfoActivity extends Activity implements View.OnClickListener
{
	/**
	 * Used as the log tag in parseData's catch block.
	 */
	private final String TAG = getClass().getSimpleName();
	
	private Context 	mContext = null;
	private TextView 	txtInfo  = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mContext	= this;
		
		// Must precede startProcess, because setView finds R.id.login_user_info in this layout.
		setContentView(R.layout.sample_main_userinfo);
		
		initLayout();

		startProcess();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		switch (id)
		{
		default:
			break;
		}
	}

	private void initLayout() 
	{
	}
	
	/**
	 * Yields a one-element list holding the body under "XML_RESPONSE" only for status 200; any
	 * other status returns an empty list. An exception while reading is logged through
	 * InfraMobileLog.info, and the list, left empty, is returned.
	 */
	private ArrayList<HashMap<String, String>> parseData(HttpResponse result) 
	{
		BufferedReader reader = null;
		ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		
		try
		{
			if (result.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				reader = new BufferedReader(new InputStreamReader(result.getEntity().getContent()));
				String line = null;
				StringBuffer sb = new StringBuffer("");
				// Appended after every line, including the last, so the text always ends with a
				// separator when the body has at least one line.
				String NL = System.getProperty("line.separator");
				while ((line = reader.readLine()) != null) {
					sb.append(line + NL);
				}
				
				HashMap<String, String> map = new HashMap<String, String>();				
				map.put("XML_RESPONSE", sb.toString());
				dataList.add(map);
			}
		}
		catch (Exception e) 
		{
			InfraMobileLog.info(TAG , "ERROE-----------------------------"+e.getMessage());
		}
		finally 
		{
			// Errors from close are swallowed, so they never replace the returned list.
			try 
			{
				reader.close();
			} 
			catch (Exception e) 
			{
			}
		}
		
		return dataList;
	}

	private void setView(ArrayList<HashMap<String, String>> dataList) 
	{
		// Reads index 0 unchecked; it relies on responseData calling it only with a non-empty
		// list.
		String vo = dataList.get(0).get("XML_RESPONSE");
			
		txtInfo = (TextView) findViewById(R.id.login_user_info);
		txtInfo.setText(vo);
	}

	private void startProcess() 
	{
		DataAsyncTask dat = new DataAsyncTask(mContext);
		dat.execute();
	}

	private HttpResponse requestData() 
	{
		/**로딩과정 (비동기로 처리필요)**/
		return null;
	}

	private void responseData(HttpResponse result) 
	{
		/**API 처리 결과값 처리부분**/
		ArrayList<HashMap<String,String>> data = parseData(result);
		// With an empty result (non-200 status or read error), setView is skipped and the view
		// keeps its current text.
		if(data != null && data.size() > 0)
		{
			setView(data);
		}
	}

	/**
	 * A non-static inner class, so it can call the activity's requestData and responseData.
	 */
	class DataAsyncTask extends AsyncTask<String, Integer, HttpResponse> 
	{
		private Context 		context;
		private LoadingDialog 	loadingDialog = null;

		DataAsyncTask(Context context) 
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute() 
		{
			// Created on first use and set cancelable, then shown on the UI thread before
			// doInBackground.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context);
				loadingDialog.setCancelable(true);
			}
			
			if (loadingDialog != null) {
				loadingDialog.show();
			}
		}

		@Override
		protected void onCancelled() 
		{
			// AsyncTask calls this instead of onPostExecute after a cancel, so responseData is
			// skipped.
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
		}

		@Override
		protected HttpResponse doInBackground(String... params) 
		{
			// Runs off the UI thread; requestData must not touch views.
			HttpResponse httpResponse = requestData();
			return httpResponse;
		}

		@Override
		protected void onPostExecute(HttpResponse result) 
		{
			// Dismissed before handling the response, so the dialog closes even if responseData
			// fails.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			
			responseData(result);
		}
	}



}
