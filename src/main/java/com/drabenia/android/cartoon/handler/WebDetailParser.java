/*
 * Reads an XML detail response into a WebDetailDataSet with a single pass of pull-parser events.
 * The set is made on the start-document event; item tags open an item that collects each child
 * tag's text by name until the matching end tag adds it, and tags outside items are matched by
 * name onto the header, paging and result fields. getParsedData returns that set, or null before
 * parsing or after release.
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

public class WebDetailParser implements BaseDataParser{
	///////////////////////////////////////////////////////////////////////////////////
	// Data member
	protected WebDetailDataSet mWebDetailDataSet = null;


	public void release() {
		mWebDetailDataSet = null;
	}

	///////////////////////////////////////////////////////////////////////////////////
	// 데이터 파싱
	public void parseData(ByteArrayInputStream Data)
			throws XmlPullParserException, IOException {
		String Curr = new String();
		WebDetailDataSet.WebDetailItem toonItem = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		// Bytes are decoded with the platform default charset.
		xpp.setInput(new InputStreamReader(Data));

		int eventType = xpp.getEventType();
		while( eventType != XmlPullParser.END_DOCUMENT ) {
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				mWebDetailDataSet = new WebDetailDataSet();
				break;
			case XmlPullParser.START_TAG:
				Curr = xpp.getName();

				if (Curr.equals("item")) {
					toonItem = mWebDetailDataSet.createItem();
				} else if (toonItem != null) {
					// Inside an open item every child tag is stored under its own name, so a title
					// inside an item never reaches setTitle; nextText leaves the parser on that
					// tag's end, which the loop steps over.
					toonItem.set(Curr, xpp.nextText());
				} else {
					// Unknown top-level tags, such as a wrapping root, are ignored and their
					// children are still visited on later iterations.
					if( Curr.equals("rcode")){
						mWebDetailDataSet.setResultCode(xpp.nextText());
					} else if(Curr.equals("rmsg")){
						mWebDetailDataSet.setResultMsg(xpp.nextText());
					} else if(Curr.equals("pid")){
						mWebDetailDataSet.setPrimaryId(xpp.nextText());
					} else if(Curr.equals("title")){
						mWebDetailDataSet.setTitle(xpp.nextText());
					} else if(Curr.equals("main_sub_title")){
						mWebDetailDataSet.setSubTitle(xpp.nextText());
					} else if(Curr.equals("thumb")){
						mWebDetailDataSet.setThumb(xpp.nextText());
					} else if(Curr.equals("outline")){
						mWebDetailDataSet.setOutline(xpp.nextText());
					} else if(Curr.equals("writer")){
						mWebDetailDataSet.setWriter(xpp.nextText());
					} else if(Curr.equals("beginning")){
						mWebDetailDataSet.setBeginId(xpp.nextText());
					} else if(Curr.equals("point")){
						mWebDetailDataSet.setPoint(xpp.nextText());
					} else if(Curr.equals("total_cnt")){
						// The paging texts are passed to Util.parseInt as read, without trim.
						mWebDetailDataSet.setTotalCount(Util.parseInt(xpp.nextText()));
					} else if(Curr.equals("total_pages")){
						mWebDetailDataSet.setTotalPages(Util.parseInt(xpp.nextText()));
					} else if(Curr.equals("current_page")){
						mWebDetailDataSet.setCurrentPage(Util.parseInt(xpp.nextText()));
					} else if(Curr.equals("cnt_per_page")){
						mWebDetailDataSet.setCountPerPage(Util.parseInt(xpp.nextText()));
					} 
				}

				break;
			case XmlPullParser.END_TAG:
				Curr = xpp.getName();

				// For example <item><no>3</no></item> opens an item, stores no as 3 and adds the
				// item here; an empty <item/> adds an item with no fields.
				if (Curr.equals("item")) {
					if (toonItem != null) {
						mWebDetailDataSet.addItem(toonItem);
					}
					toonItem = null;
				}

				break;
			} //end switch
			eventType = xpp.next();
		} // end while

	} // end function

	public void parseData2(String Data)
			throws XmlPullParserException, IOException {


	} 
	///////////////////////////////////////////////////////////////////////////////////
	// getter
	public BaseDataSet getParsedData() {
		return mWebDetailDataSet;
	}

}
