package com.sollara.infra.auth.ui.activity.login;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.drabenia.android.cartoon.R;

/**
 * 로그인 form 에 domain 고정값을 임의로 생성하거나 리소스에 array 값으로 설정하여 사용할 수 있도록 처리한다.<br/>
 */
public class DomainAdapter extends BaseAdapter {
	/**
	 * Package-private so the inner RadioTextCell and getView share the same context.
	 */
	Context context = null;
	/** Domain list 값 */
	private String[] domainList = null;

	/** 선택된 항목의 값 */
	private int selectedPosition = -1;

	/**
	 * 객체 생성시 Resources 값을 설정
	 * 
	 * @param context android application Context
	 * @param resId 리소스 ID 값
	 */
	public DomainAdapter(Context context, int resId) {
		this.context = context;
		domainList = this.context.getResources().getStringArray(resId);
	}

	/**
	 * 객체 생성시 Domain List 를 이용하도록 생성
	 * 
	 * @param context android application Context
	 * @param domainList 설정 할 Domain List 값
	 */
	public DomainAdapter(Context context, String[] domainList) {
		this.context = context;
		this.domainList = domainList;
	}

	/**
	 * 설정된 도메인 목록 값을 반환
	 * 
	 * @return return domain list array
	 */
	public String[] getDomainList() {
		return domainList;
	}

	/**
	 * 설정된 개수 반환
	 * 
	 * @return return count
	 */
	public int getDomainCount() {

		// Unlike getCount and getItem, these accessors handle a null list and out-of-range
		// positions.
		if (domainList != null) {
			return domainList.length;
		} else {
			return 0;
		}

	}

	/**
	 * 지정된 Index 의 도메인 값 반환
	 * 
	 * @param position 가져오려는 index
	 * @return return domain value
	 */
	public String getDomain(int position) {
		// An out-of-range position gives "" instead of throwing.
		if (domainList != null && position >= 0 && position < domainList.length) {
			return domainList[position];
		} else {
			return "";
		}
	}

	/**
	 * 선택된 항목의 Position 값 설정 처리(선택된 값에 대한 정보)
	 * 
	 * @param position 위치 값
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {

		// Throws if the list is null; only the resource constructor is known to give a non-null
		// array.
		return domainList.length;
	}

	@Override
	public String getItem(int position) {
		return domainList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RadioTextCell cell;
		if (convertView == null) {
			cell = new RadioTextCell(context);

		} else {
			// Every cell is a RadioTextCell, so a recycled view can be cast back safely.
			cell = (RadioTextCell) convertView;
		}

		if (selectedPosition == position) {
			cell.setChecked(true);
		} else {
			cell.setChecked(false);
		}

		// 마지막 항목은 다른 배경을 사용
		if (position == getCount() - 1) {
			cell.setBackgroundResource(R.drawable.sklogin_list_2);
		} else {
			cell.setBackgroundResource(R.drawable.sklogin_list_1);
		}

		cell.setText(getItem(position));
		return cell;
	}

	/**
	 * sklogin_selector_domain 리소스를 이용해서 선택이 가능한 TextCell<br/>
	 */
	public class RadioTextCell extends CheckedTextView {
		/**
		 * 커스터마이즈 된 TextCell 리소스 상태 정의 (default <br/>
		 * CheckedTextView 상속)
		 * 
		 * @param context android application Context
		 */
		public RadioTextCell(Context context) {
			this(context, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		/**
		 * 커스터마이즈 된 TextCell 리소스 상태 정의 (default <br/>
		 * CheckedTextView 상속)
		 * 
		 * @param context android application Context
		 */
		public RadioTextCell(Context context, int contentWidth,
				int contentHeight) {
			super(context);
			this.setPadding(12, 0, 18, 0);
			this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			this.setTextColor(Color.BLACK);
			// Resolves the theme's preferred list item height and uses it as the minimum height.
			TypedValue itemHeight = new TypedValue();
			context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, itemHeight, true);
			this.setMinHeight((int) itemHeight.getDimension(context.getResources().getDisplayMetrics()));
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setLayoutParams(new AbsListView.LayoutParams(contentWidth,
					contentHeight));
			this.setCheckMarkDrawable(R.drawable.sklogin_selector_domain);
			this.setBackgroundResource(R.drawable.sklogin_list_1);
			// The white color replaces the background resource set just above; getView sets the
			// list resource again for each row.
			this.setBackgroundColor(Color.WHITE);
		}

	}

}
