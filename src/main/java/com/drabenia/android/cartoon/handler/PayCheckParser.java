/*
 * Reads a flat payment-check XML reply into a PayCheckDataSet. Each start tag's name is matched
 * against sixteen fixed tag names, and the tag's text goes to the matching setter. Only
 * START_DOCUMENT and START_TAG events are acted on; end tags and text are stepped over. The set is
 * created at START_DOCUMENT and returned by getParsedData until release sets it back to null.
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

public class PayCheckParser implements BaseDataParser{
	
	private PayCheckDataSet mPayCheckDataSet = null;
	
	public void release() {
		mPayCheckDataSet = null;
	}
	
	
	@Override
	public void parseData(ByteArrayInputStream is)
			throws XmlPullParserException, IOException {
		
		String 	   tag 	= new String();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns the local name, so a prefixed tag still matches.
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new InputStreamReader(is));
		
		int event = xpp.getEventType();
		
		while(event != XmlPullParser.END_DOCUMENT) {
			switch(event) {
			case XmlPullParser.START_DOCUMENT:
				mPayCheckDataSet = new PayCheckDataSet();
				break;
				
			case XmlPullParser.START_TAG:
				// Depth is not tracked, so a tag is matched wherever it sits; a price element
				// inside a wrapper is read the same as a top-level one.
				tag = xpp.getName();
				
				// A repeated tag overwrites the earlier value, because each match calls the setter
				// again. Example: a rate of 10 followed later by a rate of 20 leaves "20".
				// nextText throws if a matched tag holds child elements.
				if(tag.equals("rcode")){
					mPayCheckDataSet.setRcode(xpp.nextText());
				} else if(tag.equals("rmsg")){
					mPayCheckDataSet.setRmsg(xpp.nextText());
				} else if(tag.equals("btno")){
					mPayCheckDataSet.setBtno(xpp.nextText());
				} else if(tag.equals("bsno")){
					mPayCheckDataSet.setBsno(xpp.nextText());
				} else if(tag.equals("rate")){
					mPayCheckDataSet.setRate(xpp.nextText());
				} else if(tag.equals("page")){
					mPayCheckDataSet.setPage(xpp.nextText());
				} else if(tag.equals("open_pages")){
					mPayCheckDataSet.setOpenPages(xpp.nextText());
				} else if(tag.equals("open_book")){
					mPayCheckDataSet.setOpenBooks(xpp.nextText());
				} else if(tag.equals("open_page_s")){
					mPayCheckDataSet.setOpenPageStart(xpp.nextText());
				} else if(tag.equals("open_page_e")){
					mPayCheckDataSet.setOpenPageEnd(xpp.nextText());
				} else if(tag.equals("is_series")){
					mPayCheckDataSet.setIsSeries(xpp.nextText());
				} else if(tag.equals("is_zine")){
					mPayCheckDataSet.setIsZine(xpp.nextText());
				} else if(tag.equals("pay_method")){
					mPayCheckDataSet.setPayMethod(xpp.nextText());
				} else if(tag.equals("book_end_date")){
					mPayCheckDataSet.setBookEndDate(xpp.nextText());
				} else if(tag.equals("flafee_end_date")){
					mPayCheckDataSet.setFlafeeEndDate(xpp.nextText());
				} else if(tag.equals("price")){
					// Tag names not listed fall through with no effect, and their children are
					// still visited on the following loop passes.
					mPayCheckDataSet.setPrice(xpp.nextText());
				}
				
				break;
			}
			
			// After nextText the parser sits on the matched end tag, so next moves past it instead
			// of reading it again.
			event = xpp.next();
		}		
	}

	
	
	@Override
	public void parseData2(String filePath) throws XmlPullParserException,
			IOException {
		
	}

	
	@Override
	public BaseDataSet getParsedData() {
		return mPayCheckDataSet;
	}
}
