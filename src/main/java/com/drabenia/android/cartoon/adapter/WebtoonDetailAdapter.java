/*
 * Binds episode entries from a parsed ItemListResult to list rows showing a thumbnail, subtitle,
 * volume, service date and comment count. A separate list of download maps, which setItems can
 * replace, marks episodes that are already downloaded. Each row's bsno is compared with the id of
 * every map, and a match dims that row's thumbnail. The image display options are supplied by the
 * caller instead of being built here.
 */
package com.drabenia.android.cartoon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.auth.ui.AlertDialogs;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.api.ItemListResult;
import com.drabenia.android.common.xml.ParsedData;

import java.util.HashMap;
import java.util.List;

public class WebtoonDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ItemListResult data = null;
	/**
	 * Each map's "id" is compared with a row's bsno. When the list is null or empty, the alpha
	 * step is skipped and thumbnails are neither dimmed nor reset.
	 */
	private List<HashMap<String, String>> items = null;
	private DisplayImageOptions options;
	
	public class DetailViewHolder
	{
		ImageView thumb = null;
		TextView title = null;
		TextView volume = null;
		TextView date = null;
		TextView replyCount = null;
	}
	
	/**
	 * The data cast throws ClassCastException for any other ParsedData subtype, and the download
	 * list is kept by reference.
	 */
	public WebtoonDetailAdapter(Context context, ParsedData data, List<HashMap<String,String>> download_items, DisplayImageOptions options) {
		this.data = (ItemListResult)data;
		items = download_items;
		inflater = LayoutInflater.from(context);
		this.options = options;
	}
	
	/**
	 * Only swaps the reference, without calling notifyDataSetChanged; rows pick up the new list
	 * the next time getView runs.
	 */
	public void setItems(List<HashMap<String, String>> i) {
		items = i;
	}
	
	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		} else {
			return data.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (data == null) {
			return null;
		}  else {
			return data.getItem(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * NewApi is suppressed for the float setAlpha call, which runs only behind the isHoneycomb
	 * check.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.webtoon_detail_list_row, null);
			holder = new DetailViewHolder();
			
			holder.thumb = (ImageView)convertView.findViewById(R.id.thumb_view);
			holder.title = (TextView)convertView.findViewById(R.id.title_view);
			holder.volume = (TextView)convertView.findViewById(R.id.volume_view);
			holder.date = (TextView)convertView.findViewById(R.id.date_view);
			holder.replyCount = (TextView)convertView.findViewById(R.id.reply_cnt);
			
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder)convertView.getTag();
		}
		
		ItemListResult.ItemEntry entity = (ItemListResult.ItemEntry)getItem(position);
		
		if (entity != null) {
			holder.title.setText(entity.get("sub_title"));
			holder.volume.setText(entity.get("volume_txt"));
			holder.date.setText(entity.get("date_service"));
			holder.replyCount.setText(entity.get("comment_count"));
			
			// The listener callbacks are empty; caching follows the options passed to the
			// constructor.
			ImageLoader.getInstance().displayImage(entity.get("thumb"), holder.thumb, options, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
						
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
			}, new ImageLoadingProgressListener() {
				
				@Override
				public void onProgressUpdate(String arg0, View arg1, int arg2, int arg3) {
					
				}
			});
			
			holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
			
			boolean isDownloaded = false;
			
			// dim the thumbnail of episodes that are already in the download list
			if (items != null && items.size() > 0) {
				// A linear scan over all the download maps that stops at the first id equal to
				// this row's bsno.
				int cnt = items.size();
				
				for (int i=0;i<cnt;i++) {
					HashMap<String,String> map = items.get(i);
					
					String list_bsno = map.get("id");
					String rowBSNO = entity.get("bsno");
					
					if (list_bsno.equals(rowBSNO)) {
						isDownloaded = true;
						break;
					}
				}	
				
				// The float View.setAlpha takes values from 0.0 to 1.0, while the older
				// ImageView.setAlpha takes 0 to 255, so each branch uses its own scale.
				if (AlertDialogs.isHoneycomb()) {
					if (isDownloaded) {
						holder.thumb.setAlpha(0.5f);
					} else {
						holder.thumb.setAlpha(1.0f);
					}
				} else {
					if (isDownloaded) {
						holder.thumb.setAlpha(50);
					} else {
						holder.thumb.setAlpha(255);
					}
				}
			}
		}
		
		return convertView;
	}

}
