/*
 * Reads a bookmark request's XML response into a BookMarkDataSet, keeping the rcode and rmsg
 * values. It walks the document with a pull parser, and the item tag and its end tag both reset
 * the reading flag. getParsedData returns the result of the last parseData call.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataParser;
import com.drabenia.android.common.handler.BaseDataSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BookMarkParser implements BaseDataParser {
	
	protected BookMarkDataSet mBookMarkDataSet = null;
	
	public void release() {
		mBookMarkDataSet = null;
	}

	@Override
	public void parseData(ByteArrayInputStream result)
			throws XmlPullParserException, IOException {

		String parseBuf = new String();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new InputStreamReader(result));

		int eventType = xpp.getEventType();
		WebtoonDataSet.WebtoonItem toonItem = null;
		boolean isReading = false;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				// Created at document start, so each call begins from an empty result.
				mBookMarkDataSet = new BookMarkDataSet();

				break;
			case XmlPullParser.START_TAG: {

				parseBuf = xpp.getName();

				// While isReading is false, tags other than item are checked only for rcode and
				// rmsg. These are read with nextText, which leaves the parser on that element's
				// end tag; other tags are passed over.
				if (parseBuf.equals("item")) {
					// item 내용은 읽지 않는다
					isReading = false;

				} else if (!isReading) {

					if (parseBuf.equals("rcode")) {
						mBookMarkDataSet.setResultCode(xpp.nextText());
					} else if (parseBuf.equals("rmsg")) {
						mBookMarkDataSet.setResultMsg(xpp.nextText());
					}
				} else {
					toonItem.set(parseBuf, xpp.nextText());
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				if (xpp.getName().equals("item")) {
					isReading = false;
					toonItem = null;
				}
			}
				break;
			case XmlPullParser.TEXT:
				break;
			}

			eventType = xpp.next();
		}

		parseBuf = null;
		toonItem = null;
		xpp = null;
		factory = null;
	}

	@Override
	public void parseData2(String result) throws XmlPullParserException,
			IOException {

	}

	@Override
	public BaseDataSet getParsedData() {
		return mBookMarkDataSet;
	}
}
