/*
 * Builds the rows of a list of webtoon titles and preloads their thumbnails in the background.
 * When a data set is given, the constructor starts an ImageLoadTask that goes through the items in
 * order. For each item not yet in the shared ImageFileCache.bitmapCache, it tries the file cache,
 * then downloads from the item's thumb URL. It puts each bitmap it finds in the memory map and
 * triggers a list refresh, so rows switch from a placeholder box to their image as loading
 * proceeds. stopTask and restartImageLoadTask control that pass, and release clears the adapter's
 * references.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.handler.WebtoonDataSet;
import com.drabenia.android.cartoon.util.ImageFileCache;
import com.drabenia.android.common.handler.BaseDataSet;
import com.drabenia.android.common.util.CommonUtility;

public class WebtoonAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private WebtoonDataSet mWebtoonDataSet = null;
    /**
     * Non-null only while a preload task is tracked; stopTask cancels it and clears the field.
     */
    private ImageLoadTask mImageLoadTask = null;

    public class ViewHolder {
        LinearLayout mLayout = null;
        TextView mTitle = null;
        TextView mIntro = null;
        TextView mUpdate = null;
        TextView mWriter = null;
        ImageView mThumb = null;
    }

    private class ImageLoadTask extends AsyncTask<String, Integer, Integer> {
        private final int TASK_RESULT_INTERRUPT = 1;
        private final int TASK_RESULT_COMPLETE = 2;

        /**
         * Set by onPreExecute when there is no data set and by onCancelled; the loop checks it,
         * together with isCancelled, before each item and returns TASK_RESULT_INTERRUPT.
         */
        private boolean mInterrupt = false;

        private ImageLoadTask() {
        }

        @Override
        protected Integer doInBackground(String... params) {
            ImageFileCache cache = ImageFileCache.getInstance(mContext);
            // A local copy keeps the loop on one data set even if release nulls the field during
            // the pass.
            WebtoonDataSet dataSet = mWebtoonDataSet;
            int count = dataSet.getItemCount();

            for (int i=0; i<count; i++) {
                if (mInterrupt || isCancelled()) {
                    return TASK_RESULT_INTERRUPT;
                }

                WebtoonDataSet.WebtoonItem item = dataSet.getItem(i);
                String pid = item.get("pid");

                // The pid is already in the shared memory map, so there is nothing to load.
                if (ImageFileCache.bitmapCache.containsKey(pid)) {
                    continue;
                }

                // Lookup order is the file cache first, then a download; only a successful
                // download is written back to the file cache, so a failed one is retried on a
                // later pass.
                Bitmap bitmap = cache.getImage(pid);
                if (bitmap == null) {
                    String url = item.get("thumb");
                    CommonUtility commuility = new CommonUtility();
                    bitmap = commuility.getBitmapFromURL(url, -1, -1);
                    if (bitmap != null) {
                        cache.setImage(pid, bitmap);
                    }
                }

                // Items with no bitmap are skipped without publishing, so their rows keep the
                // placeholder.
                if (bitmap != null) {
                    ImageFileCache.bitmapCache.put(pid, bitmap);
                    publishProgress();
                }
            }

            return TASK_RESULT_COMPLETE;
        }

        @Override
        protected void onCancelled() {
            mInterrupt = true;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only a full pass triggers this final redraw; an interrupted pass leaves the list as
            // the progress updates left it.
            if (result == TASK_RESULT_COMPLETE) {
                notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            if (mWebtoonDataSet == null) {
                mInterrupt = true;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread once per loaded bitmap, so n uncached items can cause up to n
            // refreshes.
            notifyDataSetChanged();
        }
    }

    public WebtoonAdapter(Context context, BaseDataSet dataSet) {
        mContext = context;
        mWebtoonDataSet = (WebtoonDataSet) dataSet;
        mInflater = LayoutInflater.from(context);

        // Without a data set no preload starts, and getCount reports 0.
        if (mWebtoonDataSet != null) {
            mImageLoadTask = new ImageLoadTask();
            mImageLoadTask.execute();
        }
    }

    public void stopTask() {
        if (mImageLoadTask != null) {
            if (!mImageLoadTask.isCancelled()) {
                mImageLoadTask.cancel(true);
            }
            mImageLoadTask = null;
        }
    }

    public void restartImageLoadTask() {
        stopTask();
        // Items already in bitmapCache are skipped, so a restarted pass loads only what is still
        // missing.
        mImageLoadTask = new ImageLoadTask();
        mImageLoadTask.execute();
    }

    public void release() {
        stopTask();

        mInflater = null;
        // With the data set gone, getCount returns 0 and getItem returns null.
        mWebtoonDataSet = null;
        mContext = null;
    }

    @Override
    public int getCount() {
        return (mWebtoonDataSet == null ? 0 : mWebtoonDataSet.getItemCount());
    }

    @Override
    public WebtoonDataSet.WebtoonItem getItem(int position) {
        return (mWebtoonDataSet == null ? null : mWebtoonDataSet.getItem(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.webtoon_list_row, null);

            holder = new ViewHolder();
            holder.mLayout = (LinearLayout)convertView.findViewById(R.id.layout_webtoon_list_row);
            holder.mTitle = (TextView)convertView.findViewById(R.id.webtoon_title);
            holder.mIntro = (TextView)convertView.findViewById(R.id.webtoon_intro);
            holder.mUpdate = (TextView)convertView.findViewById(R.id.webtoon_update);
            holder.mWriter = (TextView)convertView.findViewById(R.id.webtoon_writer);
            holder.mThumb = (ImageView)convertView.findViewById(R.id.webtoon_thumb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        WebtoonDataSet.WebtoonItem data = getItem(position);

        if (data != null) {
            // Keeps the first 11 characters of d_time and turns dashes into dots, so a yyyy-MM-dd
            // HH:mm:ss value shows as yyyy.MM.dd followed by the space; shorter values make
            // substring throw.
            String update = data.get("d_time").substring(0, 11);
            update = update.replaceAll("-", ".");

            holder.mTitle.setText(data.get("title"));
            holder.mIntro.setText(data.get("main_sub_title"));
            holder.mUpdate.setText(update);
            holder.mWriter.setText(data.get("writer"));
    
    		ImageFileCache cache = ImageFileCache.getInstance(mContext);

    		// Only the in-memory cache is read here; rows without an image there show the
    		// webtoon_thumb_box drawable until a later refresh redraws them.
    		if (cache.containMemoryCache(data.get("pid"))) {
        		Bitmap bitmap = cache.getMemoryCache(data.get("pid"));

                if (bitmap != null) {
                    // Converts 2 dp to pixels with the screen density, e.g. 4 px at density 2.0,
                    // to frame the bitmap; FIT_XY stretches it to the view's bounds.
                    int padding = (int)TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 2.0f, mContext.getResources().getDisplayMetrics());
                    holder.mThumb.setPadding(padding, padding, padding, padding);
                    holder.mThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.mThumb.setImageBitmap(bitmap);
                } else {
                    // Padding is reset because a recycled row may still carry the framed bitmap's
                    // padding.
                    holder.mThumb.setPadding(0, 0, 0, 0);
                    holder.mThumb.setImageResource(R.drawable.webtoon_thumb_box);
                }
    		} else {
                holder.mThumb.setPadding(0, 0, 0, 0);
                holder.mThumb.setImageResource(R.drawable.webtoon_thumb_box);
    		}
        }

        return convertView;
    }
}
