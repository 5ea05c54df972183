/*
 * Feeds a ListView with the weekly best cartoon ranking, one row per item with title, author, rank
 * badge, a shortened score, five stars and a thumbnail. Building the adapter with a data set
 * starts an ImageLoadTask on a background thread. For each item, the task takes the thumbnail from
 * ImageFileCache or downloads it, and stores it in ImageFileCache. It then calls
 * notifyDataSetChanged so getView redraws rows with the cached bitmaps. The owner calls stopTask
 * or release when the list goes away, and restartImageLoadTask to load again. The first row has
 * its own layout and view type.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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

/**
 * 
 * Title		: 주간베스트 만화리스트
 * 
 */
public class WeeklyBestAdapter extends BaseAdapter {
	
	private Context 				mContext			= null;
	private LayoutInflater 			mInflater			= null;
	private CartoonDataSet 			mCartoonDataSet		= null;
	private ImageLoadTask			mImageLoadTask		= null;
	
	/**
	 * Rank badge drawables indexed directly by list position, with ten entries covering positions
	 * 0 to 9.
	 */
	private Integer[] mRankIDs = new Integer[]{R.drawable.list_selector_rank_01
											, R.drawable.list_selector_rank_02
											, R.drawable.list_selector_rank_03
											, R.drawable.list_selector_rank_04
											, R.drawable.list_selector_rank_05
											, R.drawable.list_selector_rank_06
											, R.drawable.list_selector_rank_07
											, R.drawable.list_selector_rank_08
											, R.drawable.list_selector_rank_09
											, R.drawable.list_selector_rank_10
											};
	
	/**
	 * The data set is cast to CartoonDataSet, so callers must pass that subtype. Thumbnail loading
	 * starts here only when a data set is given; with null, the list is empty and no task runs.
	 */
	public WeeklyBestAdapter(Context context,BaseDataSet dataSet) {
		mContext 			= context;
		mCartoonDataSet 	= (CartoonDataSet) dataSet;
		mInflater 			= LayoutInflater.from(mContext);
		
		if(mCartoonDataSet != null){
			// 이미지 로딩 Task 생성하여 실행
			mImageLoadTask = new ImageLoadTask();
			mImageLoadTask.execute();
		}
	}

	/**
	 * 이미지 로딩용 Task 중지
	 * 작업중인 Task에 중지 요청을 한다.
	 */
	public void stopTask() {
		// cancel(true) asks the background thread to stop, and doInBackground also checks
		// isCancelled before each item. Clearing the field lets restartImageLoadTask and release
		// call this again without touching a finished task.
		if(mImageLoadTask != null){
			if(mImageLoadTask.isCancelled() == false){
				mImageLoadTask.cancel(true);
			}
			mImageLoadTask = null;
		}
	}
	
	/**
	 * 이미지 로딩용 Task 재시작
	 */
	public void restartImageLoadTask() {
		stopTask();

		// Image Loading Task 실행하기
		mImageLoadTask = new ImageLoadTask();
		// A new task instance is needed each time because an AsyncTask can be executed only once.
		mImageLoadTask.execute();
	}
	
	
	/**
	 * 사용되었던 모든 자원들을 반환한다.
	 */
	public void release() {
		// The task is stopped before the fields are cleared; afterwards getCount returns 0 and
		// getItem returns null, so the list shows no rows.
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
		return mCartoonDataSet == null ? null : mCartoonDataSet.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two row layouts, one for the first row and one for all others, matching getItemViewType
		// so that a recycled view is only handed to a row of its own type.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(position == 0){
			return 0;
		} else {
			return 1;
		}
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder 	= null;
		if(convertView == null){
			
			// 첫 행은 별도의 레이아웃 사용
			if(position == 0){
				// Choosing the layout only when convertView is null works because the view types
				// keep a first-row view from ever being recycled into another position.
				convertView = mInflater.inflate(R.layout.weeklybest_list_row_1, null);
			}
			else{
				convertView = mInflater.inflate(R.layout.weeklybest_list_row, null);
			}
			
			// The holder is stored in the view's tag, so a recycled row reuses these lookups
			// instead of calling findViewById again.
			holder = new ViewHolder();
			holder.mLayout 		= (LinearLayout) convertView.findViewById(R.id.layout_weeklybest_list_row);
			holder.mThumb 		= (ImageView) 	convertView.findViewById(R.id.weeklybest_thumb);
			holder.mTitle 		= (TextView) 	convertView.findViewById(R.id.weeklybest_title);
			holder.mRank 		= (ImageView) 	convertView.findViewById(R.id.weeklybest_rank);
			holder.mWriter 		= (TextView) 	convertView.findViewById(R.id.weeklybest_writer);
			holder.mScore 		= (TextView) 	convertView.findViewById(R.id.weeklybest_score);
			holder.mStar1 		= (ImageView) 	convertView.findViewById(R.id.weeklybest_star_1);
			holder.mStar2 		= (ImageView) 	convertView.findViewById(R.id.weeklybest_star_2);
			holder.mStar3 		= (ImageView) 	convertView.findViewById(R.id.weeklybest_star_3);
			holder.mStar4 		= (ImageView) 	convertView.findViewById(R.id.weeklybest_star_4);
			holder.mStar5 		= (ImageView) 	convertView.findViewById(R.id.weeklybest_star_5);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CartoonItem item = getItem(position);
		if(item != null) {
			holder.mTitle.setText(item.get("title"));
			
			holder.mRank.setVisibility(View.VISIBLE);
			holder.mRank.setScaleType(ImageView.ScaleType.CENTER);
			holder.mRank.setImageResource(mRankIDs[position]);
			holder.mWriter.setText(item.get("author"));
		
			String point = "";
			// Shows the first three characters of the score, such as "8.75" becoming "8.7"; a
			// score under three characters is shown whole.
			if(item.get("point").length() != 0){
				point = item.get("point").substring(0, Math.min(3, item.get("point").length()));
				// A score such as "10.00" truncates to "10." and is shown as "10.0".
				if(point.equals("10.")){
					point = "10.0";
				}
			}
			holder.mScore.setText(point);
			
			
			// Each star stands for two points: star n is on when score >= 2n, so 7.5 lights stars
			// 1 to 3 and 10 lights all five.
			float score = Util.parseFloat(item.get("point").trim());
			
			if(score >= 2){
				holder.mStar1.setImageResource(R.drawable.list_icon_star_on);
			}else{
				holder.mStar1.setImageResource(R.drawable.list_icon_star_off);
			}
			
			if(score >= 4){
				holder.mStar2.setImageResource(R.drawable.list_icon_star_on);
			}else{
				holder.mStar2.setImageResource(R.drawable.list_icon_star_off);
			}
			
			if(score >= 6){
				holder.mStar3.setImageResource(R.drawable.list_icon_star_on);
			}else{
				holder.mStar3.setImageResource(R.drawable.list_icon_star_off);
			}
			
			if(score >= 8){
				holder.mStar4.setImageResource(R.drawable.list_icon_star_on);
			}else{
				holder.mStar4.setImageResource(R.drawable.list_icon_star_off);
			}
			
			if(score >= 10){
				holder.mStar5.setImageResource(R.drawable.list_icon_star_on);
			}else{
				holder.mStar5.setImageResource(R.drawable.list_icon_star_off);
			}
			
			// 이미지 가져오기
			ImageFileCache cache	= ImageFileCache.getInstance(mContext);
			// Only the in-memory cache is checked here. A thumbnail not yet loaded stays invisible
			// until the task's notifyDataSetChanged call redraws the row.
			if(cache.containMemoryCache(item.get("btno"))){
				Bitmap btno = cache.getMemoryCache(item.get("btno"));
				if(btno != null){
					holder.mThumb.setVisibility(View.VISIBLE);
					holder.mThumb.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.mThumb.setImageBitmap(btno);
				}else{
					holder.mThumb.setVisibility(View.INVISIBLE);
				}
			} else{
				holder.mThumb.setVisibility(View.INVISIBLE);
			}
			
		}
		
		return convertView;
	}

	
	/**
	 * 이미지 로딩용 Task
	 */
	private class ImageLoadTask extends AsyncTask<String, Integer, Integer>{
		
		private final int		TASK_RESULT_INTERRUPT	= 1;
		private final int		TASK_RESULT_COMPLETE	= 2;
		private boolean 		mInterrupt 				= false;				// external interrupt
		
		/**
		 * Walks the items in order. For each btno not yet in the static bitmapCache, it tries
		 * cache.getImage first, then downloads the medium image and saves it with setImage. Each
		 * bitmap it obtains goes into bitmapCache and is published so rows refresh. Returns
		 * TASK_RESULT_INTERRUPT when stopped or when there is no data set.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			ImageFileCache 	cache			= ImageFileCache.getInstance(mContext);
			int				cartoonCount	= 0;
			CartoonItem 	item 			= null;
			
			// Keeps its own reference to the data set, so release() clearing it during a run does
			// not affect this loop.
			CartoonDataSet	dataSet			= mCartoonDataSet;
			if(dataSet == null){
				return TASK_RESULT_INTERRUPT;
			}
			cartoonCount = dataSet.getItemCount();
			
			for(int i = 0; i < cartoonCount; i++){
				// check interrupt
				if(mInterrupt || isCancelled()){
					return TASK_RESULT_INTERRUPT;
				}
				
				// check cache
				item = dataSet.getItem(i);
				String btno = item.get("btno");
				if(ImageFileCache.bitmapCache.containsKey(btno) == false){
				
					Bitmap bitmapImage = cache.getImage(btno);
					if(bitmapImage == null){
						// request image to server
						String 		sURL 		= "http://images.example/img_middle/"+item.get("btno")+"_m.jpg";
						CommonUtility commonUtil	= new CommonUtility();
						bitmapImage	= commonUtil.getBitmapFromURL(sURL, -1, -1);

						// A failed download adds nothing to bitmapCache, so that item is tried
						// again on the next run.
						if(bitmapImage != null){
							cache.setImage(btno, bitmapImage);
						}
					}
					
					if(bitmapImage != null){
						ImageFileCache.bitmapCache.put(btno, bitmapImage);
						
						// UI Update
						publishProgress();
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
			// An interrupted run returns TASK_RESULT_INTERRUPT and skips this final refresh.
			if(result == TASK_RESULT_COMPLETE){
				notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; with no data set the flag is raised,
			// and doInBackground also returns early on its own null check.
			if(mCartoonDataSet == null){
				mInterrupt = true;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Triggered once per newly stored bitmap, so rows redraw as each thumbnail arrives.
			notifyDataSetChanged();
		}
		
	}

	/**
	 * Child views of one row, filled once when the row is inflated and kept in the row's tag by
	 * getView.
	 */
	public class ViewHolder {
		LinearLayout mLayout	= null;
		TextView    mTitle  = null;
		ImageView   mRank   = null;
		TextView    mWriter = null;
		TextView    mScore  = null;
		ImageView   mThumb  = null;
		ImageView   mStar1  = null;
		ImageView   mStar2  = null;
		ImageView   mStar3  = null;
		ImageView   mStar4  = null;
		ImageView   mStar5  = null;
	}
}
