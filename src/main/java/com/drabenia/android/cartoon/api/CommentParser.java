/*
 * Parses a comment reply into a CommentResponse. Items under comments or reply are added to the
 * comment list as each item closes, and the parent_comment block becomes the parent comment. Text
 * in any section goes to the current comment under the last tag name. Outside sections, code, msg
 * and comment_count text fill the response. release drops the result, so getResult returns null
 * until the next parse.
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

public class CommentParser implements XmlParser
{
	private static final int COMMENTS = 1;
	private static final int REPLY = 2;
	/**
	 * Section states; 0 means outside any section.
	 */
	private static final int PARENT_COMMNET = 3;

	protected CommentResponse response = null;

	@Override
	public ParsedData getResult() {
		return response;
	}

	@Override
	public void parse(ByteArrayInputStream responseString) throws XmlPullParserException, IOException
	{
		String tagName = new String();
		XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = parserFactory.newPullParser();

		parser.setInput(new InputStreamReader(responseString));

		int eventType = parser.getEventType();
		CommentResponse.Comment comment = null;

		int state = 0;

		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				state = 0;
				response = new CommentResponse();
				break;

			case XmlPullParser.START_TAG:
				tagName = parser.getName();

				if (tagName.equals("comments")) {
					state = COMMENTS;
				}
				else if (tagName.equals("reply")) {
					state = REPLY;
				}
				else if (tagName.equals("parent_comment")) {
					state = PARENT_COMMNET;
					// The parent comment has no item wrapper, so its entry is made at the section
					// start.
					comment = response.createComment();
				}

				// An item start replaces the current comment in any state, including inside
				// parent_comment.
				if (tagName.equals("item")) {
					comment = response.createComment();
				}

				break;

			case XmlPullParser.END_TAG:
				tagName = parser.getName();

				if (state == COMMENTS) {
					if (tagName.equals("item"))
						response.addComment(comment);
				}
				else if (state == REPLY) {
					if (tagName.equals("item"))
						response.addComment(comment);
				}
				else if (state == PARENT_COMMNET) {
					// Runs on every end tag in this section, including inner field tags; the same
					// object is passed each time, and the last call comes at the parent_comment
					// close, before the state reset below.
					response.setParentComment(comment);
				}

				if (tagName.equals("comments") || tagName.equals("reply") || tagName.equals("parent_comment")) {
					state = 0;
				}

				break;

			case XmlPullParser.TEXT:
				// Whitespace between tags is skipped so it cannot overwrite a value under the last
				// tag name.
				if (parser.isWhitespace())
					break;
				if ((state == COMMENTS) || (state == REPLY) || (state == PARENT_COMMNET)) {
					if (comment != null)
						comment.putValue(tagName, parser.getText());
				}
				else if (tagName.equals("code")) {
					response.setCode(parser.getText());
				}
				else if (tagName.equals("msg")) {
					response.setMsg(parser.getText());
				}
				else if (tagName.equals("comment_count")) {
					response.setCommentCount(parser.getText());
				}

				break;
			}

			eventType = parser.next();
		}
	}
	
	public void release()
	{
		response = null;
	}
}
