/*
 * Empty marker interface that serves as the type XmlParser.getResult returns.
 */
package com.drabenia.android.common.xml;

public interface ParsedData {

}
