package com.drabenia.android.common.data;

import org.simpleframework.xml.Root;

/**
 * 요청별 XML 받는 모델
 */
@Root
public interface Data {

}
