/*
 * Holds one page of a cartoon list response: result code and message, paging counts, order, genre
 * and pay-method strings, and the CartoonItem entries. append merges another page into this one,
 * overwriting the scalars and adding the other page's items after the current ones, so repeated
 * calls build one list across pages.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;

public class CartoonDataSet implements BaseDataSet {
    private String rCode = null;
    private String rMsg = null;
    private int mTotalCount = 0;
    private int mCurrentPage = 0;
    private int mCountPerPage = 0;
    private int mTotalPages = 0;
    private String mOrder = null;
    private String mGenre = null;
    private String mPayMethod = null;

    private ArrayList<CartoonItem> mItemList = new ArrayList<CartoonItem>();

    /**
     * Calls clear on each non-null item, last to first, then empties the list; items appended from
     * another set are the same objects that set holds.
     */
    public void clear() {
        CartoonItem item;
        int i = mItemList.size() - 1;
        for ( ; i >= 0; --i) {
            item = mItemList.get(i);
            if (item != null)
                item.clear();
        }
        mItemList.clear();
    }

    public int getItemCount() {
        return mItemList.size();
    }

    public CartoonItem createItem() {
        return (new CartoonItem());
    }

    public void addItem(CartoonItem item) {
        mItemList.add(item);
    }

    public void append(CartoonDataSet other) {
        if (other != null) {
            rCode = other.getResultCode();
            rMsg = other.getResultMsg();
            mTotalCount = other.getTotalCount();
            mCurrentPage = other.getCurrentPage();
            mCountPerPage = other.getCountPerPage();
            // Total pages is a ceiling division: 45 items at 20 per page gives (44 / 20) + 1 = 3,
            // and 40 gives 2. Zero items gives (-1 / 20) + 1 = 1 because Java division truncates.
            // A page size of 0 keeps the old page count.
            if (mCountPerPage != 0) {
                mTotalPages = ((mTotalCount - 1) / mCountPerPage) + 1;
            }
            mOrder = other.getOrder();
            mGenre = other.getGenre();
            mPayMethod = other.getPayMethod();

            mItemList.addAll(other.getItemList());
        }
    }

    public ArrayList<CartoonItem> getItemList() {
        return mItemList;
    }

    public CartoonItem getItem(int index) {
        return mItemList.get(index);
    }

    public String getResultCode() {
        return rCode;
    }

    public String getResultMsg() {
        return rMsg;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getCountPerPage() {
        return mCountPerPage;
    }

    public int getTotalPages() {
        // A stored 0, whether set or left from the start, is recomputed with the same formula
        // whenever the page size is nonzero.
        if (mTotalPages == 0 && mCountPerPage != 0) {
            mTotalPages = ((mTotalCount - 1) / mCountPerPage) + 1;
        }
        return mTotalPages;
    }

    public String getOrder() {
        return mOrder;
    }

    public String getGenre() {
        return mGenre;
    }

    public String getPayMethod() {
        return mPayMethod;
    }

    public void setResultCode(String value) {
        rCode = value;
    }

    public void setResultMsg(String value) {
        rMsg = value;
    }

    public void setTotalCount(int value) {
        mTotalCount = value;
    }

    public void setCurrentPage(int value) {
        mCurrentPage = value;
    }

    public void setCountPerPage(int value) {
        mCountPerPage = value;
    }

    /**
     * append later overwrites this value when the merged page size is nonzero.
     */
    public void setTotalPages(int value) {
        mTotalPages = value;
    }

    public void setOrder(String value) {
        mOrder = value;
    }

    public void setGenre(String value) {
        mGenre = value;
    }

    public void setPayMethod(String value) {
        mPayMethod = value;
    }

}
