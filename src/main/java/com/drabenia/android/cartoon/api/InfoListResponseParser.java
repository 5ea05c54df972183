/*
 * Pulls an XML response into an InfoListResult, driven by a mode flag. Outside any block, only
 * code and msg text reach the result. Inside an info block, each child's text fills one entry,
 * which is stored as the single info. Inside a list block, each item's children fill an entry,
 * which is appended to the list. The block's closing tag sets the mode back to zero, and the
 * result exists only after parse has run, since START_DOCUMENT creates it.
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

public class InfoListResponseParser implements XmlParser {
	protected InfoListResult result = null;
	
	@Override
	public ParsedData getResult() {
		return result;
	}
	
	@Override
	public void parse(ByteArrayInputStream response) throws XmlPullParserException, IOException {
		String tag = new String();
		// Mode is 0 outside any block, PARS_INFO inside info and PARS_LIST inside list.
		int pars_info_list = 0;
		XmlPullParserFactory parserFactory;
		InfoListResult.InfoEntry newInfo = null;
		final int PARS_INFO = 1;
		final int PARS_LIST = 2;
			
		XmlPullParser parser;

		parserFactory = XmlPullParserFactory.newInstance();
		parser = parserFactory.newPullParser();
		parser.setInput(new InputStreamReader(response));
		
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				result = new InfoListResult();
				break;

			case XmlPullParser.START_TAG:
				// tag keeps the name of the latest start or end tag, and TEXT events are filed
				// under it.
				tag = parser.getName();
				if (tag.equals("info"))
					pars_info_list = PARS_INFO;
				else if (tag.equals("list"))
					pars_info_list = PARS_LIST;
				
				if (pars_info_list == PARS_LIST) {
					if (tag.equals("item"))
						newInfo = result.newInfo();
				} else if (pars_info_list == PARS_INFO) {
					if (tag.equals("info"))
						newInfo = result.newInfo();
				}
				break;
			case XmlPullParser.TEXT:
				if (parser.isWhitespace())
					break;
				// In either block, text is keyed by its enclosing element's name, so
				// <title>Abc</title> inside an item puts title=Abc; a repeated name overwrites the
				// earlier value.
				if (pars_info_list == PARS_INFO || pars_info_list == PARS_LIST) {
					newInfo.put(tag, parser.getText());
				} else {
					if (tag.equals("code")) {
						result.setCode(parser.getText());
					} else if (tag.equals("msg")) {
						result.setMsg(parser.getText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// After a closing tag, tag holds that closing name, so non-whitespace text that
				// follows it is filed under that name.
				tag = parser.getName();
				if (pars_info_list == PARS_INFO) {
					if (tag.equals("info")) {
						result.setInfo(newInfo);
						pars_info_list = 0;
					}
				} else if (pars_info_list == PARS_LIST){
					if (tag.equals("item")) {
						result.addItem(newInfo);
					}
					if (tag.equals("list")) {
						pars_info_list = 0;
					}
				}
				break;
			}
			eventType = parser.next();
		}
	}

}
