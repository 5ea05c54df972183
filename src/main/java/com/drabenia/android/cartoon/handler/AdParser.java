package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataParser;
import com.drabenia.android.common.handler.BaseDataSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdParser implements BaseDataParser {
	
	protected AdDataSet mAdDataSet = null;

	/**
	 * Release variable and instance
	 */
	public void release() {
		mAdDataSet = null;
	}

	/**
	 * Parses the ad XML with a pull parser
	 * @param result HTTP response body in byte array
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	@Override
	public void parseData(ByteArrayInputStream result)
			throws XmlPullParserException, IOException {
		
		// mAdDataSet is created only on START_DOCUMENT, so a tag before it would hit a null data
		// set.
		String parseBuf = new String();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

		// Namespace를  이용할 것인지 설정
		factory.setNamespaceAware(true);
		// Pull Parser 생성
		XmlPullParser xpp = factory.newPullParser();
		// 파서에 파싱할 xml 지정
		xpp.setInput(new InputStreamReader(result));
		// 첫 이벤트 체크
		int eventType = xpp.getEventType();

		// 파싱 시작
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				mAdDataSet = new AdDataSet();

				break;
			case XmlPullParser.START_TAG: {

				parseBuf = xpp.getName();

				// Only img_path1 and click_url are read, trimmed of surrounding whitespace; a
				// repeated tag overwrites the earlier value.
				if (parseBuf.equals("img_path1")) {
					mAdDataSet.setImagePath(xpp.nextText().trim());
				} else if (parseBuf.equals("click_url")) {
					mAdDataSet.setClickUrl(xpp.nextText().trim());
				}
				break;
			}
			}
			// 다음 이벤트 체크
			eventType = xpp.next();
		}
		parseBuf = null;
		xpp = null;
		factory = null;
	}
	
	@Override
	public void parseData2(String result) throws XmlPullParserException,
			IOException {

	}

	/**
	 * @return parsed or analyzed data, this is for general case
	 */
	@Override
	public BaseDataSet getParsedData() {
		return mAdDataSet;
	}

}
