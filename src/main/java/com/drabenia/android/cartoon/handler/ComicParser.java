/*
 * Parses a comic XML response into a ComicDataSet with a pull parser. Each images element becomes
 * its own single-entry record and is added to the image list immediately. Each item element
 * collects its child tags into a record that is added at its end tag. Other known tags set header
 * fields. getParsedData returns the last parsed set, or null before parsing or after release.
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

public class ComicParser implements BaseDataParser{

	private ComicDataSet mComicDataSet = null;
	
	public void release(){
		mComicDataSet = null;
	}
	
	@Override
	public void parseData(ByteArrayInputStream in) throws XmlPullParserException, IOException {
		String name = new String();
		boolean done = false;
		ComicDataSet.Data comicData = null;
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new InputStreamReader(in));
		int eventType = xpp.getEventType();
		while(!done){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT :
				mComicDataSet = new ComicDataSet();
				break;
			case XmlPullParser.START_TAG:{
				name = xpp.getName();
				if(name.equals("item")){
					comicData = mComicDataSet.createData();
				} else if(name.equals("images")){
					// An images record is finished here because nextText has already consumed the
					// element. Clearing the slot also means an item open at this point gets no
					// further fields and is not added at its end tag.
					comicData = mComicDataSet.createData();
					comicData.set(name, xpp.nextText());		
					mComicDataSet.addImageData(comicData);
					comicData = null;
				}else if(name.equals("list")) {
				
				} else if(comicData != null){
					// This branch is checked after item, images and list, so a list element is
					// never stored even inside an item, and its children are still visited. Inside
					// an item, tags named like header tags, such as title or total_round, go into
					// the record. Outside one, total_round is passed over because its text event
					// is ignored.
					comicData.set(name, xpp.nextText());		
				} else if(name.equals("rcode")){
					mComicDataSet.setResultCode(xpp.nextText());
				} else if(name.equals("rmsg")){
					mComicDataSet.setResultMsg(xpp.nextText());
				} else if(name.equals("pid")){
					mComicDataSet.setPrimaryId(xpp.nextText());
				} else if(name.equals("id")){
					mComicDataSet.setCartoonId(xpp.nextText());
				} else if(name.equals("title")){
					mComicDataSet.setTitle(xpp.nextText());
				} else if(name.equals("main_sub_title")){
					mComicDataSet.setSubTitle(xpp.nextText());
				} else if(name.equals("thumb_book")){
					mComicDataSet.setThumbBook(xpp.nextText());
				} else if(name.equals("round")){
					mComicDataSet.setRound(xpp.nextText());
				} else if(name.equals("total_round")){
				
				} else if(name.equals("prev_round")){
					mComicDataSet.setPrevRound(xpp.nextText());
				} else if(name.equals("next_round")){
					mComicDataSet.setNextRound(xpp.nextText());
				}
				break;
			}
			case XmlPullParser.END_TAG:{
				// Only item end tags attach records; images records were attached at their start
				// tag.
				if(xpp.getName().equals("item")){
					if(comicData != null){
						mComicDataSet.addComicData(comicData);
						comicData = null;
					}
					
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
	public void parseData2(String inData) throws XmlPullParserException,
			IOException {
		
	}

	@Override
	public BaseDataSet getParsedData() {
		return mComicDataSet;
	}

}
