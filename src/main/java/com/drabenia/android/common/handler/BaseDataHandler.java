package com.drabenia.android.common.handler;

import android.content.Context;

import java.util.Map;

/**
 * One request of the older request path: connect gives the HTTP status (0 when there is no
 * answer), then the answer is handed to a parser.
 */
public interface BaseDataHandler {

	/**
	 * Returns the HTTP status, 0 when there is no answer; the parse calls come after it.
	 */
	int connect(Context context, String url, Map<String, String> headerMap, Map<String, String> parameterMap);

	BaseDataSet parseData(BaseDataParser parser);

	BaseDataSet parseData2(BaseDataParser parser);

	boolean parseHttpStatus(Context context);
}
