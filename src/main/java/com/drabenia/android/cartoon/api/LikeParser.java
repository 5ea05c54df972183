/*
 * Parses a like reply into a LikeResponse holding one Like. A like start tag creates the entry,
 * the text of its child tags fills it by tag name, and its end tag stores it on the response. Code
 * text is kept, while msg text goes to a setter that discards it. The factory is namespace aware,
 * so getName returns local names without prefixes.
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

public class LikeParser implements XmlParser
{
	protected LikeResponse response = null;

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
		// Holds the entry being filled; a second like block would replace the first in the
		// response.
		LikeResponse.Like like = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				response = new LikeResponse();
				break;

			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				if (tagName.equals("like"))
					like = response.createLike();
				break;

			case XmlPullParser.TEXT:
				if (parser.isWhitespace())
					break;
				// Any text outside code and msg goes into like; such text before the first like
				// tag is skipped.
				if (tagName.equals("code"))
					response.setCode(parser.getText());
				else if (tagName.equals("msg"))
					response.setMessage(parser.getText());
				else if (like != null)
					like.putValue(tagName, parser.getText());
				break;

			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				// The entry has been filled in place since its start tag, so this makes it visible
				// through getLikes.
				if (tagName.equals("like"))
					response.setLikes(like);
				break;
			}

			eventType = parser.next();
		}
	}
}
