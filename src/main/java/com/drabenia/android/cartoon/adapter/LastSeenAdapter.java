/*
 * Adapts a LastSeenDataSet to a ListView of recently viewed entries, each row showing a title, a
 * round, a date and a memory-cached thumbnail. setIsWeb picks between a web layout without a round
 * field and a cartoon layout with one; setEditMode and setChecked drive the check images, and
 * getCheckedItemCount tallies them. notifyDataSetChanged(LastSeenDataSet) swaps in a new data set
 * and redraws. release drops the context, inflater and data set, so getCount then reports 0.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.database.LastSeenDataSet;
import com.drabenia.android.cartoon.util.ImageFileCache;

public class LastSeenAdapter extends BaseAdapter {
	
	public class ViewHolder {
		LinearLayout mLayout = null;
		TextView mTitle = null;
		TextView mRound = null;
		TextView mInfo = null;
		ImageView mCheckBox = null;
		ImageView mImage = null;
		ImageView mImageEmpty = null;
		ImageView mArrow= null;
	}
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private LastSeenDataSet mDataSet = null;
	private boolean mIsEditMode = false;
	private boolean isWeb = false;
	
	public LastSeenAdapter(Context context, LastSeenDataSet dataset) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDataSet = dataset;
	}
	
	public void release(){
		mContext = null;
		mInflater = null;
		mDataSet = null;
	}
	/**
	 * Takes effect only for rows inflated afterwards, because the layout is chosen when a row is
	 * first created and recycled rows keep theirs.
	 */
	public void setIsWeb(boolean web) {
		isWeb = web;
	}
	public void notifyDataSetChanged(LastSeenDataSet dataSet){
		mDataSet = dataSet;
		notifyDataSetChanged();
	}
	
	/**
	 * Counts the items whose checked flag is set; with no data set it returns 0.
	 */
	public int getCheckedItemCount(){
		if (mDataSet != null) {
			int result = 0;
			int count = getCount();
			for (int i=0; i<count; i++) {
				if (mDataSet.getData(i).isChecked()) {
					result++;
				}
			}
			
			return result;
		}
		else {
			return 0;
		}
	}
	
	@Override
	public int getCount() {
		return mDataSet == null ? 0 : mDataSet.getDataCount();
	}

	@Override
	public LastSeenDataSet.Data getItem(int position) {
		return mDataSet == null ? null : mDataSet.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			if (isWeb) {
				convertView = mInflater.inflate(R.layout.myweb_seen_list_row, null);
			} else {
				convertView = mInflater.inflate(R.layout.mycar_seen_list_row, null);
			}
			
			holder = new ViewHolder();
			holder.mLayout = (LinearLayout)convertView.findViewById(R.id.layout_seen_list_row);
			holder.mTitle = (TextView)convertView.findViewById(R.id.seen_list_txt_title);
			// The round view exists only in the non-web layout, so it is looked up, and later
			// filled, only in that case.
			if (!isWeb) {
				holder.mRound = (TextView)convertView.findViewById(R.id.seen_list_txt_round);
			}
			holder.mInfo = (TextView)convertView.findViewById(R.id.seen_list_txt_info);
			holder.mImage = (ImageView)convertView.findViewById(R.id.seen_list_img_thumb);
			holder.mArrow = (ImageView)convertView.findViewById(R.id.seen_list_img_arrow);
			holder.mCheckBox = (ImageView)convertView.findViewById(R.id.seen_list_img_checkbox);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		LastSeenDataSet.Data data = getItem(position);
		if (data != null) {
			if (mIsEditMode) {
				holder.mArrow.setVisibility(View.GONE);
				holder.mCheckBox.setVisibility(View.VISIBLE);
				if (data.isChecked()) {
					holder.mCheckBox.setBackgroundResource(R.drawable.check);	
				} else {
					holder.mCheckBox.setBackgroundResource(R.drawable.check_none);
				}
			} else {
				holder.mArrow.setVisibility(View.VISIBLE);
				holder.mCheckBox.setVisibility(View.GONE);
			}
			String title = data.get("_title");
			holder.mTitle.setText(title);
			
			
			// The round is wrapped as " (" + round + ") ", so round 5 shows as " (5) ".
			String round = data.get("_round");
			StringBuffer sb = new StringBuffer();
			sb.append(" (");
			sb.append(round);
			sb.append(") ");
			if (!isWeb) {
				holder.mRound.setText(sb.toString());
			}
			
			// Keeps the first ten characters of _date and turns each hyphen into a dot; a _date
			// shorter than ten characters throws StringIndexOutOfBoundsException.
			holder.mInfo.setText(data.get("_date").substring(0, 10).replaceAll("-", "."));

			ImageFileCache cache = ImageFileCache.getInstance(mContext);
			// The thumbnail is looked up by _key in the memory cache only; when it is absent, the
			// image and padding are cleared so a recycled row drops its previous picture.
			Bitmap thumbnail = cache.getMemoryCache(data.get("_key"));
			if (thumbnail != null) {
				if (isWeb) {
					// Web thumbnails get a 2 dp inset, converted to pixels with the display
					// density, so it is 6 px at density 3.0.
					int paddingInDp = 2;
					int paddingInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInDp, mContext.getResources().getDisplayMetrics());
					holder.mImage.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
				}
				holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.mImage.setImageBitmap(thumbnail);
			} else {
				holder.mImage.setPadding(0,0,0,0);
				holder.mImage.setImageBitmap(null);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Leaving edit mode clears every item's check, so a later edit session starts with nothing
	 * marked.
	 */
	public void setEditMode(boolean mode) {
		mIsEditMode = mode;
		if (!mIsEditMode) {
			int count = getCount();
			for (int i=0; i<count; i++) {
				mDataSet.getData(i).clearCheck();
			}
		}
	}
	
	/**
	 * Delegates to the item's setCheck; the row shows the change only after the list is redrawn.
	 */
	public void setChecked(int position) {
		mDataSet.getData(position).setCheck();
	}
}
