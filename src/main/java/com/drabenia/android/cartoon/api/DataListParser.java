/*
 * Parses a reply of repeated item blocks plus loose fields into a DataListResponse. Each item
 * start creates an Item that is added at its end tag. The field map made at document start is
 * handed to the response when a data tag closes. Text goes to code or message by tag name, and any
 * other tag's text goes into that map.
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

public class DataListParser implements XmlParser
{
  protected DataListResponse response = null;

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
    parserFactory.setNamespaceAware(true);
    XmlPullParser parser = parserFactory.newPullParser();

    parser.setInput(new InputStreamReader(responseString));

    int eventType = parser.getEventType();
    DataListResponse.Item item = null;
    // One map per document; fields keep collecting into it even after setData, since the same
    // object is passed.
    HashMap<String,String> data = null;

    while (eventType != 1)
    {
      switch (eventType)
      {
      case 0:
        this.response = new DataListResponse();
        data = new HashMap<String, String>();
        break;

      case 2:
        tagName = parser.getName();
        if (tagName.equals("item"))
          item = this.response.createItem();
        break;

      case 3:
        tagName = parser.getName();
        if (tagName.equals("item"))
          this.response.addItem(item);
        else if (tagName.equals("data"))
          this.response.setData(data);
        break;

      case 4:
        if (parser.isWhitespace())
          break;
        // Only text whose last tag is item itself reaches the item, stored under the key "item";
        // text of a child tag inside an item goes into the data map, a later value for the same
        // name replacing an earlier one.
        if (tagName.equals("code"))
          this.response.setCode(parser.getText());
        else if (tagName.equals("msg"))
          this.response.setMessage(parser.getText());
        else if (!tagName.equals("item"))
          data.put(tagName, parser.getText());
        else
          item.putValue(tagName, parser.getText());
        break;
      }

      eventType = parser.next();
    }
  }
}
