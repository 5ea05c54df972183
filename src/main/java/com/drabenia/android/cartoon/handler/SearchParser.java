/*
 * Reads an XML search response into a SearchDataSet in one pass of pull-parser events. The set is
 * made on the start-document event; each item start opens an item that collects its child tags by
 * name until the item end adds it, and top-level tags fill the key, page, count and result fields.
 * getParsedData returns null until parseData has run, and again after release.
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

public class SearchParser implements BaseDataParser{
	///////////////////////////////////////////////////////////////////////////////////
	// Data member
	protected SearchDataSet mSearchDataSet = null;


	public void release() {
		mSearchDataSet = null;
	}

	///////////////////////////////////////////////////////////////////////////////////
	// 데이터 파싱
	public void parseData(ByteArrayInputStream Data)
			throws XmlPullParserException, IOException {
		String Curr = new String();
		SearchDataSet.SearchItem toonItem = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName gives the local name, so prefixed tags still match the names
		// below.
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(new InputStreamReader(Data));

		int eventType = xpp.getEventType();
		while( eventType != XmlPullParser.END_DOCUMENT ) {
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				mSearchDataSet = new SearchDataSet();
				break;
			case XmlPullParser.START_TAG:
				Curr = xpp.getName();
				
				if (Curr.equals("item")) {
					toonItem = mSearchDataSet.createItem();
				} else if (toonItem != null) {
					toonItem.set(Curr, xpp.nextText());
				} else {
					if( Curr.equals("total_cnt")){
						// total_cnt and page are trimmed before Util.parseInt, so text padded with
						// whitespace or newlines reaches it bare.
						mSearchDataSet.setTotalCount(Util.parseInt(xpp.nextText().trim()));
					} else if( Curr.equals("search_key")){
						mSearchDataSet.setSearchKey(xpp.nextText());
					} else if( Curr.equals("page")){
						mSearchDataSet.setPage(Util.parseInt(xpp.nextText().trim()));
					} else if (Curr.equals("rmsg")) {
						mSearchDataSet.setResultMsg(xpp.nextText());
					} else if (Curr.equals("rcode")) {
						mSearchDataSet.setResultCode(xpp.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				Curr = xpp.getName();

				// An item is only added on its own end tag; if parsing throws first, the open item
				// is lost, while the set keeps everything added before.
				if (Curr.equals("item")) {
					if (toonItem != null) {
						mSearchDataSet.addItem(toonItem);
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
		return mSearchDataSet;
	}

}
