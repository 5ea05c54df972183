/*
 * Builds the rows of an episode list for one title from a WebDetailDataSet, showing each row's
 * round, subtitle and date and loading its thumbnail through ImageLoader. The constructor starts a
 * background DatabaseTask that reads the seen list and the save list for the data set's primary
 * id. When the task finishes, the adapter refreshes so that getView can dim episodes already seen
 * and label saved ones. stopTask halts that work, restartTask reloads both lists, and release also
 * drops the lists, the image cache and the context.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.database.ComicDatabaseHandler;
import com.drabenia.android.cartoon.database.SaveListDataSet;
import com.drabenia.android.cartoon.database.SeenListDataSet;
import com.drabenia.android.cartoon.handler.WebDetailDataSet;
import com.drabenia.android.cartoon.util.ImageLoader;
import com.drabenia.android.cartoon.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebDetailAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private WebDetailDataSet mDataSet = null;
    private ComicDatabaseHandler mDatabaseHandler = null;
    /**
     * Null until DatabaseTask finishes; getView treats null as nothing seen and applies the normal
     * colours.
     */
    private SeenListDataSet mSeenListDataSet = null;
    /**
     * Null until DatabaseTask finishes; while it is null, getView leaves the save label untouched.
     */
    private SaveListDataSet mSaveListDataSet = null;
    private ImageLoader mImageLoader = null;
    /**
     * Only one task is tracked at a time; stopTask nulls it so restartTask can start a fresh
     * instance.
     */
    private DatabaseTask mDatabaseTask = null;

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        LinearLayout mLayout = null;
        TextView mTitle = null;
        TextView mUpdate = null;
        TextView mSaveInfo = null;
        ImageView mThumb = null;
    }

    private class DatabaseTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Created on the worker thread the first time a task runs and reused by later
            // restarts.
            if (mDatabaseHandler == null) {
                mDatabaseHandler = new ComicDatabaseHandler();
            }

            if (mDataSet != null && mDatabaseHandler != null) {
            	// Both lists are keyed by the title's primary id and replace any earlier results;
            	// they load one after another on the same background thread.
            	mSeenListDataSet = mDatabaseHandler.selectSeenList(mContext, mDataSet.getPrimaryId());
            }

    		if (mDataSet != null && mDatabaseHandler != null) {
        		mSaveListDataSet = mDatabaseHandler.selectSaveList(mContext, mDataSet.getPrimaryId(), false);
    		}

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread and is skipped for a cancelled task, so rows are redrawn with
            // seen and save state only after both loads.
            notifyDataSetChanged();
        }
    }

    public WebDetailAdapter(Context context, WebDetailDataSet dataSet) {
        mContext = context;
        mDataSet = dataSet;
        mInflater = LayoutInflater.from(context);
        mImageLoader = new ImageLoader(context);

        mDatabaseTask = new DatabaseTask();
        // getView calls made before this task finishes show every row undimmed and with no save
        // label.
        mDatabaseTask.execute();
    }

    public void stopTask() {
        if (mDatabaseTask != null) {
            if (!mDatabaseTask.isCancelled()) {
                // cancel(true) may interrupt the worker thread; the reference is dropped either
                // way.
                mDatabaseTask.cancel(true);
            }
            mDatabaseTask = null;
        }
    }

    public void restartTask() {
        stopTask();

        // A new instance is needed because an AsyncTask can execute only once.
        mDatabaseTask = new DatabaseTask();
        mDatabaseTask.execute();
    }

    /**
     * Stops the task, then empties the image cache and both lists and drops the context, inflater
     * and data set; afterwards getCount returns 0 and getItem returns null.
     */
    public void release() {
        stopTask();

        if (mImageLoader != null) {
            mImageLoader.clearCache();
            mImageLoader = null;
        }

        if (mSeenListDataSet != null) {
        	mSeenListDataSet.clear();
        	mSeenListDataSet = null;
        }

        if (mSaveListDataSet != null) {
        	mSaveListDataSet.clear();
        	mSaveListDataSet = null;
        }

        mContext = null;
        mInflater = null;
        mDataSet = null;
    }

    @Override
    public int getCount() {
        return (mDataSet == null ? 0 : mDataSet.getItemCount());
    }

    @Override
    public WebDetailDataSet.WebDetailItem getItem(int position) {
        return (mDataSet == null ? null : mDataSet.getItem(position));
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when items move.
        return position;
    }
    
    public String getPid() {
        return this.mDataSet.getPrimaryId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are stored in a ViewHolder tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.webdetail_list_row, null);

            holder = new ViewHolder();
            holder.mLayout = (LinearLayout)convertView.findViewById(R.id.layout_webdetail_list_row);
            holder.mTitle = (TextView)convertView.findViewById(R.id.webdetail_title);
            holder.mUpdate = (TextView)convertView.findViewById(R.id.webdetail_update);
            holder.mSaveInfo = (TextView)convertView.findViewById(R.id.webdetail_saveinfo);
            holder.mThumb = (ImageView)convertView.findViewById(R.id.webdetail_thumb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        WebDetailDataSet.WebDetailItem data = getItem(position);

        if (data != null) {
            String round = data.get("round");
            String title = data.get("sub_title");

            if (title == null)
                title = "";
            // A missing subtitle becomes empty, so round 12 with no sub_title gives "[12] ".
            String ListTitle = "[" + round + "] " + title;
            holder.mTitle.setText(ListTitle);

            // Keeps the first 11 characters and turns dashes into dots, so a yyyy-MM-dd HH:mm:ss
            // value shows as yyyy.MM.dd followed by the space; shorter values make substring
            // throw.
            String update = data.get("dtime").substring(0, 11);
            update = update.replaceAll("-", ".");
            holder.mUpdate.setText(update);

            // 보았던 목록 판단
            if (mSeenListDataSet != null) {
                // A row counts as seen when its id is in the seen list; seen rows get the dimmed
                // colour states and thumbnail alpha 0x40 (64 of 255, about a quarter opaque),
                // others are reset to full colour and 0xFF because the view may be recycled from a
                // seen row.
                if (mSeenListDataSet.getData(data.get("id")) != null) {
                    holder.mTitle.setTextColor(mContext.getResources().getColorStateList(R.drawable.list_selector_dimmed));
                    holder.mUpdate.setTextColor(mContext.getResources().getColorStateList(R.drawable.list_selector_dimmed));
                    holder.mThumb.setAlpha(0x40);
                } else {
                    holder.mTitle.setTextColor(mContext.getResources().getColorStateList(R.drawable.list_selector_title));
                    holder.mUpdate.setTextColor(mContext.getResources().getColorStateList(R.drawable.webtoon_selector_update));
                    holder.mThumb.setAlpha(0xFF);
                }
            } else {
                holder.mTitle.setTextColor(mContext.getResources().getColorStateList(R.drawable.list_selector_title));
                holder.mUpdate.setTextColor(mContext.getResources().getColorStateList(R.drawable.webtoon_selector_update));
                holder.mThumb.setAlpha(0xFF);
            }

            // 임시저장 판단
            if (mSaveListDataSet != null) {
            	// A _view of "0" marks an entry already known to be expired, which shows the red
            	// ended label without any date arithmetic.
            	SaveListDataSet.Data dtItem = mSaveListDataSet.findData(data.get("id"));
            	if (dtItem != null) {
            		String date = dtItem.get("_date");
            		String view = dtItem.get("_view");
            		if (view.equals("0")) {
                		holder.mSaveInfo.setText("임시저장종료");
                		holder.mSaveInfo.setTextColor(0xFFDA2311);
            		} else {
                		// The current time is formatted and parsed back so it has the same
                		// one-second precision as the stored _date, which is parsed with this same
                		// yyyy-MM-dd HH:mm:ss pattern.
                		SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                		String datetime = fm.format(new Date());
                		Date today = null;
                		Date saveday = null;

                		try {
                			today = fm.parse(datetime);
                			saveday = fm.parse(date);
                        } catch (ParseException e) {
                			e.printStackTrace();
                        }

                		// A save date earlier than now gives a negative difference: the red ended
                		// label is shown and _view is set to "0" on the in-memory entry, so later
                		// redraws take the shortcut above; equal or later dates show the blue
                		// saved label.
                		long calcu = saveday.getTime() - today.getTime();
                		if (calcu < 0) {
                    		holder.mSaveInfo.setText("임시저장종료");
                    		holder.mSaveInfo.setTextColor(0xFFDA2311);
                    		dtItem.set("_view", "0");
                		} else {
                    		holder.mSaveInfo.setText("임시저장됨");
                    		holder.mSaveInfo.setTextColor(0xFF1145DA);
                		}
            		}
            	} else {
            		// Clears text left from a recycled row when this episode has no save entry.
            		holder.mSaveInfo.setText("");
            	}
            }

            String thumb = data.get("thumb_book");
            // A thumbnail download is started only when the row has a URL and a network connection
            // is available.
            if (thumb != null && Util.isNetworkAvailable(mContext)) {
                mImageLoader.download(thumb, holder.mThumb);
            }
        }

        return convertView;
    }
}
