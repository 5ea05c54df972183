/*
 * Parses a viewer XML response into a CartoonViewerDataSet in two phases. The pull loop sends
 * header tags to setters and collects each item or toc element into a map record, which is
 * attached at its end tag. After the loop, if a volume was read, it finds the neighbouring volumes
 * among the items and builds a thumbnail URL from btno. parseData must run before getParsedData,
 * and each call replaces the previous result.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.handler.BaseDataParser;
import com.drabenia.android.common.handler.BaseDataSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CartoonViewerParser implements BaseDataParser{

	private CartoonViewerDataSet mComicDataSet = null;
	
	public void release(){
		mComicDataSet = null;
	}
	
	@Override
	public void parseData2(String inData) throws XmlPullParserException, IOException {
		
	}
	
	@Override
	public void parseData(ByteArrayInputStream in) throws XmlPullParserException, IOException {
		String name = new String();
		boolean done = false;
		// One slot is shared by item and toc records. While it is set, every start tag becomes a
		// record field, so a header tag such as title inside an item is stored in the record and
		// not on the data set. A new item or toc start replaces a record still pending, and that
		// record is never attached.
		CartoonViewerDataSet.Data comicData = null;
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new InputStreamReader(in));
		int eventType = xpp.getEventType();
		while(!done){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT :
				mComicDataSet = new CartoonViewerDataSet();
				break;
			case XmlPullParser.START_TAG:{
				name = xpp.getName();
				if(name.equals("item") || name.equals("toc")){
					comicData = mComicDataSet.createData();
				} else if(comicData != null){
					comicData.set(name, xpp.nextText());		
				} else if(name.equals("rcode")){
					mComicDataSet.setRcode(xpp.nextText());
				} else if(name.equals("rmsg")){
					mComicDataSet.setRmsg(xpp.nextText());
				} else if(name.equals("userid")){
					mComicDataSet.setUserId(xpp.nextText());
				} else if(name.equals("bsno")){
					mComicDataSet.setBsno(xpp.nextText());
				} else if(name.equals("btno")){
					mComicDataSet.setBtno(xpp.nextText());
				} else if(name.equals("volume")){
					// The value is stored twice: as raw text, and with a fixed suffix appended as
					// the round label.
					String volValue = xpp.nextText();
					mComicDataSet.setVolume(volValue); // 몇화 인지(Full Data)
					mComicDataSet.setRound(volValue+"회");
					
				} else if(name.equals("volume_txt")){
					mComicDataSet.setVolumeTxt(xpp.nextText());
				} else if(name.equals("page_total")){
					mComicDataSet.setPageTotal(xpp.nextText());
				} else if(name.equals("is_reverse")){
					mComicDataSet.setIsReverse(xpp.nextText());
				} else if(name.equals("leftright_boundary")){
					mComicDataSet.setLeftRightBoundary(xpp.nextText());
				} else if(name.equals("page")){
					mComicDataSet.setPage(xpp.nextText());
				} else if(name.equals("book_valid")){
					mComicDataSet.setBookValid(xpp.nextText());
				} else if(name.equals("payno")){
					mComicDataSet.setPayno(xpp.nextText());
				} else if(name.equals("is_flatfee")){
					mComicDataSet.setIsFlatfee(xpp.nextText());
				} else if(name.equals("ImageFileList2")){ // 이미지 파일 전체 Full Size
					mComicDataSet.setImgFileList(xpp.nextText());
				} else if(name.equals("img_ext")){ // 이미지 확장자
					mComicDataSet.setImgExt(xpp.nextText());
				} else if(name.equals("open_pages")){ // 오픈된 페이지 수(Full Data)
					mComicDataSet.setOpenPages(xpp.nextText());
				} else if(name.equals("title")){
					mComicDataSet.setTitle(xpp.nextText());
				} else if(name.equals("pay_method")){
					mComicDataSet.setPayMethod(xpp.nextText());
				}
				break;
			}
			case XmlPullParser.END_TAG:{
				// The end tag name decides which list gets the record, and the slot is cleared, so
				// header tags after the element go back to the data set.
				if(xpp.getName().equals("item")){
					if(comicData != null){
						mComicDataSet.addItemData(comicData);
						comicData = null;
					}
				}else if(xpp.getName().equals("toc")){
					if(comicData != null){
						mComicDataSet.addTocData(comicData);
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
		
		
		
		// Add on Use Data
		if(mComicDataSet!=null){
			if(mComicDataSet.getVolume()!=null){
				
				// With volume " 5 ", prevVol is 4 and nextVol is 6. Item volumes are compared as
				// trimmed text against these numbers written in decimal, so an item volume of 04
				// does not match 4. When several items match, the last one wins.
				int prevVol = Util.parseInt(mComicDataSet.getVolume().trim()) -1; // 이전회
				int nextVol = Util.parseInt(mComicDataSet.getVolume().trim()) +1; // 다음회
				
				ArrayList<CartoonViewerDataSet.Data> itemList = mComicDataSet.getItemData();
				if(itemList != null){
					for (int i = 0; i < itemList.size(); i++) {
						if(itemList.get(i).get("volume").trim().equals(prevVol+"")){
							mComicDataSet.setPrevRound(itemList.get(i).get("bsno")); // 이전회 bsno값
						}
						if(itemList.get(i).get("volume").trim().equals(nextVol+"")){
							mComicDataSet.setNextRound(itemList.get(i).get("bsno")); // 다음회 bsno값
						}
					}					
				}
				
				
				// The thumbnail is built only when a volume tag was present, from the fixed host
				// prefix, then btno, then _m.jpg. btno is an empty string when its tag is absent.
				String url = "http://images.example/img_middle/";
				String thumbUrl = url+mComicDataSet.getBtno()+"_m.jpg";
				mComicDataSet.setThumbBook(thumbUrl); // 썸네일 Url 정보 생성
				
			}
			
		}
		
		
		
	}

	@Override
	public BaseDataSet getParsedData() {
		return mComicDataSet;
	}

}
