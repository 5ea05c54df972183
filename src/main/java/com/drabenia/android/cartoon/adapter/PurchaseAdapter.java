/*
 * Shows purchase history as a list whose position 0 is a header with the user's name, dotori
 * balance and the end date of the latest pass, followed by one row per PaymentItem. getCount adds
 * one for the header and getItem takes an item index, so getView reads item index-1 for row index.
 * A view id of 1 marks the header layout and 2 marks item rows; a recycled view of the wrong kind
 * is replaced by a fresh inflate. Server date strings pass through reformatDate before display.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.auth.session.UserDataManager;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.api.PaymentResponse;
import com.drabenia.android.common.CommonConstants;
import com.drabenia.android.common.xml.ParsedData;
import com.drabenia.android.common.identity.FileDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PurchaseAdapter extends BaseAdapter {
	private Context context	= null;
	private LayoutInflater inflater	= null;
	private PaymentResponse purchaseList = null;
	
	public class ViewHolder {
		TextView productName = null;
		TextView startDate = null;
		TextView feeEndDate = null;
		TextView endFee = null;
		TextView mobileAvailable = null;
	}
	
	public PurchaseAdapter(Context context, ParsedData data){
		this.context = context;
		this.purchaseList = (PaymentResponse)data;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Parses when with formatIn and renders it again with formatOut. For example, "yyyy-MM-dd
	 * HH:mm:ss" to "yyyy.MM.dd HH:mm" drops the seconds and turns dashes into dots. Text that
	 * doesn't match formatIn is returned unchanged.
	 */
	public String reformatDate(String when, String formatIn, String formatOut) {
		SimpleDateFormat incoming = new SimpleDateFormat(formatIn);
		SimpleDateFormat outgoing = new SimpleDateFormat(formatOut);
		
		Date date = null;
		
		try {
			date = incoming.parse(when);
		} catch (ParseException e) {
			return when;
		}
		
		String ret = outgoing.format(date);
		return ret;
	}
	
	public void release() {
		this.inflater	= null;
		this.purchaseList = null;
		this.context	= null;
	}
	
	@Override
	public int getCount()
	{
		// Even without a list, one row is reported for the header.
		if(this.purchaseList == null) return 1;
		
		return this.purchaseList.getItems().size() + 1; // first row is title row
	}
	
	@Override
	public Object getItem(int index)
	{
		if(this.purchaseList == null) return null;
		
		// index counts item rows only, without the header.
		return this.purchaseList.getItem(index);
	}
	
	@Override
	public long getItemId(int id)
	{
		return id;
	}
	
	@Override
	public View getView(int index, View view, ViewGroup parent)
	{
		ViewHolder holder;
		
		if(view == null)
		{
			// Header holders map productName, startDate and endFee to the info layout's fields;
			// feeEndDate and mobileAvailable stay null.
			if(index == 0)
			{
				view = this.inflater.inflate(R.layout.my_purchase_info_row, null);
				view.setId(1);
				holder = new ViewHolder();
				holder.productName = (TextView) view.findViewById(R.id.id_text);
				holder.startDate = (TextView) view.findViewById(R.id.dotori_ctn);
				holder.endFee = (TextView) view.findViewById(R.id.end_date);
				
				view.setTag(holder);
			} else {
				view = this.inflater.inflate(R.layout.my_purchase_list_row, null);
				view.setId(2);
				holder = new ViewHolder();

				holder.productName = (TextView) view.findViewById(R.id.product_name);
				holder.startDate = (TextView) view.findViewById(R.id.start_date);
				holder.feeEndDate = (TextView) view.findViewById(R.id.fee_end_date);
				holder.endFee = (TextView) view.findViewById(R.id.end_fee);
				holder.mobileAvailable = (TextView) view.findViewById(R.id.mobile_available);
				
				view.setTag(holder);
			}
		} else {
			// A recycled header can't serve as an item row, so a list row is inflated in its
			// place.
			if(view.getId() == 1 && index != 0)
			{
				view = this.inflater.inflate(R.layout.my_purchase_list_row, null);
				view.setId(2);
				holder = new ViewHolder();
				
				holder.productName = (TextView) view.findViewById(R.id.product_name);
				holder.startDate = (TextView) view.findViewById(R.id.start_date);
				holder.feeEndDate = (TextView) view.findViewById(R.id.fee_end_date);
				holder.endFee = (TextView) view.findViewById(R.id.end_fee);
				holder.mobileAvailable = (TextView) view.findViewById(R.id.mobile_available);
				
				view.setTag(holder);
			} else {
				// Position 0 always gets a newly inflated header, even when a header view was
				// recycled.
				if(index == 0) // first row, title row
				{
					view = this.inflater.inflate(R.layout.my_purchase_info_row, null);
					view.setId(1);
					holder = new ViewHolder();
					holder.productName = (TextView) view.findViewById(R.id.id_text);
					holder.startDate = (TextView) view.findViewById(R.id.dotori_ctn);
					holder.endFee = (TextView) view.findViewById(R.id.end_date);
					
					view.setTag(holder);
				} else {
					// Only a recycled item row is reused with its stored holder.
					holder = (ViewHolder)view.getTag();
				}
			}
		}
		
		if(index == 0) // first row, title row
		{
			HashMap<String, String> dotoriInfo = this.purchaseList.getDotori();
			
			holder.productName.setText(UserDataManager.getInstance().loadUserData(context).getUserName() + " 님");
			
			String amount = dotoriInfo.get("amount")+"개 ";
			String price = "("+FileDownloader.formatWithCommas(dotoriInfo.get("price"))+"원)";
			String tDotori = "도토리 잔액 : "+amount+price;
			 
			SpannableString dotoriSpan = new SpannableString(tDotori);
			// The spans are layered: the whole text dark grey, then the label through the first
			// colon light grey, then the text between that colon and the first "(" orange. With
			// amount "5", the orange part is " 5개 ".
			dotoriSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, tDotori.length(), 0);
			dotoriSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, tDotori.indexOf(":") + 1, 0);
			dotoriSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#eb7400")), tDotori.indexOf(":") + 1, tDotori.indexOf("("), 0);
			holder.startDate.setText(dotoriSpan);
			
			String endDate = dotoriInfo.get("end_date");
			String ret = null;
			
			if(endDate != null)
			{
				// The header keeps dashes in its date, while item rows use dots. With no end date,
				// the text reads "없음".
				endDate = reformatDate(endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
				ret = "최근 구매한 정액권 종료일 : "+endDate;
			} else
				ret = "최근 구매한 정액권 종료일 : "+"없음";

			SpannableString feeSpan = new SpannableString(ret);
			feeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, ret.indexOf(":") + 1, 0);
			feeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), ret.indexOf(":") + 1, ret.length(), 0);
			
			holder.endFee.setText(feeSpan);
		} else {
			// The row index includes the header, so row 1 shows item 0.
			PaymentResponse.PaymentItem item = (PaymentResponse.PaymentItem)getItem(index-1);
			
			// Joins the product name, the "list" value and the comma-formatted price in
			// parentheses.
			String name = item.getValue("product_name")+" "+item.getValue("list")+"("+FileDownloader.formatWithCommas(item.getValue("price"))+"원)";
			holder.productName.setText(name);
			
			// A value equal to CommonConstants.stateDefault shows the mobile label. A missing
			// value keeps the recycled row's visibility.
			if(item.getValue("is_mobile") != null)
			{
				if(item.getValue("is_mobile").equals(CommonConstants.stateDefault))
					holder.mobileAvailable.setVisibility(View.VISIBLE);
				else
					holder.mobileAvailable.setVisibility(View.GONE);
			}
			
			String startDate = item.getValue("start_date");
			if(startDate != null)
			{
				startDate = reformatDate(startDate, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm");
				holder.startDate.setText("구매일: "+startDate);
			}
			
			String endDate = item.getValue("end_date");
			if(endDate != null)
			{
				endDate = reformatDate(endDate, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm");
				holder.feeEndDate.setText("종료일: "+endDate);
			}
			
			String endStatus = item.getValue("end_status");
			
			// Both branches set every colour and the endFee visibility, because a recycled row may
			// still carry the other state. An end_status of "0" greys the text and shows endFee;
			// any other value restores the normal colours and hides it.
			if(view.getId() == 2) {
				if(endStatus.equals("0")) {
					holder.productName.setTextColor(Color.parseColor("#cccccc"));
					holder.startDate.setTextColor(Color.parseColor("#cccccc"));
					holder.feeEndDate.setTextColor(Color.parseColor("#cccccc"));
					holder.endFee.setVisibility(View.VISIBLE);
				} else {
					holder.productName.setTextColor(Color.parseColor("#333333"));
					holder.startDate.setTextColor(Color.parseColor("#999999"));
					holder.feeEndDate.setTextColor(Color.parseColor("#999999"));
					holder.endFee.setVisibility(View.GONE);
				}
			}
		}
		
		return view;
	}
}
