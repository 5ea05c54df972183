package com.drabenia.android.cartoon.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.drabenia.android.common.xml.ParsedData;
import com.drabenia.android.common.xml.XmlParser;

public class StarPointParser implements XmlParser {
	protected StarPointInfo starPointInfo = null;

	@Override
	public ParsedData getResult() {
		return starPointInfo;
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
					starPointInfo = new StarPointInfo();
					break;
				case XmlPullParser.START_TAG:
					tagName = xpp.getName();
					break;
				case XmlPullParser.TEXT:
					// Text is routed by the name of the currently open start tag; text after an
					// end tag is ignored.
					if (tagName.equals("code")) {
						starPointInfo.setCode(xpp.getText());
					} else if (tagName.equals("msg")) {
						starPointInfo.setMsg(xpp.getText());
					} else if (tagName.equals("recount")) {
						starPointInfo.setRecount(xpp.getText());
					} else if (tagName.equals("starpoint")) {
						starPointInfo.setStarPoint(xpp.getText());
					} else if (tagName.equals("bmseq")) {
						starPointInfo.setBmseq(xpp.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					// tagName is cleared at an end tag, so trailing text is not routed to the
					// element that just closed.
					tagName = "";
					break;
			}
			eventType = xpp.next();
		}

	}

	/**
	 * After clear, getResult returns null until parse is called again.
	 */
	public void clear() {
		starPointInfo = null;
	}
}
