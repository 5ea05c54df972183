/*
 * Shows the pages of one comic volume: in portrait as a horizontal ViewPager, in landscape as a
 * vertical ListView, with each page image loaded through the shared Universal Image Loader
 * singleton and a DRM image decoder. onCreate builds a ViewerPresenter from the intent, then
 * loadInitial or finishView inflate the layout, bind the title, navigation and seek bar, and
 * choose the page container by orientation through loadComic and setupPager. The seek bar progress
 * is the shared zero-based page index: pager and list callbacks write it and store progress+1
 * under the volume's bsno, and moveToSeekPage reads it back. Bookmarks, the next-comic lookup and
 * the preview/payment popups all work from this index, and bookmarked and bookmarkIndex are kept
 * in step with the presenter's bookmark list. Each adapter and the next-comic thumbnail
 * re-initialize the singleton loader with their own decoder, so onBackPressed and onDestroy
 * re-initialize it again to put a known decoder back.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.auth.session.UserDataManager;
import app.auth.ui.AuthManager;

import com.drabenia.android.cartoon.api.BookInfoResponse;
import com.drabenia.android.cartoon.api.LikeParser;
import com.drabenia.android.cartoon.api.LikeResponse;
import com.drabenia.android.cartoon.api.StarPointInfo;
import com.drabenia.android.cartoon.api.StarPointParser;
import com.drabenia.android.cartoon.database.CacheList;
import com.drabenia.android.cartoon.database.CartoonHistoryDao;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.ssomai.android.scalablelayout.ScalableLayout;
import com.drabenia.android.cartoon.viewer.ViewerContract;
import com.drabenia.android.cartoon.viewer.ViewerPresenter;
import com.drabenia.android.cartoon.webview.CartoonPaymentActivity;
import com.drabenia.android.common.BaseActivity;
import com.drabenia.android.common.CommonConstants;
import com.drabenia.android.common.data.BookmarkItem;
import com.drabenia.android.common.data.ComicInfo;
import com.drabenia.android.common.data.ComicTempInfo;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.identity.DrmImageDecoder;
import com.drabenia.android.common.identity.PermissionUtils;
import com.drabenia.android.common.identity.PreferenceHelper;
import com.drabenia.android.common.identity.ValueUtils;
import com.drabenia.android.common.net.HttpTask;
import com.drabenia.android.common.net.RequestData;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements ViewerContract.View2 so the presenter can call back into showContent, close,
 * setLoading, showMessage and hideLoading, and serves as the one click handler for toolbar
 * buttons, page buttons and popup buttons, which onClick tells apart by view id.
 */
public class CartoonViewerActivity extends BaseActivity implements View.OnClickListener, ViewerContract.View2 {
    private ViewPager viewPager;
    private ViewerPagerAdapter pagerAdapter;
    private ViewerListAdapter listAdapter;
    private ListView listView;
    /**
     * The last configuration built for the shared ImageLoader singleton; bindNextComic,
     * onBackPressed and onDestroy each rebuild it just before destroying and re-initializing the
     * singleton.
     */
    private ImageLoaderConfiguration imageLoader;
    /**
     * Set only in bindNextComic and onDestroy; onBackPressed re-initializes the loader only when
     * this is non-null, so it stays null until the next-comic popup has been filled at least once.
     */
    private ImageLoader imageLoaderInstance = null;
    /**
     * Memory and disk caching with EXIF orientation; used only for the next-comic thumbnail, while
     * the page adapters build their own options.
     */
    private DisplayImageOptions displayOptions;
    /**
     * True when the page at the seek bar position has a bookmark; BookmarkTask reads it to choose
     * between the delete call and the write call, so it must agree with bookmarkIndex.
     */
    private boolean bookmarked = false;
    /**
     * Neighbouring volume ids copied from the comic info in bindNavigation; null or empty means
     * there is no such volume, which disables the prev button and routes the next button to the
     * next-comic lookup.
     */
    private String prevBsno;
    private String nextBsno;
    /**
     * One-based page to open at; loadComic sets it from the "page" intent extra, falling back to
     * the value stored under the bsno, then to 1.
     */
    private int currentPage = 1;
    /**
     * Page total parsed from the comic info; the seek bar max is pageCount-1, so a 24-page volume
     * gives progress values 0 to 23.
     */
    private int pageCount = 0;
    /**
     * Last "n / total" label built while the seek bar moves.
     */
    private String pageIndexText;
    private CartoonHistoryDao pageRecord = null;
    private CacheList recordTask = null;
    private HttpTask likeTask = null;
    private RequestData likeRequest = null;
    private HashMap<String, String> requestParams = null;
    private LikeParser dataStore = null;
    private LikeResponse apiResponse = null;
    private ComicInfoTask comicInfoTask = null;
    private StarPointParser bookmarkParser = null;
    private StarPointInfo bookmarkResponse = null;
    private BookInfoResponse comicRequest = null;
    private BookmarkTask bookmarkTask = null;
    /**
     * Overlay layouts and finger images used for the swipe hint shown when the pager is dragged
     * past the first page in reading order.
     */
    private FrameLayout reverseTrueLayout = null;
    private FrameLayout reverseFalseLayout = null;
    private ImageView reverseTrueFinger = null;
    private ImageView reverseFalseFinger = null;
    /**
     * Loaded from the PREF_IS_ROTATION preference; while true, opening a popup locks portrait and
     * closing it puts sensor orientation back.
     */
    private boolean autoRotate = false;
    /**
     * Tracks whether the top and bottom navigation bars are shown; every place that animates both
     * bars also writes this flag, so the next tap toggles in the right direction.
     */
    private boolean barsVisible = true;
    /**
     * Set when the list comes to rest at its last row and the bars are forced visible; the next
     * idle state away from both ends clears it and hides the bars again.
     */
    private boolean pendingBarsShow = false;
    private TextView rotationText = null;
    private ImageView rotationBg;
    private RelativeLayout titleLayout;
    private ScalableLayout bottomBar;
    private ImageView prevButton;
    private ImageView prevImage;
    private TextView prevText;
    private TextView currentPageText = null;
    private ImageView nextButton;
    private ImageView bookmarkStatus;
    private ImageView bookmarkButton;
    private ImageView adultIcon;
    private TextView titleText = null;
    private TextView tempSaveButton = null;
    private ScalableLayout prevPageButton = null;
    private ScalableLayout nextPageButton = null;
    private LinearLayout topNavi = null;
    private LinearLayout bottomNavi = null;
    private SeekBar pageSeekBar = null;
    /**
     * One dialog instance shared by the payment prompt and the image-error prompts; it is created
     * on first use and then only shown again.
     */
    private AlertDialog alertDialog = null;
    /**
     * Index into the presenter's bookmark list for the current page, or -1 when the page has none;
     * BookmarkTask deletes the entry at this index.
     */
    private int bookmarkIndex = -1;
    /**
     * Screen scale factors filled by computeScreenScale in onCreate before any view is built;
     * scaleX(), scaleY() and both scaleDp variants multiply by them.
     */
    private double scaleX = 0.0;
    private double scaleY = 0.0;
    /**
     * Screen density in dpi, read with the scale factors; scaleDp(int) divides by it.
     */
    private int densityDpi = 0;
    private View lastPopupView;
    private ImageView lastPopupOk;
    private ImageView lastPopupCancel;
    private View nextView;
    private ImageView nextAlarm;
    private ImageView nextThumb;
    private ImageView nextAdult;
    private TextView nextTitle;
    private TextView nextSubTitle;
    private TextView nextSubTitle2;
    private TextView nextVolume;
    private TextView nextGenre;
    private TextView nextPointView;
    private TextView nextDate;
    private ScalableLayout nextBottomLayout;
    private ImageView nextStar1;
    private ImageView nextStar2;
    private ImageView nextStar3;
    private ImageView nextStar4;
    private ImageView nextStar5;
    private PopupWindow popupWindow;
    private View networkPopupView;
    private ImageView networkPopupOk;
    private ImageView networkPopupCancel;
    private View buyPopupView;
    private ImageView buyPopupOk;
    private ImageView buyPopupCancel;
    /**
     * Which popup was last opened through the next-comic path (5) or the edge-swipe path (1);
     * onBackPressed treats 1 and 5 differently from the other popups.
     */
    private int popupType;
    /**
     * Set by moveToComic just before finishing, so onDestroy does not reset the shared image
     * loader while the next instance of this activity is starting.
     */
    private boolean relaunching = false;
    /**
     * Set when a pager drag begins on the first or last seek position and consumed when the pager
     * becomes idle, so the edge hint or popup appears once per drag.
     */
    private boolean edgeReached = false;
    /**
     * Shared by showPaymentDialog and ImageLoadListener; each use sets title, message and buttons
     * on it before creating alertDialog.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Scaled seek bar thumb, built once and reused every time initSeekBar runs after a layout
     * reset.
     */
    private Drawable seekThumb;
    /**
     * Presenter built in onCreate from the launch intent; it holds the comic info, page URLs,
     * bookmarks and the preview and purchase state that every screen decision reads.
     */
    private ViewerPresenter viewerData;
    /**
     * Updated on every list scroll: atLastPage when the last row is on screen, atFirstPage when
     * row 0 is the first visible row.
     */
    boolean atLastPage = false;
    boolean atFirstPage = false;

    // Receives the result of the "next comic" info request
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Cancels and clears the like task first, whatever the result, so likeTask is null
            // again and a later next-comic tap can send a new request.
            CartoonViewerActivity.this.cancelLikeRequest();
            int what = message.what;
            // message.what carries the HTTP status; -1 means the request timed out, and any other
            // non-200 status only produces a toast.
            if (what == -1) {
                Toast.makeText(CartoonViewerActivity.this, "HTTP_STATUS_TIMEOUT", 0).show();
            } else if (what != 200) {
                Toast.makeText(CartoonViewerActivity.this, "NOT HTTP_STATUS_OK", 0).show();
            } else {
                // On status 200 the parsed LikeResponse comes in message.obj; a null response is
                // ignored without any message.
                CartoonViewerActivity.this.apiResponse = (LikeResponse) message.obj;
                if (CartoonViewerActivity.this.apiResponse == null) {
                    return;
                }
                String code = CartoonViewerActivity.this.apiResponse.getCode();
                if (code == null) {
                    Toast.makeText(CartoonViewerActivity.this, "CODE NULL", 0).show();
                } else if (code.equals("REC100")) {
                    if (code.equals("REC100")) {
                        CartoonViewerActivity.this.bindNextComic();
                        return;
                    }
                    Toast.makeText(CartoonViewerActivity.this, R.string.network_error_data, 0).show();
                } else {
                    Toast.makeText(CartoonViewerActivity.this, "실패", 0).show();
                }
            }
        }
    };
    /**
     * Measured row heights keyed by list position, filled in getScrollOffset as each row becomes
     * the first visible one; rows never recorded count as zero height.
     */
    private Dictionary<Integer, Integer> heightCache = new Hashtable<>();

    /**
     * Toggles the bookmark on the page at the seek bar position: when bookmarked it deletes the
     * entry at bookmarkIndex by its bmseq, otherwise it writes btno, bsno and the page.
     * requestBookmark starts it and onPostExecute clears the field, so only one runs at a time.
     */
    private class BookmarkTask extends AsyncTask<String, Integer, Integer> {
        private int pageIndex = 0;

        private BookmarkTask() {
        }

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the background step starts; progress is zero-based, so
            // with progress 4 the page sent is "5".
            this.pageIndex = CartoonViewerActivity.this.pageSeekBar.getProgress();
        }

        @Override
        protected Integer doInBackground(String... strArr) {
            String str;
            HashMap hashMap;
            // Delete path: the bmseq comes from the bookmark list entry at bookmarkIndex, so
            // bookmarked being true requires a valid index.
            if (CartoonViewerActivity.this.bookmarked) {
                hashMap = new HashMap();
                hashMap.put("bookmark", ((BookmarkItem) CartoonViewerActivity.this.viewerData.getBookmarks().get(CartoonViewerActivity.this.bookmarkIndex)).getBmseq());
                str = "https://api.comics.example/OApi/RestApiSSL/NC/300100/app_bookmark_d/v1";
            } else {
                hashMap = new HashMap();
                hashMap.put("btno", CartoonViewerActivity.this.viewerData.getComicInfo().getBtno());
                hashMap.put("bsno", CartoonViewerActivity.this.viewerData.getComicInfo().getBsno());
                hashMap.put("page", "" + (this.pageIndex + 1));
                str = "https://api.comics.example/OApi/RestApiSSL/NC/300100/app_bookmark_w/v1";
            }
            // The inherited store sends the POST and returns a status; the response is parsed into
            // bookmarkResponse only when the status is non-zero.
            int status = CartoonViewerActivity.this.cartoonStore.post(CartoonViewerActivity.this, str, null, hashMap);
            if (status != 0) {
                CartoonViewerActivity cartoonViewerActivity = CartoonViewerActivity.this;
                cartoonViewerActivity.bookmarkResponse = (StarPointInfo) cartoonViewerActivity.cartoonStore.parseResponse(cartoonViewerActivity.bookmarkParser);
            }
            return status;
        }

        @Override
        protected void onPostExecute(Integer num) {
            // Only status 200 is inspected further; any other status, a null code, and codes
            // REC301, REC102, REC101 or unrecognised codes all open the network popup (type 2).
            if (num.intValue() == 200) {
                String code = CartoonViewerActivity.this.bookmarkResponse.getCode();
                if (code != null) {
                    // REC401 and REC402 only show a toast and leave the bookmark state and list
                    // unchanged.
                    if (code.equals("REC401")) {
                        Toast.makeText(CartoonViewerActivity.this, "책갈피 저장 개수 초과. ", 0).show();
                    } else if (code.equals("REC402")) {
                        Toast.makeText(CartoonViewerActivity.this, "이미 존재하는 책갈피입니다.", 0).show();
                    } else if (code.equals("REC301") || code.equals("REC102") || code.equals("REC101")) {
                        CartoonViewerActivity.this.showPopup(2);
                    } else if (code.equals("REC100")) {
                        if (CartoonViewerActivity.this.bookmarked) {
                            Toast.makeText(CartoonViewerActivity.this, "책갈피가 해제되었습니다.", 0).show();
                            CartoonViewerActivity.this.bookmarked = false;
                            CartoonViewerActivity.this.bookmarkStatus.setBackgroundResource(R.drawable.bookmark_off);
                            CartoonViewerActivity.this.bookmarkButton.setVisibility(8);
                            // Removing at bookmarkIndex and then setting it to -1 keeps the index
                            // pointing at no entry, so the next tap on this page writes a new
                            // bookmark.
                            CartoonViewerActivity.this.viewerData.getBookmarks().remove(CartoonViewerActivity.this.bookmarkIndex);
                            CartoonViewerActivity.this.bookmarkIndex = -1;
                        } else {
                            Toast.makeText(CartoonViewerActivity.this, "책갈피가 저장되었습니다.", 0).show();
                            CartoonViewerActivity.this.bookmarked = true;
                            CartoonViewerActivity.this.bookmarkStatus.setBackgroundResource(R.drawable.bookmark_on);
                            CartoonViewerActivity.this.bookmarkButton.setVisibility(0);
                            // The new item is appended, so its index is the list's last one; for
                            // example with two earlier bookmarks bookmarkIndex becomes 2.
                            BookmarkItem bookmarkItem = new BookmarkItem();
                            bookmarkItem.setBmseq(CartoonViewerActivity.this.bookmarkResponse.getBmseq());
                            bookmarkItem.setPage("" + (CartoonViewerActivity.this.pageSeekBar.getProgress() + 1));
                            CartoonViewerActivity.this.viewerData.getBookmarks().add(bookmarkItem);
                            CartoonViewerActivity cartoonViewerActivity = CartoonViewerActivity.this;
                            cartoonViewerActivity.bookmarkIndex = cartoonViewerActivity.viewerData.getBookmarks().size() - 1;
                        }
                    } else {
                        CartoonViewerActivity.this.showPopup(2);
                    }
                } else {
                    CartoonViewerActivity.this.showPopup(2);
                }
            } else {
                CartoonViewerActivity.this.showPopup(2);
            }
            // Clears bookmarkTask so requestBookmark accepts the next tap, then hides the loading
            // dialog shown by requestBookmark.
            CartoonViewerActivity.this.cancelBookmarkRequest();
            LoadingDialog loadingDialog = CartoonViewerActivity.this.cartoonHelper;
            if (loadingDialog != null) {
                loadingDialog.hideLoading();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... numArr) {
        }

        /**
         * Only hides the loading dialog; bookmarkTask itself is cleared by cancelBookmarkRequest.
         */
        @Override
        protected void onCancelled() {
            LoadingDialog loadingDialog = CartoonViewerActivity.this.cartoonHelper;
            if (loadingDialog != null) {
                loadingDialog.hideLoading();
            }
        }
    }

    /**
     * Used for a saved (temp) comic: assembles a BookInfoResponse entry from the presenter's comic
     * info and temp info on a background thread, then on the UI thread hides the loader and runs
     * loadComic. loadInitial starts it in place of calling loadComic directly.
     */
    private class ComicInfoTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            // Shows the loading dialog without its cancellable option and makes sure pageRecord
            // exists before the background step.
            CartoonViewerActivity.this.cartoonHelper.show2(false);
            if (CartoonViewerActivity.this.pageRecord == null) {
                CartoonViewerActivity.this.pageRecord = new CartoonHistoryDao();
            }
        }

        @Override
        protected Integer doInBackground(String... strArr) {
            ComicTempInfo tempInfo = CartoonViewerActivity.this.viewerData.getTempInfo();
            // -5 marks missing temp info or a response without info; onPostExecute then returns at
            // once, so loadComic is not reached.
            if (tempInfo == null || tempInfo.getResponse().getInfo() == null) {
                return -5;
            }
            CartoonViewerActivity.this.comicRequest = new BookInfoResponse();
            BookInfoResponse.BookEntry createEntry = CartoonViewerActivity.this.comicRequest.createEntry();
            createEntry.putValue("btno", CartoonViewerActivity.this.viewerData.getComicInfo().getBtno());
            createEntry.putValue("bsno", CartoonViewerActivity.this.viewerData.getComicInfo().getBsno());
            createEntry.putValue("btno", tempInfo.getKey());
            createEntry.putValue("bsno", tempInfo.getId());
            createEntry.putValue("title", CartoonViewerActivity.this.viewerData.getComicInfo().getTitle());
            createEntry.putValue("thumb", tempInfo.getThumb());
            createEntry.putValue("volume", CartoonViewerActivity.this.viewerData.getComicInfo().getVolume());
            createEntry.putValue("reverse", CartoonViewerActivity.this.viewerData.getComicInfo().getIsReverse());
            createEntry.putValue("next_bsno", CartoonViewerActivity.this.viewerData.getComicInfo().getNextBsno());
            createEntry.putValue("prev_bsno", CartoonViewerActivity.this.viewerData.getComicInfo().getBeforeBson());
            createEntry.putValue("isweb", tempInfo.getIsWeb());
            createEntry.putValue("isend", CartoonViewerActivity.this.viewerData.getComicInfo().getIsEnd());
            createEntry.putValue("date", tempInfo.getDate());
            createEntry.putValue("pay_method", CartoonViewerActivity.this.viewerData.getComicInfo().getPayMethod());
            CartoonViewerActivity.this.comicRequest.setInfo(createEntry);
            // page_free is put after setInfo, taking the preview flag from the temp info.
            CartoonViewerActivity.this.comicRequest.getInfo().putValue("page_free", tempInfo.getIsPreview());
            return 0;
        }

        @Override
        protected void onPostExecute(Integer num) {
            // The -5 result ends here, before the loading dialog is hidden.
            if (num.intValue() == -5) {
                return;
            }
            LoadingDialog loadingDialog = CartoonViewerActivity.this.cartoonHelper;
            if (loadingDialog != null) {
                loadingDialog.hideLoading();
            }
            // With auto-rotate on, sensor orientation is requested again before the pages are laid
            // out.
            if (CartoonViewerActivity.this.autoRotate) {
                CartoonViewerActivity.this.setRequestedOrientation(4);
            }
            CartoonViewerActivity cartoonViewerActivity = CartoonViewerActivity.this;
            cartoonViewerActivity.loadComic(cartoonViewerActivity.viewerData.getComicInfo());
        }

        @Override
        protected void onProgressUpdate(Integer... numArr) {
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Binds the toolbar views and builds the title row in code: an adult icon and a single-line,
     * end-ellipsized bold title, sized from the screen scale. It runs after every setContentView,
     * and because sizes come from scaleX and scaleY it needs computeScreenScale to have run first.
     */
    private void initViews() {
        this.currentPageText = (TextView) findViewById(R.id.current_page);
        this.topNavi = (LinearLayout) findViewById(R.id.top_navi);
        this.bottomNavi = (LinearLayout) findViewById(R.id.bottom_navi);
        this.rotationText = (TextView) findViewById(R.id.rotaion_btn);
        this.rotationBg = (ImageView) findViewById(R.id.rotaion_bg);
        // The rotation toggle mirrors autoRotate: red text and the "on" image when true, grey text
        // and the "off" image otherwise; onClick repeats the same styling when the toggle flips.
        if (this.autoRotate) {
            this.rotationText.setTextColor(Color.parseColor("#f22100"));
            this.rotationText.setText("자동회전 ON");
            this.rotationBg.setBackgroundResource(R.drawable.rotation_on);
        } else {
            this.rotationText.setTextColor(Color.parseColor("#757575"));
            this.rotationText.setText("자동회전 OFF");
            this.rotationBg.setBackgroundResource(R.drawable.rotation_off);
        }
        this.rotationBg.setOnClickListener(this);
        this.tempSaveButton = (TextView) findViewById(R.id.temp_save);
        this.tempSaveButton.setOnClickListener(this);
        this.pageSeekBar = (SeekBar) findViewById(R.id.seekbar2);
        initSeekBar();
        this.titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        // 600 by 96 reference units, centred in the title layout (rule 13 is CENTER_IN_PARENT); on
        // a 1080x1920 screen both factors are 1.5, giving 900 by 144 pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaleX(600), scaleY(96));
        layoutParams.addRule(13);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(0);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(17);
        this.adultIcon = new ImageView(this);
        // A 40 by 40 reference-unit icon, hidden until bindComicDetails sees a non-"0" adult flag.
        this.adultIcon.setLayoutParams(new FrameLayout.LayoutParams(scaleX(40), scaleY(40)));
        this.adultIcon.setBackgroundResource(R.drawable.icon_adult_t);
        this.adultIcon.setVisibility(8);
        this.titleText = new TextView(this);
        this.titleText.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        this.titleText.setTextColor(Color.parseColor("#ffffff"));
        this.titleText.setGravity(19);
        this.titleText.setTypeface(this.titleText.getTypeface(), 1);
        // Size unit 1 is dip, and scaleDp(36) turns 36 reference pixels into the dip value that
        // renders as 36 scaled pixels on this screen.
        this.titleText.setTextSize(1, (float) scaleDp(36));
        this.titleText.setSingleLine(true);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout.addView(this.adultIcon);
        linearLayout.addView(this.titleText);
        this.titleLayout.addView(linearLayout);
        this.bottomBar = (ScalableLayout) findViewById(R.id.bottom_bar);
        this.prevButton = (ImageView) findViewById(R.id.prev_btn);
        this.prevImage = (ImageView) findViewById(R.id.prev_img);
        this.prevText = (TextView) findViewById(R.id.prev_txt);
        this.nextButton = (ImageView) findViewById(R.id.next_btn);
        this.reverseTrueLayout = (FrameLayout) findViewById(R.id.reverse_true);
        this.reverseFalseLayout = (FrameLayout) findViewById(R.id.reverse_false);
        this.reverseTrueFinger = (ImageView) findViewById(R.id.reverse_true_finger);
        this.reverseFalseFinger = (ImageView) findViewById(R.id.reverse_false_finger);
        this.bookmarkStatus = (ImageView) findViewById(R.id.bookmark_status);
        this.bookmarkButton = (ImageView) findViewById(R.id.bookmark);
        this.bookmarkStatus.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
    }

    /**
     * Inflates the next-comic popup layout only on the first call and caches all its child views
     * in fields; every call then requests the like status, whose handler fills these views and
     * opens popup type 5.
     */
    private void initNextView() {
        if (this.nextView == null) {
            this.nextView = getLayoutInflater().inflate(R.layout.cartoon_viewer_next, (ViewGroup) null);
            this.nextTitle = (TextView) this.nextView.findViewById(R.id.next_title);
            this.nextAlarm = (ImageView) this.nextView.findViewById(R.id.next_alarm);
            this.nextThumb = (ImageView) this.nextView.findViewById(R.id.next_thumb_view);
            this.nextAdult = (ImageView) this.nextView.findViewById(R.id.next_adult);
            this.nextSubTitle = (TextView) this.nextView.findViewById(R.id.next_sub_title);
            this.nextSubTitle2 = (TextView) this.nextView.findViewById(R.id.next_sub_title2);
            this.nextVolume = (TextView) this.nextView.findViewById(R.id.next_volume);
            this.nextGenre = (TextView) this.nextView.findViewById(R.id.next_genre);
            this.nextPointView = (TextView) this.nextView.findViewById(R.id.next_point_view);
            this.nextDate = (TextView) this.nextView.findViewById(R.id.next_date);
            this.nextStar1 = (ImageView) this.nextView.findViewById(R.id.next_star_1);
            this.nextStar2 = (ImageView) this.nextView.findViewById(R.id.next_star_2);
            this.nextStar3 = (ImageView) this.nextView.findViewById(R.id.next_star_3);
            this.nextStar4 = (ImageView) this.nextView.findViewById(R.id.next_star_4);
            this.nextStar5 = (ImageView) this.nextView.findViewById(R.id.next_star_5);
            this.nextBottomLayout = (ScalableLayout) this.nextView.findViewById(R.id.next_bottom_layout);
        }
        // Runs on every call, even when the view already exists, so each next-button tap at the
        // end of a volume asks the server again.
        requestLikeStatus();
    }

    /**
     * Scales the thumb drawable once, sets it and the orientation-dependent padding on the seek
     * bar, and installs the listener that updates the page label while dragging and jumps to the
     * page on release.
     */
    private SeekBar initSeekBar() {
        Drawable drawable;
        // SDK level above 20 uses the theme-aware getDrawable; older levels use the
        // single-argument form.
        if (Build.VERSION.SDK_INT > 20) {
            drawable = getResources().getDrawable(R.drawable.btn_pagescroll, getTheme());
        } else {
            drawable = getResources().getDrawable(R.drawable.btn_pagescroll);
        }
        if (this.seekThumb == null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // scaleX is above scaleY when the screen is wider than 9:16, as in landscape; the
            // thumb then uses scaleDp(58, 58), the smaller of 58*scaleX and 58*scaleY, otherwise a
            // fixed 15 dp.
            if (this.scaleX > this.scaleY) {
                this.seekThumb = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, scaleDp(58, 58), scaleDp(58, 58), true));
            } else {
                this.seekThumb = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, ValueUtils.dpToPx(this, 15.0f), ValueUtils.dpToPx(this, 15.0f), true));
            }
        }
        this.pageSeekBar.setThumb(this.seekThumb);
        // Orientation 1 is portrait: left padding uses scaleX(32) and right scaleY(32); landscape
        // swaps which factor sizes each side.
        if (getResources().getConfiguration().orientation == 1) {
            this.pageSeekBar.setPadding(scaleX(32), 0, scaleY(32), 0);
        } else {
            this.pageSeekBar.setPadding(scaleY(32), 0, scaleX(32), 0);
        }
        this.pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Builds the one-based label, so progress 4 in a 20-page volume reads "5 / 20";
                // setCurrentPageText colours the part before the first space.
                CartoonViewerActivity.this.pageIndexText = (i + 1) + " / " + CartoonViewerActivity.this.pageCount;
                CartoonViewerActivity cartoonViewerActivity = CartoonViewerActivity.this;
                cartoonViewerActivity.setCurrentPageText(cartoonViewerActivity.pageIndexText);
                CartoonViewerActivity.this.pageSeekBar.setProgress(i);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Moving the thumb only updates the label; the page changes when the finger is
                // lifted, through moveToSeekPage.
                CartoonViewerActivity.this.moveToSeekPage();
            }
        });
        return this.pageSeekBar;
    }

    // Portrait shows pages in a ViewPager, landscape in a scrolling list
    private void setupPager() {
        // Configuration orientation 1 is portrait: the list adapter is released and the ViewPager
        // path is built, with the on-screen previous and next page buttons wired to onClick.
        if (getResources().getConfiguration().orientation == 1) {
            ViewerListAdapter viewerListAdapter = this.listAdapter;
            if (viewerListAdapter != null) {
                viewerListAdapter.releaseAdapter();
                this.listAdapter = null;
            }
            if (this.listView != null) {
                this.listView = null;
            }
            this.viewPager = (ViewPager) findViewById(R.id.pager);
            // Keeps up to four pages on each side of the current one attached to the pager.
            this.viewPager.setOffscreenPageLimit(4);
            setupViewPager();
            this.prevPageButton = (ScalableLayout) findViewById(R.id.prev_page_btn);
            this.nextPageButton = (ScalableLayout) findViewById(R.id.next_page_btn);
            this.prevPageButton.setOnClickListener(this);
            this.nextPageButton.setOnClickListener(this);
            return;
        }
        // Landscape: pager references are dropped and the ListView path is built while the loading
        // dialog is shown.
        if (this.pagerAdapter != null) {
            this.pagerAdapter = null;
        }
        if (this.viewPager != null) {
            this.viewPager = null;
        }
        this.listView = (ListView) findViewById(R.id.cartoon_viewer);
        LoadingDialog loadingDialog = this.cartoonHelper;
        if (loadingDialog != null) {
            loadingDialog.show2(false);
        }
        setupListView();
        // After one second the list is moved to the seek bar page and the loader is hidden;
        // listView is checked again because a later setupPager may have cleared it during the
        // delay.
        new Handler().postDelayed(() -> {
            if (this.listView != null) {
                this.listView.setSelection(this.pageSeekBar.getProgress());
            }
            if (this.cartoonHelper != null) {
                this.cartoonHelper.hideLoading();
            }
        }, 1000L);
    }

    /**
     * Fills the next-comic popup from the like response and shows it. When the response has no
     * btno the bottom layout is hidden and the popup opens at once; with a btno and a thumbnail it
     * opens only after the thumbnail loads; with a btno but no thumbnail the bottom layout is made
     * invisible and the popup opens at once.
     */
    private void bindNextComic() {
        LikeResponse.Like likes = this.apiResponse.getLikes();
        ComicInfo comicInfo2 = this.viewerData.getComicInfo();
        this.nextTitle.setText(comicInfo2.getTitle() + " " + comicInfo2.getVolumeTxt());
        // Re-initializes the shared loader with the plain BaseImageDecoder in place of the DRM
        // decoder the page adapters install; onBackPressed and onDestroy put a loader
        // configuration back afterwards.
        ImageLoaderConfiguration.Builder aVar = new ImageLoaderConfiguration.Builder(this);
        aVar.imageDownloader(new BaseImageDownloader(this));
        aVar.imageDecoder(new BaseImageDecoder(true));
        this.imageLoader = aVar.build();
        this.imageLoaderInstance = ImageLoader.getInstance();
        this.imageLoaderInstance.destroy();
        this.imageLoaderInstance.init(this.imageLoader);
        if (likes.getValue("btno") == null || likes.getValue("btno").equals("")) {
            this.nextBottomLayout.setVisibility(8);
            this.nextAlarm.setOnClickListener(this);
        } else {
            this.nextBottomLayout.setVisibility(0);
            String thumb = likes.getValue("thumb");
            if (thumb != null) {
                // The loading dialog covers the thumbnail download; success shows the thumbnail
                // stretched to fit and opens popup 5, while failure or cancellation only hides the
                // loader, so no popup appears.
                ImageLoader.getInstance().displayImage(thumb, this.nextThumb, this.displayOptions, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String str, View view) {
                        CartoonViewerActivity.this.cartoonHelper.show();
                    }

                    @Override
                    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
                        CartoonViewerActivity.this.cartoonHelper.hideLoading();
                        CartoonViewerActivity.this.nextThumb.setVisibility(0);
                        CartoonViewerActivity.this.nextThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        CartoonViewerActivity.this.popupType = 5;
                        CartoonViewerActivity.this.showPopup(5);
                    }

                    @Override
                    public void onLoadingFailed(String str, View view, FailReason bVar) {
                        CartoonViewerActivity.this.cartoonHelper.hideLoading();
                    }

                    @Override
                    public void onLoadingCancelled(String str, View view) {
                        CartoonViewerActivity.this.cartoonHelper.hideLoading();
                    }
                }, (uri, view, current, total) -> {
                });
                // "0" means not adult: the plain subtitle is used; any other value shows the adult
                // icon with the second subtitle view.
                if (likes.getValue("is_adult").equals("0")) {
                    this.nextAdult.setVisibility(8);
                    this.nextSubTitle.setVisibility(8);
                    this.nextSubTitle2.setVisibility(0);
                    this.nextSubTitle2.setText(likes.getValue("title"));
                } else {
                    this.nextSubTitle2.setVisibility(8);
                    this.nextAdult.setVisibility(0);
                    this.nextSubTitle.setVisibility(0);
                    this.nextSubTitle.setText(likes.getValue("title"));
                }
                this.nextBottomLayout.setOnClickListener(this);
                String value2 = likes.getValue("is_end");
                // "0" builds an unfinished-volume line: the whole text grey and the volume part
                // before "(" blue. "1" builds a finished line that also colours the bracketed
                // part, ")" included, orange; other values leave the text unchanged.
                if (value2.equals("0")) {
                    String str = likes.getValue("volume_txt") + "(미완결) " + likes.getValue("author");
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, str.length(), 0);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#579fd1")), 0, str.indexOf("("), 0);
                    this.nextVolume.setText(spannableString);
                } else if (value2.equals("1")) {
                    String str2 = likes.getValue("volume_txt") + "(완결) " + likes.getValue("author");
                    SpannableString spannableString2 = new SpannableString(str2);
                    spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, str2.length(), 0);
                    spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#579fd1")), 0, str2.indexOf("("), 0);
                    spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#eb7400")), str2.indexOf("("), str2.indexOf(")") + 1, 0);
                    this.nextVolume.setText(spannableString2);
                }
                // Prefix from pay_method: "A" gives one label, any other non-null value the other,
                // and null none, followed by the genre title.
                this.nextGenre.setText((likes.getValue("pay_method") != null ? likes.getValue("pay_method").equals("A") ? "정액제/" : "권당제/" : "") + likes.getValue("genre_title"));
                if (likes.getValue("last_update") != null) {
                    // Keeps the first ten characters, the yyyy-MM-dd part of the timestamp, with
                    // dashes turned into dots; the value must be at least ten characters long.
                    this.nextDate.setText(likes.getValue("last_update").substring(0, 10).replace("-", "."));
                }
                this.nextPointView.setText(likes.getValue("point"));
                // The point arrives on a ten-point scale and is parsed as a float for the star
                // row.
                if (likes.getValue("point") != null) {
                    setRatingStars(Float.parseFloat(likes.getValue("point")));
                }
                // The popup is shown once the thumbnail has loaded
                return;
            }
            this.nextBottomLayout.setVisibility(4);
        }
        this.popupType = 5;
        showPopup(5);
    }

    /**
     * Turns a 0-10 point into five stars in half-star steps: i = (f/2)/0.5 truncated, which equals
     * f truncated. For example 7.4 gives d = 3.7 and i = 7, so three full stars and a half fourth.
     * Only stars that become full or half are set; the rest keep their current background, and
     * values below 1 or of 11 and above change nothing.
     */
    private void setRatingStars(float f) {
        double d = (double) (f / 2.0f);
        int i = (int) (d / 0.5d);
        if (i == 1) {
            this.nextStar1.setBackgroundResource(R.drawable.img_score_s_half);
        } else if (i == 2) {
            this.nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
        } else if (i == 3) {
            this.nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar2.setBackgroundResource(R.drawable.img_score_s_half);
        } else if (i == 4) {
            this.nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
        } else if (i == 5) {
            this.nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar3.setBackgroundResource(R.drawable.img_score_s_half);
        } else if (i == 6) {
            this.nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar3.setBackgroundResource(R.drawable.img_score_s_on);
        } else if (i == 7) {
            this.nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar3.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar4.setBackgroundResource(R.drawable.img_score_s_half);
        } else if (i == 8) {
            this.nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar3.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar4.setBackgroundResource(R.drawable.img_score_s_on);
        } else if (i == 9) {
            this.nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar3.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar4.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar5.setBackgroundResource(R.drawable.img_score_s_half);
        } else if (i == 10) {
            this.nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar3.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar4.setBackgroundResource(R.drawable.img_score_s_on);
            this.nextStar5.setBackgroundResource(R.drawable.img_score_s_on);
        }
    }

    /**
     * Prompts at the end of the free preview. Both buttons finish this activity, and confirming
     * also opens the payment screen for this volume as a "books" product. The dialog is cancelable
     * on the builder but made non-cancelable after creation, and it is only shown when not already
     * showing.
     */
    private void showPaymentDialog() {
        this.dialogBuilder.setTitle("알림").setMessage("미리보기 페이지가 끝났습니다. \n 구매화면으로 이동하시겠습니까?").setCancelable(true).setPositiveButton("확인", (dialogInterface, i) -> {
            finish();
            dialogInterface.dismiss();
            Intent intent = new Intent(this, CartoonPaymentActivity.class);
            intent.putExtra("product", "books");
            intent.putExtra("isBooks", true);
            intent.putExtra("isDetail", false);
            intent.putExtra("bsno", this.viewerData.getComicInfo().getBsno());
            intent.putExtra("thumb", this.viewerData.getSeriesNo());
            intent.putExtra("btno", this.viewerData.getComicInfo().getBtno());
            startActivity(intent);
        }).setNegativeButton("취소", (dialogInterface, i) -> {
            finish();
            dialogInterface.dismiss();
        });
        // Only the first call creates alertDialog; later calls show that same instance.
        if (this.alertDialog == null) {
            this.alertDialog = this.dialogBuilder.create();
            this.alertDialog.setCancelable(false);
        }
        if (!this.alertDialog.isShowing()) {
            this.alertDialog.show();
        }
    }

    /**
     * Entry point from onCreate: resets the layout and bars, then chooses the load path. Temp
     * comics start ComicInfoTask, which calls loadComic itself; a missing comic info asks the
     * presenter to reload; a comic that fails isComicAccessible shows the purchase popup (type 3);
     * every other case loads straight away.
     */
    public void loadInitial() {
        setContentView(R.layout.cartoon_viewer);
        this.barsVisible = true;
        initViews();
        if (this.viewerData.isTempComic()) {
            // When recordTask is non-null the temp branch falls through to the loadComic call
            // below without starting ComicInfoTask.
            if (this.recordTask == null) {
                this.comicInfoTask = new ComicInfoTask();
                this.comicInfoTask.execute(new String[0]);
                return;
            }
        } else if (!this.viewerData.hasComicInfo()) {
            // reload is expected to call back into showContent, which rebuilds the screen through
            // finishView.
            this.viewerData.reload();
            return;
        } else if (!isComicAccessible()) {
            showPopup(3);
            return;
        }
        loadComic(this.viewerData.getComicInfo());
    }

    /**
     * Starts a BookmarkTask only when none is running, so repeated taps while a request is pending
     * are ignored. An existing loading dialog is shown; when there is none one is created, and
     * BookmarkTask hides it when done.
     */
    private void requestBookmark() {
        if (this.bookmarkTask == null) {
            LoadingDialog loadingDialog = this.cartoonHelper;
            if (loadingDialog != null) {
                loadingDialog.show2(false);
            } else {
                this.cartoonHelper = new LoadingDialog(this);
            }
            this.bookmarkTask = new BookmarkTask();
            this.bookmarkTask.execute(new String[0]);
        }
    }

    /**
     * Cancels the task only if it is not already cancelled, then always clears the field so
     * requestBookmark accepts the next tap.
     */
    private void cancelBookmarkRequest() {
        BookmarkTask bookmarkTask2 = this.bookmarkTask;
        if (bookmarkTask2 != null) {
            if (!bookmarkTask2.isCancelled()) {
                this.bookmarkTask.cancel(true);
            }
            this.bookmarkTask = null;
        }
    }

    /**
     * A comic can be shown when it is a temp comic or when the presenter's isFirstPage holds;
     * other cases get the purchase popup.
     */
    public boolean isComicAccessible() {
        return this.viewerData.isTempComic() || this.viewerData.isFirstPage();
    }

    /**
     * Opens another volume of the same series by starting a new instance of this activity with
     * CLEAR_TOP (flag 67108864) and no transition animation. relaunching is set before finish so
     * onDestroy leaves the shared image loader alone while the new instance starts.
     */
    private void moveToComic(String bsno) {
        this.relaunching = true;
        finish();
        Intent intent = new Intent(this, CartoonViewerActivity.class);
        intent.addFlags(67108864);
        intent.putExtra("pay_method", this.viewerData.getComicInfo().getPayMethod());
        intent.putExtra("btno", this.viewerData.getComicInfo().getBtno());
        intent.putExtra("bsno", bsno);
        intent.putExtra("thumb", this.viewerData.getSeriesNo());
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Picks the start page, lets the presenter load, then binds navigation and details before
     * setupPager; setupPager reads currentPage and the seek bar progress that bindNavigation sets,
     * so this order matters.
     */
    private void loadComic(ComicInfo comicInfo2) {
        this.currentPage = getIntent().getIntExtra("page", PreferenceHelper.getInt2(comicInfo2.getBsno(), 1));
        this.viewerData.load();
        bindNavigation(comicInfo2);
        bindComicDetails(comicInfo2);
        setupPager();
    }

    /**
     * Temp comics hide the whole bottom bar; otherwise the prev control is greyed when prevBsno is
     * null or empty. The seek bar is then sized from the page total: "24" gives max 23, and a
     * currentPage of 5 sets progress 4.
     */
    private void bindNavigation(ComicInfo comicInfo2) {
        this.prevBsno = comicInfo2.getBeforeBson();
        this.nextBsno = comicInfo2.getNextBsno();
        if (this.viewerData.isTempComic()) {
            this.bottomBar.setVisibility(8);
        } else if (this.prevBsno == null || this.prevBsno.equals("")) {
            this.prevText.setTextColor(Color.parseColor("#5e5e5e"));
            this.prevImage.setBackgroundResource(R.drawable.btn_prev_p);
        } else {
            this.prevText.setTextColor(Color.parseColor("#ffffff"));
            this.prevImage.setBackgroundResource(R.drawable.btn_prev);
        }
        this.pageCount = Util.parseInt(comicInfo2.getPageTotal());
        this.pageSeekBar.setMax(this.pageCount - 1);
        this.pageSeekBar.setProgress(this.currentPage - 1);
    }

    /**
     * Temp comics hide the bookmark and temp-save controls; the title shows the volume text before
     * the title, and the adult icon is hidden only for the value "0".
     */
    private void bindComicDetails(ComicInfo comicInfo2) {
        if (this.viewerData.isTempComic()) {
            this.bookmarkStatus.setVisibility(8);
            this.tempSaveButton.setVisibility(8);
        }
        this.adultIcon.setVisibility(comicInfo2.getIsAdult().equals("0") ? 8 : 0);
        this.titleText.setText(comicInfo2.getVolumeTxt() + " " + comicInfo2.getTitle());
    }

    /**
     * The label must contain a space: everything is grey and the part before the first space red,
     * so "5 / 20" shows "5" in red.
     */
    private void setCurrentPageText(String str) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, str.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f22100")), 0, str.indexOf(" "), 0);
        this.currentPageText.setText(spannableString);
    }

    /**
     * Returns true when the storage permissions are already granted. Otherwise it shows a
     * rationale toast when the system asks for one, requests the permissions with request code 1
     * and returns false, so the temp-save click stops there; the grant result goes to
     * PermissionUtils through onRequestPermissionsResult.
     */
    private boolean checkStoragePermission() {
        if (PermissionUtils.hasPermissions(this, CommonConstants.storagePermissions)) {
            return true;
        }
        if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
            Toast.makeText(this, R.string.permission_downimage_rationale, 0).show();
        }
        requestPermissions(CommonConstants.storagePermissions, 1);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        PermissionUtils.handlePermissionResult(this, i, strArr, iArr);
    }

    // Sums the measured heights of the rows above the first visible one
    private int getScrollOffset() {
        // Needs at least one laid-out row; the offset starts as how far the first visible row is
        // scrolled above the list top.
        View childAt = this.listView.getChildAt(0);
        int i = -childAt.getTop();
        // Records this row's height, then adds the cached heights of all rows above it. With rows
        // 0 and 1 cached at 800 each and row 2 first visible with top -50, the result is 1650; 0
        // means the list is at its very top.
        this.heightCache.put(this.listView.getFirstVisiblePosition(), childAt.getMeasuredHeight());
        for (int i2 = 0; i2 < this.listView.getFirstVisiblePosition(); i2++) {
            if (this.heightCache.get(i2) != null) {
                i += this.heightCache.get(i2).intValue();
            }
        }
        return i;
    }

    /**
     * Builds the landscape list: the adapter gets the page URL list for temp comics or the base
     * URL otherwise, with the presenter's page count. Scroll callbacks keep the bookmark icon, the
     * bar visibility, the seek bar and the stored page in step with the first visible row, and a
     * row tap toggles the bars.
     */
    public void setupListView() {
        this.listAdapter = this.viewerData.isTempComic() ? new ViewerListAdapter(this, this.viewerData.getPageUrls(), this.viewerData.getCurrentPage(), this.viewerData.isTempComic()) : new ViewerListAdapter(this, this.viewerData.getThumbUrl(), this.viewerData.getCurrentPage(), this.viewerData.isTempComic());
        this.listView.setAdapter(this.listAdapter);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                try {
                    // Bookmark sync for the seek bar page: each non-matching entry sets the "off"
                    // state and a match sets "on" and stops, so the final state is "on" only if
                    // some entry matches; an empty list leaves the state as it was.
                    if (!CartoonViewerActivity.this.viewerData.isTempComic()) {
                        List<BookmarkItem> bookmarks = CartoonViewerActivity.this.viewerData.getBookmarks();
                        for (int i4 = 0; i4 < bookmarks.size(); i4++) {
                            BookmarkItem bookmarkItem = bookmarks.get(i4);
                            int progress = CartoonViewerActivity.this.pageSeekBar.getProgress() + 1;
                            if (Integer.parseInt(bookmarkItem.getPage()) == progress) {
                                CartoonViewerActivity.this.bookmarkStatus.setBackgroundResource(R.drawable.bookmark_on);
                                CartoonViewerActivity.this.bookmarkButton.setVisibility(0);
                                CartoonViewerActivity.this.bookmarked = true;
                                CartoonViewerActivity.this.bookmarkIndex = i4;
                                break;
                            }
                            CartoonViewerActivity.this.bookmarkStatus.setBackgroundResource(R.drawable.bookmark_off);
                            CartoonViewerActivity.this.bookmarkButton.setVisibility(8);
                            CartoonViewerActivity.this.bookmarked = false;
                            CartoonViewerActivity.this.bookmarkIndex = -1;
                        }
                    }
                    // The last row is on screen when first + visible reaches the total: with 20
                    // rows, first 17 and 3 visible, 17+3 >= 20, so atLastPage is true.
                    CartoonViewerActivity.this.atLastPage = i3 > 0 && i + i2 >= i3;
                    CartoonViewerActivity.this.atFirstPage = i3 > 0 && i == 0;
                } catch (Exception e) {
                    CartoonViewerActivity.this.viewerData.dismiss();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // State 2 is a fling: the bars are hidden unless the list is already showing its
                // last row.
                if (i == 2) {
                    if (!CartoonViewerActivity.this.atLastPage && CartoonViewerActivity.this.barsVisible) {
                        CartoonViewerActivity.this.animateBottomBar(false);
                        CartoonViewerActivity.this.animateTopBar(false);
                        CartoonViewerActivity.this.barsVisible = false;
                    }
                } else if (i == 0) {
                    // State 0 is idle. At the last row a loaded preview opens the payment dialog
                    // and returns before the page is stored; otherwise the bars are shown and
                    // pendingBarsShow is set.
                    if (CartoonViewerActivity.this.atLastPage) {
                        if (CartoonViewerActivity.this.viewerData.isLoaded()) {
                            CartoonViewerActivity.this.showPaymentDialog();
                            return;
                        }
                        if (!CartoonViewerActivity.this.barsVisible) {
                            CartoonViewerActivity.this.animateBottomBar(true);
                            CartoonViewerActivity.this.animateTopBar(true);
                            CartoonViewerActivity.this.barsVisible = true;
                        }
                        CartoonViewerActivity.this.pendingBarsShow = true;
                    } else if (CartoonViewerActivity.this.atFirstPage) {
                        if (CartoonViewerActivity.this.getScrollOffset() == 0) {
                            if (!CartoonViewerActivity.this.barsVisible) {
                                CartoonViewerActivity.this.animateBottomBar(true);
                                CartoonViewerActivity.this.animateTopBar(true);
                                CartoonViewerActivity.this.barsVisible = true;
                            }
                        } else if (CartoonViewerActivity.this.barsVisible) {
                            CartoonViewerActivity.this.animateBottomBar(false);
                            CartoonViewerActivity.this.animateTopBar(false);
                            CartoonViewerActivity.this.barsVisible = false;
                        }
                    } else if (CartoonViewerActivity.this.pendingBarsShow) {
                        CartoonViewerActivity.this.pendingBarsShow = false;
                        if (CartoonViewerActivity.this.barsVisible) {
                            CartoonViewerActivity.this.animateBottomBar(false);
                            CartoonViewerActivity.this.animateTopBar(false);
                            CartoonViewerActivity.this.barsVisible = false;
                        }
                    }
                    // Every idle state that gets this far moves the seek bar to the first visible
                    // row and stores that row's one-based page under the bsno.
                    CartoonViewerActivity.this.pageSeekBar.setProgress(absListView.getFirstVisiblePosition());
                    PreferenceHelper.putInt(CartoonViewerActivity.this.viewerData.getComicInfo().getBsno(), absListView.getFirstVisiblePosition() + 1);
                } else if (CartoonViewerActivity.this.getScrollOffset() != 0 && !CartoonViewerActivity.this.pendingBarsShow && CartoonViewerActivity.this.barsVisible) {
                    CartoonViewerActivity.this.animateBottomBar(false);
                    CartoonViewerActivity.this.animateTopBar(false);
                    CartoonViewerActivity.this.barsVisible = false;
                }
            }
        });
        // Tapping a page row flips both bars and the flag together.
        this.listView.setOnItemClickListener((adapterView, itemView, position, id) -> {
            boolean z = !this.barsVisible;
            animateBottomBar(z);
            animateTopBar(z);
            this.barsVisible = z;
        });
        this.listView.setSelection(this.pageSeekBar.getProgress());
    }

    // Layout scale factors relative to a 720x1280 reference screen
    public void computeScreenScale() {
        // Computes scaleX as width/720 and scaleY as height/1280, so a 1080x1920 screen gives 1.5
        // and 1.5. The full raw size is read through getRawWidth and getRawHeight by reflection;
        // when that fails, the display metrics size is used. densityDpi is saved for scaleDp(int).
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int i;
        int i2;
        try {
            Method rawHeightMethod = Display.class.getMethod("getRawHeight");
            i = (Integer) Display.class.getMethod("getRawWidth").invoke(defaultDisplay);
            i2 = (Integer) rawHeightMethod.invoke(defaultDisplay);
        } catch (Exception e) {
            i = displayMetrics.widthPixels;
            i2 = displayMetrics.heightPixels;
        }
        this.densityDpi = displayMetrics.densityDpi;
        float f = displayMetrics.density;
        double d = (double) i;
        this.scaleX = d / 720.0d;
        double d2 = (double) i2;
        this.scaleY = d2 / 1280.0d;
    }

    /**
     * Truncates width-based scaling, so scaleX(32) with factor 1.5 gives 48 pixels.
     */
    public int scaleX(int i) {
        double d = (double) i;
        double d2 = this.scaleX;
        return (int) (d * d2);
    }

    /**
     * Same as scaleX(int) but with the height factor.
     */
    public int scaleY(int i) {
        double d = (double) i;
        double d2 = this.scaleY;
        return (int) (d * d2);
    }

    /**
     * Converts a reference pixel size to dip: i * scaleX * 160 / densityDpi. With scaleX 1.5 and
     * 480 dpi the factor is 0.5, so 36 gives 18 dip, which at density 3 is 54 pixels, the same as
     * 36 * 1.5.
     */
    public int scaleDp(int i) {
        double d = this.scaleX;
        double d2 = (double) this.densityDpi;
        return (int) (((float) i) * ((float) ((d / d2) * 160.0d)));
    }

    /**
     * Returns the smaller of the width-scaled and height-scaled values, so a square stays inside
     * both axes. On a 1920x1080 landscape screen, 58 gives min(154, 48) = 48.
     */
    public int scaleDp(int i, int i2) {
        double d = (double) i;
        double d2 = this.scaleX;
        int i3 = (int) (d * d2);
        double d3 = (double) i2;
        double d4 = this.scaleY;
        if (i3 > (int) (d3 * d4)) {
            i3 = (int) (d3 * d4);
        }
        return i3;
    }

    @Override
    public void hideLoading() {
        LoadingDialog loadingDialog = this.cartoonHelper;
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    @Override
    public void showMessage(String str) {
        Toast.makeText(this, str, 0).show();
    }

    @Override
    public void setLoading(boolean z) {
        LoadingDialog loadingDialog = this.cartoonHelper;
        if (loadingDialog != null) {
            loadingDialog.show2(z);
        }
    }

    @Override
    public void showContent() {
        finishView();
    }

    @Override
    public void close() {
        hideLoading();
        finish();
    }

    @Override
    public void finishView() {
        setContentView(R.layout.cartoon_viewer);
        this.barsVisible = true;
        initViews();
        if (isComicAccessible()) {
            loadComic(this.viewerData.getComicInfo());
        } else {
            showPopup(3);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
    }

    /**
     * Applies a requested-orientation value and returns whether one was set. z true means sensor
     * (4); with autoRotate off, portrait (1). Otherwise the current orientation is locked:
     * landscape at rotation 3 becomes reverse landscape (8) above SDK 8, with a toast and false
     * below; rotation 1 becomes landscape (0); portrait stays portrait.
     */
    public boolean updateOrientation(boolean z) {
        if (z) {
            setRequestedOrientation(4);
            return true;
        }
        int i = getResources().getConfiguration().orientation;
        if (!this.autoRotate) {
            setRequestedOrientation(1);
            return true;
        }
        if (i == 2) {
            if (getWindowManager().getDefaultDisplay().getRotation() == 3) {
                if (Build.VERSION.SDK_INT > 8) {
                    setRequestedOrientation(8);
                    return true;
                }
                Toast.makeText(this, "가로모드 회전고정은 좌측 가로모드에서만 지원합니다.", 1).show();
                this.autoRotate = true;
                return false;
            }
            if (getWindowManager().getDefaultDisplay().getRotation() == 1) {
                setRequestedOrientation(0);
                return true;
            }
        } else if (i == 1) {
            setRequestedOrientation(1);
            return true;
        }
        return false;
    }

    /**
     * Sends a "like" type request with the series btno through HttpTask; the result goes to
     * messageHandler, parsed by the LikeParser made in onCreate. Only one request runs at a time,
     * and cancelLikeRequest clears likeTask when the result arrives.
     */
    private void requestLikeStatus() {
        if (this.likeTask == null) {
            this.cartoonHelper.show2(false);
            this.requestParams = new HashMap<>();
            this.requestParams.put("type", "like");
            this.requestParams.put("btno", this.viewerData.getComicInfo().getBtno());
            this.likeRequest = new RequestData();
            this.likeRequest.setUrl("https://api.comics.example/OApi/RestApiSSL/NC/300100/app_comics_info/v1");
            this.likeRequest.setParams(this.requestParams);
            this.likeTask = new HttpTask(this, this.messageHandler, this.dataStore);
            this.likeTask.execute(new RequestData[]{this.likeRequest});
        }
    }

    /**
     * Also hides the loading dialog that requestLikeStatus showed, but only when a task existed.
     */
    private void cancelLikeRequest() {
        HttpTask httpTask = this.likeTask;
        if (httpTask != null) {
            if (!httpTask.isCancelled()) {
                this.likeTask.cancel(true);
            }
            this.likeTask = null;
            this.cartoonHelper.hideLoading();
        }
    }

    /**
     * Slides the bottom bar by its own height over 200 ms: showing goes from one height below to
     * its place with deceleration, hiding goes down one height with acceleration. Visibility
     * switches only when the animation ends, to GONE for hide or VISIBLE and touch-focusable for
     * show.
     */
    public void animateBottomBar(boolean z) {
        int fromY = 1;
        int toY = 0;
        int interpolator;
        if (z) {
            interpolator = android.R.anim.decelerate_interpolator;
        } else {
            interpolator = android.R.anim.accelerate_interpolator;
            fromY = 0;
            toY = 1;
        }
        // Types 0 and 1 are ABSOLUTE and RELATIVE_TO_SELF, so the X deltas are zero pixels and the
        // Y values are multiples of the bar's own height.
        Animation animation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 1, fromY, 1, toY);
        animation.setDuration(200L);
        animation.setInterpolator(AnimationUtils.loadInterpolator(this, interpolator));
        animation.setAnimationListener(!z ? new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CartoonViewerActivity.this.bottomNavi.setVisibility(8);
            }
        } : new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CartoonViewerActivity.this.bottomNavi.setVisibility(0);
                CartoonViewerActivity.this.bottomNavi.setFocusableInTouchMode(true);
            }
        });
        this.bottomNavi.startAnimation(animation);
    }

    /**
     * Top-bar counterpart of animateBottomBar: showing starts three heights above and slides to
     * place; hiding slides up one height, and visibility switches when the animation ends.
     */
    public void animateTopBar(boolean z) {
        int fromY = 0;
        int interpolator;
        int toY;
        if (z) {
            interpolator = android.R.anim.decelerate_interpolator;
            fromY = -3;
            toY = 0;
        } else {
            toY = -1;
            interpolator = android.R.anim.accelerate_interpolator;
        }
        Animation animation = new TranslateAnimation(0, 0.0f, 0, 0.0f, 1, fromY, 1, toY);
        animation.setDuration(200L);
        animation.setInterpolator(AnimationUtils.loadInterpolator(this, interpolator));
        animation.setAnimationListener(!z ? new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CartoonViewerActivity.this.topNavi.setVisibility(8);
            }
        } : new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CartoonViewerActivity.this.topNavi.setVisibility(0);
                CartoonViewerActivity.this.topNavi.setFocusableInTouchMode(true);
            }
        });
        this.topNavi.startAnimation(animation);
    }

    // 1: last page, 2: network error, 3: purchase, 5: next comic
    public void showPopup(int type) {
        // Every popup type inflates its view once and keeps it, then shares one full-screen
        // PopupWindow that is built only when popupWindow is null; each dismiss handler sets it
        // back to null so the next call wraps the requested view. With auto-rotate on, opening
        // locks portrait and the closing paths that resume reading request sensor orientation
        // again.
        View popupView;
        if (type == 1) {
            if (this.lastPopupView == null) {
                this.lastPopupView = getLayoutInflater().inflate(R.layout.popup_lastpage, (ViewGroup) null);
                this.lastPopupOk = (ImageView) this.lastPopupView.findViewById(R.id.last_popup_ok);
                this.lastPopupCancel = (ImageView) this.lastPopupView.findViewById(R.id.last_popup_cancel);
            }
            if (this.lastPopupView == null) {
                return;
            }
            if (this.popupWindow == null) {
                this.popupWindow = new PopupWindow(this.lastPopupView, -1, -1);
                this.popupWindow.setAnimationStyle(-1);
            }
            // OK goes to onClick under last_popup_ok, which takes the same path as the next-volume
            // button.
            this.lastPopupOk.setOnClickListener(this);
            this.lastPopupCancel.setOnClickListener(v -> {
                PopupWindow popupWindow2 = this.popupWindow;
                if (popupWindow2 != null && popupWindow2.isShowing()) {
                    this.popupWindow.dismiss();
                    this.popupWindow = null;
                    if (this.autoRotate) {
                        setRequestedOrientation(4);
                    }
                }
            });
            if (this.autoRotate) {
                setRequestedOrientation(1);
            }
            popupView = this.lastPopupView;
        } else if (type == 2) {
            if (this.networkPopupView == null) {
                this.networkPopupView = getLayoutInflater().inflate(R.layout.popup_network, (ViewGroup) null);
                this.networkPopupOk = (ImageView) this.networkPopupView.findViewById(R.id.network_popup_ok);
                this.networkPopupCancel = (ImageView) this.networkPopupView.findViewById(R.id.network_popup_cancel);
            }
            if (this.networkPopupView == null) {
                return;
            }
            if (this.popupWindow == null) {
                this.popupWindow = new PopupWindow(this.networkPopupView, -1, -1);
                this.popupWindow.setAnimationStyle(-1);
            }
            // OK closes the popup, restores rotation and hands control to the presenter's dismiss;
            // cancel closes the popup and finishes the activity.
            this.networkPopupOk.setOnClickListener(v -> {
                PopupWindow popupWindow2 = this.popupWindow;
                if (popupWindow2 != null && popupWindow2.isShowing()) {
                    this.popupWindow.dismiss();
                    this.popupWindow = null;
                }
                if (this.autoRotate) {
                    setRequestedOrientation(4);
                }
                this.viewerData.dismiss();
            });
            this.networkPopupCancel.setOnClickListener(v -> {
                PopupWindow popupWindow2 = this.popupWindow;
                if (popupWindow2 != null && popupWindow2.isShowing()) {
                    this.popupWindow.dismiss();
                    this.popupWindow = null;
                }
                finish();
            });
            if (this.autoRotate) {
                setRequestedOrientation(1);
            }
            popupView = this.networkPopupView;
        } else if (type == 3) {
            if (this.buyPopupView == null) {
                // Pay method "A" picks the selection layout; the choice is fixed when the view is
                // first inflated and kept for later calls.
                if (this.viewerData.getPayMethod2().equals("A")) {
                    this.buyPopupView = getLayoutInflater().inflate(R.layout.popup_buy_select, (ViewGroup) null);
                } else {
                    this.buyPopupView = getLayoutInflater().inflate(R.layout.popup_buy, (ViewGroup) null);
                }
                this.buyPopupOk = (ImageView) this.buyPopupView.findViewById(R.id.buy_popup_ok);
                this.buyPopupCancel = (ImageView) this.buyPopupView.findViewById(R.id.buy_popup_cancel);
            }
            if (this.buyPopupView == null) {
                return;
            }
            if (this.popupWindow == null) {
                this.popupWindow = new PopupWindow(this.buyPopupView, -1, -1);
                this.popupWindow.setAnimationStyle(-1);
            }
            this.buyPopupOk.setOnClickListener(v -> {
                Intent intent;
                PopupWindow popupWindow2 = this.popupWindow;
                if (popupWindow2 != null && popupWindow2.isShowing()) {
                    this.popupWindow.dismiss();
                    this.popupWindow = null;
                }
                // A logged-out user is sent to login. A logged-in user finishes this screen and,
                // unless the presenter reports the last page, opens the payment screen for this
                // volume as a "books" product.
                if (!UserDataManager.getInstance().isLogin(this)) {
                    finish();
                    Toast.makeText(this, "로그인 화면으로 이동합니다", 0).show();
                    intent = new Intent(this, LoginNateActivity.class);
                } else {
                    boolean isLastPage = this.viewerData.isLastPage();
                    finish();
                    if (isLastPage) {
                        return;
                    }
                    intent = new Intent(this, CartoonPaymentActivity.class);
                    intent.putExtra("product", "books");
                    intent.putExtra("isDetail", false);
                    intent.putExtra("bsno", this.viewerData.getComicInfo().getBsno());
                    intent.putExtra("thumb", this.viewerData.getSeriesNo());
                    intent.putExtra("btno", this.viewerData.getComicInfo().getBtno());
                    intent.putExtra("isBooks", true);
                }
                startActivity(intent);
            });
            this.buyPopupCancel.setOnClickListener(v -> {
                PopupWindow popupWindow2 = this.popupWindow;
                if (popupWindow2 != null && popupWindow2.isShowing()) {
                    this.popupWindow.dismiss();
                    this.popupWindow = null;
                }
                // For pay method "A", cancel sends a logged-out user to login, or a logged-in user
                // not on the last page to the payment screen; in every other case it just
                // finishes.
                if (this.viewerData.getPayMethod2().equals("A")) {
                    if (!UserDataManager.getInstance().isLogin(this)) {
                        finish();
                        Toast.makeText(this, "로그인 화면으로 이동합니다", 0).show();
                        startActivity(new Intent(this, LoginNateActivity.class));
                        return;
                    } else if (!this.viewerData.isLastPage()) {
                        finish();
                        Intent intent = new Intent(this, CartoonPaymentActivity.class);
                        if (this.viewerData.getPayMethod2().equals("A")) {
                            intent.putExtra("product", "flatfee");
                            intent.putExtra("isBooks", false);
                        } else {
                            intent.putExtra("product", "books");
                            intent.putExtra("isBooks", true);
                        }
                        intent.putExtra("isDetail", false);
                        intent.putExtra("bsno", this.viewerData.getComicInfo().getBsno());
                        intent.putExtra("thumb", this.viewerData.getSeriesNo());
                        intent.putExtra("btno", this.viewerData.getComicInfo().getBtno());
                        startActivity(intent);
                        return;
                    }
                }
                finish();
            });
            if (this.autoRotate) {
                setRequestedOrientation(1);
            }
            popupView = this.buyPopupView;
        } else if (type == 5) {
            // Type 5 needs nextView, which only initNextView inflates; before that the call does
            // nothing.
            if (this.nextView == null) {
                return;
            }
            if (this.popupWindow == null) {
                this.popupWindow = new PopupWindow(this.nextView, -1, -1);
                this.popupWindow.setAnimationStyle(-1);
            }
            if (this.autoRotate) {
                setRequestedOrientation(1);
            }
            popupView = this.nextView;
        } else {
            // Any other type, including 4, shows nothing.
            return;
        }
        // Gravity 17 centres the full-screen window on the window that holds the given view.
        this.popupWindow.showAtLocation(popupView, 17, 0, 0);
    }

    /**
     * Called when the seek bar thumb is released: jumps to the chosen page unless a loaded,
     * not-last-page preview would pass its free page count, in which case the seek bar is set to
     * that count and the payment dialog opens. getPageFree must parse as an integer. Portrait
     * normal order: with 3 free pages, progress 2 (page 3) jumps, while progress 3 (page 4) falls
     * through to the payment dialog.
     */
    public void moveToSeekPage() {
        int i = getResources().getConfiguration().orientation;
        int parseInt = Integer.parseInt(this.viewerData.getComicInfo().getPageFree());
        if (i == 1) {
            if (!this.viewerData.isTaste()) {
                if (!this.viewerData.isLoaded() || this.viewerData.isLastPage() || parseInt >= this.pageSeekBar.getProgress() + 1) {
                    this.viewPager.setCurrentItem(this.pageSeekBar.getProgress());
                    return;
                }
            } else if (!this.viewerData.isLoaded() || this.viewerData.isLastPage()) {
                this.viewPager.setCurrentItem(this.pageCount - (this.pageSeekBar.getProgress() + 1));
                return;
            } else if (parseInt >= this.pageSeekBar.getProgress()) {
                this.viewPager.setCurrentItem(parseInt - (this.pageSeekBar.getProgress() + 1));
                return;
            } else {
                this.pageSeekBar.setProgress(parseInt);
            }
        } else if (!this.viewerData.isLoaded() || this.viewerData.isLastPage() || parseInt >= this.pageSeekBar.getProgress()) {
            this.listView.setSelection(this.pageSeekBar.getProgress());
            PreferenceHelper.putInt(this.viewerData.getComicInfo().getBsno(), this.pageSeekBar.getProgress() + 1);
            return;
        } else {
            this.pageSeekBar.setProgress(parseInt);
        }
        showPaymentDialog();
    }

    @Override
    public void onBackPressed() {
        PopupWindow popupWindow2 = this.popupWindow;
        if (popupWindow2 != null && popupWindow2.isShowing()) {
            int i = this.popupType;
            if (i != 1 && i != 5) {
                this.popupWindow.dismiss();
                this.popupWindow = null;
            } else {
                this.popupWindow.dismiss();
                this.popupWindow = null;
                if (this.autoRotate) {
                    setRequestedOrientation(4);
                }
                ImageLoaderConfiguration.Builder aVar = new ImageLoaderConfiguration.Builder(this);
                aVar.imageDownloader(new BaseImageDownloader(this));
                aVar.imageDecoder(new DrmImageDecoder(true, this.viewerData.isTempComic()));
                this.imageLoader = aVar.build();
                ImageLoader loader = this.imageLoaderInstance;
                if (loader != null) {
                    loader.destroy();
                    this.imageLoaderInstance.init(this.imageLoader);
                }
                return;
            }
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        try {
            this.viewerData.hideView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewerData = new ViewerPresenter(this);
        this.viewerData.parseIntent(getIntent());
        // FLAG_SECURE: block screenshots of the pages
        getWindow().setFlags(8192, 8192);
        this.dialogBuilder = new AlertDialog.Builder(this);
        computeScreenScale();
        // Stored auto-rotate choice; false when never set, which locks portrait through
        // updateOrientation.
        this.autoRotate = PreferenceHelper.getBoolean2("PREF_IS_ROTATION", false);
        updateOrientation(this.autoRotate);
        DisplayImageOptions.Builder bVar = new DisplayImageOptions.Builder();
        bVar.cacheInMemory(true);
        bVar.cacheOnDisk(true);
        bVar.considerExifParams(true);
        this.displayOptions = bVar.build();
        this.pageRecord = new CartoonHistoryDao();
        // Parsers are created once here and handed to the like request and to BookmarkTask.
        this.dataStore = new LikeParser();
        this.bookmarkParser = new StarPointParser();
        new DrmImageDecoder(true);
        loadInitial();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bookmark_status) {
            if (AuthManager.isAutoLoginEnabled(this)) {
                requestBookmark();
                return;
            }
            startActivity(new Intent(this, LoginNateActivity.class));
        } else if (view.getId() == R.id.rotaion_bg) {
            // Flipping the toggle restyles it, stores PREF_IS_ROTATION and applies the
            // orientation: sensor when turned on, portrait when turned off.
            this.autoRotate = !this.autoRotate;
            if (this.autoRotate) {
                updateOrientation(true);
                this.rotationText.setTextColor(Color.parseColor("#f22100"));
                this.rotationText.setText("자동회전 ON");
                this.rotationBg.setBackgroundResource(R.drawable.rotation_on);
                PreferenceHelper.putBoolean("PREF_IS_ROTATION", true);
                return;
            }
            this.rotationText.setTextColor(Color.parseColor("#757575"));
            this.rotationText.setText("자동회전 OFF");
            this.rotationBg.setBackgroundResource(R.drawable.rotation_off);
            PreferenceHelper.putBoolean("PREF_IS_ROTATION", false);
            updateOrientation(false);
        } else if (view.getId() == R.id.temp_save) {
            if (AuthManager.isAutoLoginEnabled(this)) {
                if (!checkStoragePermission()) {
                    return;
                }
                this.viewerData.startViewer();
                return;
            }
            startActivity(new Intent(this, LoginNateActivity.class));
        } else if (view.getId() == R.id.prev_btn) {
            String str = this.prevBsno;
            if (str != null && !str.equals("")) {
                moveToComic(this.prevBsno);
            }
        } else if (view.getId() == R.id.next_btn || view.getId() == R.id.last_popup_ok) {
            // With no next volume a temp comic only closes any popup and shows a toast, while a
            // normal comic closes the popup and starts the next-comic lookup through initNextView;
            // otherwise the next volume opens through moveToComic.
            if (this.viewerData.isTempComic()) {
                String str2 = this.nextBsno;
                if (str2 == null || str2.equals("")) {
                    PopupWindow popupWindow3 = this.popupWindow;
                    if (popupWindow3 != null && popupWindow3.isShowing()) {
                        this.popupWindow.dismiss();
                        this.popupWindow = null;
                    }
                    Toast.makeText(this, "다음편이 없습니다.", 0).show();
                    return;
                }
            } else {
                String str3 = this.nextBsno;
                if (str3 == null || str3.equals("")) {
                    PopupWindow popupWindow4 = this.popupWindow;
                    if (popupWindow4 != null && popupWindow4.isShowing()) {
                        this.popupWindow.dismiss();
                        this.popupWindow = null;
                    }
                    initNextView();
                    return;
                }
            }
            moveToComic(this.nextBsno);
        } else if (view.getId() == R.id.next_alarm) {
            return;
        } else if (view.getId() == R.id.next_bottom_layout) {
            PopupWindow popupWindow5 = this.popupWindow;
            if (popupWindow5 != null && popupWindow5.isShowing()) {
                this.popupWindow.dismiss();
                this.popupWindow = null;
            }
            finish();
            Intent intent = new Intent(this, CartoonDetailActivity.class);
            intent.addFlags(67108864);
            intent.putExtra("btno", this.apiResponse.getLikes().getValue("btno"));
            intent.putExtra("paytype", this.apiResponse.getLikes().getValue("pay_method"));
            startActivity(intent);
        } else if (view.getId() == R.id.prev_page_btn) {
            // Previous-page button: in a loaded preview in reversed order, progress equal to
            // free-1 opens the payment dialog. Otherwise the pager steps to item-1, except in
            // reversed order at the last seek position, where the last-page popup opens.
            int progress = this.pageSeekBar.getProgress();
            if (this.viewerData.isLoaded() && !this.viewerData.isLastPage()) {
                int parseInt = Integer.parseInt(this.viewerData.getComicInfo().getPageFree());
                if (this.viewerData.isTaste() && progress == parseInt - 1) {
                    showPaymentDialog();
                    return;
                }
            }
            if (!this.viewerData.isTaste() || progress != this.pageCount - 1) {
                this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
                return;
            }
            showPopup(1);
        } else if (view.getId() == R.id.next_page_btn) {
            // Next-page button: in a loaded preview, a current item one below the free count
            // (item+1 equal to it) opens the payment dialog. Otherwise the pager steps to item+1,
            // except in normal order at the last item, where the last-page popup opens.
            if (this.viewerData.isLoaded() && !this.viewerData.isLastPage() && Integer.parseInt(this.viewerData.getComicInfo().getPageFree()) == this.viewPager.getCurrentItem() + 1) {
                showPaymentDialog();
                return;
            }
            if (this.viewerData.isTaste() || this.viewPager.getCurrentItem() != this.pageCount - 1) {
                this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
                return;
            }
            showPopup(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!this.relaunching) {
            ImageLoaderConfiguration.Builder aVar = new ImageLoaderConfiguration.Builder(this);
            aVar.imageDownloader(new BaseImageDownloader(this));
            aVar.imageDecoder(new BaseImageDecoder(true));
            this.imageLoader = aVar.build();
            this.imageLoaderInstance = ImageLoader.getInstance();
            this.imageLoaderInstance.destroy();
            this.imageLoaderInstance.init(this.imageLoader);
        }
        PopupWindow popupWindow2 = this.popupWindow;
        if (popupWindow2 != null && popupWindow2.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
        Dialog dialog = this.cartoonHelper;
        if (dialog != null) {
            dialog.dismiss();
            this.cartoonHelper = null;
        }
        System.gc();
    }

    /**
     * Load listener shared by both page adapters: a placeholder border shows while a page loads
     * and the bitmap replaces it on success. On failure the loading dialog hides; a decoding error
     * gets a DRM error dialog whose OK finishes the activity, an I/O error gets a retry prompt,
     * and any other failure only requests garbage collection.
     */
    private class ImageLoadListener extends SimpleImageLoadingListener {
        private ImageLoadListener() {
        }

        @Override
        public void onLoadingStarted(String str, View view) {
            ((ImageView) view).setImageResource(R.drawable.thumb_border);
        }

        @Override
        public void onLoadingComplete(String str, View view, Bitmap bitmap) {
            ((ImageView) view).setImageBitmap(bitmap);
        }

        @Override
        public void onLoadingFailed(String str, View view, FailReason bVar) {
            CartoonViewerActivity.this.cartoonHelper.hideLoading();
            if (bVar.getType() == FailReason.FailType.DECODING_ERROR) {
                CartoonViewerActivity.this.dialogBuilder.setTitle("알림").setMessage("DRM 에러입니다.").setCancelable(false).setPositiveButton("확인", (dialogInterface, which) -> CartoonViewerActivity.this.finish());
                if (CartoonViewerActivity.this.alertDialog == null) {
                    CartoonViewerActivity cartoonViewerActivity = CartoonViewerActivity.this;
                    cartoonViewerActivity.alertDialog = cartoonViewerActivity.dialogBuilder.create();
                    CartoonViewerActivity.this.alertDialog.setCancelable(false);
                }
                // The isShowing check means a burst of failing pages produces a single dialog.
                if (CartoonViewerActivity.this.alertDialog.isShowing()) {
                    return;
                }
            } else {
                // Every failure type except decoding and I/O errors stops here without a dialog.
                if (bVar.getType() != FailReason.FailType.IO_ERROR) {
                    System.gc();
                    return;
                }
                // Confirming calls onLoadingStarted for the failed view, which puts the
                // placeholder image back; cancelling finishes the activity.
                CartoonViewerActivity.this.dialogBuilder.setTitle("다운로드").setMessage("이미지를 다운로드하지 못했습니다.\n계속 이어 받으시겠습니까?").setCancelable(false)
                        .setPositiveButton("확인", (dialogInterface, which) -> onLoadingStarted(str, view))
                        .setNegativeButton("취소", (dialogInterface, which) -> CartoonViewerActivity.this.finish());
                if (CartoonViewerActivity.this.alertDialog == null) {
                    CartoonViewerActivity cartoonViewerActivity2 = CartoonViewerActivity.this;
                    cartoonViewerActivity2.alertDialog = cartoonViewerActivity2.dialogBuilder.create();
                    CartoonViewerActivity.this.alertDialog.setCancelable(false);
                }
                if (CartoonViewerActivity.this.alertDialog.isShowing()) {
                    return;
                }
            }
            CartoonViewerActivity.this.alertDialog.show();
        }

        @Override
        public void onLoadingCancelled(String str, View view) {
        }
    }

    /**
     * Pager adapter creating one page view per item, with getCount equal to the page count passed
     * in. Pages come from a base URL plus a page number, or for temp comics from a URL list
     * reversed in place in reversed-order mode. The constructor re-initializes the shared loader
     * with the DRM decoder, and the row layout's root must be a RelativeLayout because destroyItem
     * and isViewFromObject cast to it.
     */
    public class ViewerPagerAdapter extends PagerAdapter {
        private Activity activity;
        private DisplayImageOptions options;
        private ImageLoader imageLoader = null;
        private LayoutInflater inflater;
        private ImageLoadListener listener;
        private ImageLoaderConfiguration loaderConfig;
        private int imageCount = 0;
        private ArrayList<String> urls;
        private String baseUrl;

        public ViewerPagerAdapter(Activity activity2, Object obj, int i, boolean z) {
            this.activity = activity2;
            if (obj instanceof String) {
                this.baseUrl = (String) obj;
            } else {
                this.urls = (ArrayList) obj;
                if (CartoonViewerActivity.this.viewerData.isTaste()) {
                    Collections.reverse(this.urls);
                }
            }
            this.imageCount = i;
            this.imageLoader = ImageLoader.getInstance();
            this.listener = new ImageLoadListener();
            DisplayImageOptions.Builder bVar = new DisplayImageOptions.Builder();
            // No memory cache and RGB_565 bitmaps, which use two bytes per pixel against four for
            // ARGB_8888, limiting memory for full-page images.
            bVar.cacheInMemory(false);
            bVar.cacheOnDisk(true);
            bVar.considerExifParams(true);
            bVar.bitmapConfig(Bitmap.Config.RGB_565);
            bVar.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            this.options = bVar.build();
            ImageLoaderConfiguration.Builder aVar = new ImageLoaderConfiguration.Builder(activity2);
            aVar.imageDownloader(new BaseImageDownloader(activity2));
            aVar.imageDecoder(new DrmImageDecoder(true, z));
            this.loaderConfig = aVar.build();
            // Destroying and re-initializing the singleton makes every later displayImage call,
            // including the list adapter's and the next-comic thumbnail's, use this DRM
            // configuration until someone replaces it.
            this.imageLoader.destroy();
            this.imageLoader.init(this.loaderConfig);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            this.inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
            View inflate = this.inflater.inflate(R.layout.cartoon_viewer_row, viewGroup, false);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.imgDisplay);
            // Tapping a page flips both bars and the barsVisible flag together.
            imageView.setOnClickListener(clicked -> {
                boolean z = !CartoonViewerActivity.this.barsVisible;
                CartoonViewerActivity.this.animateBottomBar(z);
                CartoonViewerActivity.this.animateTopBar(z);
                CartoonViewerActivity.this.barsVisible = z;
            });
            // Temp comics use the list entry at i. Otherwise the page number is appended to the
            // base URL: i+1 in normal order, or count-i in reversed order, so with 20 pages item 0
            // loads page 20.
            String url = CartoonViewerActivity.this.viewerData.isTempComic() ? this.urls.get(i) : this.baseUrl + (CartoonViewerActivity.this.viewerData.isTaste() ? this.imageCount - i : i + 1);
            this.imageLoader.displayImage(url, imageView, this.options, this.listener, null);
            ((ViewPager) viewGroup).addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            ((ViewPager) viewGroup).removeView((RelativeLayout) obj);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == ((RelativeLayout) obj);
        }

        @Override
        public int getCount() {
            return this.imageCount;
        }
    }

    /**
     * Attaches the adapter, opens at currentPage, syncs the bookmark icon for a normal comic, and
     * installs the listener that keeps the seek bar, stored page and bookmark icon in step with
     * the pager. In reversed order the item is count-currentPage, so page 5 of 20 is item 15;
     * otherwise currentPage-1.
     */
    public void setupViewPager() {
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.pagerAdapter = this.viewerData.isTempComic() ? new ViewerPagerAdapter(this, this.viewerData.getPageUrls(), this.viewerData.getCurrentPage(), this.viewerData.isTempComic()) : new ViewerPagerAdapter(this, this.viewerData.getThumbUrl(), this.viewerData.getCurrentPage(), this.viewerData.isTempComic());
        this.viewPager.setAdapter(this.pagerAdapter);
        // Captured once; the page-change listener stores progress under this bsno.
        String bsno = this.viewerData.getComicInfo().getBsno();
        if (!this.viewerData.isTempComic()) {
            if (this.viewerData.isTaste()) {
                this.viewPager.setCurrentItem(this.pagerAdapter.getCount() - this.currentPage);
            } else {
                this.viewPager.setCurrentItem(this.currentPage - 1);
            }
            // Same "on only if some entry matches" sync as in the list, with the page computed
            // from the current item: pageCount-item in reversed order, item+1 otherwise.
            List<BookmarkItem> bookmarks = this.viewerData.getBookmarks();
            for (int i = 0; i < bookmarks.size(); i++) {
                BookmarkItem bookmarkItem = bookmarks.get(i);
                int currentItem = this.viewPager.getCurrentItem();
                int page = this.viewerData.isTaste() ? this.pageCount - currentItem : currentItem + 1;
                if (Integer.parseInt(bookmarkItem.getPage()) == page) {
                    this.bookmarkStatus.setBackgroundResource(R.drawable.bookmark_on);
                    this.bookmarkButton.setVisibility(0);
                    this.bookmarked = true;
                    this.bookmarkIndex = i;
                    break;
                }
                this.bookmarkStatus.setBackgroundResource(R.drawable.bookmark_off);
                this.bookmarkButton.setVisibility(8);
                this.bookmarked = false;
                this.bookmarkIndex = -1;
            }
        } else {
            // Temp comics also get a bar toggle on the pager view itself.
            this.viewPager.setOnClickListener(v -> {
                boolean z = !this.barsVisible;
                animateBottomBar(z);
                animateTopBar(z);
                this.barsVisible = z;
            });
            if (this.viewerData.isTaste()) {
                this.viewPager.setCurrentItem(this.pagerAdapter.getCount() - this.currentPage);
            } else {
                this.viewPager.setCurrentItem(this.currentPage - 1);
            }
        }
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Any page change hides the bars if they are showing.
                if (CartoonViewerActivity.this.barsVisible) {
                    CartoonViewerActivity.this.animateTopBar(false);
                    CartoonViewerActivity.this.animateBottomBar(false);
                    CartoonViewerActivity.this.barsVisible = false;
                }
                if (CartoonViewerActivity.this.viewerData.isTaste()) {
                    // Reversed order maps the item back to a zero-based page: with a count of 20,
                    // item 15 gives progress 4, stored as page 5.
                    int progress = CartoonViewerActivity.this.viewerData.getCurrentPage() - i - 1;
                    CartoonViewerActivity.this.pageSeekBar.setProgress(progress);
                    PreferenceHelper.putInt(bsno, progress + 1);
                } else {
                    CartoonViewerActivity.this.pageSeekBar.setProgress(i);
                    PreferenceHelper.putInt(bsno, i + 1);
                }
                if (!CartoonViewerActivity.this.viewerData.isTempComic()) {
                    List<BookmarkItem> bookmarks = CartoonViewerActivity.this.viewerData.getBookmarks();
                    for (int i2 = 0; i2 < bookmarks.size(); i2++) {
                        BookmarkItem bookmarkItem = bookmarks.get(i2);
                        int currentItem = CartoonViewerActivity.this.viewPager.getCurrentItem();
                        int page = CartoonViewerActivity.this.viewerData.isTaste() ? CartoonViewerActivity.this.pageCount - currentItem : currentItem + 1;
                        if (Integer.parseInt(bookmarkItem.getPage()) == page) {
                            CartoonViewerActivity.this.bookmarkStatus.setBackgroundResource(R.drawable.bookmark_on);
                            CartoonViewerActivity.this.bookmarkButton.setVisibility(0);
                            CartoonViewerActivity.this.bookmarked = true;
                            CartoonViewerActivity.this.bookmarkIndex = i2;
                            // Returns on a match instead of breaking, which ends onPageSelected at
                            // that point.
                            return;
                        }
                        CartoonViewerActivity.this.bookmarkStatus.setBackgroundResource(R.drawable.bookmark_off);
                        CartoonViewerActivity.this.bookmarkButton.setVisibility(8);
                        CartoonViewerActivity.this.bookmarked = false;
                        CartoonViewerActivity.this.bookmarkIndex = -1;
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            // Swiping past the first or last page shows a hint or the last-page popup
            @Override
            public void onPageScrollStateChanged(int i) {
                // State 1 is dragging: starting a drag on seek position 0 or on the last position
                // marks an edge.
                int progress = CartoonViewerActivity.this.pageSeekBar.getProgress();
                if (i == 1 && (progress == 0 || progress == CartoonViewerActivity.this.viewerData.getCurrentPage() - 1)) {
                    CartoonViewerActivity.this.edgeReached = true;
                }
                // State 0 is idle: the edge mark is consumed once. A loaded, not-last-page preview
                // at its free limit opens the payment dialog, using progress+1 in reversed order
                // and item+1 otherwise.
                if (i == 0 && CartoonViewerActivity.this.edgeReached) {
                    CartoonViewerActivity.this.edgeReached = false;
                    if (CartoonViewerActivity.this.viewerData.isLoaded() && !CartoonViewerActivity.this.viewerData.isLastPage()) {
                        int parseInt = Integer.parseInt(CartoonViewerActivity.this.viewerData.getComicInfo().getPageFree());
                        if (CartoonViewerActivity.this.viewerData.isTaste() ? parseInt == progress + 1 : parseInt == CartoonViewerActivity.this.viewPager.getCurrentItem() + 1) {
                            CartoonViewerActivity.this.showPaymentDialog();
                            return;
                        }
                    }
                    int count = CartoonViewerActivity.this.pagerAdapter.getCount();
                    // Item 0 in normal order, or the last item in reversed order, is the first
                    // page in reading order and plays a finger hint that hides both overlays when
                    // it ends.
                    if (CartoonViewerActivity.this.viewPager.getCurrentItem() == 0) {
                        if (!CartoonViewerActivity.this.viewerData.isTaste()) {
                            CartoonViewerActivity.this.reverseTrueLayout.setVisibility(8);
                            CartoonViewerActivity.this.reverseFalseLayout.setVisibility(0);
                            Animation loadAnimation = AnimationUtils.loadAnimation(CartoonViewerActivity.this, R.anim.slide_finger_left);
                            loadAnimation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    CartoonViewerActivity.this.reverseTrueLayout.setVisibility(8);
                                    CartoonViewerActivity.this.reverseFalseLayout.setVisibility(8);
                                }
                            });
                            CartoonViewerActivity.this.reverseFalseFinger.startAnimation(loadAnimation);
                            return;
                        }
                    } else {
                        if (CartoonViewerActivity.this.viewPager.getCurrentItem() != count - 1) {
                            return;
                        }
                        if (CartoonViewerActivity.this.viewerData.isTaste()) {
                            Animation loadAnimation2 = AnimationUtils.loadAnimation(CartoonViewerActivity.this, R.anim.slide_finger_right);
                            CartoonViewerActivity.this.reverseFalseLayout.setVisibility(8);
                            CartoonViewerActivity.this.reverseTrueLayout.setVisibility(0);
                            loadAnimation2.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    CartoonViewerActivity.this.reverseTrueLayout.setVisibility(8);
                                    CartoonViewerActivity.this.reverseFalseLayout.setVisibility(8);
                                }
                            });
                            CartoonViewerActivity.this.reverseTrueFinger.startAnimation(loadAnimation2);
                            return;
                        }
                    }
                    // Reached at the other end in reading order, item 0 in reversed order or the
                    // last item in normal order, and opens the last-page popup.
                    CartoonViewerActivity.this.popupType = 1;
                    CartoonViewerActivity.this.showPopup(1);
                }
            }
        });
    }

    /**
     * List adapter for landscape reading, one row per page, recycling rows through ViewHolder.
     * Rows load with memory and disk cache, full ARGB_8888 colour, and a downloader with 10000 ms
     * connect and 30000 ms read timeouts; the constructor re-initializes the shared loader with a
     * DRM decoder whose first flag is false, where the pager adapter passes true.
     */
    public class ViewerListAdapter extends BaseAdapter {
        private String baseUrl;
        private DisplayImageOptions options;
        private ImageLoader imageLoader = null;
        private LayoutInflater inflater = null;
        private ImageLoadListener listener;
        private ImageLoaderConfiguration loaderConfig;
        private int imageCount = 0;
        private ArrayList<String> urls;

        public ViewerListAdapter(Context context, Object obj, int i, boolean z) {
            this.inflater = LayoutInflater.from(context);
            if (obj instanceof String) {
                this.baseUrl = (String) obj;
            } else {
                this.urls = (ArrayList) obj;
                // The URL list is reversed in place in reversed-order mode, while non-temp rows
                // below always use i+1, so base-URL rows stay in normal page order.
                if (CartoonViewerActivity.this.viewerData.isTaste()) {
                    Collections.reverse(this.urls);
                }
            }
            this.imageCount = i;
            this.listener = new ImageLoadListener();
            this.imageLoader = ImageLoader.getInstance();
            DisplayImageOptions.Builder bVar = new DisplayImageOptions.Builder();
            bVar.cacheInMemory(true);
            bVar.cacheOnDisk(true);
            bVar.considerExifParams(true);
            bVar.bitmapConfig(Bitmap.Config.ARGB_8888);
            bVar.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            this.options = bVar.build();
            ImageLoaderConfiguration.Builder aVar = new ImageLoaderConfiguration.Builder(context);
            aVar.imageDownloader(new BaseImageDownloader(context, 10000, 30000));
            aVar.imageDecoder(new DrmImageDecoder(false, z));
            this.loaderConfig = aVar.build();
            this.imageLoader.destroy();
            this.imageLoader.init(this.loaderConfig);
        }

        /**
         * Only the inflater is dropped; setupPager calls this before leaving the list adapter
         * behind in portrait.
         */
        public void releaseAdapter() {
            this.inflater = null;
        }

        @Override
        public int getCount() {
            return this.imageCount;
        }

        /**
         * Rows are addressed only by position; getItem and getItemId return fixed values and
         * nothing in this class looks them up.
         */
        @Override
        public String getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            String str;

            // A new row is inflated and tagged with its holder only when no recycled view is
            // passed; recycled rows reuse the tagged holder.
            if (view == null) {
                view = this.inflater.inflate(R.layout.webtoon_viewer_row, (ViewGroup) null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (CustomImageView) view.findViewById(R.id.viewer_img);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (CartoonViewerActivity.this.viewerData.isTempComic()) {
                str = this.urls.get(i);
            } else {
                // Non-temp rows append the one-based page number to the base URL, so row 0 loads
                // page 1.
                str = this.baseUrl + (i + 1);
            }
            Log.i("Webtoon", "CartoonViewerActivity:imageUrl : " + str);
            this.imageLoader.displayImage(str, viewHolder.imageView, this.options, this.listener);
            return view;
        }

        public class ViewHolder {
            CustomImageView imageView = null;
        }
    }
}
