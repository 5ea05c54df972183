/*
 * Empty marker interface that declares no members, so implementing it only tags a type.
 */
package com.drabenia.android.common.xml;

public interface XmlTag {

}
