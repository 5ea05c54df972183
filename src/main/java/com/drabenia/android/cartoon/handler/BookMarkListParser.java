/*
 * Reads a bookmark list XML response into a BookMarkListDataSet with a pull parser. Each item
 * element becomes one entry whose child tags are stored by name. rcode and rmsg outside an item
 * fill the result fields. getParsedData returns the set built by the last parseData call.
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

public class BookMarkListParser implements BaseDataParser {
	
	protected BookMarkListDataSet mBookMarkListDataSet = null;

	public void release() {
		mBookMarkListDataSet = null;
	}

	@Override
	public void parseData(ByteArrayInputStream result)
			throws XmlPullParserException, IOException {

		String parseBuf = new String();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

		// Namespace를 이용할 것인지 설정
		factory.setNamespaceAware(true);

		// Pull Parser 생성
		XmlPullParser xpp = factory.newPullParser();

		// 파서에 파싱할 xml 지정
		xpp.setInput(new InputStreamReader(result));

		// 첫 이벤트 체크
		int eventType = xpp.getEventType();

		BookMarkListDataSet.BookMarkListItem toonItem = null;

		// 파싱 시작
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				// A fresh set is made at document start, so each call replaces the previous result
				// rather than adding to it.
				mBookMarkListDataSet = new BookMarkListDataSet();

				break;
			case XmlPullParser.START_TAG: {

				parseBuf = xpp.getName();

				// While an item is open, every child tag is stored under its own name, even rcode
				// or rmsg. nextText reads the element's text and leaves the parser on its end tag.
				if (parseBuf.equals("item")) {
					toonItem = mBookMarkListDataSet.createItem();
				} else if (toonItem != null) {
					toonItem.set(parseBuf, xpp.nextText());
				} else {
					if (parseBuf.equals("rmsg")) {
						mBookMarkListDataSet.setResultMsg(xpp.nextText());
					} else if (parseBuf.equals("rcode")) {
						mBookMarkListDataSet.setResultCode(xpp.nextText());
					}
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				// The item is added when its end tag arrives. Clearing toonItem then sends later
				// tags back to the result-field branch.
				if (xpp.getName().equals("item")) {
					if (toonItem != null) {
						mBookMarkListDataSet.addItem(toonItem);
					}
					toonItem = null;
				}
			}
				break;
			case XmlPullParser.TEXT:
				break;
			}

			// 다음 이벤트 체크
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
		return mBookMarkListDataSet;
	}
}
