/*
 * Shows a paged, sortable list of comics for one pay type, with a row of genre tabs built from the
 * server's reply. loadComics sends the current paytype, genre, order and page through an HttpTask,
 * which posts its result to messageHandler. That handler first tears the task down through
 * cancelLoading. On success it copies the reply into cartoonInfo and rebuilds the tabs, whose last
 * step binds or refreshes the GenreListAdapter over that same cartoonInfo. Only one request runs
 * at a time, tracked by requestTask. Sort and genre clicks reset paging and reload, and
 * pull-to-refresh asks for the next page.
 */
package com.drabenia.android.cartoon.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.android.cartoon.CartoonDetailActivity;
import com.drabenia.android.cartoon.MainActivity;
import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.adapter.GenreListAdapter;
import com.drabenia.android.cartoon.api.BookListParser;
import com.drabenia.android.cartoon.api.BookListResponse;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.ssomai.android.scalablelayout.ScalableLayout;
import com.drabenia.android.common.net.HttpTask;
import com.drabenia.android.common.net.RequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("ValidFragment")
public class ComicListFragment extends WebPageFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Set by the one-argument constructor or restored from saved state under "save_pay".
     * onActivityCreated calls equals on it, so it must be non-null by then.
     */
    private String payType;
    private ScalableLayout cartoonLayout;
    public LoadingDialog loadingDialog = null;
    private String order;
    /**
     * Zero-based page index, sent as a decimal string. setSortOrder resets it to 0, and each
     * accepted pull-to-refresh advances it by one.
     */
    private int page;
    private ImageView dateSortImg;
    private ImageView viewSortImg;
    private TextView dateSortTxt;
    private TextView viewSortTxt;
    /**
     * Set true by a REC001 reply and false after REC100 or a sort change. While it is true,
     * pull-to-refresh no longer requests another page.
     */
    private boolean hasMore;
    private String genre;
    private TextView sidemenuTitle;
    /**
     * Non-null from loadComics until cancelLoading clears it; while it is set, loadComics starts
     * nothing new.
     */
    private HttpTask requestTask = null;
    private RequestData request = null;
    private BookListParser payTypeRequest = null;
    private HashMap<String, String> requestParams = null;
    /**
     * Shared with the adapter. Replies are copied into this one object rather than replacing it,
     * so the adapter built on it sees new rows after notifyDataSetChanged.
     */
    private BookListResponse cartoonInfo;
    private ArrayList<BookListResponse.Genre> genres = null;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private GenreListAdapter adapter;

    private Handler handler = new Handler();
    /**
     * Closes the pull-to-refresh spinner when a pull leads to no page request.
     */
    private final Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            pullRefreshList.setRefreshing(false);
            pullRefreshList.onRefreshComplete();
        }
    };

    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Clearing the task first is what lets the next loadComics run. It also hides the
            // dialog and spinner whatever the outcome.
            cancelLoading();

            switch (msg.what)
            {
                // Only what 200 carries a reply. Any other what, a null reply or a null code falls
                // through to showError.
                case 200:
                    BookListResponse response = (BookListResponse) msg.obj;

                    if (response == null)
                        break;
                    else if (response == null)
                        return;

                    if(response.getCode() == null)
                        break;
                    else if(response.getCode().equals("REC001")) {
                        hasMore = true;
                        return;
                    } else if(response.getCode().equals("REC202")){
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // REC100 is the success case; any other code leaves the switch and reaches
                    // showError.
                    if(response.getCode().equals("REC100")){
                        cartoonInfo.copyFrom(response);
                        hasMore = false;
                        showGenreTabs(genre);
                        return;
                    }
                    break;
            }
            showError();
        }
    };

    public ComicListFragment()
    {

    }

    public ComicListFragment(String paytype)
    {
        this.payType = paytype;
    }

    /**
     * Any value other than "date" (compared case-insensitively) selects view order. Both paths
     * restart paging at page 0, so the next request fetches the first page in the new order.
     */
    private void setSortOrder(String sort)
    {
        if(sort.equalsIgnoreCase("date")){
            dateSortImg.setSelected(true);
            viewSortImg.setSelected(false);
            dateSortTxt.setTextColor(Color.parseColor("#f22100"));
            viewSortTxt.setTextColor(Color.parseColor("#999999"));
            order = "date";
        }else{
            dateSortImg.setSelected(false);
            viewSortImg.setSelected(true);
            viewSortTxt.setTextColor(Color.parseColor("#f22100"));
            dateSortTxt.setTextColor(Color.parseColor("#999999"));
            order = "view";
        }
        page = 0;
        hasMore = false;
    }

    /**
     * The adapter is released and unset so that cancelStatsTask builds a fresh one after the
     * reply. The old books are cleared before loadComics refetches.
     */
    private void resetList(){
        cancelLoading();
        if(adapter != null){
            adapter.release();
            adapter = null;
            listView.setAdapter(null);
        }
        if(cartoonInfo != null){
            cartoonInfo.clearBooks();
        }
        loadComics();
    }

    private void scheduleRefresh(){
        // Removing first keeps at most one pending runnable, so repeated pulls close the spinner
        // one second after the last pull instead of stacking.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1000);
    }

    private void loadComics(){
        // Ignores the call while a request is pending. onStart relies on this, since it calls
        // loadComics right after onActivityCreated has already started one.
        if (requestTask != null)
        {
            return;
        }
        requestParams = new HashMap<String, String>();
        requestParams.put("paytype", payType);
        requestParams.put("genre", genre);
        requestParams.put("order", order);
        requestParams.put("page", String.valueOf(page));
        request = new RequestData();
        request.setParams(requestParams);
        request.setUrl("https://openapi.cartoon.example/OApi/RestApiSSL/NC/300100/app_comics_list/v1");
        // payTypeRequest is created in onActivityCreated, so this must not run before it.
        requestTask = new HttpTask(getActivity(), messageHandler, payTypeRequest);
        requestTask.execute(request);
    }

    /**
     * Does nothing when no request is pending, so a second call, from the handler or from
     * onDestroy, has no further effect.
     */
    private void cancelLoading(){
        if(requestTask != null){
            if(!requestTask.isCancelled()){
                requestTask.cancel(true);
            }
            if(requestParams != null){
                requestParams.clear();
                requestParams = null;
            }
            request = null;
            requestTask.reset();
            requestTask = null;
            // Closes the spinner and hides the dialog whether the request was answered or
            // cancelled.
            pullRefreshList.onRefreshComplete();
            loadingDialog.hideLoading();
        }
    }

    @Override
    public void onDestroy()
    {
        // A list left before its answer came would otherwise draw its tabs with no activity.
        cancelLoading();
        // Drops any reply already queued, so handleMessage cannot run after the fragment is
        // destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        hasMore = false;
        // Keeps a genre chosen earlier when the view is recreated; only a null or empty genre
        // falls back to "All".
        if(genre == null || genre.equals(""))
            genre = "All";
        order = "date";
        page = 0;

        return inflater.inflate(R.layout.cartoon_frame, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Reads the key written in onSaveInstanceState, so a fragment the system recreated through
        // the empty constructor still gets its pay type.
        if (savedInstanceState != null)
        {
            payType = savedInstanceState.getString("save_pay");
        }

        payTypeRequest = new BookListParser(payType);
        cartoonInfo = new BookListResponse();
        loadingDialog = new LoadingDialog(getActivity());
        sidemenuTitle = (TextView) getActivity().findViewById(R.id.sidemenu_title);
        // Pay type "A" picks one fixed title string, and every other value picks the other.
        if(payType.equals("A"))
            sidemenuTitle. setText("\uc815\uc561\uc81c \ub9cc\ud654");
        else
            sidemenuTitle. setText("\uad8c\ub2f9\uc81c \ub9cc\ud654");
        pullRefreshList = (PullToRefreshListView) getActivity().findViewById(R.id.pull_refresh_list);
        // A pull loads the next page only when no request is pending and hasMore is false;
        // otherwise the spinner just closes after a second. For example, on page 2 with hasMore
        // false, a pull sends page 3.
        pullRefreshList.setOnRefreshListener(refreshView -> {
            if(!hasMore && requestTask == null) {
                page++;
                loadComics();
            }else{
                scheduleRefresh();
            }
        });
        listView = pullRefreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        dateSortImg = (ImageView) getActivity().findViewById(R.id.date_sort_img);
        dateSortImg.setSelected(true);
        dateSortTxt = (TextView) getActivity().findViewById(R.id.date_sort_txt);
        viewSortImg = (ImageView) getActivity().findViewById(R.id.view_sort_img);
        viewSortImg.setSelected(false);
        viewSortTxt = (TextView) getActivity().findViewById(R.id.view_sort_txt);
        dateSortImg.setOnClickListener(this);
        dateSortTxt.setOnClickListener(this);
        viewSortImg.setOnClickListener(this);
        viewSortTxt.setOnClickListener(this);

        // Not cancelable, so the dialog stays up until cancelLoading hides it.
        loadingDialog.show2(false);

        loadComics();
    }

    /**
     * Rebuilds every tab from scratch on each successful reply. genreCode marks which tab gets the
     * highlight color and bar.
     */
    public void showGenreTabs(String genreCode)
    {
        LinearLayout cartoonLayoutId = (LinearLayout) getActivity().findViewById(R.id.cartoon_layout);
        cartoonLayoutId.removeAllViews();

        // The fixed first tab is tagged "All", so onClick maps it back to that genre.
        cartoonLayout = new ScalableLayout(getActivity(), 122, 96);
        cartoonLayout.setOnClickListener(this);
        cartoonLayout.setTag("All");
        TextView title = new TextView(getActivity()); // Text
        TextView titleLine = new TextView(getActivity()); // Bar
        title.setText("\uc804\uccb4");
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setGravity(Gravity.CENTER);

        if (genreCode.equals("All"))
        {
            title.setTextColor(Color.parseColor("#f22100"));
            titleLine.setBackgroundColor(Color.parseColor("#f22100"));
        }
        else
        {
            title.setTextColor(Color.parseColor("#757575"));
            titleLine.setBackgroundColor(Color.parseColor("#171717"));
        }

        cartoonLayout.addView(title, 0, 0, 122, 96);
        cartoonLayout.addView(titleLine, 0, 88, 122, 8);
        cartoonLayout.setScale_TextSize(title, 28);

        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
        cartoonLayoutId.addView(cartoonLayout, linearLayoutParams);

        genres = cartoonInfo.getGenres();
        if (genres.size() > 0)
        {
            Iterator<BookListResponse.Genre> iterator = genres.iterator();
            while (iterator.hasNext())
            {
                // This local shadows the genre field; inside the loop it is the server's entry,
                // not the current selection.
                BookListResponse.Genre genre = iterator.next();
                String genreCodeVal = genre.getValue("code");
                String title_val = genre.getValue("title");

                // Tab width in layout units follows title length: up to 2 characters gives 122,
                // exactly 3 gives 140, and 4 or more gives 200. A 5-character title gets a
                // 200-wide tab with text over the full height of 96 and an 8-high bar at y 88.
                if (title_val.length() <= 2) {
                    cartoonLayout = new ScalableLayout(getActivity(), 122, 96);
                }
                else if(title_val.length() == 3)
                    cartoonLayout = new ScalableLayout(getActivity(), 140, 96);
                else if(title_val.length() >= 4)
                    cartoonLayout = new ScalableLayout(getActivity(), 200, 96);
                cartoonLayout.setOnClickListener(this);

                TextView titleTxt = new TextView(getActivity());
                TextView titleBar = new TextView(getActivity());
                titleTxt.setGravity(Gravity.CENTER);
                titleTxt.setTypeface(titleTxt.getTypeface(), Typeface.BOLD);

                // onClick copies this tag into genre when the tab is tapped.
                cartoonLayout.setTag(genreCodeVal);

                titleTxt.setText(title_val);
                if (genreCodeVal.equals(genreCode))
                {
                    titleTxt.setTextColor(Color.parseColor("#f22100"));
                    titleBar.setBackgroundColor(Color.parseColor("#f22100"));
                }
                else
                {
                    titleTxt.setTextColor(Color.parseColor("#757575"));
                    titleBar.setBackgroundColor(Color.parseColor("#171717"));
                }

                if(title_val.length() <= 2) {
                    cartoonLayout.addView(titleTxt, 0, 0, 122, 96);
                    cartoonLayout.addView(titleBar, 0, 88, 122, 8);
                }
                else if(title_val.length() == 3) {
                    cartoonLayout.addView(titleTxt, 0, 0, 140, 96);
                    cartoonLayout.addView(titleBar, 0, 88, 140, 8);
                }
                else if(title_val.length() >= 4) {
                    cartoonLayout.addView(titleTxt, 0, 0, 200, 96);
                    cartoonLayout.addView(titleBar, 0, 88, 200, 8);
                }
                cartoonLayout.setScale_TextSize(titleTxt, 28);

                linearLayoutParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT);
                cartoonLayoutId.addView(cartoonLayout, linearLayoutParams);
            }
        }
        // Also binds or refreshes the list adapter, so book rows appear only after the tabs are
        // built.
        cancelStatsTask();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (adapter == null)
            loadComics();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Requires the host activity to be MainActivity.
     */
    @Override
    public void onFinish() {
        ((MainActivity) getActivity()).showFragment(new WebHomeFragment());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the key that onActivityCreated reads back.
        outState.putString("save_pay", payType);
    }

    public void cancelStatsTask()
    {
        cancelLoading();
        // The first reply creates the adapter over cartoonInfo. Later replies only notify it,
        // relying on copyFrom having changed the shared object.
        if (adapter == null)
        {
            adapter = new GenreListAdapter(getActivity(), cartoonInfo);
            listView.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }

    public void showError()
    {
        ProgressView.showError();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.date_sort_img:
            case R.id.date_sort_txt:
                // Clicking the order already in effect returns early, so no request is repeated.
                if(order.equals("date")) return;
                else setSortOrder("date");
                resetList();
                break;
            case R.id.view_sort_img:
            case R.id.view_sort_txt:
                if(order.equals("view")) return;
                else setSortOrder("view");
                resetList();
                break;
            // Genre tabs are given no view id, so tab clicks land here. Choosing a genre also
            // resets to date order and page 0.
            default:
                loadingDialog.show2(false);
                if(v.getTag().equals("All")) genre = "All";
                else genre = v.getTag() + "";
                setSortOrder("date");
                resetList();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(adapter == null)
            return;
        // Position 0 is the list's header row, so position 1 maps to the first book.
        BookListResponse.Book book = adapter.getItem(position-1); /* for header */

        if (book == null)
            return;

        Intent intent = new Intent(getActivity(), CartoonDetailActivity.class);
        intent.putExtra("btno", book.getValue("btno"));
        intent.putExtra("paytype", payType);
        startActivity(intent);
    }
}
