/*
 * Pulls an XML response into an ItemListResult. Every <item> starts a new entry whose child tags'
 * text is stored under the tag names, and the entry is appended at </item>. code and msg text,
 * wherever they appear, go to the result itself.
 */
package com.drabenia.android.cartoon.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.drabenia.android.common.xml.ParsedData;
import com.drabenia.android.common.xml.XmlParser;

public class ItemResponseParser implements XmlParser {
	protected ItemListResult result = null;
	
	@Override
	public ParsedData getResult() {
		return result;
	}
	
	@Override
	public void parse(ByteArrayInputStream response) throws XmlPullParserException, IOException {
		String key = new String();
		ItemListResult.ItemEntry item = null;
		
		XmlPullParserFactory parserFactory;
			

		parserFactory = XmlPullParserFactory.newInstance();


		// With namespaces on, getName gives the local name, so prefixed tags are matched by their
		// local part.
		parserFactory.setNamespaceAware(true);
		
		XmlPullParser parser = parserFactory.newPullParser();
		parser.setInput(new InputStreamReader(response));
		
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				result = new ItemListResult();
				break;
			case XmlPullParser.START_TAG:
				key = parser.getName();
				if (key.equals("item")) {
					item = result.newItem();
				}
				break;
			case XmlPullParser.TEXT:
				// code and msg are tested first, so a <code> inside an item sets the result's
				// code, not the item's.
				if (key.equals("code")) {
					result.setCode(parser.getText());
				} else if (key.equals("msg")) {
					result.setMsg(parser.getText());
				} else {
					// Whitespace is not skipped here, so text directly inside <item> before its
					// first child is stored under the key "item".
					if (item != null && key.length() > 0)
						item.put(key,  parser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				key = parser.getName();
				if (key.equals("item")) {
					result.addItem(item);
				}		
				// Clearing key after every closing tag means text between elements is dropped.
				key = "";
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
