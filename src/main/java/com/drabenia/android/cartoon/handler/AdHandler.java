package com.drabenia.android.cartoon.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabenia.android.common.handler.BaseDataHandler;
import com.drabenia.android.common.handler.BaseDataParser;
import com.drabenia.android.common.handler.BaseDataSet;
import com.drabenia.android.common.net.DeviceInfo;
import com.drabenia.android.common.net.HttpUtility;

import java.util.HashMap;
import java.util.Map;

public class AdHandler implements BaseDataHandler {

	private HttpUtility.Response2 mHttpResponse = null;

	/**
	 * Release variable and instance
	 */
	public void release() {
		mHttpResponse = null;
	}

	/**
	 * @param context application's context
	 * @param url url string for connect
	 * @param header additional request headers
	 * @param param parameter for connect
	 * @return HTTP connect's status code, return 0 if fail to connect
	 */
	@Override
	public int connect(Context context, String url, Map<String, String> header,
			Map<String, String> param) {
		// Caller headers are added last, so they override the default Content-Type and User-Agent.
		Map<String, String> baseHeader = new HashMap<String, String>();
		baseHeader.put("Content-Type", "text/xml");
		baseHeader.put("User-Agent", DeviceInfo.getDeviceInfo(context));
		if (header != null) {
			baseHeader.putAll(header);
		}

		// Any failure is swallowed; a null response is then reported as status 0.
		try {
			mHttpResponse = HttpUtility.getInstance().get(url, baseHeader,
					param);
		} catch (Exception e) {
			
		}

		return mHttpResponse == null ? 0 : mHttpResponse.getStatusCode();
	}

	/**
	 * @param dataParser BaseDataParser extended parser instance
	 * @return BaseDataSet extended dataset instance
	 */
	@Override
	public BaseDataSet parseData(BaseDataParser dataParser) {
		
		// Returns null when there is no response or the parser throws.
		BaseDataSet dataSet = null;

		try {
			if (mHttpResponse != null) {
				dataParser.parseData(mHttpResponse
						.getBodyStream());
				dataSet = dataParser.getParsedData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dataSet;
	}
	
	@Override
	public BaseDataSet parseData2(BaseDataParser dataParser) {
		return null;
	}

	/**
	 * Handling HTTP status code
	 * @param context context used to show the alert dialog
	 * @return true if success to connect, return false when fail to connect
	 */
	@Override
	public boolean parseHttpStatus(Context context) {
		boolean result = true;

		// Only a missing response counts as failure; non-success status codes still return true.
		// The dialog needs a context that can show windows.
		if (mHttpResponse == null) {

			result = false;

			new AlertDialog.Builder(context)
					.setTitle("알림")
					.setMessage(
							"네트워크에 연결할 수 없습니다. 네트워크 연결 상태를 확인하시고 새로고침 버튼을 눌러주세요.")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
		}

		return result;
	}

}
