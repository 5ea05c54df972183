/*
 * Shows the user's bookmarked cartoons from a ListResult and, in edit mode, lets each row delete
 * its bookmark on the server. A delete click stores the row's item and sends its "bmseq" as the
 * "bookmark" parameter through an HttpTask. The Handler receives the outcome: on result code
 * "REC100" it removes the stored item from the list, while other codes and non-200 outcomes
 * produce a toast. After handling a reply it clears the task and refreshes the list, so only one
 * delete runs at a time.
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

public class MyCartoonListAdapter extends BaseAdapter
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
	/**
	 * The request, its parameters and the last parsed reply are kept in fields between
	 * deleteBookmark and the handler. The task field just above is set when a delete starts and is
	 * cleared by cancelTask.
	 */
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
	
	
	public MyCartoonListAdapter(Context context, ParsedData bookmarkList, boolean editable) {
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
							// Removes the item captured when delete was clicked; its row
							// disappears once notifyDataSetChanged runs below.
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
			
			// Clearing the task before the refresh lets the guard in deleteBookmark accept a new
			// delete once this reply is handled.
			cancelTask();
			/*
			 * list 삭제를 notify
			 */
			notifyDataSetChanged();
		}
	};
	
	private void deleteBookmark(ListResult.ListItem item) {
		// A pending task blocks further requests, so a second delete tap is ignored until the
		// handler has cleared task.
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
	 * After this a response that comes in is ignored by the handler; clearBookmarks would get a
	 * null reference.
	 */
	public void release() 
	{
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
	
	public class MyCartoonViewHolder
	{
		ImageView thumbView = null;
		ImageView adultView = null;
		TextView titleView = null;
		TextView titleView2 = null;
		TextView volumeView	= null;
		TextView dateView	= null;
		ImageView deleteButton = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MyCartoonViewHolder holder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.my_cartoon_list_row, null);
			holder = new MyCartoonViewHolder();
			holder.thumbView = (ImageView) view.findViewById(R.id.thumb_view);
			holder.titleView = (TextView) view.findViewById(R.id.title_view);
			holder.titleView2 = (TextView) view.findViewById(R.id.title_view2);
			holder.volumeView = (TextView) view.findViewById(R.id.volume);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.adultView = (ImageView) view.findViewById(R.id.adult);
			holder.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
			view.setTag(holder);
		} else {
			holder = (MyCartoonViewHolder) view.getTag();
		}
		
		final ListResult.ListItem item = (ListResult.ListItem) getItem(position);
		
		
		if (item != null) {
			/*
			 * 성인 작품 유무
			 */
			String isAdult = item.get("is_adult");
			if (isAdult != null) {
				if (item.get("is_adult").equals("0")) {
					holder.adultView.setVisibility(View.GONE);
					holder.titleView.setVisibility(View.GONE);
					holder.titleView2.setVisibility(View.VISIBLE);
					holder.titleView2.setText(item.get("title"));
				} else {
					holder.titleView2.setVisibility(View.GONE);
					holder.adultView.setVisibility(View.VISIBLE);
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText(item.get("title"));
				}
			}
			
			/*
			 * 회차 + 페이지
			 */
			String volume = item.get("volume_txt") + " " + item.get("page") + "페이지";
			
			SpannableString ss = new SpannableString(volume);
			
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, volume.length(), 0);
			// The blue span ends at the first space, so only volume_txt is blue when it has no
			// spaces. Example: volume_txt "3" and page "12" give "3 12" plus the page suffix; the
			// space is at 1, so "3" is blue and the rest grey.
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
