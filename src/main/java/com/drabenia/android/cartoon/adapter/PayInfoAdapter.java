/*
 * Binds purchase records from a BookMarkListDataSet to list rows, using one of two layouts chosen
 * by mIsToon. For each row, getView first calls TimeCheck to pack the current moment into integers
 * held in fields. It then parses the item's end_date into the same integer shapes and compares the
 * two. Rows whose end has passed are drawn in lighter greys and the rest in darker ones. The rows
 * also show start_date and either the pass length or the title and volume text. Nothing runs in
 * the background; all of this work happens inside getView.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.handler.BookMarkListDataSet;
import com.drabenia.android.cartoon.handler.BookMarkListDataSet.BookMarkListItem;
import com.drabenia.android.common.handler.BaseDataSet;

import java.util.Calendar;

public class PayInfoAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private BookMarkListDataSet mBookMarkListDataSet = null;
	private boolean mIsToon = false;
	/**
	 * Scratch values shared by every getView call: TimeCheck writes CalendarDate and CalendarTime,
	 * and each row overwrites the Change and Total fields from its end_date, so they only ever
	 * hold the last row drawn.
	 */
	private int CalendarDate=0,CalendarTime=0, TotalDate=0, TotalTime=0, ChangeYear=0,
			      ChangeMonth=0, ChangeDay=0, ChangeHour=0, ChangeMinute=0;
	
	public PayInfoAdapter(Context context, BaseDataSet dataSet) {
		this.mContext = context;
		this.mBookMarkListDataSet = (BookMarkListDataSet) dataSet;
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	public void release() {
		mInflater = null;
		mBookMarkListDataSet = null;
		mContext = null;
	}
	
	public void setIsToon(boolean istoon) {
		mIsToon = istoon;
	}
	
	@Override
	public int getCount() {
		return ((mBookMarkListDataSet == null) ? 0 : mBookMarkListDataSet.getItemCount());
	}
	
	public int getCheckedItemCount() {
		if (mBookMarkListDataSet != null) {
			int res = 0;
			int count = getCount();
			
			for (int i = 0; i < count; i++) {
				if (mBookMarkListDataSet.getItem(i).isChecked()) {
					res++;
				}
			}
			return res;
		} else {
			return 0;
		}
	}

	@Override
	public BookMarkListItem getItem(int position) {
		return ((mBookMarkListDataSet == null) ? null : mBookMarkListDataSet.getItem(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getItemViewType returns 0 for the first row and 1 for the rest, so the count of 2 must stay
	 * above the largest type returned.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (position == 0) ? 0 : 1;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is fixed when a row is first inflated; only the non-toon layout looks up
		// mBooks, and the toon branch below never touches it.
		if (convertView == null) {
			if (mIsToon) {
				convertView = mInflater.inflate(R.layout.payinfo_list_row2, null);
				holder = new ViewHolder();
				holder.mLayout = (LinearLayout) convertView.findViewById(R.id.layout_weeklybest_list_row);
				holder.mTitle = (TextView) convertView.findViewById(R.id.bookmarklist_title);
				holder.mDate = (TextView) convertView.findViewById(R.id.bookmarklist_date);
				holder.mBook = (TextView) convertView.findViewById(R.id.bookmarklist_book);

			} else {
				convertView = mInflater.inflate(R.layout.payinfo_list_row, null);
				holder = new ViewHolder();
				holder.mLayout = (LinearLayout) convertView.findViewById(R.id.layout_weeklybest_list_row);
				holder.mTitle = (TextView) convertView.findViewById(R.id.bookmarklist_title);
				holder.mBook = (TextView) convertView.findViewById(R.id.bookmarklist_book);
				holder.mBooks = (TextView) convertView.findViewById(R.id.bookmarklist_books);
				holder.mDate = (TextView) convertView.findViewById(R.id.bookmarklist_date);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			}

		BookMarkListItem item = getItem(position);
		
		if (mIsToon) {
			if (item != null) {
				// The current time is refreshed for every row before comparing, so rows drawn
				// after midnight are judged against the new day.
				TimeCheck();
				
				// end_date must be non-null and must keep at least 12 digits once '-', ' ' and ':'
				// are stripped, or replaceAll, substring or parseInt throws; only the first 12
				// digits are read, so seconds are ignored.
				String d = item.get("end_date");
				d = d.replaceAll("-", "");
				d = d.replaceAll(" ", "");
				d = d.replaceAll(":", "");
				
				// The digits are packed like TimeCheck's values: year×10000 + month×100 + day for
				// the date, and hour×100 + minute for the time, so plain integer comparison orders
				// them.
				ChangeYear = Integer.parseInt(d.substring(0,4)) * 10000;
			
				// parseInt of a two-digit slice with a leading zero already gives the single
				// digit, for example "07" gives 7, so both branches of each of these checks yield
				// the same value.
				if(d.substring(4,5)=="0"){
					ChangeMonth = Integer.parseInt(d. substring(5,6)) * 100;
				} else {
					ChangeMonth = Integer.parseInt(d.substring(4,6)) * 100;
				}
				
				if(d.substring(6,7)=="0") {
					ChangeDay = Integer.parseInt(d.substring(7,8));
				} else {
					ChangeDay = Integer.parseInt(d.substring(6, 8));
				}
				
				if(d.substring(8,9)=="0"){
					ChangeHour = Integer.parseInt(d.substring(9, 10)) * 100;
				} else {
					ChangeHour = Integer.parseInt(d.substring(8, 10)) * 100;
				}
				
				if(d.substring(10,11)=="0") {
					ChangeMinute = Integer.parseInt(d.substring(11, 12));
				} else {
					ChangeMinute = Integer.parseInt(d.substring(10, 12));
				}
				
				// Example: month 07 and day 03 add 700 + 3 = 703 to the year part, while hour 14
				// and minute 05 give TotalTime 1400 + 5 = 1405.
				TotalDate = ChangeYear + ChangeMonth + ChangeDay;
				TotalTime= ChangeHour + ChangeMinute;
				Log.d("TotalDate","T"+TotalDate);
				Log.d("TotalTime","T"+TotalTime);
				
				// An earlier date, or the same date with an earlier time, gets the lighter greys;
				// a row ending this very minute or later gets the darker colors. Colors are set on
				// every bind because recycled rows keep the previous item's colors.
				if(CalendarDate > TotalDate){
					holder.mTitle.setTextColor(0xff666666);
					holder.mBook.setTextColor(0xff999999);
					holder.mDate.setTextColor(0xff999999);
				} else if(CalendarDate == TotalDate){
					if(CalendarTime > TotalTime){
						holder.mTitle.setTextColor(0xff666666);
						holder.mBook.setTextColor(0xff999999);
						holder.mDate.setTextColor(0xff999999);
					} else {
						holder.mTitle.setTextColor(0xff222222);
						holder.mBook.setTextColor(0xff666666);
						holder.mDate.setTextColor(0xff666666);
					}
				}else if(CalendarDate < TotalDate){
					holder.mTitle.setTextColor(0xff222222);
					holder.mBook.setTextColor(0xff666666);
					holder.mDate.setTextColor(0xff666666);
				}
				Log.d("들어옴","T"+d);
				// The title view shows start_date, mBook shows the days value as a pass length,
				// and mDate shows the raw end_date.
				holder. mTitle.setText(item.get("start_date"));
				holder.mBook.setText("상품 : " + item.get("days") + "일 이용권");
				holder.mDate.setText("종료일 : " + item.get("end_date"));
			}
		} else {
			if (item != null) {
				// Same parsing and comparison as the toon branch, plus mBooks, which only this
				// layout has.
				TimeCheck();
				
				String d = item.get("end_date");
				d = d.replaceAll("-", "");
				d = d.replaceAll(" ", "");
				d = d.replaceAll(":", "");
				
				ChangeYear = Integer.parseInt(d.substring(0,4)) * 10000;
		
				if(d.substring(4,5)=="0"){
					ChangeMonth = Integer.parseInt(d. substring(5,6)) * 100;
				} else {
					ChangeMonth = Integer.parseInt(d.substring(4,6)) * 100;
				}
				if(d.substring(6,7)=="0") {
					ChangeDay = Integer.parseInt(d.substring(7,8));
				} else {
					ChangeDay = Integer.parseInt(d.substring(6, 8));
				}
				if(d.substring(8,9)=="0"){
					ChangeHour = Integer.parseInt(d.substring(9, 10)) * 100;
				} else {
					ChangeHour = Integer.parseInt(d.substring(8, 10)) * 100;
				}
				if(d.substring(10,11)=="0") {
					ChangeMinute = Integer.parseInt(d.substring(11, 12));
				} else {
					ChangeMinute = Integer.parseInt(d.substring(10, 12));
				}
				
				TotalDate = ChangeYear + ChangeMonth + ChangeDay;
				TotalTime= ChangeHour + ChangeMinute;
				Log.d("TotalDate","T"+TotalDate);
				Log.d("TotalTime","T"+TotalTime);
			
				if(CalendarDate > TotalDate){
					holder.mTitle.setTextColor(0xff666666);
					holder.mBook.setTextColor(0xff999999);
					holder.mBooks.setTextColor(0xff999999);
					holder.mDate.setTextColor(0xff999999);
				} else if(CalendarDate == TotalDate){
					if(CalendarTime > TotalTime){
						holder.mTitle.setTextColor(0xff666666);
						holder.mBook.setTextColor(0xff999999);
						holder.mBooks.setTextColor(0xff999999);
						holder.mDate.setTextColor(0xff999999);
					} else {
						holder.mTitle.setTextColor(0xff222222);
						holder.mBook.setTextColor(0xff666666);
						holder.mBooks.setTextColor(0xff666666);
						holder.mDate.setTextColor(0xff666666);
					}
				}else if(CalendarDate < TotalDate){
					holder.mTitle.setTextColor(0xff222222);
					holder.mBook.setTextColor(0xff666666);
					holder.mBooks.setTextColor(0xff666666);
					holder.mDate.setTextColor(0xff666666);
				}
				
				holder.mTitle.setText(item.get("start_date"));
				holder.mBook.setText("제목 : " + item.get("title"));
				holder.mBooks.setText("권수 : " + item.get("volume_txt"));
				// The sentinel end date checked here is shown as a permanent-use label instead of
				// a date; its year part of 9999 also makes TotalDate larger than CalendarDate, so
				// such rows stay in the darker colors.
				if (item.get("end_date") != null && item.get("end_date").equals("9999-12-31 23:59:59")) {
					holder.mDate.setText("종료일 : 영구적으로 이용가능");
				} else {
					holder.mDate.setText("종료일 : " + item.get("end_date"));
				}
			}
		}
		return convertView;
	}

	public class ViewHolder {
		LinearLayout mLayout = null;
		TextView mTitle = null;
		TextView mBook = null;
		TextView mBooks = null;
		TextView mDate = null;
	}
	
	/**
	 * Must run before any comparison in getView, which relies on CalendarDate and CalendarTime
	 * describing the current minute.
	 */
	public void TimeCheck() {
		Calendar cal;
		
		cal = Calendar.getInstance();
		
		int syear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the +1; Calendar.getInstance uses the default
		// time zone, while end_date is compared as written with no zone conversion.
		int smonth = cal.get(Calendar.MONTH) + 1;
		int sday = cal.get(Calendar.DAY_OF_MONTH);
		int shour = cal.get(Calendar.HOUR_OF_DAY);
		int sminute = cal.get(Calendar.MINUTE);

		Log.d("syear","day"+ syear);
		Log.d("smonth","day"+ smonth);
		Log.d("sday","day"+ sday);
		Log.d("shour","day"+ shour);
		Log.d("sminute","day"+ sminute);
		
		// Pack the current date as yyyyMMdd and time as HHmm for comparison
		int iyear = syear * 10000;
		int imonth = smonth * 100;
		int ihour = shour * 100;
		
		CalendarDate = iyear + imonth + sday;
		Log.d("Calendar","asdf"+ CalendarDate);
		
		CalendarTime = ihour + sminute;
		Log.d("Calendar","asdf"+ CalendarTime);
	}
}
