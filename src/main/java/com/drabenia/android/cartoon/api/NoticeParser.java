/*
 * Pulls events from a notice XML reply and fills one NoticeInfo, created at the document start.
 * Each start tag's name is remembered, and the text that follows it goes to the matching setter;
 * unknown names are ignored. getResult returns null until parse has run.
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

public class NoticeParser implements XmlParser {
	protected NoticeInfo notice = null;

	@Override
	public ParsedData getResult() {
		return notice;
	}

	@Override
	public void parse(ByteArrayInputStream inputStream) throws XmlPullParserException,
		IOException {
		int eventType;
		String tagName = new String();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new InputStreamReader(inputStream));
		eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					notice = new NoticeInfo();
					break;
				case XmlPullParser.START_TAG:
					// Only the name is recorded here, because the value arrives as the next TEXT
					// event; whitespace between an outer start tag and its first child falls under
					// the outer name, which matches no field.
					tagName = xpp.getName();
					break;
				case XmlPullParser.TEXT:
					// tagName is cleared at each end tag, so text after a closing tag
					// matches no field.
					if (tagName.equals("code")) {
						// A repeated tag calls its setter again, so its last occurrence wins.
						notice.setCode(xpp.getText());
					} else if (tagName.equals("msg")) {
						notice.setMsg(xpp.getText());
					} else if (tagName.equals("title")) {
						notice.setTitle(xpp.getText());
					} else if (tagName.equals("notice_body")) {
						notice.setNoticeBody(xpp.getText());
					} else if (tagName.equals("date")) {
						notice.setDate(xpp.getText());
					} else if (tagName.equals("open")) {
						notice.setOpen(xpp.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Clearing the name here keeps text between elements from reaching a field.
					tagName = new String();
					break;
			}
			eventType = xpp.next();
		}

	}
}
