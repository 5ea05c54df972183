/*
 * Parses a payment reply into a PaymentResponse. Inside dotori, text goes into a map created at
 * document start. Inside payinfo, each item start creates a PaymentItem that its child tags fill
 * and that is added at its end tag. Outside both sections, code and msg text fill the response.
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

public class PaymentParser implements XmlParser
{	
	/**
	 * Section states; 0 means outside both sections.
	 */
	private static final int DOTORI = 1;
	private static final int PAYINFO = 2;

	protected PaymentResponse response = null;
	
	public PaymentParser() {
	}

	@Override
	public ParsedData getResult() {
		return response;
	}

	@Override
	public void parse(ByteArrayInputStream responseString) throws XmlPullParserException, IOException
	{
		String tagName = new String();
		XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		XmlPullParser parser = parserFactory.newPullParser();

		parser.setInput(new InputStreamReader(responseString));

		int eventType = parser.getEventType();
		PaymentResponse.PaymentItem item = null;
		// Created at document start so text in the dotori section always has a map to fill.
		HashMap<String, String> dotori = null;

		int state = 0;

		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				response = new PaymentResponse();
				dotori = response.createDotori();
				break;

			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				
				if (tagName.equals("dotori")) {
					state = DOTORI;
				}
				else if (tagName.equals("payinfo")) {
					state = PAYINFO;
				}

				if (tagName.equals("item")) {
					// An item start creates a new item whatever the state.
					item = response.createItem();
				}
				break;

			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				
				if (state == DOTORI) {
					// Runs on every end tag in the section, not only dotori's own; the same map
					// object is stored each time.
					response.setDotori(dotori);
				}
				else if (state == PAYINFO) {
					if(tagName.equals("item")) {
						response.addItem(item);
					}
				}
				
				if (tagName.equals("dotori") || tagName.equals("payinfo")) {
					state = 0;
				}

				break;

			case XmlPullParser.TEXT:
				// tagName is the last tag opened or closed; e.g. text 5 in a child tag n inside
				// dotori is stored as n=5.
				if (state == DOTORI) {
					dotori.put(tagName, parser.getText());
				}
				else if (state == PAYINFO) {
					item.putValue(tagName, parser.getText());
				}
				else if (tagName.equals("code")) {
					response.setCode(parser.getText());
				}
				else if (tagName.equals("msg")) {
					response.setMsg(parser.getText());
				}
				
				break;
			}

			eventType = parser.next();
		}
	}
}
