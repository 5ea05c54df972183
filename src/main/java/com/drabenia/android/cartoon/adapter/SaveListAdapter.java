/*
 * Lists saved items from a SaveListDataSet; each row shows the title and the time left before the
 * item expires. The row also shows either a thumbnail read from external storage (web mode) or a
 * round label. isWeb chooses the row layout and which of those two views is filled. Edit mode
 * swaps the arrow for a checkbox that mirrors each item's checked flag. setChecked marks items,
 * getCheckedItemCount counts them, and leaving edit mode clears every check.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.database.SaveListDataSet;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveListAdapter extends BaseAdapter
{
    private Context mContext                = null;
    private LayoutInflater mInflater        = null;

    private SaveListDataSet mDataSet        = null;
    private boolean mIsEditMode             = false;
    /**
     * Set through setIsWeb; read both when a row is inflated and when it is bound.
     */
    private boolean isWeb					= false; 

    public class ViewHolder
    {
        LinearLayout mLayout    = null;
        TextView mTitle         = null;
        TextView mInfo          = null;
        TextView mRound         = null;
        ImageView mArrow        = null;
        ImageView mCheckBox     = null;
        ImageView mImage        = null;
        TextView mExpired		= null;
    }

    /**
     * Label shown in red once an item's saved period has passed.
     */
    final String tempExpired = "저장기간만료";
    
    public SaveListAdapter(Context context, SaveListDataSet dataSet)
    {
        super();

        mContext    = context;
        mInflater   = LayoutInflater.from(mContext);
        mDataSet    = dataSet;
    }
    
    public void setIsWeb(boolean isweb){
    	isWeb =isweb;
    }

    /**
     * Swaps in a new data set and redraws; passing null empties the list, since getCount then
     * returns 0.
     */
    public void notifyDataSetChanged(SaveListDataSet dataSet)
    {
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    public void release()
    {
        mContext    = null;
        mInflater   = null;
        mDataSet    = null;
    }

    @Override
    public int getCount()
            {return mDataSet == null ? 0 : mDataSet.getDataCount();}

    @Override
    public SaveListDataSet.Data getItem(int position)
            {return mDataSet == null ? null : mDataSet.getData(position);}

    @Override
    public long getItemId(int position)
            {return position;}

    /**
     * Counts the items whose checked flag is set; returns 0 when there is no data set.
     */
    public int getCheckedItemCount()
    {
        if(mDataSet != null)
        {
            int count = 0;
            int size  = getCount();
            for(int i = 0; i < size; i++)
            {
                SaveListDataSet.Data data = mDataSet.getData(i);
                if(data.isChecked()) {count++;}
            }

            return count;
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        if(convertView == null)
        {
        	
        	// The layout is picked only when a row is first inflated, and recycled rows keep
        	// theirs, so isWeb should be set before the list shows any rows.
        	if( isWeb )
        		convertView = mInflater.inflate(R.layout.tempsave_detail_list_row, null);
            else
        		convertView = mInflater.inflate(R.layout.tempsave_detail_list_row_car, null);

            holder = new ViewHolder();

            holder.mLayout      = (LinearLayout)convertView.findViewById(R.id.layout_save_list_row);
            holder.mTitle       = (TextView)convertView.findViewById(R.id.save_list_txt_title);
            holder.mInfo        = (TextView)convertView.findViewById(R.id.save_list_txt_info);
            if( isWeb )
            	holder.mImage	 	= (ImageView)convertView.findViewById(R.id.save_list_img_thumb);
            else
            	holder.mRound	 	= (TextView)convertView.findViewById(R.id.save_list_txt_round);
            
            holder.mArrow       = (ImageView)convertView.findViewById(R.id.save_list_img_arrow);
            holder.mCheckBox    = (ImageView)convertView.findViewById(R.id.save_list_img_checkbox);
            holder.mExpired     = (TextView)convertView.findViewById(R.id.save_list_txt_expired);

            convertView.setTag(holder);
        }
        else
            {holder = (ViewHolder)convertView.getTag();}

        SaveListDataSet.Data data = getItem(position);
        if(data != null)
        {
            if(mIsEditMode)
            {
                holder.mArrow.setVisibility(View.GONE);
                holder.mCheckBox.setVisibility(View.VISIBLE);

                if(data.isChecked())
                    { holder.mCheckBox.setBackgroundResource(R.drawable.check); }
                else
                    { holder.mCheckBox.setBackgroundResource(R.drawable.check_none); }
            }
            else
            {
                holder.mArrow.setVisibility(View.VISIBLE);
                holder.mCheckBox.setVisibility(View.GONE);
            }

            holder.mTitle.setText(data.get("_title"));
            
            // The current time is formatted and then parsed back with the same pattern, so both
            // dates carry whole-second precision.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date1 = data.get("_date");
            String date2 = formatter.format(new Date());
            Log.v("SaveList", "Date1 : " + date1 + ", Date2 : " + date2);
            
            Date oDate1 = null, oDate2 = null;
	
            try	{
				// oDate1 is now and oDate2 is the stored _date, so a positive diff is the time
				// left.
				oDate1 = formatter.parse(date2);
				oDate2 = formatter.parse(date1);
			}
            catch (ParseException e) 
            {
				e.printStackTrace();
			}    
	
            // time left until the saved item expires
            long diff = oDate2.getTime() - oDate1.getTime();
            holder.mInfo.setText("");
            
            // The fixed far-future value marks items with no expiry; it is tested first, so such
            // items never show a countdown.
            if( date1.equals("9999-12-31 23:59:59")) {
            	holder.mExpired.setText("영구적으로 이용 가능");
            }
            else if(diff < 0)
            {
				// The span colors the whole label red.
				SpannableStringBuilder sp = new SpannableStringBuilder(tempExpired);
				sp.setSpan(new ForegroundColorSpan(Color.RED), 0, tempExpired.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            holder.mExpired.setText(sp);
	            
				// The first ten characters are the date part, with dashes turned into dots: a
				// value shaped "yyyy-MM-dd ..." becomes "yyyy.MM.dd".
				holder.mInfo.setText(date1.substring(0, 10).replaceAll("-", ".") +" ");
            }
            else
            {	
            	// For example, diff = 93,900,000 ms gives 1 day (86,400,000), then 2 hours from
            	// the remaining 7,500,000, then 5 minutes from the remaining 300,000. Leftover
            	// seconds are dropped, and the day or hour parts are omitted when they are zero.
            	long diffDays = diff / (24 * 60 * 60 * 1000);
            	long diffHours = (diff - diffDays*1000*60*60*24) / (60 * 60 * 1000);
            	long diffMin = (diff - diffDays*1000*60*60*24 - diffHours * 1000 *60*60) / (60 * 1000);
            	
            	if( diffDays >=1 ) { 
            		String str = diffDays + "일 " + diffHours + "시간 " + diffMin + "분 남음";
            		holder.mExpired.setText(str);
            	}
            	else if( diffHours >= 1) {
            		String str = diffHours + "시간 " + diffMin + "분 남음";
            		holder.mExpired.setText(str);
            	}
            	else {
            		String str = diffMin + "분 남음";
            		holder.mExpired.setText(str);            		
            	}
            }
            
            // The thumbnail file sits under the external storage root at _key/_id/_id.tmp. It is
            // decoded as RGB_565, which uses half the memory per pixel of ARGB_8888. Decode errors
            // are printed and the row is still shown.
            if( isWeb ) {
				// sd 카드가 마운트 되어 있는지 확인
				String ext = Environment.getExternalStorageState(); 
				if( ext.equals(Environment.MEDIA_MOUNTED) ) 
				{ 

					String sdPath	= Environment.getExternalStorageDirectory().getAbsolutePath() + "/NateCartoon";
					File f = new File(sdPath + "/" + data.get("_key")+"/"+ data.get("_id") +"/"+data.get("_id")+".tmp");
					try						
					{
						FileInputStream fis = new FileInputStream(f);
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opt);
						holder.mImage.setImageBitmap(bitmap);
						fis.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

				} 
            	
            }	          	
            else {
	            // The round number is shown in parentheses after a leading space, e.g. " (12)".
	            StringBuffer sb = new StringBuffer();        
	            sb.append(" (" + data.get("_round") +")");
	            
	            holder.mRound.setText(sb.toString());
            }
        }

        return convertView;
    }

    /**
     * No redraw happens here, so the caller must notify the list for checkboxes to appear or
     * disappear. Leaving edit mode clears every item's check, so the next edit session starts with
     * nothing checked.
     */
    public void setEditMode(boolean mode)
    {
        mIsEditMode = mode;
        if(mIsEditMode == false)
        {
            int size = getCount();
            for(int i = 0; i < size; i++)
            {
                SaveListDataSet.Data data = mDataSet.getData(i);
                data.clearCheck();
            }
        }
    }

    /**
     * Sets the check rather than toggling it; the mark stays until setEditMode(false) clears it.
     */
    public void setChecked(int position)
        {mDataSet.getData(position).setCheck();}
}
