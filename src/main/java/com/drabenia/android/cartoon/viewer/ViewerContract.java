/*
 * Declares the screen callbacks a presenter uses to toggle loading, show content or messages, and
 * close.
 */
package com.drabenia.android.cartoon.viewer;

public interface ViewerContract
{
    public interface View2
    {
        void setLoading(boolean isLoading);

        void showContent();

        void hideLoading();

        void close();

        void finishView();

        void showMessage(String message);
    }
}
