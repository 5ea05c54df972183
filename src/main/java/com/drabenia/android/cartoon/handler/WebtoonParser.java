/*
 * Reads an XML list response into a WebtoonDataSet in one pass of pull-parser events. The set is
 * made on the start-document event, each item collects its child tags' text by name until its end
 * tag adds it, and top-level tags fill the paging and result fields. getParsedData returns null
 * until parseData has run, and again after release.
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

public class WebtoonParser implements BaseDataParser{
	///////////////////////////////////////////////////////////////////////////////////
	// Data member
	protected WebtoonDataSet mWebtoonDataSet = null;


	public void release() {
		mWebtoonDataSet = null;
	}

	///////////////////////////////////////////////////////////////////////////////////
	// 데이터 파싱
	public void parseData(ByteArrayInputStream Data)
			throws XmlPullParserException, IOException {
		String Curr = new String();
		WebtoonDataSet.WebtoonItem toonItem = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		// Bytes are decoded with the platform default charset.
		xpp.setInput(new InputStreamReader(Data));

		int eventType = xpp.getEventType();
		while( eventType != XmlPullParser.END_DOCUMENT ) {
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				mWebtoonDataSet = new WebtoonDataSet();
				break;
			case XmlPullParser.START_TAG:
				Curr = xpp.getName();

				if (Curr.equals("item")) {
					toonItem = mWebtoonDataSet.createItem();
				} else if (toonItem != null) {
					// An open item takes every child tag, so paging tag names inside an item land
					// in its map instead of on the set.
					toonItem.set(Curr, xpp.nextText());
				} else {
					// Paging texts are trimmed before Util.parseInt, so values wrapped in
					// whitespace reach it bare.
					if( Curr.equals("total_cnt")){
						mWebtoonDataSet.setTotalCount(Util.parseInt(xpp.nextText().trim()));
					} else if(Curr.equals("total_pages")){
						mWebtoonDataSet.setTotalPages(Util.parseInt(xpp.nextText().trim()));
					} else if(Curr.equals("current_page")){
						mWebtoonDataSet.setCurrentPage(Util.parseInt(xpp.nextText().trim()));
					} else if(Curr.equals("cnt_per_page")){
						mWebtoonDataSet.setCntPerPage(Util.parseInt(xpp.nextText().trim()));
					} else if(Curr.equals("rcode")){
						mWebtoonDataSet.setResultCode(xpp.nextText());
					} else if(Curr.equals("rmsg")){
						mWebtoonDataSet.setResultMsg(xpp.nextText());
					}
				}

				break;
			case XmlPullParser.END_TAG:
				Curr = xpp.getName();

				// Only the end of an item adds it; an item still open when parsing throws is not
				// added.
				if (Curr.equals("item")) {
					if (toonItem != null) {
						mWebtoonDataSet.addItem(toonItem);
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
		return mWebtoonDataSet;
	}

}
