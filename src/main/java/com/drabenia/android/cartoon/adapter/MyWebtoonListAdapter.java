/*
 * Lists the user's bookmarked webtoons with title, a coloured volume and author line, the viewed
 * date and a cached thumbnail. In edit mode a row can delete its bookmark through a single
 * HttpTask. A click records the item and posts its "bmseq". The Handler removes that item when the
 * reply code is "REC100" and shows a toast for other codes and non-200 outcomes, then clears the
 * task and refreshes. The row holder has no adult badge or second title, so every row shows one
 * title view.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.android.cartoon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.drabenia.android.cartoon.api.ListResult;
import com.drabenia.android.cartoon.api.StarPointInfo;
import com.drabenia.android.cartoon.api.StarPointParser;
import com.drabenia.android.common.net.HttpTask;
import com.drabenia.android.common.net.RequestData;
import com.drabenia.android.common.xml.ParsedData;

import java.util.HashMap;

public class MyWebtoonListAdapter extends BaseAdapter
{
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private ListResult bookmarkList = null;
	/**
	 * Decides whether rows show the delete button; a change takes effect on the next bind, so
	 * callers refresh after setEditable.
	 */
	private boolean editable = false;
	
	/*******************************************
	 * 
	 * HTTP Method for Delete Bookmark
	 * 
	 *******************************************/
	private HttpTask task = null;
	private RequestData request = null;
	private HashMap<String, String> params = null;
	private StarPointInfo response = null;
	private  StarPointParser callback = null;
	/**
	 * The item whose delete is pending. The handler removes this same object, so it must not
	 * change before the reply arrives, and the task guard in deleteBookmark ensures that.
	 */
	private ListResult.ListItem selectedItem = null;
	
	
	
	/*******************************************
	 * 
	 * 이미지 비동기처리에 필요한 변수
	 * 
	 *******************************************/
	DisplayImageOptions displayOptions;
	
	
	public MyWebtoonListAdapter(Context context, ParsedData bookmarkList, boolean editable) {
		this.context = context;
		this.bookmarkList = (ListResult) bookmarkList;
		inflater = LayoutInflater.from(context);
		this.editable = editable;
		callback = new StarPointParser();
		
		/*******************************************
		 * 
		 * 이미지 비동기처리에 필요한 변수
		 * 
		 *******************************************/
		DisplayImageOptions.Builder builder;
		builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
	    displayOptions = builder.build();
	    
	}
	
	 /**
	  * msg.what carries the HTTP outcome: 200 comes with a parsed StarPointInfo in msg.obj, -1
	  * reports a timeout, and any other value is another status.
	  */
	 private Handler handler =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (context == null || bookmarkList == null)
				return;
			
			switch (msg.what) {
			case 200:
				
				
				response = (StarPointInfo) msg.obj;
				
				if (null != response) {
					String code = response.getCode();
					
					if (null == code)
						Toast.makeText(context,  "CODE NULL", Toast.LENGTH_SHORT).show();
					else if(code.equals("REC100")){						
						
						/*
						 * 삭제 성공 시 목록에서 제거
						 */
						if(code.equals("REC100")){
							// Removes the item captured at click time; the row goes away when
							// notifyDataSetChanged runs at the end of this method.
							bookmarkList.getItems().remove(selectedItem);
						}
						else{
							Toast.makeText(context, R.string.network_error_data, Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case -1:
				Toast.makeText(context, "HTTP_STATUS_TIMEOUT", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, "NOT HTTP_STATUS_OK", Toast.LENGTH_SHORT).show();
			}
			
			// Clearing the task before the refresh lets deleteBookmark accept the next request
			// once this reply is handled.
			cancelTask();
			/*
			 * list 삭제를 notify
			 */
			notifyDataSetChanged();

		}
	};
	
	private void deleteBookmark(ListResult.ListItem item) {
		// While a task is pending, further delete taps are ignored until the handler clears task.
		if (task != null) return;
		
		selectedItem = item;
		params = new HashMap<String, String>();
		params.put("bookmark", item.get("bmseq"));
		request = new RequestData();
		request.setUrl("https://openapi.portal.example/OApi/RestApiSSL/NC/300100/app_bookmark_d/v1");
		request.setParams(params);
		// The handler given here receives the reply, which arrives in msg.obj as a StarPointInfo.
		task = new HttpTask(context, handler, callback);
		task.execute(request);
	}
	
	private void cancelTask() {
		
		// cancel(true) is attempted only when the task is not already cancelled, and task is
		// nulled either way, which reopens the guard.
		if (task != null) {
			if (!task.isCancelled())
				task.cancel(true);
			task = null;
		}
	}
	
	public void clearBookmarks() {
		// Empties the list in place without notifying; call notifyDataSetChanged afterwards for
		// the rows to go.
		bookmarkList.getItems().clear();
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Clears references; a later server reply is then ignored by the handler.
	 */
	public void release() {
		inflater = null;
		bookmarkList = null;
		context = null;
	}
	
	@Override
	public int getCount() {
		// The count is read from the live items list, so removals made by the handler show up
		// here.
		if (bookmarkList == null) {
			return 0;
		} else {
			return bookmarkList.getItems().size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (bookmarkList == null)
			return null;
		else
			return bookmarkList.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class MyWebtoonViewHolder
	{
		ImageView thumbView = null;
		TextView titleView = null;
		TextView volumeView	= null;
		TextView dateView	= null;
		ImageView deleteButton = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MyWebtoonViewHolder holder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.my_webtoon_list_row, null);
			holder = new MyWebtoonViewHolder();
			holder.thumbView = (ImageView) view.findViewById(R.id.thumb_view);
			holder.titleView = (TextView) view.findViewById(R.id.title_view);
			holder.volumeView = (TextView) view.findViewById(R.id.volume);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
			view.setTag(holder);
		} else {
			holder = (MyWebtoonViewHolder) view.getTag();
		}
		
		final ListResult.ListItem item = (ListResult.ListItem) getItem(position);
		
		
		if (item != null) {
			
			/*
			 * 제목
			 */
			holder.titleView.setText(item.get("title"));
			
			
			/*
			 * 회차 + 작가명
			 */
			String volume = item.get("volume_txt") + " " + item.get("author");
			SpannableString ss = new SpannableString(volume);
			
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, volume.length(), 0);
			// The blue span ends at the first space. Example: volume_txt "5" and author "A" give
			// "5 A"; the space is at 1, so "5" is blue and " A" grey. If volume_txt itself
			// contains a space, only its first word is blue.
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#579fd1")), 0, volume.indexOf(" "), 0);
			holder.volumeView.setText(ss);
			
			/*
			 * 조회날짜
			 */
			String start_date = item.get("write_date");
			// Keeps the first ten characters and turns the dashes into dots, so YYYY-MM-DD
			// hh:mm:ss becomes YYYY.MM.DD; a value shorter than ten characters makes substring
			// throw.
			String date = start_date.substring(0, 10);
			date = date.replace("-", ".");
			holder.dateView.setText(date);
			
			if (editable) {
				
				holder.deleteButton.setVisibility(View.VISIBLE);
				// A new listener is set on every bind, so a recycled row's button deletes the item
				// now shown rather than the one it was inflated for.
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteBookmark(item);
					}
				});
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
			
			// for Image Cache 
			/*
			 * Image Setting
			 */
			ImageLoader.getInstance().displayImage(item.get("thumb"), holder.thumbView, displayOptions, new SimpleImageLoadingListener() {
				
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
			}
		return view;
	}


}
