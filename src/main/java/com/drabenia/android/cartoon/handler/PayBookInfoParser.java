/*
 * Parses a paid-book XML reply into a PayBookInfoDataSet, splitting item elements between the
 * general list and the "my" list. Tags outside an item fill the set's scalar fields, and tags
 * inside an item fill that item's map. The item is filed when its end tag arrives. The set is
 * built at START_DOCUMENT and held for getParsedData until release.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.handler.BaseDataParser;
import com.drabenia.android.common.handler.BaseDataSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PayBookInfoParser implements BaseDataParser{
	
	private PayBookInfoDataSet mPayBookInfoDataSet = null;
	
	public void release() {
		mPayBookInfoDataSet = null;
	}
	
	
	@Override
	public void parseData(ByteArrayInputStream is)
			throws XmlPullParserException, IOException {
		
		String 	   tag 	= new String();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns the local name, so prefixed tags still match.
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new InputStreamReader(is));
		
		int event = xpp.getEventType();
		
		PayBookInfoDataSet.Data item = null;
		while(event != XmlPullParser.END_DOCUMENT) {
			switch(event) {
			case XmlPullParser.START_DOCUMENT:
				mPayBookInfoDataSet = new PayBookInfoDataSet();
				break;
				
			case XmlPullParser.START_TAG:
				tag = xpp.getName();
				
				if(tag.equals("item")) {
					item = mPayBookInfoDataSet.createItem();
					
					// Only the first attribute is read, whatever its name, and it is stored under
					// the key "book".
					if(xpp.getAttributeCount() > 0) {
						item.set("book", xpp.getAttributeValue(0));
					}
					
				} else {
					if( item != null) {
						// A child tag named "book" overwrites the attribute value stored above,
						// which changes which list the item joins.
						item.set(tag, xpp.nextText());
					} else {
						if(tag.equals("rcode")) {
							mPayBookInfoDataSet.setRcode(xpp.nextText());
						} else if(tag.equals("rmsg")) {
							mPayBookInfoDataSet.setRmsg(xpp.nextText());
						} else if(tag.equals("btno")) {
							mPayBookInfoDataSet.setPrimaryId(xpp.nextText());
						} else if(tag.equals("genre")) {
							mPayBookInfoDataSet.setGenre(xpp.nextText());
						} else if(tag.equals("myDotori")) {
							mPayBookInfoDataSet.setMyDotori(xpp.nextText());
						} else if(tag.equals("sale_rate")) {
							mPayBookInfoDataSet.setSaleRate(Util.parseInt(xpp.nextText()));
						}
					}
				}
				break;
				
			case XmlPullParser.END_TAG:
				tag = xpp.getName();
				if(tag.equals("item")){
					if( item != null) {
						// Example: an item whose first attribute is "mybooklist" goes to the "my"
						// list, while one with "free" or with no attributes goes to the general
						// list. The comparison is case-sensitive, so "MyBookList" goes to the
						// general list.
						if(item.get("book") == null ) {
							mPayBookInfoDataSet.addItem(item);
						} else if(!item.get("book").equals("mybooklist")) {
							mPayBookInfoDataSet.addItem(item);
						} else {
							mPayBookInfoDataSet.addMyItem(item);
						}
					}
					// Resetting item lets later tags such as sale_rate set the top-level fields
					// again.
					item = null;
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
		return mPayBookInfoDataSet;
	}

}
