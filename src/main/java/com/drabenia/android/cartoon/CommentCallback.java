/*
 * Callbacks for item results and refreshes, with start and finish hooks for an action.
 */
package com.drabenia.android.cartoon;

public interface CommentCallback {
    void onItemResult(ActionCallback aCB);
    void onRefresh();

    interface ActionCallback {
        void onStart();
        void onFinish();
    }
}
