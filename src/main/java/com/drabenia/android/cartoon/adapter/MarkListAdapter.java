/*
 * Feeds marked items from a MarkListDataSet into list rows. Each row shows the title and wdate
 * text, either an edit-mode checkbox or an arrow, and a thumbnail keyed by btno. Thumbnails come
 * from the inner ImageLoadTask, which is started in the constructor when a data set is given. It
 * walks every item off the UI thread, fills the shared static bitmapCache from ImageFileCache or a
 * download, and publishes progress so the list redraws. getView then reads bitmaps only from the
 * memory cache. stopTask or release cancel the task, and restartImageLoadTask cancels it and
 * starts a fresh pass.
 */
package com.drabenia.android.cartoon.adapter;

import static com.drabenia.android.cartoon.util.ImageFileCache.bitmapCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.handler.MarkListDataSet;
import com.drabenia.android.cartoon.handler.MarkListDataSet.MarkListItem;
import com.drabenia.android.cartoon.util.ImageFileCache;
import com.drabenia.android.common.handler.BaseDataSet;
import com.drabenia.android.common.util.CommonUtility;

public class MarkListAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private MarkListDataSet mMarkListDataSet = null;
	private ImageLoadTask mImageLoadTask = null;
	private boolean mIsEditMode = false;
	private boolean mIsToon = false;

	public MarkListAdapter(Context context, BaseDataSet dataSet) {
		this.mContext = context;
		this.mMarkListDataSet = (MarkListDataSet) dataSet;
		this.mInflater = LayoutInflater.from(mContext);

		// Without a data set there is nothing to load, so no task is started and getCount reports
		// 0.
		if (mMarkListDataSet != null) {		
			mImageLoadTask = new ImageLoadTask();
			mImageLoadTask.execute(new String[] {});
		}
	}
	
	public void stopTask() {
		if (mImageLoadTask != null) {
			if (!mImageLoadTask.isCancelled()) {
				// cancel(true) makes isCancelled true at once, and the loop checks it before each
				// item.
				mImageLoadTask.cancel(true);			
			}
			mImageLoadTask = null;
		}
	}
	
	public void restartImageLoadTask(){
		stopTask();
		mImageLoadTask = new ImageLoadTask();
		mImageLoadTask.execute(new String[] {});
	}
	
	public void release() {
		// The task is cancelled before the fields are cleared; afterwards getCount returns 0 and
		// getItem returns null, so the list shows no rows.
		stopTask();
		mInflater = null;
		mMarkListDataSet = null;
		mContext = null;
	}
	
	public void setIsToon(boolean istoon) {
		mIsToon = istoon;
	}
	
	public boolean getIsToon(){
		return mIsToon;
	}

	@Override
	public int getCount() {
		return ((mMarkListDataSet == null) ? 0 : mMarkListDataSet.getItemCount());
	}
	
	public int getCheckedItemCount() {
		if (mMarkListDataSet != null) {
			int ret = 0;
			int count = getCount();
			for (int i = 0; i < count; i++) {
				if (mMarkListDataSet.getItem(i).isChecked()) {
					ret++;
				}
			}
			return ret;
		} else {
			return 0;
		}
	}
	
	public MarkListItem removeItem(int position) {
		return ((mMarkListDataSet == null) ? null : mMarkListDataSet.removeItem(position));
	}

	@Override
	public MarkListItem getItem(int position) {
		return ((mMarkListDataSet == null) ? null : mMarkListDataSet.getItem(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getItemViewType returns 0 for the first row and 1 for the rest, so this count of 2 must stay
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

		// The layout is chosen only when a row is first inflated; a recycled convertView keeps
		// whichever layout it was built with, even if mIsToon has changed since.
		if (convertView == null) {
			if(mIsToon){
				convertView = mInflater.inflate(R.layout.marklist_list_row, null);
			} else {
				convertView = mInflater.inflate(R.layout.marklist_list_row_catoon, null);
			}
			
			holder = new ViewHolder();
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.layout_weeklybest_list_row);
			holder.mThumb = (ImageView) convertView.findViewById(R.id.marklist_thumb);
			holder.mTitle = (TextView) convertView.findViewById(R.id.marklist_title);
			holder.mWriter = (TextView) convertView.findViewById(R.id.marklist_writer);
			holder.mCheckBox = (ImageView) convertView.findViewById(R.id.marklist_checkbox);
			holder.mArrow = (ImageView) convertView.findViewById(R.id.marklist_arrow);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MarkListItem item = getItem(position);
		if(item != null) {
			holder.mTitle.setText(item.get("title"));
			holder.mWriter.setText(item.get("wdate"));

			if (mIsEditMode) {
				holder.mArrow.setVisibility(View.GONE);
				holder.mCheckBox.setVisibility(View.VISIBLE);

				if (item.isChecked()) {
					holder.mCheckBox.setBackgroundResource(R.drawable.check);
				} else {
					holder.mCheckBox.setBackgroundResource(R.drawable.check_none);
				}
			} else {
				holder.mArrow.setVisibility(View.VISIBLE);
				holder.mCheckBox.setVisibility(View.GONE);
			}

			// Only containMemoryCache and getMemoryCache are used here; loading happens in
			// ImageLoadTask, whose progress updates redraw the rows once bitmaps arrive.
			ImageFileCache cache = ImageFileCache.getInstance(mContext);
			
			if (mIsToon) {
				if (cache.containMemoryCache(item.get("btno"))) {
					Bitmap bit = cache.getMemoryCache(item.get("btno"));
					if(bit != null){
						// 2 dp is converted to pixels for the screen density and truncated by the
						// cast: at density 2.0 this gives 4, at 1.5 it gives 3.
						int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics());
						holder.mThumb.setPadding(pixels, pixels, pixels, pixels);
						holder.mThumb.setScaleType(ScaleType.FIT_XY);
						holder.mThumb.setImageBitmap(bit);
					} else {
						// Padding is reset because a recycled row may still carry the padding set
						// for a loaded bitmap.
						holder.mThumb.setPadding(0, 0, 0, 0);
						holder.mThumb.setImageResource(R.drawable.webtoon_thumb_box);
					}
				} else {
					holder.mThumb.setPadding(0, 0, 0, 0);
					holder.mThumb.setImageResource(R.drawable.webtoon_thumb_box);
				}
			} else {
				if (cache.containMemoryCache(item.get("btno"))) {
					Bitmap bit = cache.getMemoryCache(item.get("btno"));
					if(bit != null){
						holder.mThumb.setVisibility(View.VISIBLE);
						holder.mThumb.setScaleType(ScaleType.FIT_XY);
						holder.mThumb.setImageBitmap(bit);
					} else {
						holder.mThumb.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.mThumb.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		return convertView;
	}

	public class ViewHolder{
		LinearLayout mLayout = null;
		TextView mTitle = null;
		TextView mWriter = null;
		ImageView mThumb = null;
		ImageView mCheckBox = null;
		ImageView mArrow = null;
	}

	public void setEditMode(boolean mode) {
		mIsEditMode = mode;
		// Entering edit mode keeps existing checks. This method does not call
		// notifyDataSetChanged, so the checkboxes change only on the next redraw.
		if (!mIsEditMode) {
			//edit모드 해제 했을때 선택정보 삭제
			int count = getCount();
			for (int i = 0; i < count; i++) {
				mMarkListDataSet.getItem(i).clearCheck();
			}
		}
	}

	public void setChecked(int position) {
		mMarkListDataSet.getItem(position).setCheck();
	}

	/**
	 * Returns TASK_RESULT_COMPLETE after a full pass and TASK_RESULT_INTERRUPT when it stops early
	 * or has no data.
	 */
	private class ImageLoadTask extends AsyncTask<String, Integer, Integer> {
		private final int TASK_RESULT_INTERRUPT = 1;
		private final int TASK_RESULT_COMPLETE = 2;
		private boolean mInterrupt = false;

		@Override
		protected Integer doInBackground(String... params) {
			// The field is read once into a local, so release() nulling it mid-loop does not break
			// the walk over the items already counted.
			MarkListDataSet dataSet = mMarkListDataSet;
			if (mInterrupt || dataSet == null) {
				return TASK_RESULT_INTERRUPT;
			}
			ImageFileCache cache = ImageFileCache.getInstance(mContext);
			int count = dataSet.getItemCount();
			
			for (int i = 0; i < count; i++) {
				if (mInterrupt || isCancelled()) {
					return TASK_RESULT_INTERRUPT;
				} else {
					MarkListItem item = dataSet.getItem(i);
					
					String btno = item.get("btno");
					
					// Items already in the shared map are skipped, so a restarted pass loads only
					// what is still missing, and a repeated btno loads once.
					if (!bitmapCache.containsKey(btno)) {				
						// ImageFileCache is tried first and a download happens only on a miss; a
						// downloaded bitmap is written back so later passes find it there.
						Bitmap bit = cache.getImage(btno);
						Log.d("bit", "b" + bit);
						
						if (bit == null) {
							String scriptUrl = "http://thumbs.example/img_middle/" + item.get("btno") + "_m.jpg";
							CommonUtility commonUtil = new CommonUtility();
							// A null result leaves the item without a thumbnail; the next pass
							// tries it again because nothing was put in the map.
							bit = commonUtil.getBitmapFromURL(scriptUrl, -1, -1);
							
							if(bit != null) {
								cache.setImage(btno, bit);
							}
						}
						
						if(bit != null) {
							bitmapCache.put(btno, bit);
							// Each loaded bitmap triggers onProgressUpdate on the UI thread, which
							// redraws the list so rows fill in one by one.
							publishProgress();
						}
					}
				}
			}
			
			return TASK_RESULT_COMPLETE;
		}
		
		@Override
		protected void onCancelled() {
			 mInterrupt = true;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// A cancelled task gets onCancelled instead of this call, so the interrupt result seen
			// here comes from the early return when no data set existed.
			if (result == TASK_RESULT_COMPLETE) {
				MarkListAdapter.this.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			if (mMarkListDataSet == null) {
				mInterrupt = true;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			MarkListAdapter.this.notifyDataSetChanged();
		}
	}
}
