/*
 * Reads an XML response from a byte stream with a pull parser and builds a CartoonDataSet from it.
 * Top-level tags such as result code, message, paging counts, order, genre and pay method go to
 * the data set's setters. Each item element becomes one CartoonItem, whose child tags are stored
 * through item.set. The set is created at the document start, so each parseData call replaces the
 * previous result. getParsedData returns that result, or null before any parse or after release.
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

public class CartoonParser implements BaseDataParser{
		
	protected CartoonDataSet mCartoonDataSet = null;
	
	/**
	 * Drops only the reference; the data set is not cleared, so a caller already holding it keeps
	 * its contents.
	 */
	public void release(){
		mCartoonDataSet = null;
	}
	
	@Override
	public void parseData(ByteArrayInputStream in) throws XmlPullParserException, IOException {
		String name = new String();
		boolean done = false;
		// Holds the item being filled. While it is non-null, every start tag is treated as an item
		// field, so a header tag such as rcode inside an item is stored in the item rather than on
		// the data set.
		CartoonItem item = null;
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new InputStreamReader(in));
		int eventType = xpp.getEventType();
		while(!done){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT :
				mCartoonDataSet = new CartoonDataSet();
				break;
			case XmlPullParser.START_TAG:{
				name = xpp.getName();
				if(name.equals("item")){
					item = mCartoonDataSet.createItem();
				} else if(item != null){
					// nextText reads the element's text and leaves the parser on that element's
					// end tag, so the next() at the loop end moves past it. nextText throws if the
					// element has child elements.
					item.set(name, xpp.nextText());		
				} else if(name.equals("rcode")){
					mCartoonDataSet.setResultCode(xpp.nextText());
				} else if(name.equals("rmsg")){
					mCartoonDataSet.setResultMsg(xpp.nextText());
				} else if(name.equals("page")){
					mCartoonDataSet.setCurrentPage(Util.parseInt(xpp.nextText()));
				} else if(name.equals("perPage")){
					mCartoonDataSet.setCountPerPage(Util.parseInt(xpp.nextText()));
				} else if(name.equals("total_cnt")){
					mCartoonDataSet.setTotalCount(Util.parseInt(xpp.nextText()));
				} else if(name.equals("order")){
					mCartoonDataSet.setOrder(xpp.nextText());
				} else if(name.equals("genre")){
					mCartoonDataSet.setGenre(xpp.nextText());
				} else if(name.equals("pay_method")){
					mCartoonDataSet.setPayMethod(xpp.nextText());
				} 
				break;
			}
			case XmlPullParser.END_TAG:{
				name = xpp.getName();
				if(name.equals("item")){
					if(item != null){
						// Only an open item is added, and the slot is then cleared, so later
						// header tags go back to the data set.
						mCartoonDataSet.addItem(item);
					}	
					item = null;
				}
				break;
			}
			case XmlPullParser.END_DOCUMENT:{
				done = true;
				break;
			}
			}
			eventType = xpp.next();
		}
	}
	
	@Override
	public void parseData2(String strInputData) throws XmlPullParserException, IOException {
		
	}
	
	@Override
	public BaseDataSet getParsedData() {
		return mCartoonDataSet;
	}
}
