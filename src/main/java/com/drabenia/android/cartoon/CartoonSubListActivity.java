/*
 * Shows a paged list of cartoon titles for one genre and pay method, sorted by one of three orders
 * chosen through tabs, with a fourth tab that opens a search screen. onCreate reads the genre,
 * title and pay method from the intent extras, builds the tabs and starts a DataAsyncTask. That
 * task requests one page from a REST endpoint through HttpHandler, parses it with CartoonParser
 * and appends it to the shared CartoonDataSet, which the list adapter reads. Changing the order
 * tab or the pay method calls Refresh, which cancels the running task, empties the data set and
 * loads from page 1 again, while scrolling to the last row fetches the next page. mTaskIsBusy is
 * set for the length of each load and makes key presses and button clicks be ignored until it
 * clears.
 */
package com.drabenia.android.cartoon;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drabenia.android.cartoon.adapter.CartoonListAdapter;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.handler.CartoonDataSet;
import com.drabenia.android.cartoon.handler.CartoonItem;
import com.drabenia.android.cartoon.handler.CartoonParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.util.Util;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity itself is the tab change listener, the tab content factory, the button click
 * handler, the loading dialog's cancel handler and the list's item click handler, so every
 * callback shares the fields below.
 */
@SuppressWarnings("deprecation")
public class CartoonSubListActivity extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory, View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener
{
    /**
     * Sent as perPage in every request, so each fetched page adds at most this many rows.
     */
    public static final int COUNT_PER_PAGE = 20;
    /**
     * Values of mOrderBy; each maps to one tab tag (UPDATE, SCORE, ABC) and to one order query
     * value in DataAsyncTask.
     */
    public static final int CARTOON_ORDER_BY_UPDATE = 0;
    public static final int CARTOON_ORDER_BY_BEST = 1;
    public static final int CARTOON_ORDER_BY_TITLE = 2;

    /**
     * Identifiers passed to showComicDialog; only the network error, timeout and result error ids
     * have a case there.
     */
    private final int DIALOG_NETWORK_ERROR = 20;
    private final int DIALOG_NETWORK_TIMEOUT = 30;
    private final int DIALOG_RESULT_ERROR = 40;
    private final int DIALOG_NOSERVICE = 50;
    private final int DIALOG_NODATA = 60;

    private Context             mContext = null;
    /**
     * Either "A" or "B", toggled by the flat rate and each book buttons, and defaulting to "A"
     * when the intent has no extras.
     */
    private String              mPayMethod = null;
    private String              mGenre = null;
    private String              mGenreTitle = null;
    /**
     * Count of pages already appended; a request asks for the page after it. It is reset to 0 by
     * initialize before the first load.
     */
    private int                 mCurrentPage = -1;
    /**
     * While it stays -1, no order parameter is sent with the request.
     */
    private int                 mOrderBy = -1;
    private boolean             mTaskIsBusy = false;
    /**
     * Controls whether onTabChanged reloads the list; it is cleared while onResume reselects the
     * saved tab and when the search tab is chosen, so neither of those reloads.
     */
    private boolean             mIsRefresh = false;

    // UI
    private TextView            mTitle = null;
    private Button              mButtonBack = null;
    private Button              mButtonHome = null;
    private ImageButton         mButtonFlatrate = null;
    private ImageButton         mButtonEachbook = null;
    private TabImageView        mUpdateWidget = null;
    private TabImageView        mBestWidget = null;
    private TabImageView        mTitleWidget = null;
    private TabImageView        mSearchWidget = null;
    private ListView            mListView = null;
    private TextView            mNoItemView = null;
    private LoadingDialog       mLoadingDialog = null;

    // Data
    private HttpHandler         mCartoonHandler = null;
    private CartoonDataSet mCartoonDataSet = null;
    private CartoonParser       mCartoonParser = null;
    private CartoonListAdapter mCartoonAdapter = null;
    private DataAsyncTask       mTask = null;

    // Etc
    private ComicDialog         mDialog = null;
    /**
     * Display width in pixels, read once in onCreate to pick the tab indicator size.
     */
    private int mwidth = 0;

    public CartoonSubListActivity()
    {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The extras give the pay method, genre code and title; without extras the screen falls
        // back to pay method "A" and genre "1".
        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
        {
            mPayMethod = bundle.getString("paymethod");
            mGenre = bundle.getString("genre");
            mGenreTitle = bundle.getString("title");
        }
        else
        {
            mPayMethod = "A";
            mGenre = "1";
            mGenreTitle = "";
        }

        // The layout must be set before initialize, which looks its views up, and mGenre and
        // mPayMethod must already be assigned because initialize reads both.
        setContentView(R.layout.cartoon_sublist);
        mContext = this;
        initialize();

        // These three objects are created after initialize and are shared with DataAsyncTask,
        // which reads them on its background thread.
        mCartoonDataSet = new CartoonDataSet();
        mCartoonHandler = new HttpHandler();
        mCartoonParser = new CartoonParser();

    	mwidth = getWindowManager().getDefaultDisplay().getWidth();

    	// A width of exactly 600 pixels gets 100 by 63 dip tabs and every other width gets 80 by
    	// 50 dip; applyDimension turns dip into pixels by density, so 80 dip at density 1.5 gives
    	// 120 pixels.
    	if(mwidth == 600){


    		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        	int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63, getResources().getDisplayMetrics());
            mUpdateWidget = new TabImageView(this, R.drawable.tap_update_on, width, height);
            mBestWidget = new TabImageView(this, R.drawable.tap_popular, width, height);
            mTitleWidget = new TabImageView(this, R.drawable.tap_ganada, width, height);
            mSearchWidget = new TabImageView(this, R.drawable.tap_search, width, height);

    	} else {
    		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        	int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            mUpdateWidget = new TabImageView(this, R.drawable.tap_update_on, width, height);
            mBestWidget = new TabImageView(this, R.drawable.tap_popular, width, height);
            mTitleWidget = new TabImageView(this, R.drawable.tap_ganada, width, height);
            mSearchWidget = new TabImageView(this, R.drawable.tap_search, width, height);
    	}

        // The listener is registered before the tabs are added, and the tag strings here must
        // match those tested in onTabChanged and onResume.
        TabHost tabHost = getTabHost();
        tabHost.setOnTabChangedListener(this);
        TabHost.TabSpec spec = tabHost.newTabSpec("UPDATE").setIndicator(mUpdateWidget).setContent(this);
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec("SCORE").setIndicator(mBestWidget).setContent(this);
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec("ABC").setIndicator(mTitleWidget).setContent(this);
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec("SEARCH").setIndicator(mSearchWidget).setContent(this);
        tabHost.addTab(spec);

        // mIsRefresh is still false at this point, so a tab change callback fired during setup
        // never calls Refresh, and this call is the only initial load.
        startTask();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The task is cancelled before the shared handler, parser and data set are released and
        // nulled; doInBackground copies those fields to locals and returns 0 if any of them is
        // null.
        stopTask();

        if (mCartoonAdapter != null)
        {
            mCartoonAdapter.release();
            mCartoonAdapter = null;
        }
        if (mCartoonDataSet != null)
        {
            mCartoonDataSet.clear();
            mCartoonDataSet = null;
        }
        if (mCartoonHandler != null)
        {
            mCartoonHandler.release();
            mCartoonHandler = null;
        }
        if (mCartoonParser != null)
        {
            mCartoonParser.release();
            mCartoonParser = null;
        }
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
        mContext = null;
        mButtonBack = null;
        mButtonHome = null;
        mButtonFlatrate = null;
        mButtonEachbook = null;
        mListView = null;
        mNoItemView = null;
        mLoadingDialog = null;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Re-enables the list, which onItemClick disabled before opening the detail screen.
        if (mListView != null) mListView.setEnabled(true);

        // 이전 탭 선택 처리
        TabHost tabHost = getTabHost();
        // The flag is cleared while the stored order's tab is reselected, so that reselection only
        // moves the highlight and does not reload. Returning from search, where no order was set,
        // moves the selection back to the previous order tab.
        mIsRefresh = false;

        if (mOrderBy == CARTOON_ORDER_BY_UPDATE) tabHost.setCurrentTabByTag("UPDATE");
        else if (mOrderBy == CARTOON_ORDER_BY_BEST) tabHost.setCurrentTabByTag("SCORE");
        else if (mOrderBy == CARTOON_ORDER_BY_TITLE) tabHost.setCurrentTabByTag("ABC");

        mIsRefresh = true;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (dialog == mLoadingDialog)
        {
            // The screen is closed only when nothing has loaded yet; otherwise the running task
            // keeps going, and nulling the field makes later dismissLoadingDialog calls do
            // nothing.
            if (mCartoonDataSet == null || mCartoonDataSet.getItemCount() == 0)
            {
                stopTask();
                setTaskIsBusy(false);
                finish();
            }
            mLoadingDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While a load runs every key, including back, is reported as unhandled and never reaches
        // the superclass.
        if (mTaskIsBusy) return false;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View createTabContent(String tag)
    {
        // Every tab returns the same list view, so switching tabs only changes what is loaded into
        // it.
        return mListView;
    }

    @Override
    public void onTabChanged(String tabId)
    {
    	Log.v("CHECK TABID", "ID : " + tabId); //ID : UPDATE , SCORE, ABC, SEARCH

        // Each order branch stores its order and shows the _on drawable on exactly one indicator.
        // Each indicator's setResource skips the image update when that drawable is already shown.
        if (tabId == "UPDATE")
        {
            setOrderBy(CARTOON_ORDER_BY_UPDATE);
            mUpdateWidget.setResource(R.drawable.tap_update_on);
            mBestWidget.setResource(R.drawable.tap_popular);
            mTitleWidget.setResource(R.drawable.tap_ganada);
            mSearchWidget.setResource(R.drawable.tap_search);
        }
        else if (tabId == "SCORE")
        {
            setOrderBy(CARTOON_ORDER_BY_BEST);
            mUpdateWidget.setResource(R.drawable.tap_update);
            mBestWidget.setResource(R.drawable.tap_popular_on);
            mTitleWidget.setResource(R.drawable.tap_ganada);
            mSearchWidget.setResource(R.drawable.tap_search);
        }
        else if (tabId == "ABC")
        {
            setOrderBy(CARTOON_ORDER_BY_TITLE);
            mUpdateWidget.setResource(R.drawable.tap_update);
            mBestWidget.setResource(R.drawable.tap_popular);
            mTitleWidget.setResource(R.drawable.tap_ganada_on);
            mSearchWidget.setResource(R.drawable.tap_search);
        }
        else if (tabId == "SEARCH")
        {
            // Clearing the flag stops the final check from reloading; it stays false until
            // onResume sets it again after returning from search.
            mIsRefresh = false;
            mUpdateWidget.setResource(R.drawable.tap_update);
            mBestWidget.setResource(R.drawable.tap_popular);
            mTitleWidget.setResource(R.drawable.tap_ganada);
            mSearchWidget.setResource(R.drawable.tap_search_on);

            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        }

        if (mIsRefresh) Refresh();
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are ignored while a page is loading, so neither navigation nor the pay method can
        // change during a load.
        if (mTaskIsBusy) return;

        if (v == mButtonBack)
        {
            finish();
        }
        if (v == mButtonHome)
        {
        	Intent intent = new Intent(this, MainActivity.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);
        }
        if (v == mButtonFlatrate)
        {
            // Pressing the pay method that is already selected does nothing; switching to the
            // other one updates both backgrounds and reloads from page 1.
            if (mPayMethod.equals("A")) return;

            mIsRefresh = true;
            mPayMethod = "A";
            mButtonFlatrate.setBackgroundResource(R.drawable.btn_cartoon_flatrate_tap);
            mButtonEachbook.setBackgroundResource(R.drawable.btn_cartoon_eachbook_nor);

            if (mIsRefresh) Refresh();
        }
        if (v == mButtonEachbook)
        {
            if (!mPayMethod.equals("B"))
            {
                mIsRefresh = true;
                mPayMethod = "B";
                mButtonFlatrate.setBackgroundResource(R.drawable.btn_cartoon_flatrate_nor);
                mButtonEachbook.setBackgroundResource(R.drawable.btn_cartoon_eachbook_tap);

                if (mIsRefresh) Refresh();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> paprent, View view, int position, long id)
    {
        // The list is disabled so repeated taps cannot open several detail screens; it is
        // re-enabled here when there is no item, or by onResume after returning.
        mListView.setEnabled(false);

        if (mCartoonAdapter == null)
        {
            mListView.setEnabled(true);
            return;
        }

        CartoonItem item = mCartoonAdapter.getItem(position);
        if (item == null)
        {
            mListView.setEnabled(true);
            return;
        }
        else
        {
        	Log.v("POSITION & BTNO", position + " " + item.get("btno"));

            // The detail screen gets the item's btno and an isfree value of 0.
            Intent intent = new Intent(mContext, CarDetailActivity.class);
            intent.putExtra("btno", item.get("btno"));
            intent.putExtra("isfree", 0);

            // 상세 화면으로 이동
            startActivity(intent);
        }
    }

    private void initialize()
    {
        mButtonBack = (Button)findViewById(R.id.cartoonsub_btn_back);
        mButtonHome = (Button)findViewById(R.id.cartoonsub_btn_home);
        mButtonFlatrate = (ImageButton)findViewById(R.id.cartoonsub_btn_flatrate);
        mButtonEachbook = (ImageButton)findViewById(R.id.cartoonsub_btn_eachbook);
        mListView = (ListView)findViewById(R.id.cartoonsub_list);
        mNoItemView = (TextView)findViewById(R.id.cartoonsub_noitemview);
        mNoItemView.setVisibility(View.GONE);
        // The title background is then chosen from the genre code; a code not listed keeps the
        // layout's own background.
        mTitle = (TextView)findViewById(R.id.cartoonsub_txt_title);

        /********************** 장르별 타이틀바 그래픽 처리 *****************/
        if(mGenre.equals("1")) {
        	mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_pure));
        }else if(mGenre.equals("2")) {
        	mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_drama));
        }else if(mGenre.equals("3")) {
        	mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_comic));
        }else if(mGenre.equals("4")) {
        	mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_school));
        }else if(mGenre.equals("5")) {
        	mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_fantasy));
        }else if(mGenre.equals("6")) {
        	mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_chivalry));
        }else if(mGenre.equals("7")) {
        	mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_action));
        }else if(mGenre.equals("8")) {
        	mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_sports));
        }else if(mGenre.equals("9")) {
        	mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_forever));
        }else if(mGenre.equals("jp")) {
        	mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_japan));
        }else if(mGenre.equals("queen")) {
        	mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_holly));
        }

        // A pay method other than "A" or "B" leaves both buttons with their layout backgrounds.
        if (mPayMethod.equals("A"))
        {
            mButtonFlatrate.setBackgroundResource(R.drawable.btn_cartoon_flatrate_tap);
            mButtonEachbook.setBackgroundResource(R.drawable.btn_cartoon_eachbook_nor);
        }
        else if (mPayMethod.equals("B"))
        {
            mButtonFlatrate.setBackgroundResource(R.drawable.btn_cartoon_flatrate_nor);
            mButtonEachbook.setBackgroundResource(R.drawable.btn_cartoon_eachbook_tap);
        }

        mButtonBack.setOnClickListener(this);
        mButtonHome.setOnClickListener(this);
        mButtonFlatrate.setOnClickListener(this);
        mButtonEachbook.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        // The scroll listener fetches further pages once the last row is visible.
        mListView.setOnScrollListener(new CartoonScrollListener());

        // Starting at 0 makes the first request ask for page 1.
        mCurrentPage = 0;
    }

    /**
     * Cancels the running task first so that, if it is already past its cancel check, its page is
     * not appended. Then it drops the adapter so setAdapter builds a new one, and empties the data
     * set in place because the adapter and the task share that object. stopTask nulls mTask, which
     * lets startTask begin a new task.
     */
    public void Refresh()
    {
        stopTask();
        mCurrentPage = 0;

        if (mCartoonAdapter != null)
        {
            mCartoonAdapter.release();
            mCartoonAdapter = null;
        }
        if (mCartoonDataSet != null)
        {
            mCartoonDataSet.clear();
        }
        startTask();
    }

    /**
     * While busy, the back and home buttons become INVISIBLE, so they keep their layout space, and
     * the no-item text is hidden; clearing the flag shows both buttons again.
     */
    public void setTaskIsBusy(boolean isBusy)
    {
        mTaskIsBusy = isBusy;

        if (mTaskIsBusy)
        {
            mNoItemView.setVisibility(View.GONE);
            mButtonBack.setVisibility(View.INVISIBLE);
            mButtonHome.setVisibility(View.INVISIBLE);
        }
        else
        {
        	mButtonBack.setVisibility(View.VISIBLE);
            mButtonHome.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the order; the reload comes from onTabChanged calling Refresh.
     */
    public void setOrderBy(int order)
    {
        mOrderBy = order;
    }

    /**
     * The first successful page creates the adapter over mCartoonDataSet; later pages only notify
     * it and restart its image loading for the new rows.
     */
    private void setAdapter()
    {
        if (mCartoonAdapter == null)
        {
            mCartoonAdapter = new CartoonListAdapter(mContext, mCartoonDataSet);
            mListView.setAdapter(mCartoonAdapter);
        }
        else
        {
            mCartoonAdapter.notifyDataSetChanged();
            mCartoonAdapter.restartImageLoadTask();
        }
    }

    private void showLoadingDialog()
    {
        // Any previous dialog is dismissed and dropped so only one loading dialog is tracked, and
        // its cancel reaches onCancel above.
        if (mLoadingDialog != null)
        {
            if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.setOnCancelListener(this);
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog()
    {
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Button position 0 dismisses the dialog and finishes the activity, and the method returns
     * true; any other position returns false and leaves the dialog open.
     */
    private ComicDialog.OnComicDialogClickListener mDialogListner = new ComicDialog.OnComicDialogClickListener() {
        @Override
        public boolean onButtonClick(int btn_pos_type) {
            boolean isClose = false;
            if (btn_pos_type == 0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }

                finish();
                isClose = true;
            }
            return isClose;
        }
    };

    /**
     * Builds a one-button dialog for the three handled ids, taking the body text for a result
     * error from the server message in the data set. Any other id returns without showing anything
     * and leaves mDialog null. Whether the user presses the button or cancels, the activity
     * finishes.
     */
    private void showComicDialog(int dialogId)
    {
        mDialog = new ComicDialog(mContext);

        switch (dialogId)
        {
        case DIALOG_NETWORK_ERROR:
            mDialog.setTitle(R.string.dialog_title_default);
            mDialog.setBody(R.string.dialog_text_network_error);
            mDialog.setButton(0, R.drawable.btn_confirm);
            mDialog.setClickListener(mDialogListner);
            break;

        case DIALOG_NETWORK_TIMEOUT:
            mDialog.setTitle(R.string.dialog_title_default);
            mDialog.setBody(R.string.dialog_text_network_timeout);
            mDialog.setButton(0, R.drawable.btn_confirm);
            mDialog.setClickListener(mDialogListner);
            break;

        case DIALOG_RESULT_ERROR:
            mDialog.setTitle(R.string.dialog_title_default);
            mDialog.setBody(mCartoonDataSet.getResultMsg());
            mDialog.setButton(0, R.drawable.btn_confirm);
            mDialog.setClickListener(mDialogListner);
            break;

        default :
            mDialog = null;
            return;
        }
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                finish();
            }
        });
        mDialog.show();
    }

    private void startTask()
    {
        // No new task starts while mTask is non-null; Refresh and onDestroy clear it through
        // stopTask.
        if (mTask == null)
        {
            mTask = new DataAsyncTask();
            mTask.execute();
        }
    }

    private void stopTask()
    {
        if (mTask != null)
        {
            // cancel(true) may interrupt the background thread, and the reference is dropped
            // either way.
            if (mTask.isCancelled() == false) mTask.cancel(true);
            mTask = null;
        }
    }

    //　이하 내부 클래스

    /**
     * Tab background Image View
     */
    private class TabImageView extends LinearLayout
    {
        ImageView mImageView = null;
        int mResId = 0;

        /**
         * Holds one ImageView sized width by height pixels and stretched with FIT_XY; mResId
         * records the drawable shown so setResource can skip an unchanged one.
         */
        public TabImageView(Context context, int resId, int width, int height)
        {
            super(context);
            setLayoutParams(new LayoutParams(width, height));
            setGravity(Gravity.FILL);
            mImageView = new ImageView(context);
            mImageView.setLayoutParams(new LayoutParams(width, height));
            mImageView.setImageResource(resId);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mResId = resId;
            addView(mImageView);
        }

        public void setResource(int resId)
        {
            if (mResId != resId)
            {
                mResId = resId;
                mImageView.setImageResource(resId);
            }
        }
    }

    /**
     * Loads the next page when the list is scrolled to its last item.
     */
    public class CartoonScrollListener implements AbsListView.OnScrollListener
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            if (mCartoonDataSet != null)
            {
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    // When scrolling stops on the last row and the server reports more pages, the
                    // next page loads. For example, with 20 items on page 1 of 3, a last visible
                    // position of 19 is at least 19 and 3 is more than 1, so page 2 is fetched.
                    int maxPage = mCartoonDataSet.getTotalPages();
                    int currentPage = mCartoonDataSet.getCurrentPage();
                    int itemCount = mCartoonDataSet.getItemCount();

                    // An empty list is skipped, because itemCount-1 would be -1 and any position
                    // would pass the check.
                    if (itemCount > 0)
                    {
                        if (view.getLastVisiblePosition() >= itemCount-1 && maxPage > currentPage && !mTaskIsBusy)
                        {
                            // mTask is assigned directly instead of through startTask, so this
                            // starts even while mTask still refers to the finished earlier task.
                            mTask = new DataAsyncTask();
                            mTask.execute();
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
        }
    }

    /**
     * Fetches one page of the cartoon list and appends it to the data set.
     */
    private class DataAsyncTask extends AsyncTask<String, Integer, Integer>
    {
        @Override
        protected void onPreExecute()
        {
            // onPreExecute runs on the UI thread before the request, blocking input and showing
            // the loading dialog.
            setTaskIsBusy(true);
            showLoadingDialog();
        }

        @Override
        protected Integer doInBackground(String... params)
        {
            // Returning 0 sends onPostExecute to its final branch, which shows the network error
            // dialog.
            if (!Util.isNetworkAvailable(mContext)) return 0;

            // Every page goes to the same endpoint, and the query parameters select order, page,
            // page size, pay method and genre. No body map is built, so connect receives null.
            String url = "https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/main_booktitle/v1";
            Map<String, String> body = null;
            Map<String, String> param = new HashMap<String, String>();

            // There is no case for -1, so an unset order sends no order parameter.
            switch(mOrderBy)
            {
                case CARTOON_ORDER_BY_UPDATE:
                    param.put("order", "date_service");
                    break;
                case CARTOON_ORDER_BY_BEST:
                    param.put("order", "cnt_view");
                    break;
                case CARTOON_ORDER_BY_TITLE:
                    param.put("order", "title");
                    break;
            }
            // Pages are 1-based: with mCurrentPage at 0 the request asks for page 1.
            param.put("page", String.valueOf(mCurrentPage+1));
            param.put("perPage", String.valueOf(COUNT_PER_PAGE));
            param.put("pay_method", mPayMethod);
            param.put("genre", mGenre);

            Log.v("PayMethod & Genre", mPayMethod + " " + mGenre); //PayMethod & Genre : A 1


            // The fields are read once into locals because onDestroy can null them on the UI
            // thread while this runs.
            Context context = mContext;
            HttpHandler handler = mCartoonHandler;
            CartoonParser parser = mCartoonParser;
            CartoonDataSet dataSet = mCartoonDataSet;
            if (context == null || handler == null || parser == null || dataSet == null) return 0;

            int ret = handler.connect(context, url, body, param);
            // The page is appended only when it parses and the task is not cancelled, and
            // mCurrentPage advances only then, so a failed page is asked for again next time.
            if (ret == HttpURLConnection.HTTP_OK)
            {
                CartoonDataSet more = (CartoonDataSet)handler.parseData(parser);
                if (more != null && !isCancelled())
                {
                    dataSet.append(more);
                    mCurrentPage++;
                }
            }
            // The HTTP status is returned even when parsing produced nothing; onPostExecute then
            // decides from the data set's result code.
            return Integer.valueOf(ret);
        }

        protected void onProgressUpdate(Integer... progress)
        {
            // none
        }

        /**
         * Runs on the UI thread. A result of -1 shows the timeout dialog; a result of 200 is split
         * by the result code held in mCartoonDataSet; any other result, including the 0 from
         * doInBackground, shows the network error dialog.
         */
        protected void onPostExecute(Integer result)
        {
            if (result == -1)
            {
                dismissLoadingDialog();
                setTaskIsBusy(false);
                showComicDialog(DIALOG_NETWORK_TIMEOUT);
            }
            else if (result == HttpURLConnection.HTTP_OK && mCartoonDataSet != null)
            {
                // A missing result code is treated as a network error, and the dialog it opens
                // finishes the screen when closed.
                if (mCartoonDataSet!= null && mCartoonDataSet.getResultCode() == null)
                {
                    dismissLoadingDialog();
                    setTaskIsBusy(false);
                    showComicDialog(DIALOG_NETWORK_ERROR);
                }
                else if (mCartoonDataSet != null && mCartoonDataSet.getResultCode().equals("REC101"))
                {
                    // REC101 hides the list and shows the no-item text without a dialog, so the
                    // screen stays open.
                    setTaskIsBusy(false);
                    dismissLoadingDialog();
                    mListView.setVisibility(View.GONE);
                    mNoItemView.setVisibility(View.VISIBLE);
                }
                else if (mCartoonDataSet != null && !mCartoonDataSet.getResultCode().equals("REC100"))
                {
                    // Any code other than REC100 shows the server's message, and closing that
                    // dialog finishes the screen.
                    dismissLoadingDialog();
                    setTaskIsBusy(false);
                    showComicDialog(DIALOG_RESULT_ERROR);
                }
                else if (mCartoonDataSet != null && mCartoonDataSet.getResultCode().equals("REC100"))
                {
                    mListView.setVisibility(View.VISIBLE);
                    mNoItemView.setVisibility(View.GONE);
                    // REC100 shows the list and binds or refreshes the adapter before input is
                    // unblocked.
                    setAdapter();
                    setTaskIsBusy(false);
                    dismissLoadingDialog();
                }
                else
                {
                    dismissLoadingDialog();
                    setTaskIsBusy(false);
                    showComicDialog(DIALOG_NETWORK_ERROR);
                }
            }
            else
            {
                dismissLoadingDialog();
                setTaskIsBusy(false);
                showComicDialog(DIALOG_NETWORK_ERROR);
            }
        }

        /**
         * A cancelled task skips onPostExecute and this does nothing, so the busy flag and loading
         * dialog stay as they are until the next task's onPreExecute or the canceller changes
         * them.
         */
        @Override
        protected void onCancelled()
        {
        }
    }
}
