package com.drabenia.android.common.handler;

import java.io.Serializable;

/**
 * What a BaseDataParser gives back. Serializable, as a screen hands a parsed set to the next one
 * in its Intent's extras.
 */
public interface BaseDataSet extends Serializable {

}
