/*
 * Turns a title-detail XML response into a CarDetailDataSet with a pull parser, then splits its
 * items into volume and series groups and picks the title number each group opens with. parseData
 * reads a byte stream; parseData2 takes the response as a string, cuts out the first summary
 * element before parsing and afterwards stores that element's raw text as the summary. Both share
 * the same event loop: tags outside an item go to the set's setters, while an item tag opens a
 * CarDetailItem that collects its child tags until the closing item tag adds it. The result lives
 * in one field read by getParsedData.
 */
package com.drabenia.android.cartoon.handler;

import android.util.Log;

import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.handler.BaseDataParser;
import com.drabenia.android.common.handler.BaseDataSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CarDetailParser implements BaseDataParser {

    public CarDetailParser() {
        mCarDetailDataSet = null;
    }

    /**
     * After this getParsedData returns null until the next parse.
     */
    public void release() {
        mCarDetailDataSet = null;
    }

    public void parseData(ByteArrayInputStream aInputStream) throws XmlPullParserException, IOException {
        String parsingTag = new String();
        int eventType;

        CarDetailDataSet.CarDetailItem curItem = null;

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);

        XmlPullParser xpp = factory.newPullParser();
        // InputStreamReader without a charset decodes with the platform default charset.
        xpp.setInput(new InputStreamReader(aInputStream));

        eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // A fresh set is created for every document, so each parse replaces the
                    // previous result rather than adding to it.
                    mCarDetailDataSet = new CarDetailDataSet();
                    break;

                case XmlPullParser.START_TAG:
                    String tagName = xpp.getName();

                    if (tagName.equals("item")) {
                        // Only the first attribute is read, and its value is stored under btno
                        // whatever the attribute is called; an item tag met before the previous
                        // item closed replaces it without adding it.
                        curItem = mCarDetailDataSet.createItem();
                        if (xpp.getAttributeCount() > 0) {
                            curItem.set("btno", xpp.getAttributeValue(0));
                        }
                    } else if (curItem != null) {
                        // Inside an item every child tag, even names such as title or rcode, goes
                        // into the item's map instead of the set. nextText returns the element's
                        // text and leaves the parser on that element's end tag; a child holding
                        // nested elements makes it throw XmlPullParserException.
                        curItem.set(tagName, xpp.nextText());
                    } else if (tagName.equals("rcode")) {
                        mCarDetailDataSet.setResultCode(xpp.nextText());
                    } else if (tagName.equals("rmsg")) {
                        mCarDetailDataSet.setResultMsg(xpp.nextText());
                    } else if (tagName.equals("btno")) {
                        mCarDetailDataSet.setBookTitleNo(xpp.nextText());
                    } else if (tagName.equals("alter_btno")) {
                        mCarDetailDataSet.setAlterTitleNo(xpp.nextText());
                    } else if (tagName.equals("title")) {
                        mCarDetailDataSet.setTitle(xpp.nextText());
                    } else if (tagName.equals("date_service")) {
                        mCarDetailDataSet.setDate(xpp.nextText());
                    } else if (tagName.equals("author")) {
                        mCarDetailDataSet.setAuthor(xpp.nextText());
                    } else if (tagName.equals("company")) {
                        mCarDetailDataSet.setCompany(xpp.nextText());
                    } else if (tagName.equals("summary")) {
                    	Log.v("TagName1",tagName);
                    	mCarDetailDataSet.setSummary(xpp.nextText());
                    	Log.v("TagName2",tagName);

                    } else if (tagName.equals("pay_method")) {
                        mCarDetailDataSet.setPayMethod(xpp.nextText());
                    } else if (tagName.equals("point")) {
                        mCarDetailDataSet.setPoint(Util.parseFloat(xpp.nextText()));
                    } else if (tagName.equals("sale_rate")) {
                        mCarDetailDataSet.setSaleRate(Util.parseInt(xpp.nextText()));
                    } else if (tagName.equals("is_end")) {
                        mCarDetailDataSet.setIsEnd(Util.parseInt(xpp.nextText()));
                    } else if (tagName.equals("is_adult")) {
                        mCarDetailDataSet.setIsAdult(Util.parseInt(xpp.nextText()));
                    } else if (tagName.equals("is_series")) {
                        mCarDetailDataSet.setIsSeries(Util.parseInt(xpp.nextText()));
                    } else if (tagName.equals("is_zine")) {
                        mCarDetailDataSet.setIsZine(Util.parseInt(xpp.nextText()));
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // Only closing item tags reach this check for elements read by nextText,
                    // because nextText already consumed their end tags and next moves past them.
                    if (xpp.getName().equals("item")) {
                        if (curItem != null) {
                            mCarDetailDataSet.addItem(curItem);
                        }
                        curItem = null;
                    }
                    break;

                case XmlPullParser.TEXT:
                    break;

                default :
                    break;
            }

            eventType = xpp.next();
        }

        if (mCarDetailDataSet != null) {
             // Any isZine other than 1, including the default 0, counts as non-zine; a zine or any
             // result code other than REC100 leaves both title numbers null.
             if (mCarDetailDataSet.getIsZine() != 1 && mCarDetailDataSet.getResultCode().equals("REC100")) {
                if (mCarDetailDataSet.getAlterTitleNo() != null && !mCarDetailDataSet.getAlterTitleNo().equals("")) {
                    // With an alternate title number each item is sorted by volume_txt: containing
                    // 권 goes to volumes, else containing 회 or equal to 최신호 goes to series, else
                    // neither. indexOf > 0 means a match at position 0 does not count: "3권" gives
                    // 1 and qualifies, "권" alone gives 0 and does not.
                    for (int i = 0; i < mCarDetailDataSet.getItemCount(); i++) {
                        if (mCarDetailDataSet.getItem(i).get("volume_txt").indexOf("권") > 0) {
                            mCarDetailDataSet.addVolumeItem(mCarDetailDataSet.getItem(i));
                        } else if (mCarDetailDataSet.getItem(i).get("volume_txt").indexOf("회") > 0 || mCarDetailDataSet.getItem(i).get("volume_txt").equals("최신호")) {
                            mCarDetailDataSet.addSeriesItem(mCarDetailDataSet.getItem(i));
                        }
                    }
                    // Order matters: with no volumes the series list becomes the whole item list
                    // before the series count is checked. Example: volume_txt values 1회 and 2회
                    // give a null volumeBtno and a seriesBtno from the 1회 item's btno attribute.
                    if (mCarDetailDataSet.getVolumeItemCount() > 0) {
                        mCarDetailDataSet.setVolumeBtno(mCarDetailDataSet.getVolumeItem(0).get("btno"));
                    } else {
                        mCarDetailDataSet.setVolumeBtno(null);
                        mCarDetailDataSet.setSeriesItemList();
                    }
                    // The series list is empty here only when volumes were found without series
                    // entries, or when there are no items at all; the volume list then becomes the
                    // whole item list. Example: 1권 and 2권 give volumeBtno from 1권 and a null
                    // seriesBtno.
                    if (mCarDetailDataSet.getSeriesItemCount() > 0) {
                        mCarDetailDataSet.setSeriesBtno(mCarDetailDataSet.getSeriesItem(0).get("btno"));
                    } else {
                        mCarDetailDataSet.setSeriesBtno(null);
                        mCarDetailDataSet.setVolmeItemList();
                    }
                } else {
                    // Without an alternate title number only the first item decides: the whole
                    // list becomes the volume or the series list and the set's own book title
                    // number is used for it. 최신호 is not checked here, and if neither marker
                    // matches both title numbers stay null as the new set created them.
                    if (mCarDetailDataSet.getItem(0).get("volume_txt").indexOf("권") > 0) {
                        mCarDetailDataSet.setVolumeBtno(mCarDetailDataSet.getBookTitleNo());
                        mCarDetailDataSet.setSeriesBtno(null);
                        mCarDetailDataSet.setVolmeItemList();
                    } else if (mCarDetailDataSet.getItem(0).get("volume_txt").indexOf("회") > 0) {
                        mCarDetailDataSet.setSeriesBtno(mCarDetailDataSet.getBookTitleNo());
                        mCarDetailDataSet.setVolumeBtno(null);
                        mCarDetailDataSet.setSeriesItemList();
                    }
                }
            } else {
                mCarDetailDataSet.setSeriesBtno(null);
                mCarDetailDataSet.setVolumeBtno(null);
            }
        }
    }

    //summary 태그에 '<'나 '>'가 포함된 경우를 예외처리하기 위한 함수
    public void parseData2(String aInputString) throws XmlPullParserException, IOException {

    	String parsingTag = new String();
    	String inputStrings;
    	int eventType;

    	int index=0;
    	int index2=0;

    	// Only the first <summary> and the first </summary> are used; the text between them is cut
    	// out before parsing so characters like '<' in it cannot break the XML.
    	index=aInputString.indexOf("<summary>");
    	index2=aInputString.indexOf("</summary>");
    	Log.v("CarDetailParser",index +", "+index2);
    	// When either tag is missing the input is parsed unchanged, and the summary comes from the
    	// normal summary branch below.
    	if(index!=-1&&index2!=-1){
    		String beforeSummary = aInputString.substring(0, index);
    		// 10 is the length of "</summary>", so parsing resumes right after the closing tag.
    		String afterSummary = aInputString.substring(index2+10, aInputString.length());
    		inputStrings = beforeSummary+afterSummary;
    		Log.v("CarDetailParser",inputStrings);
    	}else{
    		inputStrings = aInputString;
    		Log.v("CarDetailParser",inputStrings);
    	}

    	CarDetailDataSet.CarDetailItem curItem = null;

    	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    	factory.setNamespaceAware(true);

    	XmlPullParser xpp = factory.newPullParser();
    	// Reading from a string needs no charset decoding, unlike the byte-stream path of
    	// parseData.
    	xpp.setInput(new StringReader(inputStrings));

    	eventType = xpp.getEventType();

    	while (eventType != XmlPullParser.END_DOCUMENT) {

    		switch (eventType) {
    		case XmlPullParser.START_DOCUMENT:
    			mCarDetailDataSet = new CarDetailDataSet();
    			break;

    		case XmlPullParser.START_TAG:
    			String tagName = xpp.getName();

    			if (tagName.equals("item")) {
    				curItem = mCarDetailDataSet.createItem();
    				if (xpp.getAttributeCount() > 0) {
    					curItem.set("btno", xpp.getAttributeValue(0));
    				}
    			} else if (curItem != null) {
    				curItem.set(tagName, xpp.nextText());

    			} else if (tagName.equals("rcode")) {
    				mCarDetailDataSet.setResultCode(xpp.nextText());
    			} else if (tagName.equals("rmsg")) {
    				mCarDetailDataSet.setResultMsg(xpp.nextText());
    			} else if (tagName.equals("btno")) {
    				mCarDetailDataSet.setBookTitleNo(xpp.nextText());
    			} else if (tagName.equals("alter_btno")) {
    				mCarDetailDataSet.setAlterTitleNo(xpp.nextText());
    			} else if (tagName.equals("title")) {
    				mCarDetailDataSet.setTitle(xpp.nextText());
    			} else if (tagName.equals("date_service")) {
    				mCarDetailDataSet.setDate(xpp.nextText());
    			} else if (tagName.equals("author")) {
    				mCarDetailDataSet.setAuthor(xpp.nextText());
    			} else if (tagName.equals("company")) {
    				mCarDetailDataSet.setCompany(xpp.nextText());
    			} else if (tagName.equals("summary")) {
    				Log.v("TagName3",tagName);
                	mCarDetailDataSet.setSummary(xpp.nextText());
                	Log.v("TagName4",tagName);
    			} else if (tagName.equals("pay_method")) {
    				mCarDetailDataSet.setPayMethod(xpp.nextText());
    			} else if (tagName.equals("point")) {
    				mCarDetailDataSet.setPoint(Util.parseFloat(xpp.nextText()));
    			} else if (tagName.equals("sale_rate")) {
    				mCarDetailDataSet.setSaleRate(Util.parseInt(xpp.nextText()));
    			} else if (tagName.equals("is_end")) {
    				mCarDetailDataSet.setIsEnd(Util.parseInt(xpp.nextText()));
    			} else if (tagName.equals("is_adult")) {
    				mCarDetailDataSet.setIsAdult(Util.parseInt(xpp.nextText()));
    			} else if (tagName.equals("is_series")) {
    				mCarDetailDataSet.setIsSeries(Util.parseInt(xpp.nextText()));
    			} else if (tagName.equals("is_zine")) {
    				mCarDetailDataSet.setIsZine(Util.parseInt(xpp.nextText()));
    			}
    			break;

    		case XmlPullParser.END_TAG:
    			if (xpp.getName().equals("item")) {
    				if (curItem != null) {
    					mCarDetailDataSet.addItem(curItem);
    				}
    				curItem = null;
    			}
    			break;

    		case XmlPullParser.TEXT:
    			break;

    		default :
    			break;
    		}

    		eventType = xpp.next();
    	}
    	if (mCarDetailDataSet != null){
    		if(index!=-1&&index2!=-1){
    			// 9 is the length of "<summary>"; the raw text between the tags is stored without
    			// XML unescaping. For "<summary>a<b</summary>" this stores "a<b".
    			mCarDetailDataSet.setSummary(aInputString.substring(index+9, index2));
    		}
    		// From here the classification is the same as in parseData.
    		if (mCarDetailDataSet.getIsZine() != 1 && mCarDetailDataSet.getResultCode().equals("REC100")) {
    			if (mCarDetailDataSet.getAlterTitleNo() != null && !mCarDetailDataSet.getAlterTitleNo().equals("")) {
    				for (int i = 0; i < mCarDetailDataSet.getItemCount(); i++) {
    					if (mCarDetailDataSet.getItem(i).get("volume_txt").indexOf("권") > 0) {
    						mCarDetailDataSet.addVolumeItem(mCarDetailDataSet.getItem(i));
    					} else if (mCarDetailDataSet.getItem(i).get("volume_txt").indexOf("회") > 0 || mCarDetailDataSet.getItem(i).get("volume_txt").equals("최신호")) {
    						mCarDetailDataSet.addSeriesItem(mCarDetailDataSet.getItem(i));
    					}
    				}
    				if (mCarDetailDataSet.getVolumeItemCount() > 0) {
    					mCarDetailDataSet.setVolumeBtno(mCarDetailDataSet.getVolumeItem(0).get("btno"));
    				} else {
    					mCarDetailDataSet.setVolumeBtno(null);
    					mCarDetailDataSet.setSeriesItemList();
    				}
    				if (mCarDetailDataSet.getSeriesItemCount() > 0) {
    					mCarDetailDataSet.setSeriesBtno(mCarDetailDataSet.getSeriesItem(0).get("btno"));
    				} else {
    					mCarDetailDataSet.setSeriesBtno(null);
    					mCarDetailDataSet.setVolmeItemList();
    				}
    			} else {
    				if (mCarDetailDataSet.getItem(0).get("volume_txt").indexOf("권") > 0) {
    					mCarDetailDataSet.setVolumeBtno(mCarDetailDataSet.getBookTitleNo());
    					mCarDetailDataSet.setSeriesBtno(null);
    					mCarDetailDataSet.setVolmeItemList();
    				} else if (mCarDetailDataSet.getItem(0).get("volume_txt").indexOf("회") > 0) {
    					mCarDetailDataSet.setSeriesBtno(mCarDetailDataSet.getBookTitleNo());
    					mCarDetailDataSet.setVolumeBtno(null);
    					mCarDetailDataSet.setSeriesItemList();
    				}
    			}
    		} else {
    			mCarDetailDataSet.setSeriesBtno(null);
    			mCarDetailDataSet.setVolumeBtno(null);
    		}
    	}
    }


    /**
     * Returns the set built by the latest parse, or null before any parse and after release; a
     * later parse builds a new set instead of changing this one.
     */
    public BaseDataSet getParsedData() {
        return mCarDetailDataSet;
    }

    protected CarDetailDataSet mCarDetailDataSet;

}
