/*
 * Binds episode entries from an InfoListResult into list rows and marks each one as read or
 * unread. An entry counts as read when its "bsno" matches the "id" of one of the viewed-history
 * maps. The zineType string picks between two row layouts and two sets of background drawables,
 * and "1" selects the zine ones. A pay_price_single of zero shows the free badge. The setters swap
 * the lists without notifying, so callers refresh the view after a swap.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.api.InfoListResult;
import com.drabenia.android.common.xml.ParsedData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DetailListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private InfoListResult detailList = null;
	private List<HashMap<String, String>> items = null;
	private String zineType;
	
	public DetailListAdapter(Context context, ParsedData detailList, List<HashMap<String, String>> items, String zineType) {
		super();
		// The parsed data must actually be an InfoListResult, or this cast throws
		// ClassCastException.
		this.detailList = (InfoListResult) detailList;
		this.items = items;
		this.zineType = zineType;
		inflater = LayoutInflater.from(context);
	}
	
	public void setDetailList(InfoListResult detailList) {
		this.detailList = detailList;
	}
	
	public void setItems(List<HashMap<String, String>> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows before data arrives.
		if (detailList == null)
			return 0;
		else
			return detailList.size();
	}

	@Override
	public InfoListResult.InfoEntry getItem(int position) {
		if (detailList == null)
			return null;
		else
			return detailList.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class DetailViewHolder {
		TextView volumeTextView = null;
		ImageView freeIcon = null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		DetailViewHolder holder;
		
		if (view == null) {
			
			// "1"이면 zine 레이아웃 사용
			String pref = zineType;
			
			// The layout is chosen only when a row is first inflated and recycled rows keep it,
			// which holds because zineType is fixed at construction.
			if(pref.equals("1")){
				view = inflater.inflate(R.layout.cartoon_detail_zine_list_row, null);
			}else
				view = inflater.inflate(R.layout.cartoon_detail_list_row, null);
			
			holder = new DetailViewHolder();
			
			holder.volumeTextView = (TextView) view.findViewById(R.id.volume_txt);
			holder.freeIcon = (ImageView) view.findViewById(R.id.icon_free);
			
			view.setTag(holder);
		} else {
			holder = (DetailViewHolder) view.getTag();
		}
		
		InfoListResult.InfoEntry item = getItem(position);
		
		if (item != null) {
			boolean isViewed = false;
			
			// Linear scan of the viewed list; a null or empty list leaves every row unread, and
			// the first matching id stops the scan.
			if (items != null && items.size() > 0) {
				Iterator<HashMap<String, String>> it = items.iterator();
				
				while (it.hasNext()) {
					if (it.next().get("id").equals(item.get("bsno"))) {
						isViewed = true;
						break;
					}
				}
			}
			
			// Both branches set the colour and the background, so a recycled row never keeps the
			// previous episode's read state.
			if (isViewed) {
				holder.volumeTextView.setTextColor(Color.parseColor("#999999"));
				
				String pref = zineType;
				
				if(pref.equals("1")){
					holder.volumeTextView.setBackgroundResource(R.drawable.bookbox_l_off);
				}else
					holder.volumeTextView.setBackgroundResource(R.drawable.bookbox_off);
				
			} else {
				holder.volumeTextView.setTextColor(Color.parseColor("#333333"));
				
				String pref = zineType;
				
				if(pref.equals("1")){
					holder.volumeTextView.setBackgroundResource(R.drawable.btn_bookbox_l_pressed);
				}else
					holder.volumeTextView.setBackgroundResource(R.drawable.btn_bookbox_pressed);
				
			}

			/*
			 * 회차 텍스트 설정
			 */
			holder.volumeTextView.setText(item.get("volume_txt"));
			
			/*
			 * 결제방식 설정
			 */
			if (item.getInt("pay_price_single") == 0)
				holder.freeIcon.setVisibility(View.VISIBLE);
			else
				holder.freeIcon.setVisibility(View.GONE);
		}
		return view;
	}
}
