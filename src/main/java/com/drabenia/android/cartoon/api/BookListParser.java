/*
 * Parses a book list reply into a BookListResponse, with the constructor's type choosing the genre
 * wrapper tag: "A" reads genre_comic, any other value genre_premium. State 1 means inside that
 * genre wrapper and 2 inside books. Each item start creates a Genre or Book, and its end tag adds
 * it to the matching list. Text outside both sections fills code, msg and counted on the response.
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

public class BookListParser implements XmlParser
{
	protected BookListResponse response = null;
	/**
	 * Must be non-null, since parse calls equals on it for every start and end tag.
	 */
	private String type;

	public BookListParser(String type) {
		this.type = type;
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
		XmlPullParser parser = parserFactory.newPullParser();

		parser.setInput(new InputStreamReader(responseString));

		int eventType = parser.getEventType();
		BookListResponse.Genre genre = null;
		BookListResponse.Book book = null;

		int state = 0;

		while (eventType != 1) {
			switch (eventType) {
			case 0:
				state = 0;
				// A new response per document, so reusing the parser does not add to an earlier
				// result.
				response = new BookListResponse();
				break;
			case 2:
				tagName = parser.getName();

				if (type.equals("A")) {
					if (tagName.equals("genre_comic"))
						state = 1;
					else if (tagName.equals("books"))
						state = 2;
				} else {
					if (tagName.equals("genre_premium"))
						state = 1;
					else if (tagName.equals("books"))
						state = 2;
				}

				// Item tags outside both sections create nothing.
				if (tagName.equals("item")) {
					if (state == 1)
						genre = response.createGenre();
					else if (state == 2)
						book = response.createBook();
				}

				break;
			case 3:
				tagName = parser.getName();
				if (state == 1) {
					if (tagName.equals("item")) {
						response.addGenre(genre);
						// Reset so text after this genre and before the next item start is dropped
						// by the null check below.
						genre = null;
					}
					
				} else if (state == 2) {
					if (tagName.equals("item"))
						response.addBook(book);
				}

				if (type.equals("A")) {
					if (tagName.equals("genre_comic") || tagName.equals("books"))
						state = 0;
				} else {
					if (tagName.equals("genre_premium") || tagName.equals("books"))
						state = 0;
				}
				break;

			case 4:
				// Skipping whitespace keeps indentation between tags from overwriting the value
				// stored under the last tag name.
				if (parser.isWhitespace())
					break;
				if (state == 1) {
					if (genre != null)
						genre.putValue(tagName, parser.getText());
				} else if (state == 2) {
					// These two fields are not stored on any book.
					if (tagName.equals("baseurl") || tagName.equals("add_tail")) {
						break;
					}

					book.putValue(tagName, parser.getText());
				} else if (tagName.equals("code")) {
					response.setCode(parser.getText());
				} else if (tagName.equals("msg")) {
					response.setMessage(parser.getText());
				} else if (tagName.equals("counted")) {
					response.setCounted(parser.getText());
				}
				break;
			}

			eventType = parser.next();
		}
	}
}
