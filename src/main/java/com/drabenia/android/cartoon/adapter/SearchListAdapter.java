/*
 * Adapts a parsed search result, cast to ItemListResponse, to a list view. Each row uses a single
 * layout that holds both a cartoon section and a webtoon section. getView shows one section and
 * hides the other according to the item's is_toon value, so any recycled row can serve either kind
 * of item. Cartoon rows get an adult marker, coloured volume text, an author, a pay-method and
 * genre label, and a service date; webtoon rows get only a title, volume and author. Both kinds
 * load thumbnails through the shared ImageLoader, using options built once in the constructor.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.api.ItemListResponse;
import com.drabenia.android.common.xml.ParsedData;

public class SearchListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ItemListResponse data = null;
	DisplayImageOptions options;
	
	public SearchListAdapter(Context c, ParsedData data) {
		super();
		
		// The cast throws ClassCastException if some other ParsedData subtype is passed.
		this.data = (ItemListResponse)data;
		inflater = LayoutInflater.from(c);
		
		// Thumbnails are cached in memory and on disk, and EXIF orientation is applied when they
		// are decoded.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		this.options = builder.build();
	}
	
	/**
	 * After this, getCount returns 0 and getItem returns null.
	 */
	public void release() {
		inflater = null;
		data = null;
	}
	
	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		} else {
			return data.getItemCount();
		}
	}

	@Override
	public com.drabenia.android.cartoon.api.ItemListResponse.ResponseItem getItem(int position) {
		if (data == null) {
			return null;
		} else {
			return data.getItem(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the views of both row sections so recycled rows need no further lookups; the fields
	 * prefixed with web belong to the webtoon section.
	 */
	public class SearchViewHolder {
		LinearLayout cartoonRow = null;
		LinearLayout webtoonRow = null;
		ImageView cartoonThumb = null;
		ImageView adultIcon = null;
		TextView title = null;
		TextView volume = null;
		TextView author = null;
		TextView genre = null;
		TextView date = null;
		
		ImageView webThumb = null;
		TextView webTitle = null;
		TextView webVolume = null;
		TextView webAuthor = null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		
		ItemListResponse.ResponseItem item = data.getItem(position);
		
		// is_toon is read before the row is bound; "0" selects the cartoon section and any other
		// value selects the webtoon section.
		String isToon = item.getValue("is_toon");
		
		// Every row is inflated with both sections, so the holder looks up all of their views
		// once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_list_row, null);
			
			holder = new SearchViewHolder();
			holder.cartoonRow = (LinearLayout)convertView.findViewById(R.id.search_cartoon_list_row);
			holder.webtoonRow = (LinearLayout)convertView.findViewById(R.id.search_webtoon_list_row);
			holder.cartoonThumb = (ImageView)convertView.findViewById(R.id.cartoon_genre_thumb_view);
			holder.title = (TextView)convertView.findViewById(R.id.title_view);
			holder.adultIcon = (ImageView)convertView.findViewById(R.id.icon_adult);
			holder.volume = (TextView)convertView.findViewById(R.id.volume);
			holder.author = (TextView)convertView.findViewById(R.id.author);
			
			holder.genre = (TextView)convertView.findViewById(R.id.genre);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			
			holder.webThumb = (ImageView)convertView.findViewById(R.id.thumb_view);
			holder.webTitle = (TextView)convertView.findViewById(R.id.web_title_view);
			holder.webVolume = (TextView)convertView.findViewById(R.id.web_volume);
			holder.webAuthor = (TextView)convertView.findViewById(R.id.web_author);
			
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder)convertView.getTag();
		}
		
		if (item != null) {
			
			// The visibility of both sections is set on every bind, because a recycled row may
			// last have shown the other kind of item.
			if (isToon.equals("0")) {
				holder.webtoonRow.setVisibility(View.GONE);
				holder.cartoonRow.setVisibility(View.VISIBLE);
				
				int isAdult = item.getInt("is_adult");
				
				// Only an is_adult value of 0 hides the marker; any other value shows it.
				if (isAdult == 0) {
					holder.adultIcon.setVisibility(View.GONE);
				} else {
					holder.adultIcon.setVisibility(View.VISIBLE);
				}
				
				holder.title.setText(item.getValue("title"));
				
				String volume = item.getValue("volume_txt");
				SpannableString ss = new SpannableString(volume);
				// With is_end "0", the text is grey and the part before the first "(" is blue.
				// With "1", the part from "(" onward is also orange, so "Vol 3 (end)" gets a blue
				// "Vol 3 " and an orange "(end)". Any other value leaves the text uncoloured.
				String is_end = item.getValue("is_end");
				if (is_end.equals("0")) {
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, volume.length(), 0);
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#579fd1")), 0, volume.indexOf("("), 0);
				} else if (is_end.equals("1")) {
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, volume.length(), 0);
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#579fd1")), 0, volume.indexOf("("), 0);
					ss.setSpan(new ForegroundColorSpan(Color.parseColor("#eb7400")), volume.indexOf("("), volume.length(), 0);
				}
				holder.volume.setText(ss);
				
				String author = item.getValue("author");
				holder.author.setText(author);
				
				String genre = "";
				String pay_method = item.getValue("pay_method");
				
				// pay_method "A" and "B" map to fixed labels. Any other value leaves the label
				// empty, so the row reads " / " followed by the genre title.
				if (pay_method .equals("A")) {
					genre = "정액제";
				} else if (pay_method .equals("B")) {
					genre = "권당제";
				}
				
				genre = genre + " / " + item.getValue("genre_title");
				holder.genre.setText(genre);
				
				String date = item.getValue("date_service");
				// Keeps the first ten characters, the yyyy-MM-dd part, and turns the dashes into
				// dots; this needs date_service to be at least ten characters long.
				date = date.substring(0, 10).replace("-", ".");
				holder.date.setText(date);
				
				// The listener callbacks are empty, so only the loader's own caching and display
				// apply.
				ImageLoader.getInstance().displayImage(item.getValue("thumb"), holder.cartoonThumb, options, new SimpleImageLoadingListener() {
					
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
				
			} else {
				
				// Webtoon rows show the volume text unstyled and have no adult marker, genre or
				// date.
				holder.cartoonRow.setVisibility(View.GONE);
				holder.webtoonRow.setVisibility(View.VISIBLE);
				
				holder.webTitle.setText(item.getValue("title"));
				
				String volume = item.getValue("volume_txt");
				holder.webVolume.setText(volume);
				
				String author = item.getValue("author");
				holder.webAuthor.setText(author);
				
				ImageLoader.getInstance().displayImage(item.getValue("thumb"), holder.webThumb, options, new SimpleImageLoadingListener() {
					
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
			}
		}
		
		return convertView;
	}

}
