/*
 * Reads an XML reply with an XmlPull parser and fills a BookInfoResponse, which getResult returns
 * once parse has run. A small state value records whether the cursor is inside an info, pay or
 * bookmark section. Text inside a section goes into the current BookEntry under the name of the
 * last tag seen. Text outside any section, under code, msg, book_valid or auth, goes onto the
 * response itself. Each entry is handed to the response when its closing tag is seen.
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

public class BookInfoParser
  implements XmlParser
{
  /**
   * Section states for the state variable in parse; 0 means outside any section.
   */
  private static final int INFO = 1;
  private static final int PAY = 2;
  private static final int BOOKMARK = 3;
  /**
   * Null until parse meets the start of a document, so getResult returns null before the first
   * parse.
   */
  protected BookInfoResponse response = null;

  @Override
  public ParsedData getResult()
  {
    return this.response;
  }

  @Override
  public void parse(ByteArrayInputStream responseString) throws XmlPullParserException, IOException
  {
    String tagName = new String();
    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
    XmlPullParser parser = parserFactory.newPullParser();

    parser.setInput(new InputStreamReader(responseString));

    int eventType = parser.getEventType();
    BookInfoResponse.BookEntry book = null;

    int state = 0;

    // The numbers are XmlPullParser event types: 0 start of document, 1 end of document, 2 start
    // tag, 3 end tag, 4 text.
    while (eventType != 1)
    {
      switch (eventType)
      {
      case 0:
        state = 0;
        response = new BookInfoResponse();
        break;

      case 2:
        tagName = parser.getName();

        if (tagName.equals("info"))
        {
          // Info and pay each get one fresh entry at their start tag, filled by the child tags'
          // text.
          book = this.response.createEntry();
          state = INFO;
        }
        else if (tagName.equals("pay"))
        {
          book = this.response.createEntry();
          state = PAY;
        }
        else if (tagName.equals("bookmark")) {
          // The bookmark wrapper gets no entry of its own; each item inside it creates one, so
          // text directly under bookmark is dropped by the null check in the text case.
          book = null;
          state = BOOKMARK;
        }
        if ((state == BOOKMARK) && (tagName.equals("item")))
          book = this.response.createEntry();
        break;

      case 3:
        tagName = parser.getName();
        if (tagName.equals("info"))
          this.response.setInfo(book);
        else if (tagName.equals("pay")) {
          this.response.setPay(book);
        }
        // Each closed item in the bookmark section is appended, so the list keeps the document's
        // order.
        if ((state == BOOKMARK) && (tagName.equals("item")))
          this.response.addBookmark(book);
        if ((tagName.equals("info")) || (tagName.equals("pay")) || (tagName.equals("bookmark")))
          state = 0;
        // Clearing the name stops later text outside any tag, such as whitespace after a closing
        // code tag, from overwriting code or msg.
        if ((tagName.equals("code")) || (tagName.equals("msg")))
          tagName = "";
        break;

      case 4:
        // In a section, text is stored under tagName, the last tag opened or closed; e.g.
        // "<info><title>X</title>" stores title=X in the info entry.
        if ((state == INFO) || (state == PAY) || (state == BOOKMARK)) {
          if (book != null)
            book.putValue(tagName, parser.getText());
        }
        else if (tagName.equals("code"))
          this.response.setCode(parser.getText());
        else if (tagName.equals("msg"))
          this.response.setMsg(parser.getText());
        else if (tagName.equals("book_valid"))
          this.response.setBookValid(parser.getText());
        else if (tagName.equals("auth")) {
          this.response.setAuth(parser.getText());
        }
        break;
      }

      eventType = parser.next();
    }
  }
}
