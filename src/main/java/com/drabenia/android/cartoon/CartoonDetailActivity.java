/*
 * Shows one cartoon's detail page. onCreate reads the id and pay type from the intent and starts
 * requestDetail; the HttpTask reply reaches detailHandler, and on success showDetail fills the
 * header and refreshList builds the episode grid. Taps on preview, buy, episode cells, sort
 * toggles and the star button branch on login state, the adult flag and isPaymentExpired, and open
 * the viewer, payment or login screen or the adult popup, whose result comes back through
 * onActivityResult. apiTask doubles as a busy flag, so only one HTTP request runs at a time.
 * Layout sizes are scaled from a 720 by 1280 reference using values that computeScreenScale must
 * set first.
 */
package com.drabenia.android.cartoon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.auth.ui.AuthManager;

import com.drabenia.android.cartoon.adapter.DetailListAdapter;
import com.drabenia.android.cartoon.api.InfoListResponseParser;
import com.drabenia.android.cartoon.api.InfoListResult;
import com.drabenia.android.cartoon.api.StarPointInfo;
import com.drabenia.android.cartoon.api.StarPointParser;
import com.drabenia.android.cartoon.database.CartoonHistoryDao;
import com.drabenia.android.cartoon.popup.NetworkPopup;
import com.drabenia.android.cartoon.webview.CartoonAdultActivity;
import com.drabenia.android.cartoon.webview.CartoonPaymentActivity;
import com.drabenia.android.common.BaseActivity;
import com.drabenia.android.common.net.HttpTask;
import com.drabenia.android.common.net.RequestData;
import com.drabenia.android.common.identity.DateUtils;
import com.drabenia.android.common.identity.FileDownloader;
import com.drabenia.android.common.identity.PreferenceHelper;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the header controls and the item listener for the grid, so
 * onClick dispatches on the view id.
 */
public class CartoonDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private GridView gridView;
    private ScrollView scrollView;
    //header
    private ImageView alarmButton;
    private ImageView thumbImage;
    private TextView titleText, authorText;
    private TextView pointText, pointValueText, genreText, volumeText, dateText;
    private ImageView saleImage, pointButton, firstSortImage, newSortImage, starImage1, starImage2, starImage3, starImage4, starImage5;
    private TextView fixedPriceText, bookPriceText, previewText, payButton, firstSortText, newSortText, saleText;
    private RelativeLayout titleLayout;
    private ImageView adultIcon;
    private RatingBar ratingBar;

    private PopupWindow ratingPopupWindow; //별점 팝업
    private ImageView ratingOkButton, ratingCancelButton;
    private View ratingPopupView;
    private String pointValue = "0"; //별점 등록값

    /**
     * Starts empty and is replaced by the parsed reply in detailHandler. Its info entry feeds the
     * header, and its item list, whose order reloadSortedList reverses, feeds the grid.
     */
    private InfoListResult detailData;
    private DisplayImageOptions imageOptions;
    private DetailListAdapter gridAdapter;
    private PopupWindow networkPopup;
    private View networkPopupView;
    private ImageView networkOkButton;
    private ImageView networkCancelButton;
    /**
     * Zero until computeScreenScale runs. scaleWidth, scaleHeight and dpToPx all read these, so
     * any size computed before then comes out as 0.
     */
    private double scaleX = 0;
    private double scaleY = 0;
    private int densityDpi = 0;
    /**
     * Sent as btno to the detail and rating requests and used as the key for seen-list lookups.
     */
    private String cartoonId;
    private String payType;
    /**
     * Episode id of the first item at load time, used by the preview button. It is set once in
     * showDetail and does not follow later sort flips.
     */
    private String firstBsno;
    private String thumbUrl;
    /**
     * Set from is_adult in showDetail. It stays false until then, so taps made before the reply
     * arrives take the non-adult path.
     */
    private boolean isAdult;
    private boolean isWeb;

    /**
     * Holds the string FALSE or TRUE. onClick compares it with FALSE, and pointHandler sets TRUE
     * after a successful submit, which blocks a second rating for the life of this activity.
     */
    private String pointRegistered; //별점 등록 여부

    /**
     * Mirrors the selected sort control: 0 for first, 1 for new. Only onClick changes it.
     */
    private int sortType;

    private NetworkPopup adultPopup = null;  // 성인 팝업

    private InfoListResponseParser detailRequest = null; //작품 상세정보 get
    private StarPointParser pointRequest = null; // 별점 POST

    private StarPointInfo pointResponse = null;

    /**
     * Non-null while a detail or rating request is in flight. requestDetail, requestPointSubmit
     * and startStatTask return early while it is set, and cancelRequest is the only place that
     * nulls it.
     */
    private HttpTask apiTask = null;
    private RequestData apiRequest = null;
    /**
     * Parameters of the running request; cancelRequest clears and nulls them.
     */
    private HashMap<String, String> requestParamMap = null;

    private StatTask statTask = null;
    /**
     * Reads the seen-episode list for this cartoon. It is reloaded on resume and on every list
     * refresh, so the grid marks episodes that were viewed on other screens.
     */
    private CartoonHistoryDao listLoader = null;
    private List<HashMap<String, String>> cartoonList = null;

    @Override
    protected void onCreate(Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);

        Intent intent = getIntent();
        cartoonId = intent.getStringExtra("btno");

        // The paytype extra must be present, because it is compared with equals here and in
        // several handlers. A selects the flat-fee wording and product, and any other value
        // selects per-book buying.
        payType = intent.getStringExtra("paytype");

        isWeb = intent.getBooleanExtra("is_web", false);
        sortType = 0; // 0=first_sort, 1=new_sort
        pointRegistered = "FALSE";

        detailData = new InfoListResult();
        detailRequest = new InfoListResponseParser();  // 작품 상세보기 get
        pointRequest = new StarPointParser(); // 별점 등록 post
        listLoader = new CartoonHistoryDao();

        adultPopup = new NetworkPopup(this);  //성인 팝업 매니저

        // Thumbnails loaded through the image loader are cached in memory and on disk, which lets
        // showDetail find them in either cache on a later visit.
        DisplayImageOptions.Builder imageOptionBuilder = new DisplayImageOptions.Builder();
        imageOptionBuilder.cacheInMemory(true);
        imageOptionBuilder.cacheOnDisk(true);
        imageOptionBuilder.considerExifParams(true);
        imageOptions = imageOptionBuilder.build();

        setContentView(R.layout.cartoon_detail_frame);

        //header
        alarmButton = (ImageView) findViewById(R.id.alarm_btn);
        alarmButton.setOnClickListener(this);
        thumbImage = (ImageView) findViewById(R.id.cartoon_detail_thumb);
        authorText = (TextView) findViewById(R.id.author);
        starImage1 = (ImageView) findViewById(R.id.star_1);
        starImage2 = (ImageView) findViewById(R.id.star_2);
        starImage3 = (ImageView) findViewById(R.id.star_3);
        starImage4 = (ImageView) findViewById(R.id.star_4);
        starImage5 = (ImageView) findViewById(R.id.star_5);
        pointText = (TextView) findViewById(R.id.cartoon_point);
        pointButton = (ImageView) findViewById(R.id.point_btn);
        pointButton.setOnClickListener(this);
        genreText = (TextView) findViewById(R.id.genre);
        volumeText = (TextView) findViewById(R.id.volume);
        dateText = (TextView) findViewById(R.id.date);
        saleImage = (ImageView) findViewById(R.id.sale_img);
        saleText = (TextView) findViewById(R.id.sale_text);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        fixedPriceText = (TextView) findViewById(R.id.fixed_price);
        bookPriceText = (TextView) findViewById(R.id.book_price);
        previewText = (TextView) findViewById(R.id.preview);
        previewText.setOnClickListener(this);
        payButton = (TextView) findViewById(R.id.pay_btn);
        payButton.setText(payType.equals("A")? "정액권구매" : "전권 구매");
        payButton.setOnClickListener(this);
        firstSortImage = (ImageView) findViewById(R.id.first_sort);
        // The first sort starts selected, matching sortType 0 and the order the server returns.
        firstSortImage.setSelected(true);
        firstSortImage.setOnClickListener(this);
        firstSortText = (TextView) findViewById(R.id.first_sort_txt);
        firstSortText.setOnClickListener(this);
        newSortImage = (ImageView) findViewById(R.id.new_sort);
        newSortImage.setOnClickListener(this);
        newSortText = (TextView) findViewById(R.id.new_sort_txt);
        newSortText.setOnClickListener(this);

        // The layout must declare this view as ExpandableHeightGridView, or the cast throws.
        gridView = (ExpandableHeightGridView) findViewById(R.id.cartoon_grid);
        ((ExpandableHeightGridView) gridView).setExpanded(true);
        gridView.setOnItemClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.cartoon_scroll);

        // Views are bound above but filled only when the reply arrives. The grid adapter stays
        // null until then, and several handlers rely on that to ignore early taps.
        requestDetail();
    }

    @Override
    public void onClick(View v)
    {
        // Each branch that falls through assigns intent, which is launched once at the bottom.
        // Branches that show a popup or change the sort order return early instead.
        int id = v.getId();
        Intent intent = null;
        if (id == R.id.preview)
        {
            if (!AuthManager.isAutoLoginEnabled(this))  // 로그인 안 되어 있는 경우
            {
                intent = new Intent(this, LoginNateActivity.class);
                intent.putExtra("isWeb", isWeb);
            }
            else
            {   // 일반 만화
                // Non-adult works need a loaded item list, because the pay method below is read
                // from its first item.
                if (isAdult == false)
                {
                    if (detailData == null || detailData.getItems() == null)
                    {
                        return;
                    }
                    intent = new Intent(this, CartoonViewerActivity.class);
                    intent.putExtra("btno", cartoonId);
                    intent.putExtra("bsno", firstBsno);
                }
                else if (!isPaymentExpired())
                { //성인 만화일 경우
                    showAdultPopup(1, false, true, firstBsno);
                    return;
                }
                else
                {
                    intent = new Intent(this, CartoonViewerActivity.class);
                    intent.putExtra("btno", cartoonId);
                    intent.putExtra("bsno", firstBsno);
                    // Only this adult path asks the viewer to start at page 1.
                    intent.putExtra("page", 1);
                }
                // Reads the pay method from the first entry of the item list, which must exist
                // here.
                intent.putExtra("pay_method", detailData.getItems().get(0).get("pay_method"));
                intent.putExtra("saved", false);
                intent.putExtra("taste", true);
                intent.putExtra("thumb", thumbUrl);
            }
        }
        else if (id == R.id.pay_btn)
        {
            if (!AuthManager.isAutoLoginEnabled(this))
            {
                intent = new Intent(this, LoginNateActivity.class);
            }
            else
            {
                if (isAdult == false)  //성인만화 아닌 경우
                {
                    // A background statistics call is fired before the payment page opens. It is
                    // skipped while a detail or rating request holds apiTask.
                    startStatTask();

                    if (payType.equals("A"))
                    {
                        intent = new Intent(this, CartoonPaymentActivity.class);
                        intent.putExtra("url", "https://m.webtoon-service.example/application2/pay/payment.php?");
                        intent.putExtra("product", "flatfee");
                    }
                    else
                    {
                        intent = new Intent(this, CartoonPaymentActivity.class);
                        intent.putExtra("url", "https://m.webtoon-service.example/application2/pay/payment.php?");
                        intent.putExtra("product", "books");
                    }
                    intent.putExtra("btno", cartoonId);
                    intent.putExtra("isDetail", true);
                }
                else if (!isPaymentExpired())
                {
                    // Payment for an adult work goes through the adult popup with isPayment true;
                    // onActivityResult then opens the payment page.
                    showAdultPopup(1, true, false, null);
                    return;
                }
                else
                {
                    startStatTask();

                    intent = new Intent(this, CartoonPaymentActivity.class);
                    intent.putExtra("url", "https://m.webtoon-service.example/application2/pay/payment.php?");
                    intent.putExtra("product", !payType.equals("A") ? "books" : "flatfee");
                    intent.putExtra("btno", cartoonId);
                    intent.putExtra("isDetail", true);
                }
            }
        }
        else if (id == R.id.first_sort || id == R.id.first_sort_txt)
        {
            // Ignores taps on the sort that is already active, and taps made before the grid
            // exists. reloadSortedList only reverses the current order, so these guards keep the
            // order in step with sortType.
            if (sortType == 0 || gridAdapter == null) return;
            sortType = 0;

            firstSortImage.setSelected(true);
            newSortImage.setSelected(false);
            firstSortText.setTextColor(Color.parseColor("#f22100"));
            newSortText.setTextColor(Color.parseColor("#999999"));

            reloadSortedList();
            return;
        }
        else if (id == R.id.new_sort || id == R.id.new_sort_txt)
        {
            // Same guard for the new-first control: it acts only when the order actually changes.
            if (sortType == 1 || gridAdapter == null) return;
            sortType = 1;

            firstSortImage.setSelected(false);
            newSortImage.setSelected(true);
            firstSortText.setTextColor(Color.parseColor("#999999"));
            newSortText.setTextColor(Color.parseColor("#f22100"));

            reloadSortedList();
            return;
        }
        else if (id == R.id.point_btn)
        {
            // Allows one rating per activity instance, because pointRegistered becomes TRUE once
            // pointHandler sees success.
            if (!pointRegistered.equals("FALSE"))
            {
                Toast.makeText(this, "이미 별점을 등록하였습니다.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (AuthManager.isAutoLoginEnabled(this))  //로그인 되어 있는 경우
            {
                showPointPopup();
                return;
            }
            else
            {
                intent = new Intent(this, LoginNateActivity.class);
            }
        }
        else if (id == R.id.alarm_btn)
        {
            // When logged in, the alarm button does nothing here. Only the logged-out case
            // navigates, to the login screen.
            if (AuthManager.isAutoLoginEnabled(this))
            {
                return;
            }
            else
            {
                intent = new Intent(this, LoginNateActivity.class);
            }
        }
        else
        {
            return;
        }

        // intent is non-null here, because each branch that reaches this line assigned it.
        startActivity(intent);
    }
    @Override
    protected void onResume()
    {
        super.onResume();

        if (gridView != null)
        {
            // Re-enables the grid each time the page returns to the foreground.
            gridView.setEnabled(true);
        }

        // Reloads the seen list so episodes read in the viewer show as seen when the user comes
        // back. Before the first detail reply the adapter is null, and this step is skipped.
        if (gridAdapter != null)
        {
            cartoonList = listLoader.loadSeenList(this, cartoonId, 2);
            gridAdapter.setItems(cartoonList);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy()
    {
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes the adult popup if it is open. Only a second press cancels any
        // in-flight request and leaves the page.
        if (adultPopup != null && adultPopup.isShowing())
        {
            adultPopup.dismiss();
        }
        else
        {
            cancelRequest();
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Request code 1 comes from the CartoonAdultActivity launched in showAdultPopup. Its
        // result says whether to continue to payment or to the viewer.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                // Extras are read only when the result is RESULT_OK, so the returned intent must
                // carry them in that case.
                boolean isPayment = intent.getBooleanExtra("isPayment", false);
                if (isPayment)
                {
                    Intent payIntent;
                    if(payType.equals("A"))
                    {
                        payIntent = new Intent(this, CartoonPaymentActivity.class);
                        payIntent.putExtra("url", "https://m.webtoon-service.example/application2/pay/payment.php?");
                        payIntent.putExtra("product", "flatfee");
                    }else
                    {
                        payIntent = new Intent(this, CartoonPaymentActivity.class);
                        payIntent.putExtra("url", "https://m.webtoon-service.example/application2/pay/payment.php?");
                        payIntent.putExtra("product", "books");
                    }
                    payIntent.putExtra("btno", cartoonId);
                    payIntent.putExtra("isDetail", true);
                    startActivity(payIntent);

                }
                else
                {
                    // Viewer path: the episode comes from the bsno in the result, and a taste
                    // result starts at page 1.
                    Intent viewerIntent = new Intent(this, CartoonViewerActivity.class);
                    viewerIntent.putExtra("btno", cartoonId);
                    viewerIntent.putExtra("bsno", intent.getStringExtra("bsno"));
                    viewerIntent.putExtra("thumb", thumbUrl);
                    boolean isTaste = intent.getBooleanExtra("isTaste", false);
                    if (isTaste)
                    {
                        viewerIntent.putExtra("page", 1);
                    }
                    viewerIntent.putExtra("taste", isTaste);
                    viewerIntent.putExtra("saved", false);
                    viewerIntent.putExtra("thumb", thumbUrl);
                    // Here pay_method is the activity's paytype, not the value stored on an item.
                    viewerIntent.putExtra("pay_method", payType);
                    startActivity(viewerIntent);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps made before the adapter exists, or on positions without an entry, are ignored.
        if (gridAdapter == null)
        {
            return;
        }

        InfoListResult.InfoEntry data = gridAdapter.getItem(position);
        if (data == null)
        {
            return;
        }
        Intent intent = null;
        if (!AuthManager.isAutoLoginEnabled(this))
        {
            intent = new Intent(this, LoginNateActivity.class);
            intent.putExtra("isWeb", isWeb);

            startActivity(intent);
        }
        else
        {
            // Same adult gate as the preview button. Non-adult works, and adult works with a
            // future stored timestamp, open the viewer; any other case shows the adult popup for
            // this episode.
            if (isAdult == false)
            {
                intent = new Intent(this, CartoonViewerActivity.class);
            }
            else if (!isPaymentExpired())
            {
                showAdultPopup(1, false, false, data.get("bsno"));
                return;
            }
            else
            {
                intent = new Intent(this, CartoonViewerActivity.class);
            }
            // Both ids come from the tapped entry, and pay_method is the activity-wide payType.
            intent.putExtra("btno", data.get("btno"));
            intent.putExtra("bsno", data.get("bsno"));
            intent.putExtra("pay_method", payType);
            intent.putExtra("thumb", thumbUrl);
            startActivity(intent);
        }
    }

    /**
     * Fires one statistics GET off the main thread and picks its key from payType. The returned
     * value is unused, and onPostExecute drops the reference.
     */
    private class StatTask extends AsyncTask<String, Integer, Integer>
    {

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }

        @Override
        protected Integer doInBackground(String... params)
        {
            // Pay type A sends the first key, and any other pay type sends the second.
            String paykey = payType.equals("A") ? "app_pay01" : "app_pay02";
            cartoonStore.get(CartoonDetailActivity.this, "https://api.webtoon-service.example/OApi/RestApiSSL/NC/300100/comic_dummy_stat/v1", null, null, paykey);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            cancelStatTask();
        }
    }

    /**
     * Cancels the task if it is still running and always nulls the field, so the task becomes
     * unreachable from here.
     */
    private void cancelStatTask()
    {
        if (statTask != null)
        {
            if (!statTask.isCancelled())
            {
                statTask.cancel(true);
            }
            statTask = null;
        }
    }

    /**
     * Creates and runs a fresh StatTask, replacing the stored reference. It returns without
     * starting one while apiTask is set.
     */
    private void startStatTask()
    {
        if (apiTask != null) return;

        statTask = new StatTask();
        statTask.execute();
    }
    
    /**
     * Returns the activity to its idle state. It cancels the running HttpTask, drops its request
     * and parameters, resets it and nulls apiTask so the next request can start. The loading
     * indicator is hidden even when no task was running.
     */
    private void cancelRequest()
    {
        if (apiTask != null)
        {
            if (!apiTask.isCancelled())
            {
                apiTask.cancel(true);
            }
            if (requestParamMap != null)
            {
                requestParamMap.clear();
                requestParamMap = null;
            }
            apiRequest = null;
            apiTask.reset();
            apiTask = null;
        }
        cartoonHelper.hideLoading();
    }

    /**
     * Returns true only when a value is stored under the session key and the current time is
     * before that value; an empty value gives false. The stored text must be a decimal long, or
     * parseLong throws. With a stored 5000, a current time of 4000 gives true and 6000 gives
     * false.
     */
    private boolean isPaymentExpired()
    {
        boolean result = false;

        String expiredStr = PreferenceHelper.getString2(AuthManager.getSessionKey(this), "");
        if (expiredStr != null && !expiredStr.equals(""))
        {
            long expiredMillis = Long.parseLong(expiredStr);
            if (DateUtils.currentTimestamp() < expiredMillis)
            {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread, where the view updates in showDetail must run.
     */
    private Handler detailHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            // Clears apiTask first, so that a retry from the network popup can start a new
            // request.
            cancelRequest();

            // Success needs status 200 and result code REC100. A different code shows the server's
            // message and stays on the page. A non-200 status, an empty body or a missing code
            // falls through to the retry popup.
            if (message.what != -1 && message.what == 200)
            {
                detailData = (InfoListResult) message.obj;
                if (detailData != null)
                {
                    String resultCode = detailData.getCode();
                    if (resultCode != null)
                    {
                        if (!resultCode.equals("REC100"))
                        {
                            Toast.makeText(CartoonDetailActivity.this, detailData.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (resultCode.equals("REC100"))
                        {
                            showDetail();
                            return;
                        }
                    }
                }
            }
            // Type 1 makes the popup's OK button repeat requestDetail.
            showNetworkPopup(1);
        }
    };


    private void showDetail()
    {
        InfoListResult.InfoEntry data = detailData.getInfo();

        // Must run before any scaleWidth, scaleHeight or dpToPx call below.
        computeScreenScale(); //해상도 계산하여 scale 값 매핑

        // Any nonzero is_adult marks the work as adult.
        isAdult = 0 != data.getInt("is_adult");

        // 600 by 96 on the 720 by 1280 reference; on a 1080 by 1920 screen this becomes 900 by
        // 144.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(scaleWidth(600), scaleHeight(96));

        // The title row is built in code: an adult icon, then a single-line bold title cut with an
        // ellipsis. For other works the icon is set to GONE so it takes no space.
        adultIcon = new ImageView(this);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(scaleWidth(40), scaleHeight(40));
        adultIcon.setLayoutParams(frameLayoutParams);
        adultIcon.setBackgroundResource(R.drawable.icon_adult_t);

        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(relativeLayoutParams);
        layout.setGravity(Gravity.CENTER);


        if (!isAdult)
        {
            adultIcon.setVisibility(View.GONE);
        }
        else
        {
            adultIcon.setVisibility(View.VISIBLE);
        }

        titleText = new TextView(this);
        titleText.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleText.setTextColor(Color.parseColor("#ffffff"));
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);

        // The size is passed as dip units after dpToPx. For example, scaleX 1.5 and densityDpi 480
        // turn 36 into 18.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpToPx(36));
        titleText.setSingleLine(true);

        titleText.setEllipsize(TextUtils.TruncateAt.END);


        layout.addView(adultIcon);
        layout.addView(titleText);

        titleText.setText(data.get("title"));
        titleLayout.addView(layout);

        // The thumbnail is taken from the loader's memory cache first, then from a readable
        // disk-cache file decoded here. Only when both miss does an asynchronous load start.
        String thumb = data.get("thumb");
        if (ImageLoader.getInstance().getMemoryCache().get(thumb) != null)
        {
            thumbImage.setImageBitmap(ImageLoader.getInstance().getMemoryCache().get(thumb));
        }
        else if (ImageLoader.getInstance().getDiskCache().get(thumb) != null && ImageLoader.getInstance().getDiskCache().get(thumb).canRead())
        {
            thumbImage.setImageBitmap(BitmapFactory.decodeFile(ImageLoader.getInstance().getDiskCache().get(thumb).getPath()));
        }
        else
        {
            String url = thumb;
            ImageLoader.getInstance().displayImage(url, thumbImage, imageOptions,  new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    // On an asynchronous load, the view is shown and stretched to its bounds once
                    // the bitmap arrives.
                    thumbImage.setVisibility(View.VISIBLE);
                    thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {
                    super.onLoadingCancelled(imageUri, view);
                }
            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total)
                {
                }
            });
        }

        // Kept so the viewer intents can pass the same thumbnail.
        thumbUrl = data.get("thumb");

        authorText.setText(data.get("author"));

        String day;
        String genre;

        // Pay type A fills the flat-fee prices and always shows the sale label. Any other pay type
        // shows per-book and full-set prices, and shows the sale label only when salebook_discount
        // is not 0.
        if (payType.equals("A")) //정액권
        {
            genre = "정액제/" + data.get("genre_title");
            fixedPriceText.setText("정액권 " + FileDownloader.formatWithCommas(String.valueOf(data.getInt("pay_price_day"))) + "원/1일");
            bookPriceText.setText("권당 " + FileDownloader.formatWithCommas(String.valueOf(data.getInt("pay_price_single"))) + "원/1일");
            saleText.setText("정액권으로 이용가능");
            saleImage.setVisibility(View.VISIBLE);
            saleText.setVisibility(View.VISIBLE);

        }
        else //권당 구매
        {
            genre = "권당제/" + data.get("genre_title");

            // A days value of perman maps to the permanent-ownership label, which both prices then
            // use. Any other value becomes a day count for the full-set price, while the per-book
            // price says one day.
            day = data.get("days");
            day = day.equals("perman") ? "영구소장" : day + "일";
            fixedPriceText.setText("권당 " + FileDownloader.formatWithCommas(String.valueOf(data.getInt("pay_price_single"))) + "원/" + (day.equals("영구소장") ? day : "1일"));
            bookPriceText.setText("전권 " + FileDownloader.formatWithCommas(String.valueOf(data.getInt("pay_price_total"))) + "원/" + day);

            if (!data.get("salebook_discount").equals("0"))
            {
                saleText.setText("전권 구매시 " + data.get("salebook_discount") + "% 할인");
                saleImage.setVisibility(View.VISIBLE);
                saleText.setVisibility(View.VISIBLE);
            }
            else
            {
                saleImage.setVisibility(View.GONE);
                saleText.setVisibility(View.GONE);
            }
        }
        genreText.setText(genre);

        // Keeps the first ten characters of date_service and swaps hyphens for dots, so the value
        // must be at least ten characters long.
        day = data.get("date_service").substring(0, 10).replace("-", ".");
        dateText.setText(day);

        //volume

        String isEnd = data.get("is_end");
        SpannableString spanStr = null;

        // is_end 0 draws the whole volume text gray. is_end 1 also colors the count before the
        // bracket orange, so for a cnt_volume of 12 the first two characters turn orange. Any
        // other value leaves the text as it was.
        if (isEnd.equals("0")) //미완결
        {
            String temp = data.get("cnt_volume") + "(미완결)";

            spanStr = new SpannableString(temp);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, temp.length(), 0);

            volumeText.setText(spanStr);
        }
        else if (isEnd.equals("1"))
        {
            String temp = data.get("cnt_volume") + "(완결)";
            spanStr = new SpannableString(temp);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, temp.length(), 0);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#eb7400")), 0, temp.indexOf("("), 0);
            volumeText.setText(spanStr);

        }
        // The preview button appears only when use_sample is exactly TRUE.
        String useSample = data.get("use_sample");
        if (useSample != null && useSample.equals("TRUE"))
        {
            previewText.setVisibility(View.VISIBLE);
        }
        else
        {
            previewText.setVisibility(View.GONE);
        }

        pointText.setText(data.get("point"));
        // point must parse as a float, and updateStars reads it on a 0 to 10 scale.
        updateStars(Float.parseFloat(data.get("point")));

        // Taken from the first item in server order, since sortType is 0 on the first load.
        firstBsno = detailData.getItems().get(0).get("bsno");
        // Builds or refreshes the grid and hides the loading indicator.
        refreshList();
    }

    /**
     * Converts a reference size using scaleX against a 160 dpi baseline. With scaleX 1.5 and
     * densityDpi 480 the factor is 0.5, so 36 becomes 18. It returns 0 before computeScreenScale
     * has run.
     */
    public int dpToPx(int dp)
    {
        double scale = ((scaleX / densityDpi) * 160.0);
        return (int) (dp * (float) scale);
    }

    /**
     * Scales a height given on the 1280-pixel reference, truncating toward zero. On a 1920-high
     * screen scaleY is 1.5, so 64 becomes 96.
     */
    public int scaleHeight(int absValue)
    {
        return (int) (absValue * scaleY);
    }

    /**
     * Scales a width given on the 720-pixel reference, truncating toward zero. On a 1080-wide
     * screen, 72 becomes 108.
     */
    public int scaleWidth(int absValue)
    {
        return (int) (absValue * scaleX);
    }

    /**
     * Shows a full-screen retry popup. requestType 1 retries the detail request, and any other
     * value retries the rating submit. The content view is inflated anew on each call, and both
     * buttons null the window after dismissing it, so the next call builds a new window.
     */
    public void showNetworkPopup(final int requestType)
    {
        networkPopupView = getLayoutInflater().inflate(R.layout.popup_network, null);
        networkOkButton = (ImageView) networkPopupView.findViewById(R.id.network_popup_ok);
        networkCancelButton = (ImageView) networkPopupView.findViewById(R.id.network_popup_cancel);

        if (networkPopupView != null)
        {
            if (networkPopup == null)
            {
                networkPopup = new PopupWindow(networkPopupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                networkPopup.setAnimationStyle(-1);
            }

            networkOkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    if (networkPopup != null && networkPopup.isShowing())
                    {
                        networkPopup.dismiss();
                        networkPopup = null;
                    }
                    // cancelRequest ensures apiTask is null; otherwise the retried request would
                    // return at once.
                    cancelRequest();

                    // 1: 상세정보 재요청, 그 외: 별점 등록 재요청
                    if (requestType == 1)
                    {
                        requestDetail();
                    }
                    else
                    {
                        requestPointSubmit();
                    }
                }
            });
            networkCancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    if (networkPopup != null && networkPopup.isShowing())
                    {
                        networkPopup.dismiss();
                        networkPopup = null;
                    }

                    // Giving up returns to MainActivity, clearing the activities above it, and
                    // finishes this page.
                    Intent intent = new Intent(CartoonDetailActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    finish();
                }
            });

            networkPopup.showAtLocation(networkPopupView, Gravity.CENTER, 0, 0);
        }
    }


    /**
     * Shows the shared adult popup with the given message type and rebinds its buttons on each
     * call, so the listeners capture the latest arguments. OK opens CartoonAdultActivity with
     * request code 1. For payment only isPayment and paytype are sent; otherwise the taste flag
     * and episode id go along, so onActivityResult can open the right episode.
     */
    private void showAdultPopup(final int requestType, final boolean isPayment, final boolean isTaste, final String bsno){

        adultPopup.setMessageType(requestType);
        adultPopup.show();

        adultPopup.getOkButton().setOnClickListener(view -> {
            adultPopup.dismissPopup();

            Intent intent = new Intent(CartoonDetailActivity.this, CartoonAdultActivity.class);
            intent.putExtra("isPayment", isPayment);
            intent.putExtra("paytype", payType);
            if(!isPayment){
                intent.putExtra("isTaste", isTaste);
                intent.putExtra("bsno", bsno);
            }
            startActivityForResult(intent, 1);

        });

        adultPopup.getCancelButton().setOnClickListener(view -> adultPopup.dismissPopup()
        );

    }



    /**
     * Reverses the item list in place and hands it back, so each call flips between the two
     * orders, and a fresh seen list is loaded with it. It stays in step with sortType only because
     * onClick calls it just when the sort actually changes.
     */
    public void reloadSortedList()
    {
        ArrayList<InfoListResult.InfoEntry> arr = detailData.getItems();
        Collections.reverse(arr);
        detailData.setItems(arr);

        cartoonList = listLoader.loadSeenList(this, cartoonId, 2);
        gridAdapter.setDetailList(detailData);
        gridAdapter.setItems(cartoonList);
        gridAdapter.notifyDataSetChanged();
    }

    //해상도 계산
    public void computeScreenScale()
    {

        int rawWidth = 0;
        int rawHeight = 0;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Display display = getWindowManager().getDefaultDisplay();
        try
        {
            // Prefers the display's raw size through reflection on getRawHeight and getRawWidth.
            // If those methods are missing or the calls fail, the pixel size from the display
            // metrics is used.
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            rawWidth = (Integer) mGetRawW.invoke(display);
            rawHeight = (Integer) mGetRawH.invoke(display);
        }
        catch (Exception e)
        {
            rawWidth = displayMetrics.widthPixels;
            rawHeight = displayMetrics.heightPixels;
        }

        // scaleX and scaleY are ratios to a 720 by 1280 reference, so a 1080 by 1920 screen gives
        // 1.5 for both.
        densityDpi = displayMetrics.densityDpi;
        scaleX = rawWidth / 720.0;
        scaleY = rawHeight / 1280.0;
    }

    /**
     * Submits the chosen rating, and does nothing while another request holds apiTask. pointValue
     * is the doubled star value set by the rating bar, so 3.5 stars is sent as 7. The reply goes
     * to pointHandler.
     */
    public void requestPointSubmit()
    {
        if (apiTask != null)
        {
            return;
        }
        cartoonHelper.show2(false);

        requestParamMap = new HashMap<String, String>();
        requestParamMap.put("btno", cartoonId); //작품ID
        requestParamMap.put("type", "star"); //star값 등록
        requestParamMap.put("comment", pointValue); // 등록할 점수값 pointValue
        apiRequest = new RequestData();
        apiRequest.setUrl("https://api.webtoon-service.example/OApi/RestApiSSL/NC/300100/app_comment_prc/v1");
        apiRequest.setParams(requestParamMap);
        apiTask = new HttpTask(this, pointHandler, pointRequest);
        apiTask.execute(apiRequest);
    }

    /**
     * Starts the detail load for cartoonId unless a request is already running. The loading
     * indicator stays up until cancelRequest or refreshList hides it.
     */
    private void requestDetail()
    {
        if (apiTask != null)
        {
            return;
        }
        cartoonHelper.show2(false);

        requestParamMap = new HashMap<String, String>();
        requestParamMap.put("btno", cartoonId);
        apiRequest = new RequestData();
        apiRequest.setUrl("https://api.webtoon-service.example/OApi/RestApiSSL/NC/300100/app_comics_info/v1");
        apiRequest.setParams(requestParamMap);
        apiTask = new HttpTask(this, detailHandler, detailRequest);
        apiTask.execute(apiRequest);
    }

    /**
     * Follows the same result rules as detailHandler. Code REC100 on status 200 marks the rating
     * as registered and shows the returned average; another code shows the server message.
     * Anything else offers a retry of the submit with the same pointValue.
     */
    private Handler pointHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            cancelRequest();
            if (msg.what != -1 && msg.what == 200)
            {
                pointResponse = (StarPointInfo) msg.obj;
                if (pointResponse != null)
                {
                    String resultCode = pointResponse.getCode();
                    if (resultCode != null)
                    {
                        if (!resultCode.equals("REC100")) //별점 등록 API 조회 실패
                        {
                            Toast.makeText(CartoonDetailActivity.this, pointResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (resultCode.equals("REC100")) //별점 등록 성공
                        {
                            // Once TRUE, the star button only shows the already-registered toast.
                            pointRegistered = "TRUE";
                            Toast.makeText(CartoonDetailActivity.this, "별점이 등록되었습니다.", Toast.LENGTH_SHORT).show();

                            showPoint(pointResponse.getStarPoint()); //별점 평균 보여주는 코드
                            return;
                        }
                    }
                }
            }
            showNetworkPopup(2);
        }
    };

    /**
     * Builds a five-star bar with half-star steps. Its width is five scaled star widths, so each
     * tile of the repeated star bitmap lines up with one star.
     */
    private RatingBar createRatingBar()
    {
        // Recomputes the scale so that the star bitmaps and the bar width use the current display
        // size.
        computeScreenScale(); //스케일 맞추기(스타별)

        ratingBar = new RatingBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaleWidth(72) * 5, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ratingBar.setLayoutParams(params);

        //이미지 크기 줄이기
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.btn_score_on)).getBitmap(),
                scaleWidth(72), scaleHeight(64), true);
        Bitmap star_f = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.btn_score_off)).getBitmap(),
                scaleWidth(72), scaleHeight(64), true);

        // Layer order is background, secondary progress, then progress. Both lower layers use the
        // unselected star, and only the progress layer uses the selected one.
        Bitmap[] icons = new Bitmap[]{
                star_f, star_f, bitmap,

        };

        ratingBar.setProgressDrawable(createRatingDrawable(icons));
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(0.5f);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // Doubling gives an integer from 0 to 10, so 3.5 stars becomes 7. The text view is
                // the one bound in showPointPopup, which must run first.
                pointValue = String.valueOf((int) (rating * 2)); //역산
                pointValueText.setText(pointValue);
            }
        });

        return ratingBar;
    }

    /**
     * Turns three star bitmaps into a LayerDrawable tagged with the background, secondaryProgress
     * and progress ids that RatingBar looks up. Each layer paints its bitmap with a shader that
     * repeats horizontally and clamps vertically, so a single star image fills the whole row.
     */
    private Drawable createRatingDrawable(Bitmap[] icons)
    {

        int[] ids = new int[]{
                android.R.id.background,
                android.R.id.secondaryProgress,
                android.R.id.progress
        };

        // Zero radii give square corners.
        float[] round = {
                0, 0,
                0, 0,
                0, 0,
                0, 0
        };

        BitmapShader shader;
        Drawable[] result = new Drawable[3];
        ShapeDrawable drawable;
        ClipDrawable clip;
        for (int i = 0; i < 3; i++)
        {
            drawable = new ShapeDrawable(new RoundRectShape(round, null, null));
            shader = new BitmapShader(icons[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            drawable.getPaint().setShader(shader);
            // The background layer stays unclipped. The two progress layers are wrapped in
            // horizontal ClipDrawables anchored left, and the bar's level reveals them from the
            // left in proportion to the rating.
            clip = new ClipDrawable(drawable, Gravity.LEFT | Gravity.CENTER_VERTICAL, ClipDrawable.HORIZONTAL);

            if (i == 0)
            {
                result[i] = drawable;
            }
            else
            {
                result[i] = clip;
            }
        }

        LayerDrawable layer = new LayerDrawable(result);
        for (int i = 0; i < 3; i++)
        {
            // The ids follow the array order, so icons must be given as background, secondary
            // progress, progress.
            layer.setId(i, ids[i]);
        }

        return layer;
    }

    /**
     * Maps a 0 to 10 score to five small stars in half-star steps. Halving and then dividing by
     * 0.5 amounts to truncating the score, so 7.4 gives case 7: three full stars, one half and one
     * empty. Values that truncate outside 0 to 10 match no case and leave the stars as they were.
     */
    private void updateStars(float starCount)
    {
        double quotient = (double) (starCount / 2);
        int now = (int) (quotient / (double) 0.5);

        switch (now)
        {
            case 10:
                starImage1.setBackgroundResource(R.drawable.img_score_s_on);
                starImage2.setBackgroundResource(R.drawable.img_score_s_on);
                starImage3.setBackgroundResource(R.drawable.img_score_s_on);
                starImage4.setBackgroundResource(R.drawable.img_score_s_on);
                starImage5.setBackgroundResource(R.drawable.img_score_s_on);
                break;
            case 9:
                starImage1.setBackgroundResource(R.drawable.img_score_s_on);
                starImage2.setBackgroundResource(R.drawable.img_score_s_on);
                starImage3.setBackgroundResource(R.drawable.img_score_s_on);
                starImage4.setBackgroundResource(R.drawable.img_score_s_on);
                starImage5.setBackgroundResource(R.drawable.img_score_s_half);
                break;
            case 8:
                starImage1.setBackgroundResource(R.drawable.img_score_s_on);
                starImage2.setBackgroundResource(R.drawable.img_score_s_on);
                starImage3.setBackgroundResource(R.drawable.img_score_s_on);
                starImage4.setBackgroundResource(R.drawable.img_score_s_on);
                starImage5.setBackgroundResource(R.drawable.img_score_s_off);
                break;
            case 7:
                starImage1.setBackgroundResource(R.drawable.img_score_s_on);
                starImage2.setBackgroundResource(R.drawable.img_score_s_on);
                starImage3.setBackgroundResource(R.drawable.img_score_s_on);
                starImage4.setBackgroundResource(R.drawable.img_score_s_half);
                starImage5.setBackgroundResource(R.drawable.img_score_s_off);
                break;
            case 6:
                starImage1.setBackgroundResource(R.drawable.img_score_s_on);
                starImage2.setBackgroundResource(R.drawable.img_score_s_on);
                starImage3.setBackgroundResource(R.drawable.img_score_s_on);
                starImage4.setBackgroundResource(R.drawable.img_score_s_off);
                starImage5.setBackgroundResource(R.drawable.img_score_s_off);
                break;
            case 5:
                starImage1.setBackgroundResource(R.drawable.img_score_s_on);
                starImage2.setBackgroundResource(R.drawable.img_score_s_on);
                starImage3.setBackgroundResource(R.drawable.img_score_s_half);
                starImage4.setBackgroundResource(R.drawable.img_score_s_off);
                starImage5.setBackgroundResource(R.drawable.img_score_s_off);
                break;
            case 4:
                starImage1.setBackgroundResource(R.drawable.img_score_s_on);
                starImage2.setBackgroundResource(R.drawable.img_score_s_on);
                starImage3.setBackgroundResource(R.drawable.img_score_s_off);
                starImage4.setBackgroundResource(R.drawable.img_score_s_off);
                starImage5.setBackgroundResource(R.drawable.img_score_s_off);
                break;
            case 3:
                starImage1.setBackgroundResource(R.drawable.img_score_s_on);
                starImage2.setBackgroundResource(R.drawable.img_score_s_half);
                starImage3.setBackgroundResource(R.drawable.img_score_s_off);
                starImage4.setBackgroundResource(R.drawable.img_score_s_off);
                starImage5.setBackgroundResource(R.drawable.img_score_s_off);
                break;
            case 2:
                starImage1.setBackgroundResource(R.drawable.img_score_s_on);
                starImage2.setBackgroundResource(R.drawable.img_score_s_off);
                starImage3.setBackgroundResource(R.drawable.img_score_s_off);
                starImage4.setBackgroundResource(R.drawable.img_score_s_off);
                starImage5.setBackgroundResource(R.drawable.img_score_s_off);
                break;
            case 1:
                starImage1.setBackgroundResource(R.drawable.img_score_s_half);
                starImage2.setBackgroundResource(R.drawable.img_score_s_off);
                starImage3.setBackgroundResource(R.drawable.img_score_s_off);
                starImage4.setBackgroundResource(R.drawable.img_score_s_off);
                starImage5.setBackgroundResource(R.drawable.img_score_s_off);
                break;
            case 0:
                starImage1.setBackgroundResource(R.drawable.img_score_s_off);
                starImage2.setBackgroundResource(R.drawable.img_score_s_off);
                starImage3.setBackgroundResource(R.drawable.img_score_s_off);
                starImage4.setBackgroundResource(R.drawable.img_score_s_off);
                starImage5.setBackgroundResource(R.drawable.img_score_s_off);
                break;
        }
    }


    /**
     * Inflates a fresh rating layout with a new RatingBar on each call, binding pointValueText
     * before the bar's listener can fire. OK submits pointValue, which keeps its last value, 0 at
     * first, if the user never moves the bar.
     */
    private void showPointPopup()
    {
        ratingPopupView = getLayoutInflater().inflate(R.layout.webtoon_detail_starpoint, null);

        RelativeLayout starLayout = (RelativeLayout) ratingPopupView.findViewById(R.id.ratingBarLayout);
        pointValueText = (TextView) ratingPopupView.findViewById(R.id.point_view); //point
        ratingOkButton = (ImageView) ratingPopupView.findViewById(R.id.popup_ok);

        starLayout.addView(createRatingBar());

        pointValueText.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Bold.ttf"));

        ratingOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (ratingPopupWindow != null && ratingPopupWindow.isShowing())
                {
                    ratingPopupWindow.dismiss();
                    ratingPopupWindow = null;
                }

                requestPointSubmit();
            }
        });

        ratingCancelButton = (ImageView) ratingPopupView.findViewById(R.id.popup_cancel);
        ratingCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (ratingPopupWindow != null && ratingPopupWindow.isShowing())
                {
                    ratingPopupWindow.dismiss();
                    ratingPopupWindow = null;
                }
            }
        });

        // The window is created only when none exists. Both buttons null it after dismissing, so a
        // reopened popup gets a window for the newly inflated view.
        if (ratingPopupWindow == null)
        {
            ratingPopupWindow = new PopupWindow(ratingPopupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
            ratingPopupWindow.setAnimationStyle(0);
        }
        ratingPopupWindow.showAtLocation(ratingPopupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the average returned by the rating API. The text is set before parsing, so an
     * unparsable value still appears while the stars keep their previous state, and the exception
     * is only printed.
     */
    private void showPoint(String currentPoint) // 별점 입력 성공했을 때
    {
        try
        {
            pointText.setText(currentPoint);
            updateStars(Float.parseFloat(currentPoint));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the episode grid the first time, and on later calls only reloads the seen list into
     * the existing adapter. A work whose is_zine is 1 gets two columns; otherwise the column count
     * from the layout stays.
     */
    private void refreshList() //작품 상세 page/에피소드 리스트 보여줌
    {
        String isZine = detailData.getInfo().get("is_zine");

        if (isZine.equals("1"))
        {
            gridView.setNumColumns(2);
        }
        if (gridAdapter == null)
        {
            cartoonList = listLoader.loadSeenList(this, cartoonId, 2);
            gridAdapter = new DetailListAdapter(this, detailData, cartoonList, isZine);
            gridView.setAdapter(gridAdapter);
        }
        else
        {
            cartoonList = listLoader.loadSeenList(this, cartoonId, 2);
            gridAdapter.setItems(cartoonList);
            gridAdapter.notifyDataSetChanged();
        }

        // Scrolls back to the top of the page and hides the loading indicator that requestDetail
        // showed.
        scrollView.smoothScrollTo(0, 0);
        cartoonHelper.hideLoading();
    }
}
