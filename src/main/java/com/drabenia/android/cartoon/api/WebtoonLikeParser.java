/*
 * Parses a webtoon like reply into a WebtoonLikeResponse holding one Like. A webtoon_like start
 * tag creates the entry, text under tags other than code and msg goes into it by tag name, and its
 * end tag stores it on the response. Code text is kept, while msg text goes to a setter that
 * discards it.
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

public class WebtoonLikeParser implements XmlParser
{
	protected WebtoonLikeResponse response = null;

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
		// Null until a webtoon_like tag opens; each text event after that reads it as the current
		// entry.
		WebtoonLikeResponse.Like like = null;

		// Whitespace between tags also arrives as TEXT and is skipped.
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				response = new WebtoonLikeResponse();
				break;

			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				if (tagName.equals("webtoon_like"))
					like = response.createLike();
				break;

			case XmlPullParser.TEXT:
				if (parser.isWhitespace())
					break;
				if (tagName.equals("code"))
					response.setCode(parser.getText());
				else if (tagName.equals("msg"))
					response.setMessage(parser.getText());
				else
					like.putValue(tagName, parser.getText());
				break;

			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				if (tagName.equals("webtoon_like"))
					response.setLikes(like);
				break;
			}

			eventType = parser.next();
		}
	}
}
