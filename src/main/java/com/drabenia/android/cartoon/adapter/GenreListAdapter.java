/*
 * Fills the book rows of a genre listing from a BookListResponse. Each row gets a title with or
 * without an adult badge, a coloured volume and author line, a payment-and-genre label, the
 * service start date and a cached thumbnail. One DisplayImageOptions built in the constructor is
 * shared by every row's image load. Rows are recycled through GenreViewHolder, so each bind sets
 * every view it touches. release() drops the list and the inflater, after which the count is zero.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.api.BookListResponse;
import com.drabenia.android.common.xml.ParsedData;

public class GenreListAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private BookListResponse genreList = null;
	/*******************************************
	 * 
	 * 이미지 비동기처리에 필요한 변수
	 * 
	 *******************************************/
	DisplayImageOptions displayOptions;
	
	
	public GenreListAdapter(Context context, ParsedData genreList) {
		this.genreList = (BookListResponse) genreList;
		inflater = LayoutInflater.from(context);
		
		/*******************************************
		 * 
		 * 이미지 비동기처리에 필요한 변수
		 * 
		 *******************************************/
		DisplayImageOptions.Builder builder;
		builder = new DisplayImageOptions.Builder();
		// Thumbnails are cached both in memory and on disk, and EXIF orientation data is honoured
		// when decoding.
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
	    displayOptions = builder.build();
	}
	
	public void release() {
		inflater = null;
		genreList = null;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which is also the state after release().
		if (genreList == null)
			return 0;
		else
			return genreList.getBookCount();
	}

	@Override
	public BookListResponse.Book getItem(int position) {
		if (genreList == null)
			return null;
		else
			return genreList.getBook(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class GenreViewHolder
	{
		ImageView thumbView = null;
		ImageView adultView = null;
		TextView	titleView = null;
		TextView	titleView2 = null;
		TextView	volumeView	= null;
		TextView 	genreView = null;
		TextView 	dateView	= null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		GenreViewHolder holder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.cartoon_genre_list_row, null);
			
			holder = new GenreViewHolder();
			holder.thumbView = (ImageView) view.findViewById(R.id.thumb_view);
			holder.titleView = (TextView) view.findViewById(R.id.title_view);
			holder.titleView2 = (TextView) view.findViewById(R.id.title_view2);
			holder.volumeView = (TextView) view.findViewById(R.id.volume);
			holder.genreView = (TextView) view.findViewById(R.id.genre);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.adultView = (ImageView) view.findViewById(R.id.adult);
			view.setTag(holder);
		} else {
			holder = (GenreViewHolder) view.getTag();
		}
		
		BookListResponse.Book item = (BookListResponse.Book) getItem(position);
		
		if (item != null) {
			/*
			 * 썸네일
			 */
			String imgUri = item.getValue("thumb");
			
			/*
			 * 성인 작품 유무
			 */
			if (item.getIntValue("is_adult") == 0) {
				// When is_adult is 0 the plain title view is used; any other value shows the badge
				// and the other title view. Each branch sets all three visibilities so recycled
				// rows stay consistent.
				holder.adultView.setVisibility(View.GONE);
				holder.titleView.setVisibility(View.GONE);
				holder.titleView2.setVisibility(View.VISIBLE);
				holder.titleView2.setText(item.getValue("title"));
			} else {
				holder.titleView2.setVisibility(View.GONE);
				holder.adultView.setVisibility(View.VISIBLE);
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText(item.getValue("title"));
			}
			
			
			/*
			 * 회차 + 완결상태 + 작가명
			 */
			
			String end_status = item.getValue("is_end");
			// The line is volume_txt, a space and the author. The spans below colour the part
			// before "(" blue over a grey base, and for finished works they also colour the
			// bracketed part orange. Example: "10(E) A" has "(" at 2 and ")" at 4, so "10" is
			// blue, indices 2 to 4 are orange and " A" stays grey.
			String volume = item.getValue("volume_txt") + " " + item.getValue("author");
			SpannableString ss = new SpannableString(volume);
			// Both known states expect the text to contain "(", because indexOf supplies a span
			// end and setSpan needs a non-negative range. A value other than "0" or "1" leaves the
			// text unstyled.
			if(end_status.equals("0")){
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, volume.length(), 0);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#579fd1")), 0, volume.indexOf("("), 0);
			}
			else if(end_status.equals("1")){
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, volume.length(), 0);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#579fd1")), 0, volume.indexOf("("), 0);
				// The end is indexOf(")")+1 because a span's end is exclusive, so the closing
				// bracket is included.
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#eb7400")), volume.indexOf("("), volume.indexOf(")")+1, 0);
			}
			holder.volumeView.setText(ss);
			
			
			/*
			 * 결제방식 + 장르
			 */
			String genre = "";
			String payStatus = item.getValue("pay_method");
			
			// "A" gives the flat-rate label and "B" the per-volume label; any other method leaves
			// the prefix empty, producing " / " followed by the genre title.
			if(payStatus.equals("A"))
				genre += "정액제";
			else if(payStatus.equals("B"))
				genre += "권당제";
			
			genre += " / " + item.getValue("genre_title");
			
			holder.genreView.setText(genre);
			
			/*
			 * 서비스 시작일
			 */
			String start_date = item.getValue("date_service");
			// Keeps the first ten characters, the date part of a value like YYYY-MM-DD hh:mm:ss,
			// and turns the dashes into dots to give YYYY.MM.DD; a shorter value makes substring
			// throw.
			String date = start_date.substring(0, 10);
			date = date.replace("-", ".");
			holder.dateView.setText(date);
			
			// for Image Cache 
			ImageLoader.getInstance().displayImage(imgUri, holder.thumbView, displayOptions, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}
			}, new ImageLoadingProgressListener() {
				
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					
				}
			});
			
			/*
			 * Image Setting
			 */
			holder.thumbView.setScaleType (ImageView.ScaleType.FIT_XY);
			}
		return view;
	}
}
