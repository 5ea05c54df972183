/*
 * Renders pay info as a list whose row 0 is a header with the user's name, dotori balance and
 * latest pass end date, followed by one row per PayItem from PayInfoResult. Row i shows item i-1
 * because getCount adds one row for the header. View ids 1 and 2 mark the header and item layouts,
 * so getView can replace a recycled view of the wrong kind with a new one. Item rows show the
 * product and price, the purchase and end dates, and a state chosen by end_status.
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
import com.drabenia.android.cartoon.api.PayInfoResult;
import com.drabenia.android.common.xml.ParsedData;
import com.drabenia.android.common.identity.FileDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PurchaseSummaryAdapter extends BaseAdapter {
	private Context context	= null;
	private LayoutInflater inflater	= null;
	private PayInfoResult purchaseInfo = null;
	
	public class ViewHolder {
		TextView label = null;
		TextView dotoriCount = null;
		TextView feeEndDate = null;
		TextView endFee = null;
	}
	
	public PurchaseSummaryAdapter(Context context, ParsedData data){
		this.context = context;
		this.purchaseInfo = (PayInfoResult)data;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Returns when rewritten from formatIn into formatOut; from "yyyy-MM-dd HH:mm:ss" to
	 * "yyyy.MM.dd HH:mm" the seconds are dropped. If parsing fails, the original text is returned.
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
		this.purchaseInfo = null;
		this.context	= null;
	}
	
	@Override
	public int getCount()
	{
		// Without data, the count still includes the header row.
		if(this.purchaseInfo == null) return 1;
		
		return this.purchaseInfo.getItems().size() + 1; // first row is title row
	}
	
	@Override
	public Object getItem(int index)
	{
		if(this.purchaseInfo == null) return null;
		
		// Takes an item index; getView converts the row position to it.
		return this.purchaseInfo.getItem(index);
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
			// Header rows bind only label, dotoriCount and endFee, and feeEndDate stays null. In
			// item rows, dotoriCount holds the purchase date.
			if(index == 0)
			{
				view = this.inflater.inflate(R.layout.my_purchase_info_row, null);
				view.setId(1);
				holder = new ViewHolder();
				holder.label = (TextView) view.findViewById(R.id.id_text);
				holder.dotoriCount = (TextView) view.findViewById(R.id.dotori_ctn);
				holder.endFee = (TextView) view.findViewById(R.id.end_date);
				
				view.setTag(holder);
			} else {
				view = this.inflater.inflate(R.layout.my_purchase_list_row, null);
				view.setId(2);
				holder = new ViewHolder();

				holder.label = (TextView) view.findViewById(R.id.product_name);
				holder.dotoriCount = (TextView) view.findViewById(R.id.start_date);
				holder.feeEndDate = (TextView) view.findViewById(R.id.fee_end_date);
				holder.endFee = (TextView) view.findViewById(R.id.end_fee);
				
				view.setTag(holder);
			}
		} else {
			// View id 1 marks a header layout, which an item row can't reuse.
			if(view.getId() == 1 && index != 0)
			{
				view = this.inflater.inflate(R.layout.my_purchase_list_row, null);
				view.setId(2);
				holder = new ViewHolder();
				
				holder.label = (TextView) view.findViewById(R.id.product_name);
				holder.dotoriCount = (TextView) view.findViewById(R.id.start_date);
				holder.feeEndDate = (TextView) view.findViewById(R.id.fee_end_date);
				holder.endFee = (TextView) view.findViewById(R.id.end_fee);
				
				view.setTag(holder);
			} else {
				// Row 0 inflates a new header every time rather than reusing a recycled one.
				if(index == 0) // first row, title row
				{
					view = this.inflater.inflate(R.layout.my_purchase_info_row, null);
					view.setId(1);
					holder = new ViewHolder();
					holder.label = (TextView) view.findViewById(R.id.id_text);
					holder.dotoriCount = (TextView) view.findViewById(R.id.dotori_ctn);
					holder.endFee = (TextView) view.findViewById(R.id.end_date);
					
					view.setTag(holder);
				} else {
					holder = (ViewHolder)view.getTag();
				}
			}
		}
		
		if(index == 0) // first row, title row
		{
			HashMap<String, String> item = this.purchaseInfo.getDotori();
			
			holder.label.setText(UserDataManager.getInstance().loadUserData(context).getUserName() + " 님");
			
			String amount = item.get("amount")+"개 ";
			String price = "("+FileDownloader.formatWithCommas(item.get("price"))+"원)";
			String tDotori = "도토리 잔액 : "+amount+price;
			 
			SpannableString dotoriSpan = new SpannableString(tDotori);
			// Colour spans: the whole line dark grey, the text through the first colon light grey,
			// and the part from after the colon to the first "(" orange, which covers the balance
			// amount.
			dotoriSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, tDotori.length(), 0);
			dotoriSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, tDotori.indexOf(":") + 1, 0);
			dotoriSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#eb7400")), tDotori.indexOf(":") + 1, tDotori.indexOf("("), 0);
			holder.dotoriCount.setText(dotoriSpan);
			
			String endDate = item.get("end_date");
			String ret = null;
			
			if(endDate != null)
			{
				// The header date keeps its dashes and drops the seconds; a null end date shows
				// "없음".
				endDate = reformatDate(endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
				ret = "최근 구매한 정액권 종료일 : "+endDate;
			} else
				ret = "최근 구매한 정액권 종료일 : "+"없음";

			SpannableString feeSpan = new SpannableString(ret);
			feeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, ret.indexOf(":") + 1, 0);
			feeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), ret.indexOf(":") + 1, ret.length(), 0);
			
			holder.endFee.setText(feeSpan);
		} else {
			PayInfoResult.PayItem item = (PayInfoResult.PayItem) getItem(index - 1);
			
			// When no PayItem exists for the index, the row is returned without being bound.
			if(item == null)
				return view;
			
			// The label is the product name followed by the comma-formatted price in parentheses.
			holder.label.setText(item.getAttribute("product_name")+"("+FileDownloader.formatWithCommas(item.getAttribute("price"))+"원)");
			
			String startDate = item.getAttribute("start_date");
			if(startDate != null)
			{
				startDate = reformatDate(startDate, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm");
				holder.dotoriCount.setText("구매일: "+startDate);
			}
			
			String endDate = item.getAttribute("end_date");
			if(endDate != null)
			{
				endDate = reformatDate(endDate, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm");
				holder.feeEndDate.setText("종료일: "+endDate);
			}
			
			String endStatus = item.getAttribute("end_status");
			
			// Colours and endFee visibility are set in both branches because recycled rows keep
			// their last state. An end_status of "0" greys out the row and shows endFee; any other
			// value restores the normal colours and hides it.
			if(view.getId() == 2) {
				if(endStatus.equals("0")) {
					holder.label.setTextColor(Color.parseColor("#cccccc"));
					holder.dotoriCount.setTextColor(Color.parseColor("#cccccc"));
					holder.feeEndDate.setTextColor(Color.parseColor("#cccccc"));
					holder.endFee.setVisibility(View.VISIBLE);
				} else {
					holder.label.setTextColor(Color.parseColor("#333333"));
					holder.dotoriCount.setTextColor(Color.parseColor("#999999"));
					holder.feeEndDate.setTextColor(Color.parseColor("#999999"));
					holder.endFee.setVisibility(View.GONE);
				}
			}
		}
		
		return view;
	}
}
