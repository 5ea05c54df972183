package com.drabenia.android.cartoon.webview;

/**
 * The adult verification page that My page opens for an adult comic while the stored verification
 * has lapsed. It is the app's adult page screen, CartoonAdultActivity, on its default page; My page
 * reads no result and checks the stored expiry again on the next tap.
 */
public class MyPageAdultActivity extends CartoonAdultActivity {
}
