/*
 * Reads an XML genre list into a GenreListDataSet, one pull-parser event at a time. "item"
 * elements become items keyed by their child tag names, and "rmsg" and "rcode" outside an item set
 * the result fields. The caller runs parseData, then reads the set through getParsedData until
 * release drops it.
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

public class GenreListParser implements BaseDataParser {

	protected GenreListDataSet mGenreListDataSet = null;

	public GenreListParser() {

	}

	public void release() {
		mGenreListDataSet = null;
	}
	
	@Override
	public BaseDataSet getParsedData() {
		return mGenreListDataSet;
	}

	@Override
	public void parseData(ByteArrayInputStream reader)
			throws XmlPullParserException, IOException {
		int eventType;
		String name = new String();
		GenreListDataSet.GenreListItem item = null;

		XmlPullParserFactory parserCreater = XmlPullParserFactory.newInstance();
		parserCreater.setNamespaceAware(true);

		XmlPullParser xpp = parserCreater.newPullParser();
		Reader r = new InputStreamReader(reader);
		xpp.setInput(r);
		// getEventType reports START_DOCUMENT before anything is read, so the first loop pass
		// creates a fresh set and replaces any set from an earlier call.
		eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				mGenreListDataSet = new GenreListDataSet();
				break;

			case XmlPullParser.START_TAG:
				name = xpp.getName();

				if (name.equals("item")) {
					item = mGenreListDataSet.createItem();
				} else if (item != null) {
					item.set(name, xpp.nextText());
				} else if (name.equals("rmsg")) {
					mGenreListDataSet.setResultMsg(xpp.nextText());
				} else if (name.equals("rcode")) {
					mGenreListDataSet.setResultCode(xpp.nextText());
				}
				
				break;
			case XmlPullParser.END_TAG:
				name = xpp.getName();
				if (name.equals("item")) {
					// On the closing "item" tag the finished item joins the set. The reference is
					// then cleared so that later tags go to the result fields again.
					if (item != null) {
						mGenreListDataSet.addItem(item);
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
