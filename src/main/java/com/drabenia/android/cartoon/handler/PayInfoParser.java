/*
 * Reads an XML response into a PayInfoDataSet in a single pass of pull-parser events. The set is
 * created on the start-document event, items are built between item start and end tags, and the
 * top-level rmsg, rcode and type texts go onto the set itself. The result stays in the field until
 * getParsedData returns it or release drops it, so getParsedData gives null before parseData runs.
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

public class PayInfoParser implements BaseDataParser{
	///////////////////////////////////////////////////////////////////////////////////
	// Data member
	protected PayInfoDataSet mPayInfoDataSet = null;


	public void release() {
		mPayInfoDataSet = null;
	}

	///////////////////////////////////////////////////////////////////////////////////
	// 데이터 파싱
	public void parseData(ByteArrayInputStream Data)
			throws XmlPullParserException, IOException {
		String Curr = new String();
		PayInfoDataSet.PayInfoItem toonItem = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		// The bytes are decoded with the platform default charset.
		xpp.setInput(new InputStreamReader(Data));

		int eventType = xpp.getEventType();
		while( eventType != XmlPullParser.END_DOCUMENT ) {
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				mPayInfoDataSet = new PayInfoDataSet();
				break;
			case XmlPullParser.START_TAG:
				Curr = xpp.getName();
				
				if (Curr.equals("item")) {
					toonItem = mPayInfoDataSet.createItem();
				} else if (toonItem != null) {
					// Once an item is open, every child tag, even rmsg or rcode, goes to the item
					// under its own name; nextText stops on that tag's end, which the loop then
					// steps past.
					toonItem.set(Curr, xpp.nextText());
				} else {
					if (Curr.equals("rmsg")) {
						mPayInfoDataSet.setResultMsg(xpp.nextText());
					} else if (Curr.equals("rcode")) {
						mPayInfoDataSet.setResultCode(xpp.nextText());
					} else if(Curr.equals("type")) {
						mPayInfoDataSet.setType(xpp.nextText());	
					}
				}
				break;
			case XmlPullParser.END_TAG:
				Curr = xpp.getName();

				if (Curr.equals("item")) {
					if (toonItem != null) {
						mPayInfoDataSet.addItem(toonItem);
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
		return mPayInfoDataSet;
	}

}
