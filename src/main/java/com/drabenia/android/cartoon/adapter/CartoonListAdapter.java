/*
 * Feeds a ListView with cartoon rows from a CartoonDataSet, each showing title, author, completion
 * and adult badges, a numeric score, five star icons and a thumbnail. Thumbnails come only from
 * the shared ImageFileCache memory map. An ImageLoadTask started in the constructor fills that map
 * in the background, first from the file cache and otherwise by download, and calls
 * notifyDataSetChanged after each new bitmap so visible rows rebind and pick it up. stopTask
 * cancels the loader, restartImageLoadTask replaces it, and release stops it before dropping the
 * context, inflater and data set; setViewMode picks which of two title-shortening rules getView
 * applies.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.handler.CartoonDataSet;
import com.drabenia.android.cartoon.handler.CartoonItem;
import com.drabenia.android.cartoon.util.ImageFileCache;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.handler.BaseDataSet;
import com.drabenia.android.common.util.CommonUtility;

public class CartoonListAdapter extends BaseAdapter {

	/**
	 * Kept in the row's tag so that binding a recycled row does not search the view tree again.
	 */
	public class ViewHolder {
		LinearLayout mLayout = null;
		TextView mTitle = null;
		TextView mWriter = null;
		TextView mScore = null;

		ImageView mCompletion = null;
		ImageView mAdult = null;
		ImageView mThumb = null;

		ImageView mStar1 = null;
		ImageView mStar2 = null;
		ImageView mStar3 = null;
		ImageView mStar4 = null;
		ImageView mStar5 = null;
	}

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private CartoonDataSet mCartoonDataSet = null;
	private ImageLoadTask mImageLoadTask = null;
	private boolean mIsViewMode = false;

	/**
	 * The loader starts only when a data set was given; with null, the adapter has no task until
	 * restartImageLoadTask is called.
	 */
	public CartoonListAdapter(Context context, BaseDataSet dataset) {
		mContext = context;
		mCartoonDataSet = (CartoonDataSet) dataset;

		mInflater = LayoutInflater.from(mContext);
		if (mCartoonDataSet != null) {
			mImageLoadTask = new ImageLoadTask();
			mImageLoadTask.execute();
		}
	}

	public void stopTask() {
		if (mImageLoadTask != null) {
			if (!mImageLoadTask.isCancelled()) {
				// cancel(true) may interrupt the download; the task also checks isCancelled between
				// items.
				mImageLoadTask.cancel(true);
			}
			// Clearing the field makes a second stopTask call a no-op.
			mImageLoadTask = null;
		}
	}

	/**
	 * Cancels the current loader before starting a new one, and the new task rescans every item
	 * but skips those already in the memory map.
	 */
	public void restartImageLoadTask() {
		stopTask();
		mImageLoadTask = new ImageLoadTask();
		mImageLoadTask.execute();
	}

	/**
	 * The loader is stopped before the fields are nulled; a loop already running holds its own
	 * reference to the data set, so nulling the field does not pull it away mid-scan.
	 */
	public void release() {
		stopTask();
		mInflater = null;
		mCartoonDataSet = null;
		mContext = null;
	}

	@Override
	public int getCount() {
		return mCartoonDataSet == null ? 0 : mCartoonDataSet.getItemCount();
	}

	@Override
	public CartoonItem getItem(int position) {
		return mCartoonDataSet == null ? null : mCartoonDataSet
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
	 * Row 0 is inflated from cartoon_list_row_1 and every other row from cartoon_list_row, so
	 * giving row 0 its own type keeps the first-row layout from being recycled into other
	 * positions.
	 */
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	
	public void setViewMode(boolean mIsMode) {	
		mIsViewMode = mIsMode;
		Log.d("변경후","="+mIsViewMode);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is chosen by position only when a new row is inflated; recycled views keep
		// the layout they were built with, and the view types above keep that matching.
		if (convertView == null) {
			if (position == 0) {
				convertView = mInflater.inflate(R.layout.cartoon_list_row_1, null);
				holder = new ViewHolder();

				holder.mLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_cartoon_list_row);

				holder.mThumb = (ImageView) convertView
						.findViewById(R.id.cartoonlist_thumb);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.cartoonlist_title);
				holder.mWriter = (TextView) convertView
						.findViewById(R.id.cartoonlist_writer);
				holder.mScore = (TextView) convertView
						.findViewById(R.id.cartoonlist_score);

				holder.mCompletion = (ImageView) convertView
						.findViewById(R.id.cartoonlist_completion);
				holder.mAdult = (ImageView) convertView
						.findViewById(R.id.cartoonlist_adult);

				holder.mStar1 = (ImageView) convertView
						.findViewById(R.id.cartoonlist_star_1);
				holder.mStar2 = (ImageView) convertView
						.findViewById(R.id.cartoonlist_star_2);
				holder.mStar3 = (ImageView) convertView
						.findViewById(R.id.cartoonlist_star_3);
				holder.mStar4 = (ImageView) convertView
						.findViewById(R.id.cartoonlist_star_4);
				holder.mStar5 = (ImageView) convertView
						.findViewById(R.id.cartoonlist_star_5);

			} else {
				convertView = mInflater.inflate(R.layout.cartoon_list_row, null);
				holder = new ViewHolder();

				holder.mLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_cartoon_list_row);

				holder.mThumb = (ImageView) convertView
						.findViewById(R.id.cartoonlist_thumb);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.cartoonlist_title);
				holder.mWriter = (TextView) convertView
						.findViewById(R.id.cartoonlist_writer);
				holder.mScore = (TextView) convertView
						.findViewById(R.id.cartoonlist_score);

				holder.mCompletion = (ImageView) convertView
						.findViewById(R.id.cartoonlist_completion);
				holder.mAdult = (ImageView) convertView
						.findViewById(R.id.cartoonlist_adult);

				holder.mStar1 = (ImageView) convertView
						.findViewById(R.id.cartoonlist_star_1);
				holder.mStar2 = (ImageView) convertView
						.findViewById(R.id.cartoonlist_star_2);
				holder.mStar3 = (ImageView) convertView
						.findViewById(R.id.cartoonlist_star_3);
				holder.mStar4 = (ImageView) convertView
						.findViewById(R.id.cartoonlist_star_4);
				holder.mStar5 = (ImageView) convertView
						.findViewById(R.id.cartoonlist_star_5);

			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CartoonItem item = getItem(position);
		if (item != null) {
			// Spaces are put around each slash in the author, so "A/B" shows as "A / B".
			holder.mWriter.setText(item.get("author").replace("/", " / "));
			if(!mIsViewMode){
				// tag counts the badges shown, from 0 to 2, and is passed with the position to
				// Util.LimitString to shorten the title.
				int tag = 0;
				if (item.get("is_end").equals("1")) {
					tag++;
					holder.mCompletion.setVisibility(View.VISIBLE);
				} else {
					holder.mCompletion.setVisibility(View.GONE);
				}

				if (item.get("is_adult").equals("1")) {
					tag++;
					holder.mAdult.setVisibility(View.VISIBLE);
				} else {
					holder.mAdult.setVisibility(View.GONE);
				}
				String str = Util.LimitString(item.get("title"), tag , position );
				holder.mTitle.setText(str);
			}
			else if (mIsViewMode) {
				int tag = 0;
				if (item.get("is_end").equals("1")) {
					tag++;
					holder.mCompletion.setVisibility(View.VISIBLE);
				} else {
					holder.mCompletion.setVisibility(View.GONE);
				}

				if (item.get("is_adult").equals("1")) {
					tag++;
					holder.mAdult.setVisibility(View.VISIBLE);
				} else {
					holder.mAdult.setVisibility(View.GONE);
				}
				// In view mode the title is cut by badge count: with no badge it shows whole, with
				// one badge it keeps up to 15 characters and with two up to 14, adding "..." when
				// cut; a 20-character title with both badges shows its first 14 characters plus
				// "...".
				String title=item.get("title");
				int Max = title.length();
				String mtitle;
				
				if(tag == 0 ){
					holder.mTitle.setText(title);
				}else if(tag == 1){
					if(Max > 15){
						mtitle = title.substring(0,15);
						holder.mTitle.setText(mtitle+"...");
					}else{
						holder.mTitle.setText(title);
					}
				}else if(tag == 2){
					if(Max > 14){
						mtitle = title.substring(0,14);
						holder.mTitle.setText(mtitle+"...");
					}else{
						holder.mTitle.setText(title);
					}
				}
			}
			
			String score = "";
			// The score is the first three characters of point, so "8.75" shows "8.7"; "10.0"
			// would cut to "10.", hence it is restored to "10.0". A non-empty point shorter than
			// three characters is shown whole.
			if (item.get("point").length() != 0) {
				score = item.get("point").substring(0, Math.min(3, item.get("point").length()));
				if (score.equals("10.")) {
					score = "10.0";
				}
			}
			holder.mScore.setText(score);

			// Each star turns on at a step of 2 points, so a point of 7.5 lights stars one to
			// three and 10.0 lights all five.
			float point = Util.parseFloat(item.get("point").trim());
			if (point >= 2.0f) {
				holder.mStar1.setImageResource(R.drawable.list_icon_star_on);
			} else {
				holder.mStar1.setImageResource(R.drawable.list_icon_star_off);
			}

			if (point >= 4.0f) {
				holder.mStar2.setImageResource(R.drawable.list_icon_star_on);
			} else {
				holder.mStar2.setImageResource(R.drawable.list_icon_star_off);
			}

			if (point >= 6.0f) {
				holder.mStar3.setImageResource(R.drawable.list_icon_star_on);
			} else {
				holder.mStar3.setImageResource(R.drawable.list_icon_star_off);
			}

			if (point >= 8.0f) {
				holder.mStar4.setImageResource(R.drawable.list_icon_star_on);
			} else {
				holder.mStar4.setImageResource(R.drawable.list_icon_star_off);
			}

			if (point >= 10.0f) {
				holder.mStar5.setImageResource(R.drawable.list_icon_star_on);
			} else {
				holder.mStar5.setImageResource(R.drawable.list_icon_star_off);
			}

			// Only the memory map is read here, so a row shows no thumbnail until the loader has
			// stored one; INVISIBLE rather than GONE keeps the thumbnail's space in the row.
			ImageFileCache cache = ImageFileCache.getInstance(mContext);
			Bitmap thumbnail;
			if (cache.containMemoryCache(item.get("btno"))) {
				thumbnail = cache.getMemoryCache(item.get("btno"));
				if (thumbnail != null) {
					holder.mThumb.setVisibility(View.VISIBLE);
					holder.mThumb.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.mThumb.setImageBitmap(thumbnail);
				} else {
					holder.mThumb.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.mThumb.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Runs on a background thread over every item in order, reports progress once for each newly
	 * cached bitmap, and returns the complete or interrupt code to onPostExecute.
	 */
	private class ImageLoadTask extends AsyncTask<String, Integer, Integer>{
		private final int TASK_RESULT_INTERRUPT = 1;
		private final int TASK_RESULT_COMPLETE = 2;
		/**
		 * Raised when the task is cancelled or starts with no data set, and checked before each
		 * item together with isCancelled.
		 */
		private boolean mInterrupt = false;

		@Override
		protected Integer doInBackground(String... params) {
			int ret = TASK_RESULT_COMPLETE;
			ImageFileCache cache = ImageFileCache.getInstance(mContext);
			String bookNo;
			// The field is copied to a local so that release nulling mCartoonDataSet does not
			// change the data set the loop is walking.
			final CartoonDataSet dataSet = mCartoonDataSet;
			int count = dataSet.getItemCount();
			for (int i = 0; i < count; i++) {

				if (mInterrupt || isCancelled()) {
					ret = TASK_RESULT_INTERRUPT;
					break;
				}
				CartoonItem item = dataSet.getItem(i);
				bookNo = item.get("btno");
				// Items already in the memory map are skipped, so a restarted task fetches only
				// the missing ones.
				if (!ImageFileCache.bitmapCache.containsKey(bookNo)) {
					Bitmap bitmap = cache.getImage(bookNo);
					// When the file cache has nothing, the image is fetched from an address built
					// from btno, and a successful download is written to the file cache so later
					// runs read it from disk.
					if (bitmap == null) {
						String imgURL;
						imgURL = "http://cdn.example/img_middle/" + item.get("btno")
								+ "_m.jpg";

						CommonUtility commonUtil = new CommonUtility();
						bitmap = commonUtil.getBitmapFromURL(imgURL, -1, -1);
						if (bitmap != null) {
							cache.setImage(bookNo, bitmap);
						}
					}
					if (bitmap != null) {
						ImageFileCache.bitmapCache.put(bookNo, bitmap);
						// Each new bitmap triggers onProgressUpdate on the main thread, which
						// redraws the list so the matching row can show it.
						publishProgress();
					}
				}
			}
			return ret;
		}

		/**
		 * Sets the flag so that a loop still running stops at its next per-item check.
		 */
		@Override
		protected void onCancelled() {
			mInterrupt = true;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only a full scan ends with a redraw; an interrupted scan relies on the progress
			// redraws it has already made.
			if (result == TASK_RESULT_COMPLETE) {
				notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			// With no data set the flag is raised before doInBackground runs.
			if (mCartoonDataSet == null) {
				mInterrupt = true;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			notifyDataSetChanged();
		}
	}

}
