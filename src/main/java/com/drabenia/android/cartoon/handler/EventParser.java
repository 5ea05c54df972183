/*
 * Builds an EventDataSet from an XML response in one pass over pull-parser events. Each "item"
 * element becomes an item whose text-only children are stored under their tag names. Outside an
 * item, "rcode", "rmsg" and "total_cnt" fill the result fields. Call parseData first, then
 * getParsedData, which returns null before parsing or after release.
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

public class EventParser implements BaseDataParser {

	protected EventDataSet mEventDataSet = null;

	public EventParser() {

	}

	@Override
	public BaseDataSet getParsedData() {
		return mEventDataSet;
	}

	public void release() {
		mEventDataSet = null;
	}

	@Override
	public void parseData(ByteArrayInputStream reader)
			throws XmlPullParserException, IOException {
		int eventType;
		String name = new String();
		EventDataSet.EventItem item = null;

		XmlPullParserFactory parserCreater = XmlPullParserFactory.newInstance();
		parserCreater.setNamespaceAware(true);

		XmlPullParser xpp = parserCreater.newPullParser();
		Reader r = new InputStreamReader(reader);
		xpp.setInput(r);
		// getEventType reports START_DOCUMENT before anything is read, so the first loop pass
		// creates a fresh set.
		eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				mEventDataSet = new EventDataSet();
				break;

			case XmlPullParser.START_TAG:
				name = xpp.getName();

				if (name.equals("item")) {
					item = mEventDataSet.createItem();
				} else if (item != null) {
					item.set(name, xpp.nextText());
				} else if (name.equals("rcode")) {
					mEventDataSet.setResultCode(xpp.nextText());
				} else if(name.equals("rmsg")) {
					mEventDataSet.setResultMsg(xpp.nextText());
				} else if (name.equals("total_cnt")) {
					mEventDataSet.setResultTotalCount(xpp.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				name = xpp.getName();
				// Items join the set in document order as each "item" closes. The reference is
				// then reset so that later tags reach the result fields.
				if (name.equals("item")) {
					if (item != null) {
						mEventDataSet.addItem(item);
					}
					item = null;
				}
				break;
			}
			eventType = xpp.next();
		}
		if (mEventDataSet == null) {
		}

	}

	@Override
	public void parseData2(String str) throws XmlPullParserException,
			IOException {

	}
}
