/*
 * Binds a CacheList of saved or recently viewed entries to list rows with a thumbnail, title,
 * volume, date and a delete button. The offline flag is fixed at construction and chooses the data
 * path. Offline rows show the time left in a 24-hour window counted from each entry's "date" and
 * decode thumbnails from files on external storage. Online rows show the date as yyyy.MM.dd and
 * load the "thumb" URL through the shared ImageLoader with the options built in the constructor.
 * When editable, the delete button removes the entry through CartoonHistoryDao and from the shared
 * list, then redraws.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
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
import com.drabenia.android.cartoon.database.CacheList;
import com.drabenia.android.cartoon.database.CacheList.CacheEntry;
import com.drabenia.android.cartoon.database.CartoonHistoryDao;
import com.drabenia.android.cartoon.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCartoonAdapter extends BaseAdapter {
	private Context						context		= null;
	private LayoutInflater				inflater	= null;
	private CacheList 					cart		= null;

	private boolean						offline		= false;
	private boolean 					editable	= false;
	
	private CartoonHistoryDao 			cartController = null;
	private DateFormat 					dateFormat = null;

	/**
	 * Built only for an online adapter with a cart; offline rows never pass it to the image
	 * loader, so it can stay null there.
	 */
	DisplayImageOptions 		imageOptions				= null;
	
	public class ViewHolder {
		ImageView thumb = null;
		ImageView adult = null;
		TextView title = null;
		TextView title2 = null;
		TextView volume = null;
		TextView date = null;
		ImageView deleteButton = null;
	}

	public MyCartoonAdapter(Context context, CacheList cart, boolean offline, boolean editable){
		this.context			= context;
		this.cart				= cart;
		this.inflater			= LayoutInflater.from(context);
		this.offline			= offline;
		this.editable			= editable;
		
		this.cartController = new CartoonHistoryDao();

		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// Online thumbnails are cached in memory and on disk, and EXIF orientation is applied when
		// decoding.
		if(this.offline == false && this.cart != null) {
			imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		}
	}
	
	/**
	 * Removes the folder <storage>/<sectionType>/<btno>/<bsno>: each plain file directly inside is
	 * deleted, then the folder itself, which File.delete removes only once it is empty. A missing
	 * path makes listFiles return null, and then nothing happens.
	 */
	private void deleteCartoonDir(String sectionType, String btno, String bsno)
    {
    	String dir_path = Util.getStorageDirectory(context.getApplicationContext()).getAbsolutePath();
    	
    	String path = dir_path + "/" + sectionType + "/" + btno + "/" + bsno;
    	File deletedir = new File(path);
    	File[] childFileList = deletedir.listFiles();
    
    	if (childFileList != null)
    	{
    		for (int i = 0; i < childFileList.length; i++)
    		{
    			if (childFileList[i].isFile())
    			{
    				childFileList[i].delete();
    			}
    		}
    		
    		deletedir.delete();
    	}
    }
	
	/**
	 * Decodes the file <external storage>/<app folder>/<pay_method>/<btno>/<bsno>/<bsno>.cartoon.
	 * Returns null when external storage isn't mounted, the file can't be opened or decoding
	 * fails; exceptions are only printed.
	 */
	public Bitmap loadLocalBitmap(CacheEntry entry) {
        Bitmap bitmap = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sd = Environment.getExternalStorageDirectory();
            String path = sd.getAbsolutePath()+"/NateCartoon";
        	File pfile = new File(path+"/"+entry.getValue("pay_method")+"/"+entry.getValue("btno")+"/"+entry.getValue("bsno")+"/"+entry.getValue("bsno")+".cartoon");
            FileInputStream fis;
            try {
                fis = new FileInputStream(pfile);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                
                bitmap = BitmapFactory.decodeStream(fis, null, opt);
                fis.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    } // end loadLocalBitmap()

	/**
	 * Splits milliseconds into whole days, hours mod 24 and minutes mod 60, and drops seconds. For
	 * 90,061,000 ms: minutes 1501 % 60 = 1, hours 25 % 24 = 1, days = 1, giving "1일 01시 01분". A
	 * zero hour or minute part renders as a bare "00", and hours from 10 up take the suffix "시간 "
	 * instead of "시 ".
	 */
	public String formatRemaining(long remaining) {
		long mins 		= (remaining/(1000 * 60)) % 60l;
		long hours 		= (remaining/(1000 * 60 * 60) % 24l);
		long days		= (remaining/(1000 * 60 * 60 * 24));
		
		String dayStr	= days == 0l ? "" : days < 10l ? days + "일 ":days + "일 ";
		String hourStr	= hours == 0l ? "00" : hours < 10l ? "0" + hours + "시 ":hours + "시간 ";
		String minStr	= mins == 0l ? "00" : mins < 10l ? "0" + mins + "분":mins + "분";
		
		return (dayStr + hourStr + minStr);
	}
	
	/**
	 * Empties the shared list in place and does not call notifyDataSetChanged, so the caller must
	 * refresh the list.
	 */
	public void clearCart() {
		if(this.cart != null) {
			if(this.cart.getEntries() != null)
				this.cart.getEntries().clear();
		}
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * Once the cart is dropped, getCount reports 0, so the list asks for no rows.
	 */
	public void release() {
		this.inflater			= null;
		this.cart				= null;
		this.context			= null;
	}
	
	@Override
	public int getCount()
	{
		if(this.cart == null) return 0;
		
		return this.cart.getEntries().size();
	}
	
	@Override
	public Object getItem(int position)
	{
		if(this.cart == null) return null;
		
		return this.cart.getEntry(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		// Child views are looked up and stored in a ViewHolder only for a new row; recycled rows
		// take the holder from their tag.
		if(row == null)
		{
			row = this.inflater.inflate(R.layout.my_cartoon_list_row, null);
			holder = new ViewHolder();
			
			holder.thumb = (ImageView)row.findViewById(R.id.thumb_view);
			holder.adult = (ImageView)row.findViewById(R.id.adult);
			
			holder.title = (TextView) row.findViewById(R.id.title_view);
			holder.title2 = (TextView) row.findViewById(R.id.title_view2);
			holder.volume = (TextView) row.findViewById(R.id.volume);
			holder.date = (TextView) row.findViewById(R.id.date);
			holder.deleteButton = (ImageView) row.findViewById(R.id.btn_delete);
			
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final CacheEntry item = (CacheEntry)getItem(position);
		if(item == null) return row;

		String isAdult = item.getValue("is_adult");
		// A "0" shows the plain title view without the adult badge; any other value shows the
		// badge and the other title view. A missing value keeps the recycled row's visibility.
		if(isAdult != null) {
			if(isAdult.equals("0")) {
				holder.adult.setVisibility(View.GONE);
				holder.title.setVisibility(View.GONE);
				holder.title2.setVisibility(View.VISIBLE);
				holder.title2.setText(item.getValue("title"));
			} else {
				holder.title2.setVisibility(View.GONE);
				holder.adult.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(item.getValue("title"));
			}
		}
		
		String volume = item.getValue("volume");
		
		holder.volume.setText(volume);
		
		if(this.offline) {
			// One day in milliseconds, so offline entries count down for 24 hours from their saved
			// "date".
			long expireTimeMs = 86400000L;

			try {
				Date lastSeen = this.dateFormat.parse(item.getValue("date"));
				
				// Formatting and reparsing the current time drops its milliseconds, so both times
				// have the whole-second precision of the stored value.
				String nowStr = this.dateFormat.format(new Date());
				Date now = this.dateFormat.parse(nowStr);
				
				// For an entry saved 23 hours ago, remaining is 3,600,000 ms and the row reads
				// "01시 00 남음". Past the window the value is negative and the expired label is
				// shown.
				long remaining = (lastSeen.getTime() + expireTimeMs) - now.getTime();
				
				if (remaining < 0)
				{
					holder.date.setText("저장기간 만료");
				} else {
					String remainingStr 	= formatRemaining(remaining);
					String dateStr 			= remainingStr + " 남음";
					holder.date.setText(dateStr);
				}
			} catch (ParseException e) {
				// An unparseable date falls back to its first ten characters with dashes turned
				// into dots.
				String dateStr = item.getValue("date").substring(0, 10).replace("-", ".");
				holder.date.setText(dateStr);
			}
		}
		else {
			// Needs a value of at least ten characters; "yyyy-MM-dd HH:mm:ss" text becomes
			// "yyyy.MM.dd".
			String dateStr = item.getValue("date").substring(0,10).replace("-" , ".");
			holder.date.setText(dateStr);
		}

		if(this.editable) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			
			// The listener is set again on every bind so that it captures this row's current
			// position and entry, not those from an earlier use of the recycled view.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(offline) {
						cartController.deleteTempSave(context, cart, true, position, 2);
						// Removes by object rather than by index, so it removes the same entry
						// that was bound.
						cart.getEntries().remove(item);
						deleteCartoonDir(item.getValue("pay_method"), item.getValue("btno"), item.getValue("bsno"));
					} else {
						cartController.deleteLastSeen(context, cart, true, position, 2);
						cart.getEntries().remove(item);
					}
					
					// Redraws so the count and positions match the shortened list.
					notifyDataSetChanged();
				}
			});
		}
		else {
			holder.deleteButton.setVisibility(View.GONE);
		}
		
		if(this.offline) {
			// A non-null "thumb" only gates the local load; the image comes from the downloaded
			// file. When that yields null, the view keeps its previous image.
			if(item.getValue("thumb") != null) {
				Bitmap thumb = loadLocalBitmap(item);
				
				if(thumb != null) {
					holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.thumb.setImageBitmap(thumb);
				}
			}
		} else {
			if(item.getValue("thumb") != null) {
				final ImageLoader imgLoader = ImageLoader.getInstance();
	
				// The listener and progress callbacks are empty; the call only starts loading into
				// this row's ImageView with the cached options.
				imgLoader.displayImage(item.getValue("thumb"), holder.thumb, imageOptions, new SimpleImageLoadingListener(){
					@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
					@Override public void onLoadingStarted(String imageUri, View view) {}
					@Override public void onLoadingFailed(String imageUri, View view, FailReason reason) {}
				}, (imageUri, view, current, total) -> {
			    });

				holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
		
		return row;
	}
}
