/*
 * Pulls an XML response into a ListResult using two flags: item is true between <item> and
 * </item>, and list is true between the start and end of a code, msg or counted tag. Text inside
 * an item is stored in the current entry under the latest tag name, and the entry is appended at
 * </item>. Text inside one of the three fields goes to the matching setter.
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

public class ListResponseParser implements XmlParser {
	protected ListResult result = null;
	
	@Override
	public ParsedData getResult() {
		return result;
	}
	
	@Override
	public void parse(ByteArrayInputStream response) throws XmlPullParserException, IOException {
		String tag = new String();
		boolean item = false;
		boolean list = false;
		XmlPullParserFactory parserFactory;
		ListResult.ListItem newItem = null;
			

		parserFactory = XmlPullParserFactory.newInstance();


		// Namespace awareness makes getName return local names, so prefixed tags match too.
		parserFactory.setNamespaceAware(true);	
		XmlPullParser parser = parserFactory.newPullParser();
		parser.setInput(new InputStreamReader(response));
		
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				result = new ListResult();
				break;

			case XmlPullParser.START_TAG:
				tag = parser.getName();
				if (tag.equals("item")) {
					newItem = result.newItem();
					item = true;
				} else if (
						tag.equals("code") || 
						tag.equals("msg") || 
						tag.equals("counted")) {
					list = true;
				}
				break;
			case XmlPullParser.TEXT:
				// Both tests run, so a <code> nested in an item is stored in the entry and also
				// sets the result's code.
				if (item && !parser.isWhitespace()) {
					// tag also holds the names of closing tags, so non-whitespace text after a
					// child's end tag is stored under that child's name.
					newItem.put(tag, parser.getText());
				}
				if (list) {
					if (tag.equals("code")) {
						result.setCode(parser.getText());
					} else if (tag.equals("msg")) {
						result.setMsg(parser.getText());
					} else if (tag.equals("counted")) {
						result.setCounted(parser.getText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();
				if (tag.equals("item")) {
					result.addItem(newItem);
					item = false;
				}
				else if (
						tag.equals("code") || 
						tag.equals("msg") || 
						tag.equals("counted")) {
					list = false;
				}
				break;
			}
			eventType = parser.next();
		}
	}
	
	
}
