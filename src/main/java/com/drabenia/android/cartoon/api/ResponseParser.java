/*
 * Pulls an XML response into a MapResult: code and msg text go to the result, and the text of any
 * other open tag goes into one map keyed by tag name. The map is handed to the result only at a
 * closing </data> tag, so without one getData stays null.
 */
package com.drabenia.android.cartoon.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.drabenia.android.common.xml.ParsedData;
import com.drabenia.android.common.xml.XmlParser;

public class ResponseParser implements XmlParser {
	protected MapResult result = null;
	
	@Override
	public ParsedData getResult() {
		return result;
	}
	
	@Override
	public void parse(ByteArrayInputStream response) throws XmlPullParserException, IOException {
		String key = new String();
		HashMap<String, String> data = null;
		
		XmlPullParserFactory parserFactory;
			

		parserFactory = XmlPullParserFactory.newInstance();


		// Namespace awareness makes getName return local names, so prefixed tags match too.
		parserFactory.setNamespaceAware(true);
		
		XmlPullParser parser = parserFactory.newPullParser();
		parser.setInput(new InputStreamReader(response));
		
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				result = new MapResult();
				// One map per document; a second </data> hands over the same map again.
				data = new HashMap<String, String>();
				break;
			case XmlPullParser.START_TAG:
				// key keeps the last opening tag name until its closing tag; text after a closing
				// tag is not filed.
				key = parser.getName();
				break;
			case XmlPullParser.TEXT:
				if (key.equals("code")) {
					result.setCode(parser.getText());
				} else if (key.equals("msg")) {
					result.setMsg(parser.getText());
				} else if (key.length() > 0) {
					// A repeated tag name overwrites the earlier value. Whitespace is not skipped,
					// so text right after <data> and before its first child is stored under
					// "data".
					data.put(key,  parser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				key = new String();
				if (parser.getName().equals("data")) {
					result.setData(data);
				}		
				break;
			}
			eventType = parser.next();
		}
	}

	/**
	 * getResult returns null after this until the next parse.
	 */
	public void reset() {
		result = null;
	}	
}
