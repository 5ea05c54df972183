/*
 * Shows a purchase screen for a title's volumes or episodes: the user picks an inclusive
 * start-to-end range on two snapping list rollers, the screen prices the unpaid items in that
 * range, and then submits the payment. onCreate reads the title and episode numbers from the
 * intent extras and starts DataAsyncTask, which fetches one or two item lists, marks each item as
 * bought or not, and picks which list becomes mDataSet. Results and errors reach the UI as integer
 * codes sent to mMessageHandler, which shows dialogs or sets the tab state. setRoll and
 * ListScrollListener keep mBeginIndex and mEndIndex in step with the rollers and call setPayText.
 * The purchase button starts BuyTask, which posts the unpaid episode numbers and then sends 800 or
 * 900.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.handler.PayBookInfoDataSet;
import com.drabenia.android.cartoon.handler.PayBookInfoParser;
import com.drabenia.android.cartoon.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own buttons and to cancellation of the loading dialog. mDataSet is the list that
 * every price, roller and label update reads, so it must be set before any of them run.
 */
public class PayBookActivity extends Activity implements View.OnClickListener,
        DialogInterface.OnCancelListener {
    private Context mContext = null; // activity context

    private Button mButtonBack = null; // 백버튼

    private Button mButtonHome = null; // 홈버튼

    private Button mButtonSave = null; // 구매버튼

    private Button mButtonVolume = null; // 권 탭 버튼

    private Button mButtonSeries = null; // 회차 탭 버튼

    private TextView mTextViewBegin = null; // 시작편 텍스트

    private TextView mTextViewEnd = null; // 끝편 텍스트

    private String mBookTitleNo = null; // 전달받은 작품번호

    /**
     * Volume-list title number. onCreate clears it together with mSeriesBtno unless mBookTitleNo
     * matches one of them, and while it is null the volume tab does nothing in onClick.
     */
    private String mVolumeBtno = null; // 전달받은 작품번호

    /**
     * Series-list title number, cleared together with mVolumeBtno in onCreate. When both stay set,
     * DataAsyncTask fetches both lists.
     */
    private String mSeriesBtno = null; // 전달받은 작품번호

    private String mBookTitle = null; // 전달받은 작품Title

    /**
     * Episode number the screen opened from. DataAsyncTask and message cases 1000 and 1100 use it
     * to place mBeginIndex, and case 800 opens it in the viewer when it lies in the bought range.
     */
    private String mTempBsNo = null; // 전달받은 편 번호

    private DataAsyncTask mTask = null; // 데이터 AsyncTask

    private HttpHandler mHandler = null; // 네트워크 핸들러

    /**
     * The list the screen currently works on. It only ever points at mPayBookInfoDataSet or
     * mPayBookInfoDataSet2, chosen by DataAsyncTask or by setAdapter on a tab click.
     */
    private PayBookInfoDataSet mDataSet = null; // 작품 정보 데이터 셋
    /**
     * Volume list, or the only list when a single request is made.
     */
    private PayBookInfoDataSet mPayBookInfoDataSet = null; // 작품 정보 데이터 셋
    /**
     * Series list, filled only when both tab numbers are known.
     */
    private PayBookInfoDataSet mPayBookInfoDataSet2 = null; // 작품 정보 데이터 셋
    /**
     * Holds the parsed payment response; case 900 shows its server message when it has one.
     */
    private PayBookInfoDataSet mBuyBookDataSet = null; // 작품 정보 데이터 셋

    private PayBookInfoParser mPayBookInfoParser = null; // 작품 정보 데이터 파서

    private LoadingDialog mLoadingDialog = null; // 로딩 다이얼로그

    private ComicDialog mComicDialog = null; // 알림 다이얼로그

    private LinearLayout mLayoutSetting = null;

    private int mCurrentState = 0;

    private TextView mTextViewConfirmBegin = null; // 구매 확인 시작편 텍스트

    private TextView mTextViewConfirmEnd = null; // 구매 확인 끝편 텍스트

    private BuyTask mBuyTask = null;

    private String mSavedMinRound = ""; // 저장된 최소회차

    private String mSavedMaxRound = ""; // 저장된 최대회차

    LinearLayout mRollSelector = null; // 두개의 스크롤 레이아웃

    ListScrollAdapter mStartAdapter = null; // 리스트 스크롤 어댑터

    ListScrollAdapter mEndAdapter = null; // 리스트 스크롤 어댑터

    ListView mListViewStart = null; // 리스트 스크롤 리스트

    ListView mListViewEnd = null; // 리스트 스크롤 리스트

    TextView mTextViewPayMoney1 = null; // 금액표시

    TextView mTextViewPayMoney2 = null; // 금액표시

    TextView mTextViewPayMoney3 = null; // 금액표시

    TextView mTextViewMyDotori = null; // 내 도토리 표시

    TextView mTextUseDay = null; // 이용기간 표시

    /**
     * Begin and end are inclusive item indexes into mDataSet, and the scroll listener keeps begin
     * at or below end.
     */
    private int mBeginIndex = 0; // 선택한 첫번째 인덱스

    private int mEndIndex = 0; // 선택한 마지막 인덱스

    /**
     * Viewer page passed on when the purchased range holds mTempBsNo; it is 1 when the extra is
     * absent.
     */
    private int mPage = 1;

    /**
     * True while the volume list is active; setAdapter reads it to pick mDataSet.
     */
    boolean mIsVolume = true;

    /**
     * Created in initialize on the main thread, so messages sent from the tasks' background
     * threads are handled on the main thread, where dialogs and views may be touched.
     */
    private Handler mMessageHandler = null; // 메세지 핸들러

    /**
     * Reads the extras and builds the views and the handler before the task starts, because
     * DataAsyncTask sends messages to mMessageHandler and its result writes to the text views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("PayBookActivity",
                "############################  on create ######################");
        super.onCreate(savedInstanceState);
        mContext = this;

        Bundle intent = getIntent().getExtras();

        // All values come from the launching intent; mPage falls back to 1 when the extra is
        // absent.
        if (intent != null) {
            mBookTitleNo = intent.getString("btno"); // 작품번호 설정
            mVolumeBtno = intent.getString("vol_btno");
            mSeriesBtno = intent.getString("series_btno");
            mBookTitle = intent.getString("title");
            mTempBsNo = intent.getString("bsno");
            mPage = intent.getInt("page", 1);
            Log.v("BTNO", "btno=" + mBookTitleNo + " vol=" + mVolumeBtno
                    + " ser=" + mSeriesBtno + " title=" + mBookTitle);

        }
        setContentView(R.layout.paybook);
        // initialize must run after setContentView, since it looks up views in that layout. It
        // must also run before the task, since it creates mMessageHandler.
        this.initialize();
        // 현재 작품이 권/회차 어느 쪽도 아니면 탭 정보를 쓰지 않는다
        if (!mBookTitleNo.equals(mVolumeBtno)
                && !mBookTitleNo.equals(mSeriesBtno)) {
            // Here the title belongs to neither tab list, so both are cleared and DataAsyncTask
            // takes its single-request path with mBookTitleNo.
            mVolumeBtno = null;
            mSeriesBtno = null;
        }

        // mHandler must exist before the task is created, because DataAsyncTask copies this
        // reference into its own final field when it is constructed.
        mHandler = new HttpHandler(); // 네트워크 핸들러 설정
        // Fresh sets, so these fields are not null before the task replaces them with parsed
        // results.
        mPayBookInfoDataSet = new PayBookInfoDataSet();
        mPayBookInfoDataSet2 = new PayBookInfoDataSet();
        mBuyBookDataSet = new PayBookInfoDataSet();
        mPayBookInfoParser = new PayBookInfoParser();
        mTask = new DataAsyncTask(); // 데이터 AsyncTask 설정
        mTask.execute(); // 데이터 AsyncTask 실행

    }

    /**
     * Cancels both tasks with interruption so their onPostExecute no longer runs, then drops the
     * data references. DataAsyncTask keeps its own copy of the network handler, so clearing
     * mHandler here does not reach a running fetch.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mBuyTask != null) {
            if (!mBuyTask.isCancelled()) {
                mBuyTask.cancel(true);
            }
            mBuyTask = null;
        }
        if (mTask != null) {
            if (!mTask.isCancelled()) {
                mTask.cancel(true);
            }
            mTask = null;
        }
        if (mDataSet != null) {
            mDataSet = null;
        }
        if (mPayBookInfoDataSet != null) {
            mPayBookInfoDataSet = null;
        }
        if (mPayBookInfoDataSet2 != null) {
            mPayBookInfoDataSet2 = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        if (v == mButtonVolume) {
            // The tab only switches when its list number survived onCreate. The order matters:
            // setAdapter swaps mDataSet before setRollerText and setRoll read it, and
            // setRollerText resets mBeginIndex to 0 before setRoll positions the start list.
            if (mVolumeBtno != null) {
                mIsVolume = true;
                setAdapter();
                mButtonVolume
                        .setBackgroundResource(R.drawable.tab_style_0_107_no01_tap);
                mButtonSeries
                        .setBackgroundResource(R.drawable.tab_style_0_107_no02);
                setRollerText();
                setRoll();
            }
        } else if (v == mButtonSeries) {
            // Same sequence for the series tab, which selects mPayBookInfoDataSet2.
            if (mSeriesBtno != null) {
                mIsVolume = false;
                setAdapter();
                mButtonVolume
                        .setBackgroundResource(R.drawable.tab_style_0_107_no01);
                mButtonSeries
                        .setBackgroundResource(R.drawable.tab_style_0_107_no02_tap);
                setRollerText();
                setRoll();
            }
        } else if (v == mButtonBack) {
            finish();
        } else if (v == mButtonHome) {
            // 메인화면으로 이동
            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing main activity to the front and closes the
            // activities above it in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Passing 0 for both animations switches screens without a transition.
            overridePendingTransition(0, 0);
        } else if (v == mButtonSave) {
            // Recomputes the price the same way setPayText does: only items marked buy "0" in the
            // inclusive range count, so items the user already owns add nothing.
            int payPrice = 0;
            Log.v("PRICE", "begin=" + mBeginIndex + " end=" + mEndIndex);
            int cnt = 0;
            for (int i = mBeginIndex; i < mEndIndex + 1; i++) {
                if (mDataSet.getItem(i).get("buy").equals("0")) {
                    payPrice += Util.parseInt(mDataSet.getItem(
                            i)
                            .get("price"));
                    cnt++;
                }
            }

            // The sale rate applies only when every item of the list is unpaid and selected. For
            // example, 3 items at 500 with rate 10 give 1500 - 150 = 1350, and the next step drops
            // any amount below a multiple of 10.
            if (cnt == mDataSet.getItemCount()) {
                payPrice -= (payPrice * (mDataSet.getSaleRate()) / 100);
                payPrice = payPrice - (payPrice % 10);
            }
            Log.v("CCY", ((float) payPrice / 100f) + " "
                    + Util.parseFloat(mDataSet.getMyDotori()));
            // The price is divided by 100 before it is compared with the dotori balance. A price
            // of 1270 needs 12.7, so a balance of 12 sends the insufficient-balance alert (700)
            // and no request is made.
            if ((float) payPrice / 100f > Util.parseFloat(mDataSet
                    .getMyDotori())) {
                Log.v("CCY", "CCY");
                mMessageHandler.sendEmptyMessage(700);
                return;
            }
            // Any earlier purchase task is cancelled before a new one starts, so only the newest
            // task delivers a result.
            if (mBuyTask != null) {
                if (!mBuyTask.isCancelled()) {
                    mBuyTask.cancel(true);
                }
                mBuyTask = null;
            }
            mBuyTask = new BuyTask();
            mBuyTask.execute();

        }
    }

    /**
     * Only logs, then defers to the default key handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v("PayBook", "DHKDHLKHL");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the loading dialog is handled here. It can be cancelled only when shown with
     * aIsEnableBack true, that is during DataAsyncTask, so cancelling it stops the fetch and
     * closes the screen, which has nothing to show without data.
     */
    public void onCancel(DialogInterface dialog) {
        Log.v("PayBook", "DHLDHLKAHFLHl");
        if (dialog == mLoadingDialog) {
            Log.v("PayBook", "DHLDHLKAHFLHl");
            this.stopTask();
            Log.v("PayBook", "DHLDHLKAHFLHl");
            finish();
        }
    }

    /**
     * Cancels the fetch task with interruption and drops the reference; BuyTask is left alone.
     */
    private void stopTask() {
        if (mTask != null) {
            if (!mTask.isCancelled()) {
                mTask.cancel(true);
            }
            mTask = null;
        }
    }

    /**
     * Chooses the active list from mIsVolume. The same list objects are reused, so the buy marks
     * set in DataAsyncTask carry over.
     */
    private void setAdapter() {

        if (mIsVolume) {
            mDataSet = null;
            mDataSet = mPayBookInfoDataSet;
        } else {
            mDataSet = null;
            mDataSet = mPayBookInfoDataSet2;
        }

    }

    /**
     * Looks up the views and wires every button to onClick; it only works after
     * setContentView(R.layout.paybook).
     */
    private void initialize() {
        /*
         * ID 설정
         */
        mButtonBack = (Button) findViewById(R.id.paybook_btn_back);
        mButtonHome = (Button) findViewById(R.id.paybook_btn_home);
        mButtonSave = (Button) findViewById(R.id.paybook_btn_payment);
        mButtonVolume = (Button) findViewById(R.id.radio_paybook_volume);
        mButtonSeries = (Button) findViewById(R.id.radio_paybook_series);
        mLayoutSetting = (LinearLayout) findViewById(R.id.paybook_layout_setting);

        mTextViewBegin = (TextView) findViewById(R.id.paybook_text_begin);
        mTextViewEnd = (TextView) findViewById(R.id.paybook_text_end);

        mTextViewPayMoney1 = (TextView) findViewById(R.id.paybook_money1);
        mTextViewPayMoney2 = (TextView) findViewById(R.id.paybook_money2);
        mTextViewPayMoney3 = (TextView) findViewById(R.id.paybook_money3);
        mTextViewMyDotori = (TextView) findViewById(R.id.paybook_mydotori);
        mTextUseDay = (TextView) findViewById(R.id.paybook_useday);
        /*
         * 버튼 클릭 리스너 설정
         */
        mButtonBack.setOnClickListener(this);
        mButtonHome.setOnClickListener(this);
        mButtonSave.setOnClickListener(this);
        mButtonVolume.setOnClickListener(this);
        mButtonSeries.setOnClickListener(this);

        /*
         * 메세지처리 핸들러
         */
        mMessageHandler = new Handler() {
            // Each code maps to one UI reaction. Codes 400, 450, 500, 550, 700, 800, 900 and 1200
            // open a ComicDialog only when none is open, so the first alert wins and later ones
            // are dropped until a click clears mComicDialog.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Closes the screen without a dialog.
                case 200:
                    finish();
                    break;
                case 400: // 네트워크 에러
                    // The error alerts for 400, 450, 500 and 550 never reset mComicDialog, because
                    // both the button and a cancel finish the activity.
                    if (mComicDialog == null) {
                        mComicDialog = new ComicDialog(mContext);
                        mComicDialog.setTitle(R.string.dialog_title_default);
                        mComicDialog.setBody(R.string.dialog_text_network_error);
                        mComicDialog.setButton(0, R.drawable.btn_confirm);
                        mComicDialog
                                .setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                    public boolean onButtonClick(int aButtonType) {
                                        finish();
                                        return false;
                                    }
                                });
                        mComicDialog
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface aDialog) {
                                        finish();
                                    }
                                });
                        mComicDialog.show();
                    }
                    break;
                case 450: // 네트워크 타임아웃
                    if (mComicDialog == null) {
                        mComicDialog = new ComicDialog(mContext);
                        mComicDialog.setTitle(R.string.dialog_title_default);
                        mComicDialog.setBody(R.string.dialog_text_network_timeout);
                        mComicDialog.setButton(0, R.drawable.btn_confirm);
                        mComicDialog
                                .setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                    public boolean onButtonClick(int aButtonType) {
                                        finish();
                                        return false;
                                    }
                                });
                        mComicDialog
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface aDialog) {
                                        finish();
                                    }
                                });
                        mComicDialog.show();
                    }
                    break;
                case 500: // 구입할 수 없는 작품
                    if (mComicDialog == null) {
                        mComicDialog = new ComicDialog(mContext);
                        mComicDialog.setTitle(R.string.dialog_title_default);
                        mComicDialog.setBody("구입할 수 없는 만화입니다.");
                        mComicDialog.setButton(0, R.drawable.btn_confirm);
                        mComicDialog
                                .setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                    public boolean onButtonClick(int aButtonType) {
                                        finish();
                                        return false;
                                    }
                                });
                        mComicDialog
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface aDialog) {
                                        finish();
                                    }
                                });
                        mComicDialog.show();
                    }
                    break;
                // The server message comes from mDataSet, which onPostExecute found with a result
                // code other than REC100 before sending 550.
                case 550: // 서버 메세지 표시
                    if (mComicDialog == null) {
                        mComicDialog = new ComicDialog(mContext);
                        mComicDialog.setTitle(R.string.dialog_title_default);
                        mComicDialog.setBody(mDataSet.getRmsg());
                        mComicDialog.setButton(0, R.drawable.btn_confirm);
                        mComicDialog
                                .setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                    public boolean onButtonClick(int aButtonType) {
                                        finish();
                                        return false;
                                    }
                                });
                        mComicDialog
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface aDialog) {
                                        finish();
                                    }
                                });
                        mComicDialog.show();
                    }
                    break;
                // Sent by BuyTask when the range holds no unpaid item. The dialog is dismissed and
                // cleared on click, so the user can pick another range and try again.
                case 1200:
                    if (mComicDialog == null) {
                        mComicDialog = new ComicDialog(mContext);
                        mComicDialog.setTitle(R.string.dialog_title_buy);
                        mComicDialog.setBody("결제 할 만화가 없습니다.");
                        mComicDialog.setButton(0, R.drawable.btn_confirm);
                        mComicDialog
                                .setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                    public boolean onButtonClick(int aButtonType) {
                                        if (mComicDialog != null) {
                                            mComicDialog.dismiss();
                                            mComicDialog = null;
                                        }
                                        return false;
                                    }
                                });
                        mComicDialog.show();
                    }
                    break;

                case 700: // 도토리 부족
                    // Cleared on click like 1200, leaving the screen open so a smaller range can
                    // be chosen.
                    if (mComicDialog == null) {
                        mComicDialog = new ComicDialog(mContext);
                        mComicDialog.setTitle(R.string.dialog_title_buy);
                        mComicDialog.setBody(R.string.dialog_text_pay_nodotori);
                        mComicDialog.setButton(0, R.drawable.btn_confirm);
                        mComicDialog
                                .setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                    public boolean onButtonClick(int aButtonType) {
                                        if (mComicDialog != null) {
                                            mComicDialog.dismiss();
                                            mComicDialog = null;
                                        }
                                        return false;
                                    }
                                });
                        mComicDialog.show();
                    }
                    break;

                // Payment succeeded; the click closes this screen and opens the viewer.
                case 800:
                    if (mComicDialog == null) {
                        mComicDialog = new ComicDialog(mContext);
                        mComicDialog.setTitle(R.string.dialog_title_buy);
                        mComicDialog.setBody("결제되었습니다. \n만화 뷰어로 이동합니다.");
                        mComicDialog.setButton(0, R.drawable.btn_confirm);
                        mComicDialog
                                .setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                    public boolean onButtonClick(int aButtonType) {
                                        if (mComicDialog != null) {
                                            mComicDialog.dismiss();
                                            mComicDialog = null;
                                        }
                                        // finish runs before startActivity, so this screen leaves
                                        // the back stack while the viewer opens.
                                        finish();

                                        Intent intent = new Intent(
                                                PayBookActivity.this,
                                                CartoonViewerActivity.class);
                                        intent.putExtra("btno",
                                                mDataSet.getPrimaryId());
                                        // By default the viewer opens the first purchased index at
                                        // page 1. If mTempBsNo lies in the range, that episode
                                        // opens at mPage instead; for a range of 2 to 5 with
                                        // mTempBsNo at index 4, the viewer gets item 4 and mPage.
                                        int temp = mBeginIndex;
                                        int page = 1;
                                        for (int i = mBeginIndex; i < mEndIndex + 1; i++) {
                                            if (mDataSet
                                                    .getItem(i)
                                                    .get("bsno")
                                                    .equals(mTempBsNo)) {
                                                temp = i;
                                                page = mPage;
                                                break;
                                            }
                                        }
                                        Log.v("CCY", "" + temp);
                                        intent.putExtra("bsno",
                                                mDataSet.getItem(temp).get(
                                                        "bsno"));
                                        intent.putExtra(
                                                "page", page);
                                        intent.putExtra("Format", 2);
                                        Log.v("PAYINFO", "CCY");
                                        startActivity(intent);
                                        return false;
                                    }
                                });
                        mComicDialog.show();
                    }
                    break;

                // The payment failed or its reply could not be parsed. The dialog shows the
                // server's message when the response carried one, otherwise a maintenance notice.
                case 900:
                    if (mComicDialog == null) {
                        mComicDialog = new ComicDialog(mContext);
                        mComicDialog.setTitle(R.string.dialog_title_buy);
                        if (mBuyBookDataSet != null
                                && mBuyBookDataSet.getRmsg() != null
                                && !mBuyBookDataSet.getRmsg().equals("")) {
                            mComicDialog.setBody(mBuyBookDataSet.getRmsg());
                        } else {
                            mComicDialog.setBody("서버 점검 중입니다.");
                        }
                        mComicDialog.setButton(0, R.drawable.btn_confirm);
                        mComicDialog
                                .setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                    public boolean onButtonClick(int aButtonType) {
                                        if (mComicDialog != null) {
                                            mComicDialog.dismiss();
                                            mComicDialog = null;
                                        }
                                        finish();
                                        return false;
                                    }
                                });
                        mComicDialog.show();
                        // Not cancelable, so the only way out is the button, which closes the
                        // screen.
                        mComicDialog.setCancelable(false);
                    }
                    break;

                // Single-list result whose first label reads as an episode. The series tab is
                // highlighted, and both tabs are disabled because only one list was fetched.
                // mBeginIndex moves to the opening episode when it is found and keeps its current
                // value otherwise.
                case 1000:
                    mIsVolume = false;
                    mButtonVolume
                            .setBackgroundResource(R.drawable.tab_style_0_107_no01);
                    mButtonVolume.setEnabled(false);
                    mButtonSeries
                            .setBackgroundResource(R.drawable.tab_style_0_107_no02_tap);
                    mButtonSeries.setEnabled(false);
                    for (int i = 0; i < mDataSet.getItemCount(); i++) {
                        if (mDataSet.getItem(i).get("bsno")
                                .equals(mTempBsNo)) {
                            mBeginIndex = i;
                            break;
                        }
                    }
                    break;

                // Both lists were fetched and the opening episode was found in the series list.
                // The tabs are enabled with series highlighted; DataAsyncTask has already set
                // mDataSet and mBeginIndex.
                case 1050:
                    mButtonVolume
                            .setBackgroundResource(R.drawable.tab_style_0_107_no01);
                    mButtonVolume.setEnabled(true);
                    mButtonSeries
                            .setBackgroundResource(R.drawable.tab_style_0_107_no02_tap);
                    mButtonSeries.setEnabled(true);
                    break;

                // Single-list result treated as volumes: the mirror of case 1000, with the volume
                // tab highlighted.
                case 1100:
                    mIsVolume = true;
                    mButtonVolume
                            .setBackgroundResource(R.drawable.tab_style_0_107_no01_tap);
                    mButtonVolume.setEnabled(false);
                    mButtonSeries
                            .setBackgroundResource(R.drawable.tab_style_0_107_no02);
                    mButtonSeries.setEnabled(false);
                    for (int i = 0; i < mDataSet.getItemCount(); i++) {
                        if (mDataSet.getItem(i).get("bsno")
                                .equals(mTempBsNo)) {
                            mBeginIndex = i;
                            break;
                        }
                    }
                    break;

                // Both lists were fetched and the opening episode was found only in the volume
                // list. The tabs are enabled with volume highlighted.
                case 1150:
                    mButtonVolume
                            .setBackgroundResource(R.drawable.tab_style_0_107_no01_tap);
                    mButtonVolume.setEnabled(true);
                    mButtonSeries
                            .setBackgroundResource(R.drawable.tab_style_0_107_no02);
                    mButtonSeries.setEnabled(true);
                    break;
                }
            }
        };
    }

    /**
     * Replaces any open loading dialog with a new one. With aIsEnableBack true, cancelling it
     * reaches onCancel and ends the screen; otherwise it cannot be cancelled, which BuyTask uses
     * while the payment request runs.
     */
    private void showLoadingDialog(boolean aIsEnableBack) {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
        mLoadingDialog = new LoadingDialog(mContext);
        if (aIsEnableBack) {
            mLoadingDialog.setOnCancelListener(this);
        } else {
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    /**
     * Fetches the item list or lists in the background, marks each item as bought or not, and
     * picks mDataSet and mBeginIndex. It returns the HTTP status or a code of its own: 0 with no
     * network, -5 for a response that could not be parsed or has no result code.
     */
    private class DataAsyncTask extends AsyncTask<String, Integer, Integer> {

        /**
         * Status of the last request made. In the two-request path, the series request's status is
         * the one returned.
         */
        int HttpStatusCode = 0;// http리턴 코드

        // 작업이 끝날 때까지 쓰는 네트워크 핸들러
        private final HttpHandler mHandler = PayBookActivity.this.mHandler;

        /**
         * Shown with back enabled, so the user may abandon the fetch.
         */
        protected void onPreExecute() {
            showLoadingDialog(true);
        }

        /**
         * Runs on a worker thread. It writes activity fields directly and reports tab state
         * through mMessageHandler rather than touching views.
         */
        protected Integer doInBackground(String... params) {
            Integer result = null;

            // 0 falls through onPostExecute to the generic network error (400).
            if (!Util.isNetworkAvailable(mContext)) {
                result = 0;
            } else {

                String url = "https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/payment_itemOrderBook/v1";
                Map<String, String> param = new HashMap<String, String>();
                Log.v("PayBook", "Case0");
                // Three paths: when both tab numbers are known it fetches two lists; when exactly
                // one or none is known it fetches mBookTitleNo alone.
                if (mVolumeBtno != null || mSeriesBtno != null) {
                    if (mVolumeBtno != null && mSeriesBtno != null) {
                        Log.v("PayBook", "Case2");
                        // The volume list is fetched first. The series request below overwrites
                        // HttpStatusCode, so its status is the one that gets returned.
                        param.put("btno", mVolumeBtno);
                        // 데이터 가져오기
                        HttpStatusCode = mHandler.connect(mContext, url, null,
                                param);

                        // 데이터 파싱
                        if (HttpStatusCode == 200) {

                            mPayBookInfoDataSet = (PayBookInfoDataSet) mHandler
                                    .parseData(mPayBookInfoParser);

                            // -5 makes onPostExecute show the cannot-purchase alert (500).
                            if (mPayBookInfoDataSet == null
                                    || mPayBookInfoDataSet.getRcode() == null) {
                                return -5;
                            }

                            // Marks an item "1" when its bsno appears among the user's own items
                            // and "0" otherwise; the price loops count only "0" items. Each item
                            // is compared with each owned entry, so the work grows with the
                            // product of both counts.
                            for (int i = 0; i < mPayBookInfoDataSet
                                    .getItemCount(); i++) {
                                for (int j = 0; j < mPayBookInfoDataSet
                                        .getMyItemCount(); j++) {
                                    if (mPayBookInfoDataSet
                                            .getItem(i)
                                            .get("bsno")
                                            .equals(mPayBookInfoDataSet.getMyItem(
                                                    j).get("bsno"))) {
                                        mPayBookInfoDataSet.getItem(i).set(
                                                "buy", "1");
                                        break;
                                    }
                                }
                                // Fills in "0" only where no mark was set, so an item marked "1"
                                // above keeps that mark.
                                if (mPayBookInfoDataSet.getItem(i).get(
                                        "buy") == null) {
                                    mPayBookInfoDataSet.getItem(i).set(
                                            "buy", "0");
                                }
                            }
                            // The volume list becomes the default active list; the series search
                            // below may replace it.
                            mDataSet = mPayBookInfoDataSet;
                        }

                        Map<String, String> param1 = new HashMap<String, String>();
                        param1.put("btno", mSeriesBtno);
                        // 데이터 가져오기
                        HttpStatusCode = mHandler.connect(mContext, url, null,
                                param1);

                        // 데이터 파싱
                        if (HttpStatusCode == 200) {

                            mPayBookInfoDataSet2 = (PayBookInfoDataSet) mHandler
                                    .parseData(mPayBookInfoParser);

                            if (mPayBookInfoDataSet2 == null
                                    || mPayBookInfoDataSet2.getRcode() == null) {
                                return -5;
                            }

                            for (int i = 0; i < mPayBookInfoDataSet2
                                    .getItemCount(); i++) {
                                for (int j = 0; j < mPayBookInfoDataSet2
                                        .getMyItemCount(); j++) {
                                    if (mPayBookInfoDataSet2
                                            .getItem(i)
                                            .get("bsno")
                                            .equals(mPayBookInfoDataSet2
                                                    .getMyItem(j).get(
                                                            "bsno"))) {
                                        mPayBookInfoDataSet2.getItem(i).set(
                                                "buy", "1");
                                        break;
                                    }
                                }
                                if (mPayBookInfoDataSet2.getItem(i).get(
                                        "buy") == null) {
                                    mPayBookInfoDataSet2.getItem(i).set(
                                            "buy", "0");
                                }
                            }

                            // i is declared outside the loop so that its final value shows whether
                            // the search broke early.
                            int i;
                            for (i = 0; i < mPayBookInfoDataSet2
                                    .getItemCount(); i++) {
                                if (mPayBookInfoDataSet2.getItem(i)
                                        .get("bsno")
                                        .equals(mTempBsNo)) {
                                    // The opening episode is in the series list, so that list
                                    // becomes active with the start roller placed on it.
                                    mDataSet = mPayBookInfoDataSet2;
                                    mBeginIndex = i;
                                    mMessageHandler.sendEmptyMessage(1050);
                                    break;
                                }
                            }

                            // 회차 목록에 없으면 권 목록에서 찾는다
                            if (i > mPayBookInfoDataSet2.getItemCount() - 1) {
                                // Reached when i ran past the last series item, so the volume list
                                // is searched too. If neither list holds mTempBsNo, mDataSet stays
                                // on the volume list, mBeginIndex keeps its earlier value and no
                                // tab message is sent.
                                for (i = 0; i < mPayBookInfoDataSet
                                        .getItemCount(); i++) {
                                    if (mPayBookInfoDataSet
                                            .getItem(i)
                                            .get("bsno")
                                            .equals(mTempBsNo)) {
                                        mDataSet = mPayBookInfoDataSet;
                                        mBeginIndex = i;
                                        mMessageHandler.sendEmptyMessage(1150);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Exactly one tab number survived onCreate, and onCreate keeps them only
                        // when mBookTitleNo equals one of them, so the request uses mBookTitleNo.
                        Log.v("PayBook", "Case3");
                        param.put("btno", mBookTitleNo);
                        // 데이터 가져오기
                        HttpStatusCode = mHandler.connect(mContext, url, null,
                                param);

                        if (HttpStatusCode == 200) {
                            Log.v("PayBook", "Case4");
                            mPayBookInfoDataSet = (PayBookInfoDataSet) mHandler
                                    .parseData(mPayBookInfoParser);

                            if (mPayBookInfoDataSet == null
                                    || mPayBookInfoDataSet.getRcode() == null) {
                                return -5;
                            }

                            for (int i = 0; i < mPayBookInfoDataSet
                                    .getItemCount(); i++) {
                                for (int j = 0; j < mPayBookInfoDataSet
                                        .getMyItemCount(); j++) {
                                    if (mPayBookInfoDataSet
                                            .getItem(i)
                                            .get("bsno")
                                            .equals(mPayBookInfoDataSet.getMyItem(j).get(
                                                    "bsno"))) {
                                        mPayBookInfoDataSet.getItem(i).set(
                                                "buy", "1");
                                        break;
                                    }
                                }
                                if (mPayBookInfoDataSet.getItem(i).get(
                                        "buy") == null) {
                                    mPayBookInfoDataSet.getItem(i).set(
                                            "buy", "0");
                                }
                            }
                            mDataSet = mPayBookInfoDataSet;
                            // The first item's label decides the tab: a "회" at position 1 or later
                            // sends 1000 (series), anything else sends 1100 (volume). For "3회"
                            // indexOf gives 1, so 1000; for a label without it indexOf gives -1,
                            // so 1100, as does a label starting with it.
                            if (mDataSet
                                    .getItem(0)
                                    .get("volume_txt")
                                    .indexOf(
                                            "회") >= 1) {
                                mMessageHandler.sendEmptyMessage(1000);
                            } else {
                                mMessageHandler.sendEmptyMessage(1100);
                            }
                        }
                    }
                }

                else {
                    // Neither tab number is known, so only mBookTitleNo is fetched, followed by
                    // the same marking and tab choice as the single-number path.
                    Log.v("PayBook", "Case1");
                    param.put("btno", mBookTitleNo);
                    // 데이터 가져오기
                    HttpStatusCode = mHandler.connect(mContext, url, null,
                            param);

                    // 데이터 파싱
                    if (HttpStatusCode == 200) {

                        mPayBookInfoDataSet = (PayBookInfoDataSet) mHandler
                                .parseData(mPayBookInfoParser);

                        if (mPayBookInfoDataSet == null
                                || mPayBookInfoDataSet.getRcode() == null) {
                            return -5;
                        }

                        for (int i = 0; i < mPayBookInfoDataSet.getItemCount(); i++) {
                            for (int j = 0; j < mPayBookInfoDataSet
                                    .getMyItemCount(); j++) {
                                if (mPayBookInfoDataSet
                                        .getItem(i)
                                        .get("bsno")
                                        .equals(mPayBookInfoDataSet.getMyItem(j)
                                                .get("bsno"))) {
                                    mPayBookInfoDataSet.getItem(i).set(
                                            "buy", "1");
                                    break;
                                }
                            }
                            if (mPayBookInfoDataSet.getItem(i).get(
                                    "buy") == null) {
                                mPayBookInfoDataSet.getItem(i).set(
                                        "buy", "0");
                            }
                        }
                        mDataSet = mPayBookInfoDataSet;
                        if (mDataSet.getItem(0).get("volume_txt")
                                .indexOf("회") >= 1) {
                            mMessageHandler.sendEmptyMessage(1000);
                        } else {
                            mMessageHandler.sendEmptyMessage(1100);
                        }
                    }
                }
                Log.v("PayBook", "Case4");
                // 리턴 값 설정
                result = HttpStatusCode;
            }
            return result;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * Nothing to undo here; a cancelled task does not reach onPostExecute.
         */
        protected void onCancelled() {

        }

        /**
         * Runs on the main thread and closes the loading dialog first, so an alert sent below
         * never appears over it.
         */
        protected void onPostExecute(Integer result) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }

            Log.v("PayBook", "Case5 " + result);

            if (result == -1) {
                mMessageHandler.sendEmptyMessage(450);
            }

            else if (result == -5) {
                mMessageHandler.sendEmptyMessage(500);
            }

            // 성공일때
            else if (result == 200) {
                // mDataSet can still be null after a 200 when none of the requests assigned it.
                if (mDataSet == null) {
                    Log.v("PayBook", "Case6");
                    mMessageHandler.sendEmptyMessage(400);

                }

                else if (mDataSet != null && mDataSet.getRcode() == null) {
                    Log.v("PayBook", "Case7");
                    mMessageHandler.sendEmptyMessage(400);

                }

                else if (mDataSet != null
                        && !mDataSet.getRcode().equals("REC100")) {
                    Log.v("PayBook", "Case7");
                    mMessageHandler.sendEmptyMessage(550);
                } else if (mDataSet != null
                        && mDataSet.getRcode().equals("REC100")) {
                    Log.v("PayBook", "Case8");
                    // The end label starts on the last item, matching setRoll, which puts
                    // mEndIndex there. The begin label uses mBeginIndex as placed by the search or
                    // by case 1000 or 1100.
                    int endIndex = mDataSet.getItemCount() - 1;

                    String begin = mDataSet.getItem(mBeginIndex).get(
                            "volume_txt");
                    String end = mDataSet.getItem(endIndex).get(
                            "volume_txt");

                    mTextViewBegin.setText(begin);
                    mTextViewEnd.setText(end);

                    String text = "(내 도토리 : "
                            + mDataSet.getMyDotori()
                            + "개)";

                    mTextViewMyDotori.setText(text);

                    // setRoll builds both rollers and computes the first price for the default
                    // range from mBeginIndex to the last item.
                    setRoll();
                } else {
                    Log.v("PayBook", "Case7");

                    mMessageHandler.sendEmptyMessage(400);
                }
            }

            else {
                Log.v("PayBook", "Case6");
                mMessageHandler.sendEmptyMessage(400);
            }
        }
    }

    /**
     * Backs a roller list with plain label strings. Empty padding rows sit before and after the
     * labels, so the first and last items can reach the row that the scroll listener treats as
     * selected, one row below the top.
     */
    public class ListScrollAdapter extends BaseAdapter {
        private Context mContext = null; // 리스트 스크롤 컨텍스트

        private LayoutInflater mInflater = null; // 리스트 스크롤 인플레이터

        private ArrayList<String> mList = new ArrayList<String>(); // 리스트
                                                                   // 스크롤
                                                                   // 리스트

        public ListScrollAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Adds empty blank rows, then the labels of items start to end inclusive, then empty blank
         * rows again. Rows are appended, so calling it twice on one adapter doubles the content.
         */
        public void setList(int start, int end, int empty,
                PayBookInfoDataSet dataSet) {
            int i = 0;
            for (i = 0; i < empty; i++) {
                mList.add("");
            }
            for (i = start; i <= end; i++) {
                mList.add(dataSet.getItem(i).get("volume_txt"));
            }

            for (i = 0; i < empty; i++) {
                mList.add("");
            }
        }

        /**
         * Same as the ranged overload over the whole list. With empty 1 and 5 items the adapter
         * holds 7 rows, and row p shows item p - 1.
         */
        public void setList(PayBookInfoDataSet dataSet, int empty) {
            int i = 0;
            int end = 0;
            int start = 0;
            for (i = 0; i < empty; i++) {
                mList.add("");
            }
            end = dataSet.getItemCount() - 1;
            for (i = start; i <= end; i++) {
                mList.add(dataSet.getItem(i).get("volume_txt"));
            }

            for (i = 0; i < empty; i++) {
                mList.add("");
            }
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the list hands one back and inflates a row only otherwise. Every
         * row shows its string in txt_number, which is blank for padding rows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                v = mInflater.inflate(R.layout.tempsave_range_list_row, null);
            }

            String text = mList.get(position);

            if (text != null) {
                TextView number = (TextView) v.findViewById(R.id.txt_number);
                number.setText(text);
            }
            return v;
        }
    }

    /**
     * Sums the prices of unpaid items in the inclusive range, applies the whole-list sale rate,
     * and writes the price with thousands separators, its dotori equivalent and the usage period.
     */
    private void setPayText() {
        int payPrice = 0;
        int cnt = 0;

        int book_cnt = mDataSet.getItemCount();
        Log.v("setPayText", "begin=" + mBeginIndex + " end=" + mEndIndex);
        for (int i = mBeginIndex; i < mEndIndex + 1; i++) {
            if (mDataSet.getItem(i).get("buy").equals("0")) {
                payPrice += Util.parseInt(mDataSet.getItem(
                        i).get("price"));
                cnt++;
            }
        }

        // cnt equals book_cnt only when the whole list is selected and nothing in it is owned.
        // With 4 items at 300 and rate 15: 1200 - 180 = 1020, and rounding down to a multiple of
        // 10 keeps 1020.
        if (cnt == book_cnt) {
            payPrice -= (payPrice * (mDataSet.getSaleRate()) / 100);
            payPrice = payPrice - (payPrice % 10);
        }

        // The price divided by 100, shown as a decimal: 1020 shows as 10.2.
        float dotori = (float) (payPrice) / (float) 100;

        // 세 자리마다 쉼표를 넣는다
        String payTempString = String.valueOf(payPrice);
        // k is the length of the leading digit group. 1234567 has 7 digits, so k = 1, giving "1"
        // then ",234" and ",567", that is "1,234,567". A length divisible by 3 sets k to 3, so no
        // empty leading group appears.
        int j = payTempString.length();
        int k = j % 3;
        if (k == 0) {
            k = 3;
        }

        String payString = payTempString.substring(0, k);

        for (int i = 0; i < (j - k) / 3; i++) {
            payString = payString + ","
                    + payTempString.substring(k + 3 * i, k + 3 * i + 3);
        }

        payString = payString + "원";

        mTextViewPayMoney2.setText(payString);

        String text3 = " (도토리 " + dotori + "개)";

        mTextViewPayMoney3.setText(text3);
        // Genre "9" gets unlimited use; any other genre gets a number of days from the count of
        // items being bought.
        if (mDataSet.getGenre() != null
                && mDataSet.getGenre().equals("9")) {
            mTextUseDay.setText("이용기간 : 영구적으로 이용가능");
        } else {
            int day = 0;
            // One item gives 1 day. Otherwise cnt 2 to 10 give 2 days, 11 to 20 give 3, 21 to 30
            // give 4, and cnt 0 gives 2 because -1 / 10 is 0 in Java. Hours are days times 24, so
            // 3 days shows 72.
            if (cnt == 1) {
                day = 1;
            } else {
                day = (cnt - 1) / 10 + 2;
            }

            String text2 = "이용기간 : " + day
                    + "일 ("
                    + (day * 24) + "시간)";

            mTextUseDay.setText(text2);
        }
    }

    /**
     * Resets the start to the first item and shows the first and last labels, so after a tab
     * switch the range covers the whole new list; setRoll then sets mEndIndex.
     */
    private void setRollerText() {
        mBeginIndex = 0;
        int endIndex = mDataSet.getItemCount() - 1;

        String begin = mDataSet.getItem(mBeginIndex).get(
                "volume_txt");
        String end = mDataSet.getItem(endIndex).get("volume_txt");
        mTextViewBegin.setText(begin);
        mTextViewEnd.setText(end);
    }

    /**
     * Rebuilds both rollers from mDataSet with one padding row at each end, places the start list
     * at mBeginIndex and the end list at the last item, resets mEndIndex to match, and recomputes
     * the price. Each call makes new adapters and listeners, so repeating it after a tab switch
     * discards the old rows.
     */
    private void setRoll() {
        mRollSelector = (LinearLayout) findViewById(R.id.roll_selector);
        // Alpha 75 out of 255 dims the selector's background.
        mRollSelector.getBackground().setAlpha(75);

        mListViewStart = (ListView) findViewById(R.id.startlist);
        mListViewEnd = (ListView) findViewById(R.id.endlist);

        AbsListView.OnScrollListener startListener = new ListScrollListener();
        AbsListView.OnScrollListener endListener = new ListScrollListener();
        mListViewStart.setOnScrollListener(startListener); // 리스너 등록
        mListViewEnd.setOnScrollListener(endListener); // 리스너 등록

        mStartAdapter = new ListScrollAdapter(this);
        mStartAdapter.setList(mDataSet, 1);

        mEndAdapter = new ListScrollAdapter(this);
        mEndAdapter.setList(mDataSet, 1);

        mListViewStart.setAdapter(mStartAdapter);
        // Row 0 is padding, so putting row mBeginIndex at the top leaves item mBeginIndex in the
        // row below it, the row the listener reads as selected.
        mListViewStart.setSelectionFromTop(mBeginIndex, 0);
        mListViewEnd.setAdapter(mEndAdapter);
        // Putting row itemCount - 1 at the top shows the last item one row down, with the trailing
        // padding row under it.
        mListViewEnd.setSelectionFromTop((mDataSet.getItemCount() - 1), 0);

        mEndIndex = mDataSet.getItemCount() - 1;
        setPayText();

    }

    /**
     * Builds the payment request from the unpaid items in the range and posts it; onPostExecute
     * parses the reply and reports success (800) or failure (900).
     */
    private class BuyTask extends AsyncTask<String, Integer, Integer> {

        protected void onPreExecute() {

            // Not cancelable, unlike the loading dialog of the fetch.
            showLoadingDialog(false);

        }

        protected Integer doInBackground(String... params) {

            Integer result = null;

            String url = "https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/payment_payment/v1";

            int payPrice = 0;
            String bookList = "";
            Log.v("PRICE", "begin=" + mBeginIndex + " end=" + mEndIndex);
            int cnt = 0;
            for (int i = mBeginIndex; i < mEndIndex + 1; i++) {
                if (mDataSet.getItem(i).get("buy").equals("0")) {
                    payPrice += Util.parseInt(mDataSet.getItem(
                            i)
                            .get("price"));
                    // Each bsno is put in front with a trailing comma, so unpaid items A, B, C
                    // become "C,B,A,".
                    bookList = mDataSet.getItem(i).get("bsno") + ","
                            + bookList;
                    cnt++;
                }
            }

            // bookList is only reassigned when an unpaid item is found, so an unchanged value
            // means there is nothing to buy. 1200 is queued and 0 is returned, which onPostExecute
            // does not parse. Because 1200 is handled first and sets mComicDialog, the dialog for
            // the message sent afterwards is skipped unless the first one was already closed.
            if (bookList == "") {
                mMessageHandler.sendEmptyMessage(1200);
                return 0;
            }

            // The sale rate applies only when every item of the list is unpaid and in range. The
            // rounding to a multiple of 10 below runs in every case, so 1275 becomes 1270.
            if (cnt == mDataSet.getItemCount()) {
                Log.v("CCY", "CCY");
                payPrice -= (payPrice * (mDataSet.getSaleRate()) / 100);
            }
            payPrice = payPrice - (payPrice % 10);

            Log.v("CCY", "" + cnt + " " + mDataSet.getItemCount() + " "
                    + payPrice);

            // btno comes from the active list's primary id, so the request names the list that the
            // bsno values were taken from.
            Map<String, String> param = new HashMap<String, String>();
            param.put("btno", mDataSet.getPrimaryId());
            param.put("title", mBookTitle);
            param.put("itemno", "NATE_BOOKS");
            param.put("bookList", bookList);
            param.put("price", String.valueOf(payPrice));
            param.put("sid", "2");
            param.put("poc", "2");

            Log.v("aaa", url + " " + mDataSet.getPrimaryId() + " " + mBookTitle
                    + "  " + bookList + "  " + payPrice);
            // Uses the activity's mHandler as it stands when this line runs, unlike DataAsyncTask,
            // which holds its own copy.
            int HttpStatusCode = mHandler.connect(mContext, url, null, param);

            // 리턴 값 설정
            result = HttpStatusCode;
            return result;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onCancelled() {

        }

        /**
         * The reply is parsed only on status 200. On any other result mBuyBookDataSet keeps its
         * earlier value, which on a first attempt is the empty set from onCreate, and 900 follows
         * unless that value already holds REC100.
         */
        protected void onPostExecute(Integer result) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            if (result == 200) {
                Log.v("CCY", "1");
                mBuyBookDataSet = (PayBookInfoDataSet) mHandler
                        .parseData(mPayBookInfoParser);

            }

            if (mBuyBookDataSet != null && mBuyBookDataSet.getRcode() != null
                    && mBuyBookDataSet.getRcode().equals("REC100")) {
                Log.v("CCY", "2");
                mMessageHandler.sendEmptyMessage(800);
            } else {
                Log.v("CCY", "3");
                mMessageHandler.sendEmptyMessage(900);
            }

        }
    }

    /**
     * Snaps a roller to whole rows when scrolling stops and turns the snapped position into
     * mBeginIndex or mEndIndex, depending on which list it serves; setRoll creates one instance
     * per list.
     */
    public class ListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.d("PayBook", "Scrollchanged");
            int index = 0; // 선택된 인덱스

            // Only the idle state is handled, so flinging and touch scrolling update nothing until
            // the list settles.
            if (scrollState == 0) { // SCROLL_STATE_IDLE : 스크롤이 종료되었을때

                int realSelectedPos = 0;

                // With one padding row, the item in the second visible row is item pos.
                // realSelectedPos therefore counts from 1, and the item index is realSelectedPos -
                // 1.
                if (view.getChildAt(0) != null) { // ListView의 index 0번째 뷰를 획득

                    View v = view.getChildAt(0);

                    int pos = view.getFirstVisiblePosition();
                    realSelectedPos = pos;
                    Log.v("SCROLL", "CCY1 " + pos);

                    // A first row scrolled more than 15 pixels out of view snaps the list forward
                    // one row and selects item pos + 1. For pos 3 with a top of -20, row 4 moves
                    // to the top and the index becomes 4.
                    if (v.getTop() < -15) { // 약간의 여유분을 둔 기준값
                        // 리스트를 땡길때
                        Log.v("SCROLL", "CCY2");
                        // When pos + 1 reaches the item count, the selection is clamped to the
                        // last item: with 5 items and pos 4, row 4 goes to the top and the index
                        // is 4.
                        if (pos + 1 < mDataSet.getItemCount()) {
                            Log.v("SCROLL", "CCY3");
                            ((ListView) view).setSelectionFromTop(pos + 1, 0);
                            realSelectedPos = realSelectedPos + 2;
                        } else {
                            Log.v("SCROLL", "CCY4");
                            ((ListView) view).setSelectionFromTop(
                                    mDataSet.getItemCount() - 1, 0);
                            realSelectedPos = mDataSet.getItemCount();
                        }
                    }

                    else if (v.getTop() >= -15) {
                        // 리스트를 땡기지 않았을때
                        Log.v("SCROLL", "CCY5");
                        // A first row within 15 pixels is realigned to the top and item pos stays
                        // selected; the same end clamp applies.
                        if (pos + 1 < mDataSet.getItemCount()) {
                            Log.v("SCROLL", "CCY6");
                            ((ListView) view).setSelectionFromTop(pos, 0);
                            realSelectedPos = realSelectedPos + 1;
                        } else {
                            Log.v("SCROLL", "CCY7");
                            ((ListView) view).setSelectionFromTop(
                                    mDataSet.getItemCount() - 1, 0);
                            realSelectedPos = mDataSet.getItemCount();
                        }
                    }

                    else {
                        Log.e("NateCartoon", "getChildAt is stop error!!");
                    }

                    index = realSelectedPos - 1;

                    if (view == mListViewStart) {
                        mBeginIndex = index;
                    } else if (view == mListViewEnd) {
                        mEndIndex = index;
                    }
                }

                // The range never inverts. Moving the start past the end drags the end roller and
                // mEndIndex along, and moving the end before the start drags the start roller and
                // mBeginIndex.
                if (mBeginIndex > mEndIndex) {
                    if (view == mListViewStart) {
                        mListViewEnd.setSelectionFromTop(index, 0);
                        mEndIndex = mBeginIndex;
                    } else if (view == mListViewEnd) {
                        mListViewStart.setSelectionFromTop(index, 0);
                        mBeginIndex = mEndIndex;
                    }
                }

                // Every settled scroll re-enables the purchase button at full opacity.
                mButtonSave.setEnabled(true);
                mButtonSave.getBackground().setAlpha(255);

                Log.v("INDEX", "BEGIN : " + mBeginIndex + ", END : "
                        + mEndIndex);

                // Refreshes both labels and the price from the settled range; setPayText reads
                // mBeginIndex and mEndIndex directly.
                PayBookInfoDataSet.Data item1 = mDataSet.getItem(mBeginIndex);
                PayBookInfoDataSet.Data item2 = mDataSet.getItem(mEndIndex);

                mTextViewBegin.setText(item1
                        .get("volume_txt"));

                mTextViewEnd.setText(item2
                        .get("volume_txt"));

                setPayText();

            }
        }
    }

}
