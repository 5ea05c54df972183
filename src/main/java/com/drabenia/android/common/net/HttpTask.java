/*
 * Runs one POST off the main thread and reports it to a Handler. doInBackground sends the first
 * RequestData's URL and parameters through the OAuth client and parses the reply with the given
 * parser only when the status is 200. onPostExecute then sends a Message whose what is the status
 * code and whose obj is the parsed result, or null otherwise. Call reset only after delivery,
 * since onPostExecute needs the handler.
 */
package com.drabenia.android.common.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.drabenia.android.cartoon.api.OAuthClient;
import com.drabenia.android.common.xml.XmlParser;

import java.util.HashMap;

public class HttpTask extends AsyncTask<RequestData, Integer, Integer> {

	private Context context;
	private Handler handler;
	private Object result;
	private OAuthClient client;
	private XmlParser listener;

	public HttpTask(Context context, Handler handler, XmlParser listener) {
		this.context = context;
		this.handler = handler;
		this.client = new OAuthClient();
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(RequestData... args) {

		String url = args[0].getUrl();
		HashMap<String, String> param = args[0].getParams();

		int result = this.client.post(this.context, url, null, param);

		if (result == 200) {
			this.result = this.client.parseResponse(this.listener);
		}
		return result;
	}

	public void reset() {
		this.context = null;
		this.handler = null;
		this.result = null;
		this.client.reset();
		this.client = null;
		this.listener = null;
	}

	@Override
	protected void onPostExecute(Integer result) {

		switch (result) {
			case -1:
				break;
			case 200:
				break;
			case 400:
				break;
		}

		Message msg = this.handler.obtainMessage(result, this.result);
		this.handler.sendMessage(msg);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
