/*
 * Reads an XML byte stream with a namespace-aware pull parser and builds an ItemListResponse from
 * it. The document start creates a new result. Each item element opens a ResponseItem whose child
 * elements become name/text pairs, and the item is appended when its end tag arrives. Text under
 * code, msg, counted or cached goes to the matching setter on the result.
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

public class ResponseParser2 implements XmlParser
{
    /**
     * Replaced at each document start, so getResult returns only the latest parse, and null before
     * any parse.
     */
    protected ItemListResponse result = null;

    @Override
    public ParsedData getResult()
    {
        return this.result;
    }

    @SuppressWarnings("null")
	@Override
    public void parse(ByteArrayInputStream in) throws XmlPullParserException, IOException
    {
    	XmlPullParserFactory factory = null;
    	XmlPullParser parser = null;
    	int eventType = 0;
    	boolean isItem = false;
    	boolean isFiled = false;
    	String name = new String();
    	ItemListResponse.ResponseItem item = null;
    	
    	factory = XmlPullParserFactory.newInstance();			
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();
        // No charset is given to the reader, so the bytes are decoded with the platform default.
        parser.setInput(new InputStreamReader(in));

        eventType = parser.getEventType();

        // name keeps the last start tag seen and is cleared at each end tag, so text after an
        // end tag, for example whitespace between two fields of an item, is not stored.
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
        	switch (eventType)
        	{
        	case XmlPullParser.START_DOCUMENT:
        		this.result = new ItemListResponse();//동기화 필요? 여러개의 스레드로 호출되면
        		break;
        	case XmlPullParser.START_TAG:
        		name = parser.getName();
        		// Trace for <item><no>5</no></item>: start item creates the item, start no sets
        		// name, text 5 stores no=5, end no clears name, and end item appends the item.
        		if (name.equals("item"))
        		{
        			item = this.result.newItem();
        			isItem = true;
        		}
        		else if (name.equals("code") || name.equals("msg") || name.equals("counted") || name.equals("cached"))
        		{
        			isFiled = true;
        		}
        		break;
        	case XmlPullParser.TEXT:
        		if (isItem == true && name.length() > 0)
        		{
        			item.putValue(name, parser.getText());
        		}
        		if (isFiled == true)
        		{
        			if (name.equals("code")) this.result.setCode(parser.getText());
        			else if (name.equals("msg")) this.result.setMsg(parser.getText());
        			else if (name.equals("counted")) this.result.setCounted(parser.getText());
        			else if (name.equals("cached")) this.result.setCached(parser.getText());
        		}
        		break;
        	case XmlPullParser.END_TAG:
        		name = parser.getName();
        		if (name.equals("item"))
        		{
        			this.result.addItem(item);
        			isItem = false;
        		}
        		else if (name.equals("code") || name.equals("msg") || name.equals("counted") || name.equals("cached"))
        		{
        			isFiled = false;
        		}
        		name = "";
        		break;
        	}
        	eventType = parser.next();
        }
    }
}
