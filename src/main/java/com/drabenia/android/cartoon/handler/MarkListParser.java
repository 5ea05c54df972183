/*
 * Fills a MarkListDataSet from an XML reply. Each item element becomes a MarkListItem whose child
 * tags are stored by name, and rcode and rmsg outside items set the result fields. The set is made
 * at START_DOCUMENT and kept until release; getParsedData returns it, or null before parsing.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataParser;
import com.drabenia.android.common.handler.BaseDataSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MarkListParser implements BaseDataParser{
	
	protected MarkListDataSet mMarkListDataSet = null;
	
	public void release() {
		mMarkListDataSet = null;
	}
	
	@Override
	public void parseData(ByteArrayInputStream is)
			throws XmlPullParserException, IOException {
		
		String 	   tag 	= new String();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
	    xpp.setInput(new InputStreamReader(is));
		
		int event = xpp.getEventType();
		
		MarkListDataSet.MarkListItem toonItem = null;
		while(event != XmlPullParser.END_DOCUMENT){
			switch(event) {
			case XmlPullParser.START_DOCUMENT:
				mMarkListDataSet = new MarkListDataSet();
				break;
			case XmlPullParser.START_TAG:
				tag = xpp.getName();
				if(tag.equals("item")) {
					toonItem = mMarkListDataSet.createItem();
				} else {
					// Inside an open item, all child tags are stored as keys, so an rcode there
					// does not reach the set's result code.
					if( toonItem != null) {

						toonItem.set(tag, xpp.nextText());
						
					} else {
						
						if(tag.equals("rmsg")){
							mMarkListDataSet.setResultMsg(xpp.nextText());
						} else if(tag.equals("rcode")) {
							mMarkListDataSet.setResultCode(xpp.nextText());
						} 
					}
				}
				break;
			case XmlPullParser.END_TAG:
				tag = xpp.getName();
				// Example: an item element holding only a title element with text A adds one item
				// with title mapped to A. toonItem is then null again, so a later rcode or rmsg
				// reaches the set.
				if(tag.equals("item")){
					if(toonItem != null) 
						mMarkListDataSet.addItem(toonItem);
					toonItem = null;
				}
				break;
			}
	        
			event = xpp.next();
	    }		
	}

	
	
	@Override
	public void parseData2(String filePath) throws XmlPullParserException,
			IOException {
		
	}

	
	@Override
	public BaseDataSet getParsedData() {
		return mMarkListDataSet;
	}

}
