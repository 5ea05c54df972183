/*
 * Fills one PayInfoResult from a payment XML reply. Two flags track whether the parser is inside a
 * "dotori" or a "payinfo" element. Text inside dotori goes into a map keyed by the enclosing tag,
 * text inside payinfo goes to the current item's attributes, and outside both only code and msg
 * are kept. The result and its dotori map are created at the document start, so getResult returns
 * null before parse.
 */
package com.drabenia.android.cartoon.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.drabenia.android.common.xml.ParsedData;
import com.drabenia.android.common.xml.XmlParser;

public class PayInfoParser implements XmlParser {
	protected PayInfoResult payInfo = null;

	@Override
	public ParsedData getResult() {
		return payInfo;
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
		boolean isDotori = false;
		boolean isPayInfo = false;
		HashMap<String, String> dotori = null;
		PayInfoResult.PayItem item = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					payInfo = new PayInfoResult();
					dotori = payInfo.createDotori();
					break;
				case XmlPullParser.START_TAG:
					tagName = xpp.getName();
					// The two flags exclude each other, so opening one section turns the other
					// off.
					if (tagName.equals("dotori")) {
						isDotori = true;
						isPayInfo = false;
					} else if (tagName.equals("payinfo")) {
						isPayInfo = true;
						isDotori = false;
					}
					// An item is started at any "item" start tag, but it is added to the result
					// only when it closes inside payinfo.
					if (tagName.equals("item"))
						item = payInfo.createItem();
					break;
				case XmlPullParser.TEXT:
					if (isDotori) {
						dotori.put(tagName, xpp.getText());
					} else if (isPayInfo) {
						item.setAttribute(tagName, xpp.getText());
					} else if (tagName.equals("code")) {
						payInfo.setCode(xpp.getText());
					} else if (tagName.equals("msg")) {
						payInfo.setMsg(xpp.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = xpp.getName();
					if (isDotori) {
						// The same map is stored at every end tag inside dotori, so the result
						// refers to the map filled so far; for example <dotori><a>5</a></dotori>
						// leaves {a=5}.
						payInfo.setDotori(dotori);
					} else if (isPayInfo) {
						if (tagName.equals("item"))
							payInfo.addItem(item);
					}
					if (tagName.equals("dotori") || tagName.equals("payinfo")) {
						isDotori = false;
						isPayInfo = false;
					}
					break;
			}
			eventType = xpp.next();
		}

	}
}
