package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.database.TempSaveDataSet;
import com.drabenia.android.cartoon.util.Util;

/**
 * Rows of the saved titles (tbl_temp_save): title, save date and the cover saved as
 * <storage>/<_key>/<_key>.tmp; in edit mode a check box replaces the arrow.
 */
public class TempSaveAdapter extends BaseAdapter {

	/**
	 * Kept as the row's tag, so a recycled row skips the view lookups.
	 */
	public class ViewHolder {
		TextView mTitle = null;
		TextView mInfo = null;
		ImageView mImage = null;
		ImageView mCheckBox = null;
		ImageView mArrow = null;
	}

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private TempSaveDataSet mDataSet = null;
	private boolean mIsEditMode = false;
	private boolean isWeb = false;

	public TempSaveAdapter(Context context, TempSaveDataSet dataSet) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDataSet = dataSet;
	}

	/**
	 * After this, getCount returns 0 and getItem returns null, so the list shows no rows.
	 */
	public void release() {
		mContext = null;
		mInflater = null;
		mDataSet = null;
	}

	public void setIsWeb(boolean web) {
		isWeb = web;
	}

	/**
	 * Replaces the data set and redraws; a null set empties the list.
	 */
	public void notifyDataSetChanged(TempSaveDataSet dataSet) {
		mDataSet = dataSet;
		notifyDataSetChanged();
	}

	/**
	 * The data set cannot be null inside the loop, because getCount is 0 when it is.
	 */
	public int getCheckedItemCount() {
		int result = 0;
		for (int i = 0; i < getCount(); i++) {
			if (mDataSet.getData(i).isChecked()) result++;
		}
		return result;
	}

	@Override
	public int getCount() {
		return mDataSet == null ? 0 : mDataSet.getDataCount();
	}

	@Override
	public TempSaveDataSet.Data getItem(int position) {
		return mDataSet == null ? null : mDataSet.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tempsave_list_row, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.save_list_txt_title);
			holder.mInfo = (TextView) convertView.findViewById(R.id.save_list_txt_info);
			holder.mImage = (ImageView) convertView.findViewById(R.id.save_list_img_thumb);
			holder.mCheckBox = (ImageView) convertView.findViewById(R.id.save_list_img_checkbox);
			holder.mArrow = (ImageView) convertView.findViewById(R.id.save_list_img_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TempSaveDataSet.Data data = getItem(position);
		if (data != null) {
			holder.mArrow.setVisibility(mIsEditMode ? View.GONE : View.VISIBLE);
			holder.mCheckBox.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
			// The check image is set even outside edit mode, so it is right as soon as edit mode
			// turns on.
			holder.mCheckBox.setBackgroundResource(data.isChecked() ? R.drawable.check : R.drawable.check_none);
			holder.mTitle.setText(data.get("_title"));
			String date = data.get("_date");
			// Keeps the first ten characters and swaps dashes for dots, so yyyy-MM-dd shows as
			// yyyy.MM.dd. A shorter or missing value shows nothing.
			holder.mInfo.setText(date == null || date.length() < 10 ? "" : date.substring(0, 10).replaceAll("-", "."));
			String key = data.get("_key");
			// For example, key k gives <storage>/k/k.tmp.
			String thumb = Util.getStorageDirectory(mContext).getAbsolutePath() + "/" + key + "/" + key + ".tmp";
			// decodeFile gives null for a missing or unreadable file, which clears any image left
			// on a recycled row.
			holder.mImage.setImageBitmap(BitmapFactory.decodeFile(thumb));
		}
		return convertView;
	}

	/**
	 * Leaving edit mode clears every check.
	 */
	public void setEditMode(boolean mode) {
		// Only the state changes here; the rows are not redrawn until the adapter is notified.
		mIsEditMode = mode;
		if (!mIsEditMode) {
			for (int i = 0; i < getCount(); i++) {
				mDataSet.getData(i).clearCheck();
			}
		}
	}

	public void setChecked(int position) {
		mDataSet.getData(position).setCheck();
	}
}
