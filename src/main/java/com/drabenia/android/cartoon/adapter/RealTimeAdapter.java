/*
 * Backs a ranked list of cartoon items: each row shows a title, author, rank badge, rank-change
 * indicator and thumbnail. Building the adapter with a non-null data set starts an AsyncTask that
 * walks the items on a worker thread. For each item it takes the thumbnail from the file cache or
 * downloads it, then puts it into the shared in-memory bitmap cache. Every bitmap added publishes
 * progress, which calls notifyDataSetChanged on the UI thread so getView redraws and picks
 * thumbnails up from the memory cache. stopTask cancels the loader, restartImageLoadTask replaces
 * it, and release stops it and drops the context, inflater and data set.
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

public class RealTimeAdapter extends BaseAdapter
{
    private Context mContext                = null;
    private LayoutInflater mInflater        = null;

    /**
     * Read by getView on the UI thread and by the loader on its worker thread; release sets it to
     * null.
     */
    private CartoonDataSet mCartoonDataSet  = null;
    private ImageLoadTask mImageLoadTask    = null;

    /**
     * Ten rank drawables, indexed directly by list position in getView: position 0 gets the first
     * image and position 9 the tenth.
     */
    private int[] mRankIDs                  = { R.drawable.list_selector_rank_01, R.drawable.list_selector_rank_02,
                                                R.drawable.list_selector_rank_03, R.drawable.list_selector_rank_04,
                                                R.drawable.list_selector_rank_05, R.drawable.list_selector_rank_06,
                                                R.drawable.list_selector_rank_07, R.drawable.list_selector_rank_08,
                                                R.drawable.list_selector_rank_09, R.drawable.list_selector_rank_10 };

    /**
     * Holds the child views of one inflated row, stored as the row's tag, so a recycled row needs
     * no findViewById lookups.
     */
    public class ViewHolder
    {
        LinearLayout mLayout    = null;
        TextView mTitle         = null;
        ImageView mRank         = null;
        ImageView mRankGap      = null;
        TextView mRankGapText   = null;
        ImageView mRankGap1     = null;
        ImageView mThumb        = null;
        TextView mWriter        = null;
    }

    /**
     * Parameters and progress values are unused; the Integer result is one of the two codes below.
     */
    private class ImageLoadTask extends AsyncTask<String, Integer, Integer>
    {
        /**
         * onPostExecute refreshes only for COMPLETE, so an interrupted run ends without a final
         * refresh.
         */
        private final int TASK_RESULT_INTERRUPT = 1;
        private final int TASK_RESULT_COMPLETE  = 2;

        /**
         * Checked at the top of each loop pass; set by onCancelled, or by onPreExecute when there
         * is no data set.
         */
        private boolean mInterrupt              = false;

        @Override
        protected void onCancelled()
        {
            mInterrupt = true;
        }

        @Override
        protected void onPreExecute()
        {
            if(mCartoonDataSet == null)
                    {mInterrupt = true;}
        }

        @Override
        protected Integer doInBackground(String... params)
        {
            ImageFileCache cache = ImageFileCache.getInstance(mContext);

            // Local copy, so a release() that nulls the field mid-run does not change the set this
            // loop is walking.
            CartoonDataSet dataSet = mCartoonDataSet;
            int size = dataSet.getItemCount();
            for(int i = 0; i < size; i++)
            {
                // Checked before each item, so cancel(true) from stopTask stops the loop between
                // downloads and the run returns INTERRUPT.
                if(mInterrupt || isCancelled()) {return TASK_RESULT_INTERRUPT;}

                CartoonItem cartoonItem = dataSet.getItem(i);
                // The btno value keys both the file cache and the memory cache, and it also forms
                // part of the download path.
                String key              = cartoonItem.get("btno");

                // Items already in memory are skipped, so a restarted task only loads the ones
                // still missing.
                if(ImageFileCache.bitmapCache.containsKey(key)) {continue;}

                // try the file cache first, then download the thumbnail
                Bitmap bm = cache.getImage(key);
                // Download only on a file-cache miss; a downloaded bitmap is stored in the file
                // cache, so later runs find it there.
                if(bm == null)
                {
                    String url   = "http://images.example/img_middle/" + cartoonItem.get("btno") + "_m.jpg";
                    CommonUtility commonUtility = new CommonUtility();
                    bm      = commonUtility.getBitmapFromURL(url, -1, -1);
                    if(bm != null)
                        {cache.setImage(key, bm);}
                }

                // A failed download leaves that row without a thumbnail; this run does not retry
                // it.
                if(bm == null) {continue;}

                ImageFileCache.bitmapCache.put(key, bm);
                // One refresh per newly cached bitmap: with ten uncached items that all load, the
                // list redraws ten times here and once more at the end.
                publishProgress();
            }

            return TASK_RESULT_COMPLETE;
        }

        /**
         * Runs on the UI thread, where adapter change notifications have to be made.
         */
        @Override
        protected void onProgressUpdate(Integer... values)
                {RealTimeAdapter.this.notifyDataSetChanged();}

        @Override
        protected void onPostExecute(Integer result)
        {
            if(result == TASK_RESULT_COMPLETE)
                {RealTimeAdapter.this.notifyDataSetChanged();}
        }
    }

    /**
     * The data set is cast to CartoonDataSet. Loading starts immediately, and AsyncTask.execute
     * has to be called on the UI thread, so the adapter must be built there.
     */
    public RealTimeAdapter(Context context, BaseDataSet dataSet)
    {
        super();

        mContext        = context;
        mCartoonDataSet = (CartoonDataSet)dataSet;
        mInflater       = LayoutInflater.from(context);

        if(mCartoonDataSet != null)
        {
            mImageLoadTask = new ImageLoadTask();
            mImageLoadTask.execute();
        }
    }

    /**
     * cancel(true) also interrupts the worker thread, which can cut a running download short. The
     * reference is dropped either way, so the next start builds a new task.
     */
    public void stopTask()
    {
        if(mImageLoadTask != null)
        {
            if(!mImageLoadTask.isCancelled())
                {mImageLoadTask.cancel(true);}
            mImageLoadTask = null;
        }
    }

    public void restartImageLoadTask()
    {
        stopTask();

        // A fresh instance is needed because an AsyncTask can be executed only once.
        mImageLoadTask = new ImageLoadTask();
        mImageLoadTask.execute();
    }

    /**
     * After release, getCount returns 0 and getItem returns null, so a list still bound to this
     * adapter shows no rows.
     */
    public void release()
    {
        stopTask();

        mInflater       = null;
        mCartoonDataSet = null;
        mContext        = null;
    }

    @Override
    public int getCount()
            {return mCartoonDataSet == null ? 0 : mCartoonDataSet.getItemCount();}

    @Override
    public CartoonItem getItem(int position)
            {return mCartoonDataSet == null ? null : mCartoonDataSet.getItem(position);}

    @Override
    public long getItemId(int position)
            {return position;}

    @Override
    public int getViewTypeCount()
            {return 2;}

    /**
     * Position 0 uses its own layout. Returning type 0 for it and 1 for all other rows keeps the
     * list from recycling the first-row view into other positions, and the reverse.
     */
    @Override
    public int getItemViewType(int position)
            {return position == 0 ? 0 : 1;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        // convertView is non-null only when a view of the same type is recycled, so its tag holder
        // matches its layout.
        if(convertView == null)
        {
            // Both layouts expose the same view ids, so the holder is filled the same way for
            // either one.
            if(position == 0)
            {
                convertView = mInflater.inflate(R.layout.realtime_list_row_1, null);

                holder = new ViewHolder();
                holder.mLayout          = (LinearLayout)convertView.findViewById(R.id.layout_realtime_list_row);
                holder.mTitle           = (TextView)convertView.findViewById(R.id.realtime_title);
                holder.mRank            = (ImageView)convertView.findViewById(R.id.realtime_rank);
                holder.mRankGap         = (ImageView)convertView.findViewById(R.id.realtime_rankgap_img_1);
                holder.mRankGapText     = (TextView)convertView.findViewById(R.id.realtime_rankgap_txt);
                holder.mRankGap1        = (ImageView)convertView.findViewById(R.id.realtime_rankgap_img_2);
                holder.mThumb           = (ImageView)convertView.findViewById(R.id.realtime_thumb);
                holder.mWriter          = (TextView)convertView.findViewById(R.id.realtime_writer);
                convertView.setTag(holder);
            }
            else
            {
                convertView = mInflater.inflate(R.layout.realtime_list_row, null);

                holder = new ViewHolder();
                holder.mLayout          = (LinearLayout)convertView.findViewById(R.id.layout_realtime_list_row);
                holder.mTitle           = (TextView)convertView.findViewById(R.id.realtime_title);
                holder.mRank            = (ImageView)convertView.findViewById(R.id.realtime_rank);
                holder.mRankGap         = (ImageView)convertView.findViewById(R.id.realtime_rankgap_img_1);
                holder.mRankGapText     = (TextView)convertView.findViewById(R.id.realtime_rankgap_txt);
                holder.mRankGap1        = (ImageView)convertView.findViewById(R.id.realtime_rankgap_img_2);
                holder.mThumb           = (ImageView)convertView.findViewById(R.id.realtime_thumb);
                holder.mWriter          = (TextView)convertView.findViewById(R.id.realtime_writer);
                convertView.setTag(holder);
            }
        }
        else
            {holder = (ViewHolder)convertView.getTag();}

        CartoonItem cartoonItem = getItem(position);
        if(cartoonItem != null)
        {
            // Rows alternate backgrounds: odd positions get the _2 drawable and even positions the
            // _1 drawable, so position 3 gets _2.
            if(position % 2 == 1)
                {holder.mLayout.setBackgroundResource(R.drawable.list_selector_bg_120_2);}
            else
                {holder.mLayout.setBackgroundResource(R.drawable.list_selector_bg_120_1);}

            holder.mTitle.setText(cartoonItem.get("title"));
            holder.mRank.setVisibility(View.VISIBLE);
            holder.mRank.setScaleType(ImageView.ScaleType.CENTER);
            holder.mRank.setImageResource(mRankIDs[position]);

            holder.mWriter.setText(cartoonItem.get("author"));

            // change_cnt "new" shows the new icon and "0" shows the hold icon. Any other value is
            // trimmed and parsed as a signed count: "5" shows the up arrow with 5, and "-3" shows
            // the down arrow with 3.
            if(cartoonItem.get("change_cnt").equals("new"))
            {
                holder.mRankGap.setVisibility(View.GONE);
                holder.mRankGapText.setVisibility(View.GONE);
                holder.mRankGap1.setVisibility(View.VISIBLE);
                holder.mRankGap1.setScaleType(ImageView.ScaleType.CENTER);
                holder.mRankGap1.setImageResource(R.drawable.realtime_icon_new);
            }
            else if(cartoonItem.get("change_cnt").equals("0"))
            {
                holder.mRankGap.setVisibility(View.GONE);
                holder.mRankGapText.setVisibility(View.GONE);
                holder.mRankGap1.setVisibility(View.VISIBLE);
                holder.mRankGap1.setScaleType(ImageView.ScaleType.CENTER);
                holder.mRankGap1.setImageResource(R.drawable.realtime_icon_hold);
            }
            else
            {
                int change = Util.parseInt(cartoonItem.get("change_cnt").trim());

                if(change > 0)
                {
                    holder.mRankGap1.setVisibility(View.GONE);
                    holder.mRankGap.setVisibility(View.VISIBLE);
                    holder.mRankGap.setScaleType(ImageView.ScaleType.CENTER);
                    holder.mRankGap.setImageResource(R.drawable.realtime_icon_up);
                    holder.mRankGapText.setVisibility(View.VISIBLE);
                    holder.mRankGapText.setText(String.valueOf(Math.abs(change)));
                }
                else if(change < 0)
                {
                    holder.mRankGap1.setVisibility(View.GONE);
                    holder.mRankGap.setVisibility(View.VISIBLE);
                    holder.mRankGap.setScaleType(ImageView.ScaleType.CENTER);
                    holder.mRankGap.setImageResource(R.drawable.realtime_icon_down);
                    holder.mRankGapText.setVisibility(View.VISIBLE);
                    holder.mRankGapText.setText(String.valueOf(Math.abs(change)));
                }
            }

            // Thumbnails come only from the memory cache and are never loaded here. INVISIBLE
            // rather than GONE keeps the space, so the row layout does not shift when the loader
            // later fills it.
            ImageFileCache cache = ImageFileCache.getInstance(mContext);
            if(cache.containMemoryCache(cartoonItem.get("btno")))
            {
                Bitmap bm = cache.getMemoryCache(cartoonItem.get("btno"));
                if(bm != null)
                {
                    holder.mThumb.setVisibility(View.VISIBLE);
                    holder.mThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.mThumb.setImageBitmap(bm);
                }
                else
                    {holder.mThumb.setVisibility(View.INVISIBLE);}
            }
            else
                {holder.mThumb.setVisibility(View.INVISIBLE);}
        }

        return convertView;
    }
}
