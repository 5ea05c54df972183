/*
 * Holds the parsed detail of one title: result code and message, text fields, numeric flags and
 * three lists of items whose fields are string key/value maps. A parser fills the scalar fields
 * through setters and the main list through createItem and addItem. It then sorts entries into the
 * volume and series lists with addVolumeItem/addSeriesItem, or makes one of those lists the main
 * list itself with setVolmeItemList/setSeriesItemList. Once a list is shared that way, adding,
 * removing or clearing through either name changes both.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class CarDetailDataSet implements BaseDataSet {
    private String rCode = null;
    private String rMsg = null;

    private String mBookTitleNo = null;
    private String mAlterTitleNo = null;
    private String mTitle = null;
    private String mDate = null;
    /**
     * Author, company and summary start as empty strings while the other text fields start as
     * null, so their getters return "" until a value is set.
     */
    private String mAuthor = "";
    private String mCompany = "";
    private String mSummary = "";
    private String mPayMethod = null;

    private String mVolumeBtno = null;
    private String mSeriesBtno = null;

    private float mPoint = 0;
    private int mSaleRate = 0;

    /**
     * isEnd, isAdult and isSeries start at -1 but isZine starts at 0; the parser only treats
     * isZine == 1 as a zine, so a set with no zine flag follows the non-zine path.
     */
    private int isEnd = -1;
    private int isAdult = -1;
    private int isSeries = -1;
    private int isZine = 0;

    /**
     * The volume and series lists hold references to the same item objects as this list, not
     * copies, and after setVolmeItemList or setSeriesItemList they are this very list.
     */
    private ArrayList<CarDetailItem> mItemList = new ArrayList<CarDetailItem>();
    private ArrayList<CarDetailItem> mVolumeItemList = new ArrayList<CarDetailItem>();
    private ArrayList<CarDetailItem> mSeriesItemList = new ArrayList<CarDetailItem>();

    /**
     * Stores an item's fields by tag name; get returns null for a key that was never set. As an
     * inner class, each instance is bound to the set whose createItem made it.
     */
    public class CarDetailItem implements java.io.Serializable {
        private HashMap<String, String> mMap = new HashMap<String, String>();

        public String get(String key) {
            return mMap.get(key);
        }

        public void set(String key, String value) {
            mMap.put(key, value);
        }

        /**
         * The map is dropped, not just emptied, so any later get or set on this item throws
         * NullPointerException; call it only on an item being thrown away.
         */
        public void clear() {
            mMap.clear();
            mMap = null;
        }
    }

    /**
     * Items shared with the volume or series lists are cleared along with the main list, so they
     * are unusable there too; a list aliased to the main list is already empty after the first
     * clear.
     */
    public void clear() {
        CarDetailItem item;
        // Walks from the last index down; null entries are skipped rather than cleared.
        int i = mItemList.size() - 1;
        for (; i >= 0; --i) {
            item = mItemList.get(i);
            if (item != null)
                item.clear();
        }
        mItemList.clear();
        mVolumeItemList.clear();
        mSeriesItemList.clear();
    }

    public int getItemCount() {
        return mItemList.size();
    }

    public int getVolumeItemCount() {
        return mVolumeItemList.size();
    }

    public int getSeriesItemCount() {
        return mSeriesItemList.size();
    }

    public CarDetailItem createItem() {
        return (new CarDetailItem());
    }

    public void addItem(CarDetailItem item) {
        mItemList.add(item);
    }

    public void addVolumeItem(CarDetailItem item) {
        mVolumeItemList.add(item);
    }

    public void addSeriesItem(CarDetailItem item) {
        mSeriesItemList.add(item);
    }

    /**
     * Each scalar from other replaces this set's value, nulls included; each list grows by other's
     * items, which stay shared between both sets. A null other changes nothing.
     */
    public void append(CarDetailDataSet other) {
        if (other != null) {
            rCode = other.getResultCode();
            rMsg = other.getResultMsg();

            mBookTitleNo = other.getBookTitleNo();
            mAlterTitleNo = other.getAlterTitleNo();
            mTitle = other.getTitle();
            mDate = other.getDate();
            mAuthor = other.getAuthor();
            mCompany = other.getCompany();
            mSummary = other.getSummary();
            mPayMethod = other.getPayMethod();

            mVolumeBtno = other.getVolumeBtno();
            mSeriesBtno = other.getSeriesBtno();

            mPoint = other.getPoint();
            mSaleRate = other.getSaleRate();

            isEnd = other.getIsEnd();
            isAdult = other.getIsAdult();
            isSeries = other.getIsSeries();
            isZine = other.getIsZine();

            mItemList.addAll(other.getItemList());
            mVolumeItemList.addAll(other.getVolmeItemList());
            mSeriesItemList.addAll(other.getSeriesItemList());
        }
    }

    public ArrayList<CarDetailItem> getItemList() {
        return mItemList;
    }

    public ArrayList<CarDetailItem> getVolmeItemList() {
        return mVolumeItemList;
    }

    /**
     * Replaces the volume list with the main list object itself; the previous volume list and
     * anything added to it are dropped.
     */
    public void setVolmeItemList() {
        mVolumeItemList = mItemList;
    }

    public ArrayList<CarDetailItem> getSeriesItemList() {
        return mSeriesItemList;
    }

    public void setSeriesItemList() {
        mSeriesItemList = mItemList;
    }

    public CarDetailItem getItem(int index) {
        return mItemList.get(index);
    }

    /**
     * An index at or past the end is ignored instead of throwing.
     */
    public void removeItem(int index) {
        if (index < mItemList.size()) {
            mItemList.remove(index);
        }
    }

    public void removeVolumeItem(int index) {
        if (index < mVolumeItemList.size()) {
            mVolumeItemList.remove(index);
        }
    }

    public void removeSeriesItem(int index) {
        if (index < mSeriesItemList.size()) {
            mSeriesItemList.remove(index);
        }
    }

    public CarDetailItem getVolumeItem(int index) {
        return mVolumeItemList.get(index);
    }

    public CarDetailItem getSeriesItem(int index) {
        return mSeriesItemList.get(index);
    }

    public void setResultCode(String value) {
        rCode = value;
    }

    public void setResultMsg(String value) {
        rMsg = value;
    }

    public void setBookTitleNo(String value) {
        mBookTitleNo = value;
    }

    public void setAlterTitleNo(String value) {
        mAlterTitleNo = value;
    }

    public void setTitle(String value) {
        mTitle = value;
    }

    public void setDate(String value) {
        mDate = value;
    }

    public void setAuthor(String value) {
        mAuthor = value;
    }

    public void setCompany(String value) {
        mCompany = value;
    }

    public void setSummary(String value) {
        mSummary = value;
    }

    public void setPayMethod(String value) {
        mPayMethod = value;
    }


    public void setVolumeBtno(String value) {
        mVolumeBtno = value;
    }

    public void setSeriesBtno(String value) {
        mSeriesBtno = value;
    }

    public void setPoint(float value) {
        mPoint = value;
    }

    public void setSaleRate(int value) {
        mSaleRate = value;
    }

    public void setIsEnd(int value) {
        isEnd = value;
    }

    public void setIsAdult(int value) {
        isAdult = value;
    }

    public void setIsSeries(int value) {
        isSeries = value;
    }

    public void setIsZine(int value) {
        isZine = value;
    }

    public String getResultCode() {
        return rCode;
    }

    public String getResultMsg() {
        return rMsg;
    }

    public String getBookTitleNo() {
        return mBookTitleNo;
    }

    public String getAlterTitleNo() {
        return mAlterTitleNo;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDate() {
        return mDate;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getCompany() {
        return mCompany;
    }

    public String getSummary() {
        return mSummary;
    }

    public String getPayMethod() {
        return mPayMethod;
    }

    public String getVolumeBtno() {
        return mVolumeBtno;
    }

    public String getSeriesBtno() {
        return mSeriesBtno;
    }

    public float getPoint() {
        return mPoint;
    }

    public int getSaleRate() {
        return mSaleRate;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public int getIsSeries() {
        return isSeries;
    }

    public int getIsZine() {
        return isZine;
    }
}
