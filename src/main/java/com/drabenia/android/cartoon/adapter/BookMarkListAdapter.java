/*
 * Supplies a ListView with bookmark rows drawn from a BookMarkListDataSet, showing title, volume
 * text and page for each item. A caller switches edit mode with setEditMode, which swaps each
 * row's arrow for a check image, and marks rows through setChecked; getCheckedItemCount then
 * counts the marked items. setIsToon and setEditMode only change flags or item state, so the list
 * must be redrawn (for example via notifyDataSetChanged) before rows reflect them. After release
 * the data set is gone, so getCount reports 0 and getItem returns null.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.handler.BookMarkListDataSet;
import com.drabenia.android.cartoon.util.ImageFileCache;
import com.drabenia.android.common.handler.BaseDataSet;

public class BookMarkListAdapter extends BaseAdapter {

	/**
	 * Kept in the row's tag so that binding a recycled row reuses these child views instead of
	 * calling findViewById again.
	 */
	public class ViewHolder {
		LinearLayout mLayout = null;
		TextView mTitle = null;
		TextView mBook = null;
		TextView mPage = null;
		ImageView mCheck = null;
		ImageView mArrow = null;
	}

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private BookMarkListDataSet mBookMarkListDataSet = null;
	private boolean mIsEditMode = false;
	private boolean mIsToon = false;

	/**
	 * The data set is cast to BookMarkListDataSet, so passing any other BaseDataSet subtype throws
	 * ClassCastException here.
	 */
	public BookMarkListAdapter(Context context, BaseDataSet dataset) {
		mContext = context;
		mBookMarkListDataSet = (BookMarkListDataSet) dataset;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mBookMarkListDataSet == null ? 0 : mBookMarkListDataSet
				.getItemCount();
	}

	/**
	 * Walks every item and counts those whose checked flag is set; with three items where the
	 * first and last are checked, it returns 2.
	 */
	public int getCheckedItemCount() {
		if (mBookMarkListDataSet != null) {
			int result = 0;
			int count = getCount();
			for (int i = 0; i < count; i++) {
				if (mBookMarkListDataSet.getItem(i).isChecked()) {
					result++;
				}
				Log.d("a", "=" + result);
			}
			return result;
		} else {
			return 0;
		}
	}

	@Override
	public BookMarkListDataSet.BookMarkListItem getItem(int position) {
		return mBookMarkListDataSet == null ? null : mBookMarkListDataSet
				.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Row 0 gets its own view type, so a view recycled from row 0 is only handed back for row 0.
	 */
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no recycled view to reuse; both branches inflate
		// the same layout and look up the same ids, so mIsToon matters only for the page text set
		// below.
		if (convertView == null) {
			if (mIsToon) {
				convertView = mInflater.inflate(R.layout.bookmarklist_list_row,
						null);
				holder = new ViewHolder();
				holder.mLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_weeklybest_list_row);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.bookmarklist_title);
				holder.mBook = (TextView) convertView
						.findViewById(R.id.bookmarklist_book);
				holder.mPage = (TextView) convertView
						.findViewById(R.id.bookmarklist_page);
				holder.mCheck = (ImageView) convertView
						.findViewById(R.id.bookmarklist_img_checkbox);
				holder.mArrow = (ImageView) convertView
						.findViewById(R.id.bookmarklist_row_img_arrow);
			} else {
				convertView = mInflater.inflate(R.layout.bookmarklist_list_row,
						null);
				holder = new ViewHolder();
				holder.mLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_weeklybest_list_row);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.bookmarklist_title);
				holder.mBook = (TextView) convertView
						.findViewById(R.id.bookmarklist_book);
				holder.mPage = (TextView) convertView
						.findViewById(R.id.bookmarklist_page);
				holder.mCheck = (ImageView) convertView
						.findViewById(R.id.bookmarklist_img_checkbox);
				holder.mArrow = (ImageView) convertView
						.findViewById(R.id.bookmarklist_row_img_arrow);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BookMarkListDataSet.BookMarkListItem item = getItem(position);
		if (item != null) {
			holder.mTitle.setText(item.get("title"));
			holder.mBook.setText(item.get("volume_txt"));
			// In toon mode the page text is cleared explicitly, because a recycled row may still
			// hold an earlier page.
			if (mIsToon) {
				holder.mPage.setText("");
			} else {
				// Otherwise the page value is followed by a Korean page suffix, so page "12" shows
				// as 12 plus that word.
				holder.mPage.setText(item.get("page") + "페이지");
			}

			// Check and arrow visibility are set on every bind in both branches, so a recycled row
			// does not keep the look of the mode it was last drawn in.
			if (mIsEditMode) {
				holder.mArrow.setVisibility(View.GONE);
				holder.mCheck.setVisibility(View.VISIBLE);
				if (item.isChecked()) {
					holder.mCheck.setBackgroundResource(R.drawable.check);
				} else {
					holder.mCheck.setBackgroundResource(R.drawable.check_none);
				}
			} else {
				holder.mArrow.setVisibility(View.VISIBLE);
				holder.mCheck.setVisibility(View.GONE);
			}
			ImageFileCache cache = ImageFileCache.getInstance(mContext);
			if (cache.containMemoryCache(item.get("btno"))) {
				cache.getMemoryCache(item.get("btno"));
			}
		}

		return convertView;
	}

	/**
	 * Leaving edit mode clears the checked flag of every item, so the next edit session starts
	 * with nothing marked.
	 */
	public void setEditMode(boolean mode) {
		mIsEditMode = mode;
		if (!mIsEditMode) {
			int count = getCount();
			for (int i = 0; i < count; i++) {
				mBookMarkListDataSet.getItem(i).clearCheck();
			}
		}
	}

	/**
	 * Needs the data set to still be present, that is, a call before release; the row shows the
	 * change only after the list is redrawn.
	 */
	public void setChecked(int position) {
		mBookMarkListDataSet.getItem(position).setCheck();
		Log.d("a", "=" + getCheckedItemCount());
	}

	public void release() {
		mInflater = null;
		mBookMarkListDataSet = null;
		mContext = null;
	}

	/**
	 * Only stores the flag; rows already on screen keep their page text until getView binds them
	 * again.
	 */
	public void setIsToon(boolean istoon) {
		mIsToon = istoon;
	}
}
