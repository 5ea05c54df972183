/*
 * Feeds a list view from a shared CacheList in one of two modes fixed at construction. In local
 * mode a row shows a remaining storage time, and a thumbnail read from external storage, and its
 * delete button also removes the cached folder for that episode. In the other mode a row shows a
 * plain date and a thumbnail fetched through the shared ImageLoader. getView binds each row
 * through a view holder kept in the row's tag, and setEditMode shows or hides a per-row delete
 * button. That button calls the CartoonHistoryDao helper first and then removes the entry from the
 * list in place.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.drabenia.android.cartoon.database.CacheList;
import com.drabenia.android.cartoon.database.CartoonHistoryDao;
import com.drabenia.android.cartoon.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyWebtoonAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private boolean editMode = false;
	
	/**
	 * Held by reference, not copied: clearItems and the delete button change the caller's
	 * CacheList as well.
	 */
	private CacheList list = null;
	
	private boolean local = false;
	private CartoonHistoryDao helper = null;
	/**
	 * Parses the stored entry dates, and in getView also cuts the current time down to whole
	 * seconds.
	 */
	private DateFormat dateFormat = null;
	
	DisplayImageOptions imageOptions;
	
	
	public MyWebtoonAdapter(Context c, CacheList list, boolean local, boolean edit) {
		super();
		context = c;
		this.list = list;

		inflater = LayoutInflater.from(context);
		
		this.local = local;
		
		editMode = edit;

		// This pattern must match the stored "date" strings; entries in any other format fall back
		// to showing their first ten characters.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		helper = new CartoonHistoryDao();
		
		// Only the remote branch of getView uses the display options, so in local mode
		// imageOptions stays null.
		if (!local) {
			if (list != null) {
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.cacheInMemory(true);
				builder.cacheOnDisk(true);
				builder.considerExifParams(true);
				this.imageOptions = builder.build();
			}
		}
	}

	/**
	 * Removes the cache folder named by btno and bsno under Util's cache directory. Only plain
	 * files directly inside it are deleted, and then the folder itself. If listFiles returns null
	 * because the folder is missing or is not a directory, nothing happens.
	 */
	private void deleteCachedFiles(String btno, String bsno) {
		String cartoonSdcardCachePath = Util.getCacheDirectory().getAbsolutePath();
		
		File file=new File(cartoonSdcardCachePath + "/" + btno + "/" + bsno);
		File[] fileList=file.listFiles();
		
		if(fileList!=null) {
			for(int i=0;i<fileList.length;i++) {
				if(fileList[i].isFile())
					fileList[i].delete();
			}
			file.delete();
		}
	}
	
	public class MyWebtoonViewHolder {
		ImageView thumb = null;
		TextView title = null;
		TextView volume = null;
		TextView date = null;
		ImageView deleteButton = null;
	}
	
	/**
	 * Decodes the episode thumbnail stored as bsno.tmp under a fixed folder, then btno, then bsno,
	 * on external storage. Returns null when storage is not mounted or the file cannot be opened
	 * or decoded; errors are printed, not thrown.
	 */
	public Bitmap loadLocalBitmap(CacheList.CacheEntry entity) {
		Bitmap bm = null;
		
		boolean isSDCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (isSDCardExist) {
			String sdCardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			
			String folder = "NateCartoon";
			
			File saveFile = new File(sdCardPath + "/" + folder + "/" + entity.getValue("btno") + "/" + entity.getValue("bsno")  + "/" + entity.getValue("bsno") + ".tmp");
			
				FileInputStream in;
				try {
					in = new FileInputStream(saveFile);
					BitmapFactory.Options options = new BitmapFactory.Options();
					bm = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}			
		}
		
		return bm;
	}
	
	/**
	 * Splits a millisecond interval into whole days, hours within the day and minutes within the
	 * hour, and zero-pads hours and minutes below ten. For example, 97,500,000 ms gives 1 day, 27
	 * % 24 = 3 hours and 1625 % 60 = 5 minutes, so the result is "1일 03시 05분". A zero hour or
	 * minute part becomes "00" with no unit, and a zero day part is left out.
	 */
	public String formatRemaining(long interval) {
		String remaining = "";
		
		long minutesLeft = (interval / 60000) % 60;
		long hoursLeft = (interval / (60 * 60 * 1000)) % 24;
		long daysLeft = (interval / (86400 * 1000));
		
		remaining += (daysLeft==0) ? "" : String.valueOf((hoursLeft<10) ? daysLeft+"일 " : daysLeft+"일 ");
		
		remaining += (hoursLeft==0) ? "00" : (hoursLeft<10) ? "0"+hoursLeft+"시 " : hoursLeft+"시간 ";
		
		remaining += (minutesLeft==0) ? "00" : (minutesLeft<10) ? "0"+minutesLeft+"분" : minutesLeft+"분";
		
		return remaining;
	}
	
	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		} else {
			return list.getEntries().size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (list == null) {
			return null;
		} else {
			return list.getEntry(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties the shared CacheList in place; it does not call notifyDataSetChanged itself.
	 */
	public void clearItems() {
		
		if (list != null && list.getEntries() != null) {
			list.getEntries().clear();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		MyWebtoonViewHolder holder;
		// A recycled row keeps its holder in the tag, so findViewById runs only when a new row is
		// inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_webtoon_list_row, null);
			holder = new MyWebtoonViewHolder();
			holder.thumb = (ImageView)convertView.findViewById(R.id.thumb_view);
			holder.title = (TextView)convertView.findViewById(R.id.title_view);
			holder.volume = (TextView)convertView.findViewById(R.id.volume);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (MyWebtoonViewHolder)convertView.getTag();
		}
		
		// getItem returns null once release has nulled the list, and the row is then left unbound.
		final CacheList.CacheEntry entry = (CacheList.CacheEntry) getItem(position);
		
		if (entry != null) {
			holder.title.setText(entry.getValue("title"));
			
			// Local rows append the author to the volume text. The whole line is grey, and the
			// part before the first space is blue.
			if (local) {
				String volume = entry.getValue("volume")+" " + entry.getValue("author");
				SpannableString ss = new SpannableString(volume);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, volume.length(), 0);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#579fd1")), 0, volume.indexOf(" "), 0);
				holder.volume.setText(ss);
			} else {
				
				String volume = entry.getValue("volume");
				SpannableString ss = new SpannableString(volume);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, volume.length(), 0);
				// When there is no space, indexOf returns -1, so the blue span covers the whole
				// text instead of getting a negative end.
				int spaceIndex = volume.indexOf(" ");
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#579fd1")), 0, spaceIndex < 0 ? volume.length() : spaceIndex, 0);
				holder.volume.setText(ss);
			}
			
			if (local) {
				try {
					Date d = dateFormat.parse(entry.getValue("date"));
					// Formatting the current time and parsing it again drops the milliseconds, so
					// the interval is counted in whole seconds, like the stored date.
					String toDate = dateFormat.format(new Date());
					Date today = dateFormat.parse(toDate);
					// saved items expire two days after they were stored
					long interval = (d.getTime() + (86400*1000 * 2)) - today.getTime();
					
					// A negative interval means the two-day window has passed, so the row shows
					// the expired label instead of a countdown.
					if (interval < 0) {
						holder.date.setText("저장기간 만료");
					} else {
						String remaining = formatRemaining(interval);
						
						holder.date.setText(remaining+" 남음");
					}
				} catch (ParseException e) {
					// A date that cannot be parsed shows its first ten characters with dashes
					// turned into dots, so yyyy-MM-dd becomes yyyy.MM.dd.
					String d = entry.getValue("date").substring(0, 10).replace("-", ".");
					holder.date.setText(d);
				}
			} else {
				String d = entry.getValue("date").substring(0, 10).replace("-", ".");
				holder.date.setText(d);
			}
			
			if (editMode) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				// A new listener is set on every bind, so a recycled button always acts on this
				// row's entry and on the pos captured for it.
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (local) {
							// The helper gets the list while it still holds this entry at pos. The
							// entry is removed by identity only afterwards, and a local entry also
							// loses its cached files.
							helper.deleteTempSave(context, list, true, pos, 1);
							
							list.getEntries().remove(entry);
							deleteCachedFiles(entry.getValue("btno"), entry.getValue("bsno"));
						} else {
							helper.deleteLastSeen(context, list, true, pos, 1);
							
							list.getEntries().remove(entry);
						}
						// Redraws the list after the removal, so the remaining rows move up one
						// position.
						notifyDataSetChanged();
					}
				});
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
			
			// Local thumbnails are decoded synchronously on every bind and stretched with FIT_XY;
			// when decoding returns null, setImageBitmap is skipped.
			if (local) {
				Bitmap bm = loadLocalBitmap(entry);
				if (bm != null)
				{
					holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.thumb.setImageBitmap(bm);
				}
			} else {
				// The loader caches in memory and on disk as imageOptions sets out, and every
				// listener callback is empty.
				ImageLoader.getInstance().displayImage(entry.getValue("thumb"), holder.thumb, 
						imageOptions, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String view, View arg1) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
					}
				}, new ImageLoadingProgressListener() {
					
					@Override
					public void onProgressUpdate(String imageUril, View view,
							int current, int total) {
						
					}
				});
			}
		}
		
		return convertView;
	}

	public void setEditMode(boolean enableEditMode) {
		editMode = enableEditMode; 
	}
	
	/**
	 * Drops every reference so the adapter no longer holds the Context; afterwards getCount
	 * returns 0 and getItem returns null.
	 */
	public void release() {
		inflater = null;
		list = null;
		helper = null;
		context = null;
	}
}
