package com.drabenia.android.cartoon.webview;

/**
 * Adult verification for the web lists, the web detail and My page: the app's own adult page
 * screen, which loads the default verification page and answers RESULT_OK once the page hands back
 * an adult_exp for the signed-in user, RESULT_CANCELED otherwise.
 */
public class WebViewAdultActivity extends CartoonAdultActivity {
}
