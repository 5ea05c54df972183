/*
 * Parses the app-info XML into one AppInfo by pulling events. The AppInfo is created at the
 * document start, and top-level tags are routed by name to its setters. Each "item" element
 * gathers its child tags into an AppItem, which is added when the item closes. getResult returns
 * null until parse has run.
 */
package com.drabenia.android.cartoon.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.drabenia.android.common.xml.ParsedData;
import com.drabenia.android.common.xml.XmlParser;

public class AppInfoParser implements XmlParser {
	protected AppInfo appInfo = null;

	@Override
	public ParsedData getResult() {
		return appInfo;
	}

	@Override
	public void parse(ByteArrayInputStream inputStream) throws XmlPullParserException,
		IOException {
		int eventType;
		String tagName = new String();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);

		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new InputStreamReader(inputStream));
		eventType = xpp.getEventType();

		AppInfo.AppItem item = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					this.appInfo = new AppInfo();
					break;
				case XmlPullParser.START_TAG:
					tagName = xpp.getName();
					// While an item is open, every child tag becomes an item attribute, even one
					// named "code" or "ver", because this check runs before the top-level names;
					// for example <item><name>x</name></item> yields attribute name=x.
					if (tagName.equals("item")) {
						item = this.appInfo.createItem();
					} else if (item != null) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so that end tag never reaches the END_TAG case; it throws if the element
						// holds child elements.
						item.setAttribute(tagName, xpp.nextText());
					} else if (tagName.equals("code")) {
						this.appInfo.setCode(xpp.nextText());
					} else if (tagName.equals("msg")) {
						this.appInfo.setMsg(xpp.nextText());
					} else if (tagName.equals("app_type")) {
						this.appInfo.setAppType(xpp.nextText());
					} else if (tagName.equals("ver")) {
						this.appInfo.setVersion(xpp.nextText());
					} else if (tagName.equals("comment")) {
						this.appInfo.setComment(xpp.nextText());
					} else if (tagName.equals("is_live")) {
						this.appInfo.setIsLive(xpp.nextText());
					} else if (tagName.equals("is_confirm")) {
						this.appInfo.setIsConfirm(xpp.nextText());
					} else if (tagName.equals("insert_date")) {
						this.appInfo.setInsertDate(xpp.nextText());
					} else if (tagName.equals("download_link")) {
						this.appInfo.setDownloadLink(xpp.nextText());
					} else if (tagName.equals("no")) {
						this.appInfo.setNo(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Closing an item moves it into the AppInfo and clears the reference, so the
					// tags that follow are routed to AppInfo fields again.
					if (xpp.getName().equals("item")) {
						if (item != null)
							this.appInfo.addItem(item);
						item = null;
					}
					break;
			}
			eventType = xpp.next();
		}

		AppInfo result = this.appInfo;
	}
}
