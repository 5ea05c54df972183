/*
 * Turns an XML list response into a DibListDataSet in one pass over pull-parser events. Each
 * "item" element becomes one item whose child tags are stored by name with their text, and "rmsg"
 * and "rcode" outside an item fill the set's result fields. Call parseData first, then
 * getParsedData, which returns null before any parse or after release.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataParser;
import com.drabenia.android.common.handler.BaseDataSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DibListParser implements BaseDataParser {
	
	protected DibListDataSet mDibListDataSet = null;
	
	public DibListParser(){
		
	}
	public void release() {
		mDibListDataSet = null;
	}
	
	@Override
	public BaseDataSet getParsedData() {
		return mDibListDataSet;
	}

	@Override
	public void parseData(ByteArrayInputStream reader)
			throws XmlPullParserException, IOException {
		int eventType;
		String name = new String();
		DibListDataSet.DibListItem item = null;

		XmlPullParserFactory parserCreater = XmlPullParserFactory.newInstance();
		parserCreater.setNamespaceAware(true);

		XmlPullParser xpp = parserCreater.newPullParser();
		// InputStreamReader with no charset given decodes the bytes with the platform default
		// charset.
		Reader r = new InputStreamReader(reader);		
		xpp.setInput(r);
		eventType = xpp.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The parser reports START_DOCUMENT first, so the set exists before any tag is
				// handled; each call replaces the set from an earlier call.
				mDibListDataSet = new DibListDataSet();
				break;

			case XmlPullParser.START_TAG:
				name = xpp.getName();

				if (name.equals("item")) {
					item = mDibListDataSet.createItem();					
				} else if (item != null) {
					item.set(name, xpp.nextText());
				} else if (name.equals("rmsg")) {
					mDibListDataSet.setResultMsg(xpp.nextText());
				} else if (name.equals("rcode")) {
					mDibListDataSet.setResultCode(xpp.nextText());
				}
				
				break;
			case XmlPullParser.END_TAG:
				name = xpp.getName();
				if (name.equals("item")) {
					if (item != null) {
						mDibListDataSet.addItem(item);
					}
					item = null;
				}
				break;
			}
			eventType = xpp.next();
		}
	}
	@Override
	public void parseData2(String str) throws XmlPullParserException,
			IOException {
		
	}
}
