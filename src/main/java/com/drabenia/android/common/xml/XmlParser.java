/*
 * A parser takes a whole XML document as an in-memory stream in parse, which may throw pull-parser
 * or I/O errors, and hands back the outcome from getResult afterwards.
 */
package com.drabenia.android.common.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public interface XmlParser {

    void parse(ByteArrayInputStream bais) throws XmlPullParserException, IOException;

    ParsedData getResult();
}
