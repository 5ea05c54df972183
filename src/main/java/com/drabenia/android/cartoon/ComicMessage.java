/*
 * Holds four shared int constants, 100, 200, 300 and 301, with the last two adjacent as a pair.
 */
package com.drabenia.android.cartoon;

public class ComicMessage {

    public static final int WEBTOON_AD = 100;
    public static final int COMMON_FINISH = 200;
    public static final int MYWEB_DELETE_CHECK = 300;
    public static final int MYWEB_DELETE_ALL = 301;

}
