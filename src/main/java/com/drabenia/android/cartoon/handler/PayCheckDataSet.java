/*
 * Holds one flat payment-check reply as string fields. Each field has a setter that PayCheckParser
 * calls and a getter for readers. No field is converted or checked, so page numbers, rate, price
 * and dates stay in the text form the reply gave. The nested Data type is a separate string-map
 * holder with the same shape as the items in the other sets.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.HashMap;

public class PayCheckDataSet implements BaseDataSet{
	/**
	 * rcode, btno and bsno start as empty strings, so their getters give "" rather than null when
	 * the reply lacks those tags.
	 */
	private String mRcode = "";
	private String mRmsg;
	private String mBtno = "";
	private String mBsno = "";
	/**
	 * This and the remaining fields are null until their setter runs.
	 */
	private String mRate;
	private String mPage;
	private String mOpenPages;
	private String mOpenBook;
	private String mOpenPageStart;
	private String mOpenPageEnd;
	private String mIsSeries;
	private String mIsZine;
	private String mPayMethod;
	private String mBookEndDate;
	private String mFlafeeEndDate;
	private String mPrice;
	
	
	public void setRcode(String rcode){
		mRcode = rcode;
	}
	
	public void setRmsg(String rmsg){
		mRmsg = rmsg;
	}
	
	public void setBtno(String btno){
		mBtno = btno;
	}
	
	public void setBsno(String bsno){
		mBsno = bsno;
	}
	
	public void setRate(String rate){
		mRate = rate;
	}
	
	public void setPage(String page){
		mPage = page;
	}
	
	public void setOpenPages(String openPages){
		mOpenPages = openPages;
	}
	
	/**
	 * Stores into mOpenBook, which is read back through getOpenBook rather than a plural-named
	 * getter.
	 */
	public void setOpenBooks(String openBooks){
		mOpenBook = openBooks;
	}
	
	public void setOpenPageStart(String openPageStart){
		mOpenPageStart = openPageStart;
	}
	
	public void setOpenPageEnd(String openPageEnd){
		mOpenPageEnd = openPageEnd;
	}
	
	public void setIsSeries(String isSeries){
		mIsSeries = isSeries;
	}
	
	public void setIsZine(String isZine){
		mIsZine = isZine;
	}
	
	public void setPayMethod(String payMethod){
		mPayMethod = payMethod;
	}
	
	public void setBookEndDate(String bookEndDate){
		mBookEndDate = bookEndDate;
	}
	
	public void setFlafeeEndDate(String flafeeEndDate){
		mFlafeeEndDate = flafeeEndDate;
	}
	
	public void setPrice(String price){
		mPrice = price;
	}
	
	/**
	 * Gives "" if no rcode tag was parsed; it gives null only if null was passed to setRcode.
	 */
	public String getRcode(){
		return mRcode;
	}
	
	public String getRmsg(){
		return mRmsg;
	}
	
	public String getBtno(){
		return mBtno;
	}
	
	public String getBsno(){
		return mBsno;
	}
	
	public String getRate(){
		return mRate;
	}
	
	public String getPage(){
		return mPage;
	}
	
	public String getOpenPages(){
		return mOpenPages;
	}
	
	public String getOpenBook(){
		return mOpenBook;
	}
	
	public String getOpenPageStart(){
		return mOpenPageStart;
	}
	
	public String getOpenPageEnd(){
		return mOpenPageEnd;
	}
	
	public String getIsSeries(){
		return mIsSeries;
	}
	
	public String getIsZine(){
		return mIsZine;
	}
	
	public String getPayMethod(){
		return mPayMethod;
	}
	
	public String getBookEndDate(){
		return mBookEndDate;
	}
	
	public String getFlafeeEndDate(){
		return mFlafeeEndDate;
	}
	
	public String getPrice(){
		return mPrice;
	}
	
	
	public class Data {
		private HashMap<String, String> 	mMap = new HashMap<String, String>();	
		
		public String get(String strName) {
			return mMap.get(strName);
		}
		
		public void set(String strName, String strValue) {
			mMap.put(strName, strValue);
		}
		
		public void clear() {
			mMap.clear();
			// After clear, get or set on this Data meets a null map.
			mMap = null;
		}
		
	}
}
