/*
 * Reads a version-check XML reply from a byte stream into a MainVersionDataSet using a pull-parser
 * loop. Each start tag is handled in one of three ways: it opens an item, it is a child of the
 * open item and is stored by tag name, or it is a known top-level field passed to a setter. An
 * item is added to the set at its end tag. The set exists only once parseData has run, so
 * getParsedData returns null before that and after release.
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

public class MainVersionParser implements BaseDataParser {

	
	protected MainVersionDataSet mVersionDataSet = null;

	@Override
	public BaseDataSet getParsedData() {
		return mVersionDataSet;
	}
	
	public void release() {
		mVersionDataSet = null;
	}

	@Override
	public void parseData(ByteArrayInputStream is)
			throws XmlPullParserException, IOException {
		
		String tag = new String();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName gives the local name, so a prefixed tag such as "x:ver"
		// still matches "ver".
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
	    // The reader decodes with the platform default charset, so an encoding named in the XML
	    // declaration is not used.
	    xpp.setInput(new InputStreamReader(is));
		
		int event = xpp.getEventType();
		
		MainVersionDataSet.VersionList item = null;
		while(event != XmlPullParser.END_DOCUMENT){
			switch(event) {
			case XmlPullParser.START_DOCUMENT:
				mVersionDataSet = new MainVersionDataSet();
				break;
			case XmlPullParser.START_TAG:
				tag = xpp.getName();
				if(tag.equals("item")) {
					item = mVersionDataSet.createItem();
				} else {
					// While an item is open, every child tag goes into the item under its own
					// name, even one named "rcode". nextText throws if that child holds further
					// elements.
					if( item != null) 
						item.set(tag, xpp.nextText());
					else {
						if(tag.equals("rcode")) {
							mVersionDataSet.setResultCode(xpp.nextText());
						} else if(tag.equals("rmsg")){
							mVersionDataSet.setResultMsg(xpp.nextText());
						} else if(tag.equals("app_type")) {
							mVersionDataSet.SetResultAppType(xpp.nextText());
						} else if(tag.equals("ver")) {
							mVersionDataSet.SetResultVerSion(xpp.nextText());
						} else if(tag.equals("comment")) {
							mVersionDataSet.SetResultComment(xpp.nextText());
						} else if(tag.equals("is_live")) {
							mVersionDataSet.SetResultIsLive(xpp.nextText());
						} else if(tag.equals("is_confirm")) {
							mVersionDataSet.SetResultIsConfirm(xpp.nextText());
						} else if(tag.equals("insert_data")) {
							mVersionDataSet.SetInsertData(xpp.nextText());
						} else if(tag.equals("download_link")) {
							mVersionDataSet.setResultDownloadlink(xpp.nextText());
						} 
					}
				}
				break;
			case XmlPullParser.END_TAG:
				tag = xpp.getName();
				if(tag.equals("item")){
					if(item != null) 
						mVersionDataSet.addItem(item);
					// Closing the item lets later sibling tags be read as top-level fields again.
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
	
}
