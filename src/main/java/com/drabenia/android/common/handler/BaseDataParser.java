package com.drabenia.android.common.handler;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one XML answer of the older request path into a BaseDataSet.
 */
public interface BaseDataParser {

	void parseData(ByteArrayInputStream in) throws XmlPullParserException, IOException;

	void parseData2(String in) throws XmlPullParserException, IOException;

	/**
	 * The set filled in by the last parseData or parseData2 call.
	 */
	BaseDataSet getParsedData();
}
