/*
 * Shows one webtoon's detail screen: a header with title, thumbnail, author, score stars and genre
 * line, then a paged episode list, a star-rating popup and a retry popup for network errors.
 * onCreate requests only the info; when infoHandler gets success it binds the header and chains
 * the first list request. Each further pull-to-refresh asks for the next page through listHandler.
 * Every request goes through the single mTask slot: loadData refuses to start while it is set, and
 * each handler calls cancelRequest first to empty it, so the handler can start the next request
 * itself. Episode rows are marked from the seen history in mDb, which is reloaded on every resume.
 */
package com.drabenia.android.cartoon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.auth.ui.AuthManager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drabenia.android.cartoon.adapter.WebtoonDetailAdapter;
import com.drabenia.android.cartoon.api.ItemListResult;
import com.drabenia.android.cartoon.api.ItemResponseParser;
import com.drabenia.android.cartoon.api.MapResult;
import com.drabenia.android.cartoon.api.ResponseParser;
import com.drabenia.android.cartoon.api.StarPointInfo;
import com.drabenia.android.cartoon.api.StarPointParser;
import com.drabenia.android.cartoon.database.CartoonHistoryDao;
import com.drabenia.android.common.BaseActivity;
import com.drabenia.android.common.net.HttpTask;
import com.drabenia.android.common.net.RequestData;
import com.drabenia.android.common.identity.PreferenceHelper;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class WebtoonDetailActivity  extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String API_ROOT = "https://openapi.webtoon.example/OApi/RestApiSSL/NC/300100/";
	/**
	 * Reference screen size for computeScale: the raw display size is divided by these, so a
	 * 1080x1920 screen gives 1.5 for both scales.
	 */
	private static final int CRITERIA_WIDTH = 720;
	private static final int CRITERIA_HEIGHT = 1280;

	private Context con;
	
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	private WebtoonDetailAdapter mAdapter;
	/**
	 * Becomes true only when the list endpoint answers REC111. From then on a pull only closes the
	 * refresh indicator.
	 */
	private boolean endReach;
	
	private ImageView thumbView;
	private RatingBar ratingBar;
	private TextView titleView;
	private TextView authorView;
	private TextView pointView;
	private ImageView pointBtn;
	private TextView genreWhitWeek;
	private TextView oneTitle;
	private TextView firstBtn;
	private TextView contiBtn;	
	private ImageView alarmBtn;
	/**
	 * Server strings compared against "FALSE". bindInfo overwrites both, and pointSet becomes
	 * "TRUE" after a successful rating so the point button refuses a second one.
	 */
	private String alarmSet = "FALSE";
	private String pointSet = "FALSE";

	private ResponseParser infoParser = null;
	private MapResult infoResult = null;
	private ItemResponseParser listParser = null;
	private ItemListResult listRlt = null;
	
	private StarPointParser startParser = null;
	private StarPointInfo startResult = null;

	/**
	 * Single in-flight request slot. loadData returns without doing anything while it is non-null,
	 * and cancelRequest is the only place that empties it.
	 */
	private HttpTask mTask = null;
	private RequestData mRequest = null;
	private HashMap<String, String> params = null;

	private CartoonHistoryDao mDb = null;
	private List<HashMap<String, String>> seens = null;

	DisplayImageOptions imageOptions;
	private PopupWindow starPopup;
	private View starPointView;
	private TextView pointPopupView;
	private ImageView popupOk;
	private ImageView popupCancelButton;

	private Handler mHandler = new Handler();
	  
	private String webtoonNo;
	private String bsNo;
	/**
	 * Zero-based page of the episode list. A pull increments it before the request, and each list
	 * failure decrements it (never below 0) so the next attempt asks for the same page.
	 */
	private int pageNum = 0;
	/**
	 * Both stay 0 until computeScale runs, so scaleWidth and scaleHeight return 0 before the
	 * rating bar is first built.
	 */
	private double mWScale = 0.0d,mHScale = 0.0d;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		con = this;

		Intent i = getIntent();
		webtoonNo = i.getStringExtra("btno");

		setContentView(R.layout.webtoon_detail_frame);
		// These options are shared by the thumbnail and the episode adapter: they cache in memory
		// and on disk and apply EXIF orientation.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		imageOptions = builder.build();

		titleView = (TextView)findViewById(R.id.title_text);
		alarmBtn = (ImageView)findViewById(R.id.alarm_btn);
		alarmBtn.setOnClickListener(this);

		thumbView = (ImageView)findViewById(R.id.webtoon_thumb);	
		authorView = (TextView)findViewById(R.id.webtoon_author);
		starView1 = (ImageView)findViewById(R.id.star_1);
		starView2 = (ImageView)findViewById(R.id.star_2);
		starView3 = (ImageView)findViewById(R.id.star_3);
		starView4 = (ImageView)findViewById(R.id.star_4);
		starView5 = (ImageView)findViewById(R.id.star_5);

		pointView = (TextView)findViewById(R.id.webtoon_point);
		pointBtn = (ImageView)findViewById(R.id.point_btn);
		pointBtn.setOnClickListener(this);
		genreWhitWeek = (TextView)findViewById(R.id.genreWeek);
		oneTitle = (TextView)findViewById(R.id.oneTitle);

		firstBtn = (TextView)findViewById(R.id.first_btn);
		firstBtn.setOnClickListener(this);
		contiBtn = (TextView)findViewById(R.id.continue_btn);
		contiBtn.setOnClickListener(this);

		endReach = false;
		alarmSet = "FALSE";
		pointSet = "FALSE";

		listParser = new ItemResponseParser();

		infoParser = new ResponseParser();
		listRlt = new ItemListResult();
		startParser = new StarPointParser();
		mDb = new CartoonHistoryDao();
		
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// While more pages remain and nothing is pending, the pull loads the next page. Otherwise
		// there is nothing to load, and the indicator is closed after a delay.
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				if (!endReach && mTask == null) {
					pageNum++;
					loadData("list");
					
				} else {
					scheduleRefresh();
				}
			}
		});
		
		listView = pullRefreshList.getRefreshableView();
		listView.setOnItemClickListener(this);
		
		if(cartoonHelper != null) cartoonHelper.show2(false);

		// Only the info is requested here. The episode list follows from infoHandler after the
		// info succeeds, so bsNo is already known when episodes appear.
		loadData("info");
	}

	@Override
	protected void onDestroy() {
		// Must run before cartoonHelper is nulled, because cancelRequest("list") calls
		// cartoonHelper.hide() whenever a task is still pending.
		cancelRequest("list");
		
		cartoonHelper = null;
		
		if(infoResult != null) {
			infoResult.clearData();
			infoResult = null;
		}
		if(infoParser != null) {
			infoParser.reset();
			infoParser = null;
		}
		
		if(listRlt != null) {
			listRlt.clearItems();
			listRlt = null;
		}
		if(listParser != null) {
			listParser.reset();
			listParser = null;
		}
		
		if(startResult != null) {
			startResult = null;
		}
		if(startParser != null) {
			startParser.clear();
			startParser = null;
		}
		
		if(mTask != null) {
			mTask.reset();
			mTask = null;
		}
		if(mRequest != null) {
			mRequest.clear();
			mRequest = null;
		}
		
		if(params != null) {
			params.clear();
			params = null;
		}		
		if(mDb != null) {
			mDb = null;
		}
		if(seens != null) {
			seens.clear();
			seens = null;
		}
		
		System.gc();
		super.onDestroy();
	}

	private ImageView starView1;
	private ImageView starView2;
	private ImageView starView3;
	private ImageView starView4;
	private ImageView starView5;
	/**
	 * Builds the three-layer progress drawable a RatingBar expects. Layer 0 is a shape filled with
	 * bmps[0]. Layers 1 and 2 are ClipDrawables around a shape filled with bmps[2]: layers[1] is
	 * taken from the same loop variable and is reassigned on the last pass. The clips reveal from
	 * the left in proportion to the level. The caller must pass at least three bitmaps.
	 */
	private Drawable buildStarDrawable(Bitmap[] bmps)     
	{  
	       int[] IDS={android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress};  
	       float[] radii = new float[8];
	       Drawable[] layers=new Drawable[3];  

	       ShapeDrawable shapDBack = null;  
	       BitmapShader bmps_Shader = null;
	       ClipDrawable shapDFront = null;

	       for(int x = 0 ; x< 3; x++)  
	       { 
	    	    // All-zero radii give square corners, so the shape is just a rectangle for the
	    	    // shader to paint.
	    	    radii = new float[]{0,0,0,0,0,0,0,0};
				shapDBack = new ShapeDrawable(new RoundRectShape(radii,null,null));
				// REPEAT on the x axis tiles one star bitmap across the bar's width, so a single
				// bitmap draws all five stars. CLAMP keeps a single row vertically.
				bmps_Shader = new BitmapShader(bmps[x],Shader.TileMode.REPEAT,Shader.TileMode.CLAMP);
				shapDBack.getPaint().setShader(bmps_Shader);
				shapDFront  = new ClipDrawable(shapDBack, Gravity.CENTER_VERTICAL | Gravity.LEFT, ClipDrawable.HORIZONTAL); 

				if (x == 0 )layers[x]=shapDBack;  
				else if(x == 1)layers[x]=shapDFront;
				else if(x == 2)layers[x]=shapDFront;
	       }  

	       LayerDrawable layer=new LayerDrawable(layers);  
	       // The ids let the RatingBar find its background, secondaryProgress and progress layers
	       // by the standard android ids.
	       for(int i_temp = 0 ; i_temp < 3; i_temp ++)
	    	   layer.setId(i_temp, IDS[i_temp]);  
	       
	       return layer;  
	   } 
	
	// Shows a 0-10 score as five star icons in half-star steps
	private void updateScore(float rating){
		// The score is halved to five-star units and then counted in half-star steps. For example,
		// 7.3 gives 3.65, then 7.3, truncated to case 7: three full stars and a half fourth.
		// Scores of 11 or more match no case and leave the stars unchanged.
		double d_rating = (double) (rating/2);
		int floor = (int) (d_rating / 0.5);  
		switch(floor){
		case 0:
			starView1.setBackgroundResource(R.drawable.img_score_s_off);
			starView2.setBackgroundResource(R.drawable.img_score_s_off);
			starView3.setBackgroundResource(R.drawable.img_score_s_off);
			starView4.setBackgroundResource(R.drawable.img_score_s_off);
			starView5.setBackgroundResource(R.drawable.img_score_s_off);
			break;
		case 1:
			starView1.setBackgroundResource(R.drawable.img_score_s_half);
			starView2.setBackgroundResource(R.drawable.img_score_s_off);
			starView3.setBackgroundResource(R.drawable.img_score_s_off);
			starView4.setBackgroundResource(R.drawable.img_score_s_off);
			starView5.setBackgroundResource(R.drawable.img_score_s_off);			
			break;
		case 2:
			starView1.setBackgroundResource(R.drawable.img_score_s_on);
			starView2.setBackgroundResource(R.drawable.img_score_s_off);
			starView3.setBackgroundResource(R.drawable.img_score_s_off);
			starView4.setBackgroundResource(R.drawable.img_score_s_off);
			starView5.setBackgroundResource(R.drawable.img_score_s_off);			
			break;
		case 3:
			starView1.setBackgroundResource(R.drawable.img_score_s_on);
			starView2.setBackgroundResource(R.drawable.img_score_s_half);
			starView3.setBackgroundResource(R.drawable.img_score_s_off);
			starView4.setBackgroundResource(R.drawable.img_score_s_off);
			starView5.setBackgroundResource(R.drawable.img_score_s_off);
			break;
		case 4:
			starView1.setBackgroundResource(R.drawable.img_score_s_on);
			starView2.setBackgroundResource(R.drawable.img_score_s_on);
			starView3.setBackgroundResource(R.drawable.img_score_s_off);
			starView4.setBackgroundResource(R.drawable.img_score_s_off);
			starView5.setBackgroundResource(R.drawable.img_score_s_off);
			break;
		case 5:
			starView1.setBackgroundResource(R.drawable.img_score_s_on);
			starView2.setBackgroundResource(R.drawable.img_score_s_on);
			starView3.setBackgroundResource(R.drawable.img_score_s_half);
			starView4.setBackgroundResource(R.drawable.img_score_s_off);
			starView5.setBackgroundResource(R.drawable.img_score_s_off);
			break;
		case 6:
			starView1.setBackgroundResource(R.drawable.img_score_s_on);
			starView2.setBackgroundResource(R.drawable.img_score_s_on);
			starView3.setBackgroundResource(R.drawable.img_score_s_on);
			starView4.setBackgroundResource(R.drawable.img_score_s_off);
			starView5.setBackgroundResource(R.drawable.img_score_s_off);
			break;
		case 7:
			starView1.setBackgroundResource(R.drawable.img_score_s_on);
			starView2.setBackgroundResource(R.drawable.img_score_s_on);
			starView3.setBackgroundResource(R.drawable.img_score_s_on);
			starView4.setBackgroundResource(R.drawable.img_score_s_half);
			starView5.setBackgroundResource(R.drawable.img_score_s_off);
			break;
		case 8:
			starView1.setBackgroundResource(R.drawable.img_score_s_on);
			starView2.setBackgroundResource(R.drawable.img_score_s_on);
			starView3.setBackgroundResource(R.drawable.img_score_s_on);
			starView4.setBackgroundResource(R.drawable.img_score_s_on);
			starView5.setBackgroundResource(R.drawable.img_score_s_off);
			break;
		case 9:
			starView1.setBackgroundResource(R.drawable.img_score_s_on);
			starView2.setBackgroundResource(R.drawable.img_score_s_on);
			starView3.setBackgroundResource(R.drawable.img_score_s_on);
			starView4.setBackgroundResource(R.drawable.img_score_s_on);
			starView5.setBackgroundResource(R.drawable.img_score_s_half);
			break;
		case 10:
			starView1.setBackgroundResource(R.drawable.img_score_s_on);
			starView2.setBackgroundResource(R.drawable.img_score_s_on);
			starView3.setBackgroundResource(R.drawable.img_score_s_on);
			starView4.setBackgroundResource(R.drawable.img_score_s_on);
			starView5.setBackgroundResource(R.drawable.img_score_s_on);
			break;
		}
	}
	
	/**
	 * The rating chosen in the popup, doubled to a whole number from 0 to 10 and sent as the
	 * "comment" parameter. It stays "0" if the user confirms without touching the bar.
	 */
	private String strScore= "0";

	private void setPopupPoint(String point){
		pointPopupView.setText(point);
	}
	
	/**
	 * "info" and "list" hit the same endpoint, and the list request is told apart by its type and
	 * page parameters. "star" posts to the comment endpoint and needs bsNo from bindInfo. An
	 * unknown type does nothing, and a call made while mTask is set is dropped, not queued.
	 */
	private void loadData(String type) {
		if(mTask != null) return;
    	
		if(type.equals("info")) {
			params = new HashMap<String, String>();
			params.put("btno", webtoonNo);		
			
			mRequest = new RequestData();
			mRequest.setUrl(API_ROOT+"app_webtoon_info/v1");
			mRequest.setParams(params);
			
			mTask = new HttpTask(this, infoHandler, infoParser);
			mTask.execute(mRequest);
			
		} else if(type.equals("list")) {
			params = new HashMap<String, String>();
			params.put("btno", webtoonNo);
			params.put("type", "list");
			params.put("page", String.valueOf(pageNum));
			
			mRequest = new RequestData();
			mRequest.setUrl(API_ROOT+"app_webtoon_info/v1");
			mRequest.setParams(params);
			
			mTask = new HttpTask(this, listHandler, listParser);
			mTask.execute(mRequest);

		}else if(type.equals("star")){
			params = new HashMap<String, String>();
			params.put("btno", webtoonNo);
			params.put("bsno", bsNo);
			params.put("type", "star");
			params.put("comment", strScore);

			mRequest = new RequestData();
			mRequest.setUrl(API_ROOT+"app_comment_prc/v1");
			mRequest.setParams(params);
			
			mTask = new HttpTask(this, starHandler, startParser);
			mTask.execute(mRequest);
		}
	}

	/**
	 * Does nothing when no task is pending. Otherwise it cancels the task if it is still running,
	 * drops its request data and empties mTask so loadData works again, then ends the pull
	 * indicator. The helper is left up for "info", because a successful info chains straight into
	 * the list load. The info failure paths hide it themselves.
	 */
	private void cancelRequest(String str) {
		if(mTask != null) {
			if(!mTask.isCancelled()) {
				mTask.cancel(true);
			}
			
			if(params != null) {
				params.clear();
				params = null;
			}
			
			if (mRequest != null) {
				mRequest = null;
			}		

			mTask.reset();
			mTask = null;

			pullRefreshList.onRefreshComplete();
			
			if (!str.equals("info"))
				cartoonHelper.hide();
		}
	}

	/**
	 * computeScale must run first so the scaled sizes are nonzero. Each star is 72x64 reference
	 * pixels, so on a 1080-wide screen a star is 108 wide and the bar is 540 wide.
	 */
	private RatingBar createRatingBar() {  
		   
		computeScale();
		RelativeLayout.LayoutParams rp;
		ratingBar = new RatingBar(this);  
		rp = new RelativeLayout.LayoutParams((scaleWidth(72)*5), RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ratingBar.setLayoutParams(rp);
		
        Bitmap starFull = Bitmap.createScaledBitmap((((BitmapDrawable)getResources().getDrawable(R.drawable.btn_score_on)).getBitmap()), scaleWidth(72), scaleHeight(64), true);
		Bitmap starEmpty = Bitmap.createScaledBitmap((((BitmapDrawable)getResources().getDrawable(R.drawable.btn_score_off)).getBitmap()), scaleWidth(72), scaleHeight(64), true);
		// Background and secondary layers use the empty star, and the progress layer uses the full
		// star.
		Bitmap[] starsArr = {starEmpty,starEmpty, starFull};    
           
        ratingBar.setProgressDrawable(buildStarDrawable(starsArr));
	   	ratingBar.setNumStars(5);   
	   	// Half-star steps match the 0-10 integer score: 3.5 stars becomes 7.
	   	ratingBar.setStepSize(0.5f);  
	     
	   	ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {   
	   		public void onRatingChanged(RatingBar _ratingBar,  
	  				float rating, boolean fromTouch) {
	   			int intRating = (int)(rating*2); 
              
	   			pointPopupView.setText(String.valueOf(intRating));
	   			strScore= String.valueOf(intRating);
	   			_ratingBar.setRating(rating);
	   		}   
        });  
       
	   return ratingBar;          
	}
	
	/**
	 * Removing the pending callback first keeps repeated pulls within one second from stacking
	 * several closes.
	 */
	private void scheduleRefresh() {
		mHandler.removeCallbacks(executeRefresh);
		mHandler.postDelayed(executeRefresh, 1000);
	}

	private final Runnable executeRefresh = new Runnable() {
		public void run() {
			pullRefreshList.setRefreshing(false);
			pullRefreshList.onRefreshComplete();
		}
	};

	/**
	 * Precondition: infoResult holds the info data. bsNo read here is used by the first button, as
	 * the fallback for the continue button and in the star request. Float.parseFloat needs "point"
	 * to be a numeric string, and throws NumberFormatException otherwise.
	 */
	private void bindInfo() {
		HashMap<String, String> info = infoResult.getData();
		bsNo = info.get("bsno");
		alarmSet = info.get("is_set_alarm");
		pointSet =  info.get("is_set_point");

		if(alarmSet.equals("FALSE")) alarmBtn.setBackgroundResource(R.drawable.alarm_off);
		else alarmBtn.setBackgroundResource(R.drawable.alarm_on);

		titleView.setText(info.get("title"));
		
		// The thumbnail is only stretched with FIT_XY and made visible once loading completes. The
		// failure and progress callbacks are empty, so a failed load leaves the view as it was.
		ImageLoader.getInstance().displayImage(info.get("thumb"), thumbView, imageOptions, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {}

			@Override
			public void onLoadingComplete(String imageUrl, View view, Bitmap bm) {
				thumbView.setVisibility(View.VISIBLE);
				thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}

		}, new ImageLoadingProgressListener() { //Download Progress
		    @Override
		    public void onProgressUpdate(String imageUri, View view, int current, int total) {
		    }
		});
		
		authorView.setText(info.get("author"));
		
		float fRating = Float.parseFloat(info.get("point"));
		updateScore(fRating);
		
		pointView.setText(info.get("point"));

		String weekTitle = info.get("week_title");

		// With no week title, only the genre is shown. A title longer than one character is
		// appended after a slash. A single character is appended with a fixed suffix.
		if (weekTitle == null) 
			genreWhitWeek.setText(info.get("genre_title"));
		else {
			if (weekTitle.length() > 1)
				genreWhitWeek.setText(info.get("genre_title") + "/" + info.get("week_title"));
			else
				genreWhitWeek.setText(info.get("genre_title") + "/" + weekTitle + "요연재");
		}


		if (info.get("sub_title") == null) 
			oneTitle.setText("");
		else 
			oneTitle.setText(info.get("sub_title"));

		firstBtn.setOnClickListener(this);
		contiBtn.setOnClickListener(this);
	}

	
	/**
	 * Inflates a fresh layout and a fresh RatingBar on every call. The window is full screen, not
	 * focusable, without animation and centered (17 is Gravity.CENTER). OK dismisses it and sends
	 * the star request with strScore; cancel only dismisses it.
	 */
	private void showStarPopup() {		
		starPointView = getLayoutInflater().inflate(R.layout.webtoon_detail_starpoint, null);

		RelativeLayout mLayout = ((RelativeLayout)starPointView.findViewById(R.id.ratingBarLayout));
		pointPopupView = ((TextView)starPointView.findViewById(R.id.point_view));
		popupOk = ((ImageView)starPointView.findViewById(R.id.popup_ok));
		
		mLayout.addView(createRatingBar());
		
		pointPopupView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
		
		popupOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				if ((starPopup != null) && (starPopup.isShowing()))
			    {
					starPopup.dismiss();
			      starPopup = null;
			    }
				loadData("star");
			}
		});
		
		popupCancelButton = ((ImageView)starPointView.findViewById(R.id.popup_cancel));

		popupCancelButton.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View paramAnonymousView)
	      {
	        if ((starPopup != null) && (starPopup.isShowing()))
	        {
	          starPopup.dismiss();
	          starPopup = null;
	        }
	      }
	    });
	    // Both buttons null starPopup after dismissing it, so the next call normally builds a new
	    // window around the new view.
	    if (starPopup == null) {
	    	
	        starPopup = new PopupWindow(starPointView, -1, -1, false);
	        starPopup.setAnimationStyle(0);
	    }
	    starPopup.showAtLocation(starPointView, 17, 0, 0);
	}	
	
	/**
	 * msg.what is 200 with a parsed result in msg.obj, or -1. cancelRequest runs first so the
	 * loadData("list") below is not blocked by the mTask guard. REC100 binds and chains the list.
	 * Any other code shows a toast without a retry. A null result or code, -1 or any other status
	 * reaches the network popup.
	 */
	private Handler infoHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelRequest("info");
			
			switch (msg.what) {
			case -1:
				break;
			case 200:
				infoResult = (MapResult) msg.obj;
				if (infoResult != null) {
					String code = infoResult.getCode();
					if(code != null) {
						if (code.equals("REC100")) {
							bindInfo();
							loadData("list");
						} else {
							cartoonHelper.hide();
							Toast.makeText(con, "실패", Toast.LENGTH_SHORT).show();
						}
						return;
					}
				}
				break;
			}
			showNetworkError("info");
		}
	};

	/**
	 * REC100 copies the page into listRlt, the object the adapter was created with, and rebinds.
	 * REC111 marks the end of the list. Other codes show the server's message. Every failure path
	 * steps pageNum back. -1, a null result or code, and any unknown status reach the network
	 * popup, which retries "list".
	 */
	private Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelRequest("list");
			
			switch (msg.what) {
			case -1:
				if(pageNum > 0)pageNum-- ;
				break;
			
			case 200:
				ItemListResult rlstResult = (ItemListResult) msg.obj;	
				if (rlstResult != null) {
					String code = rlstResult.getCode();
					if(code != null) {
						if (code.equals("REC100")) {
							listRlt.copyFrom(rlstResult);
							bindEpisodeList();
							return;
						} else if (code.equals("REC111")) {
							endReach = true;
							return;
						} else {
							if(pageNum > 0)pageNum-- ;
							Toast.makeText(con, rlstResult.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						if(pageNum > 0)pageNum-- ;
						break;
					}
				} else { 
					if(pageNum > 0)pageNum-- ;
					break; 
				}
			default:
				if(pageNum > 0)pageNum-- ;
				break;
			}
			
			showNetworkError("list");
		}
	};
	
	/**
	 * REC100 sets pointSet to "TRUE" and writes the server's star point into the popup's text
	 * view; the popup itself was dismissed before the request. Other codes toast the server
	 * message. A null result or null code ends in the network popup, whose retry resends the same
	 * strScore.
	 */
	private Handler starHandler = new Handler(){
		public void handleMessage(Message msg) {
			cancelRequest("star");
			
			int starResult = msg.what;
			switch(starResult){
			case -1:
				break;
			case 200:
				startResult = (StarPointInfo) msg.obj;
				if(startResult != null) {
					String code = startResult.getCode();
					if(code != null) {
						if (code.equals("REC100")) {
							pointSet = "TRUE";
							Toast.makeText(WebtoonDetailActivity.this, "별점이 등록되었습니다.", Toast.LENGTH_SHORT).show();
							setPopupPoint(startResult.getStarPoint());
							return;
							
						} else {
							Toast.makeText(con, startResult.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						break;
					}
				}
			default:
				break;
			}
			
			showNetworkError("star");
		}
	};
	
	/**
	 * Seen history is reloaded on each page. The adapter is created once, on the first page; later
	 * pages only notify it of the change.
	 */
	private void bindEpisodeList() {
		seens = mDb.loadSeenList(this, webtoonNo, 0);
		cancelRequest("list");


		if(mAdapter == null){
			mAdapter = new WebtoonDetailAdapter(this, listRlt, seens, imageOptions);
			listView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}	
	
	
	
	private PopupWindow networkPopup;
	private View networkPopupView;
	private ImageView networkOkButton;
	private ImageView networkCancelButton;
	/**
	 * Truncates toward zero. For example, 64 at a scale of 1.5 gives 96.
	 */
	public int scaleHeight(int original)
	{
		return (int)((double)original * mHScale);
	}
	
	public int scaleWidth(int original)
	{
		return (int)((double)original * mWScale);
	}
	
	/**
	 * OK dismisses the popup and retries the same request type through loadData. Cancel goes back
	 * to MainActivity with CLEAR_TOP and finishes this screen. A new view is inflated on every
	 * call, but the window is only created when networkPopup is null.
	 */
	public void showNetworkError(final String mode)
	{
		cartoonHelper.hide();

		networkPopupView = getLayoutInflater().inflate(R.layout.popup_network, null);
		networkOkButton = (ImageView) networkPopupView.findViewById(R.id.network_popup_ok);
		networkCancelButton = (ImageView) networkPopupView.findViewById(R.id.network_popup_cancel);
		
		// show network popup
		if(networkPopupView != null)
		{
			if(networkPopup == null)
			{
				networkPopup = new PopupWindow(networkPopupView, -1, -1);
				networkPopup.setAnimationStyle(-1);
			}
		
			networkOkButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(networkPopup != null && networkPopup.isShowing())
					{
						networkPopup.dismiss();
						networkPopup = null;
					}
					loadData(mode);
				}
			});
			
			networkCancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(networkPopup != null && networkPopup.isShowing())
					{
						networkPopup.dismiss();
						networkPopup = null;
					}

					Intent intent = new Intent(WebtoonDetailActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			
			networkPopup.showAtLocation(networkPopupView, Gravity.CENTER, 0, 0);
		}
	}	
	
	/**
	 * Reads the raw display size through reflection. If either reflective call throws, it falls
	 * back to the DisplayMetrics pixel sizes.
	 */
	public void computeScale()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        Display display = getWindowManager().getDefaultDisplay();
        int deviceWidth;
        int deviceHeight;

        try {
                Class cls = Display.class;
                Method methodHeight = cls.getMethod("getRawHeight");
                deviceWidth = (Integer) cls.getMethod("getRawWidth").invoke(display);
                deviceHeight = (Integer) methodHeight.invoke(display);
        } catch (Exception ignored) {
                deviceWidth = dm.widthPixels;
                deviceHeight = dm.heightPixels;
        }
     
		//이미지와 Text의 비율을 맞추기 위해서 스케일을 구한다
		mWScale = (double)deviceWidth/(double)CRITERIA_WIDTH;
		mHScale = (double)deviceHeight/(double)CRITERIA_HEIGHT;
	}

	/**
	 * The first button opens the viewer at bsNo. The continue button uses the value
	 * PreferenceHelper returns for this webtoon and falls back to bsNo when that is null or empty.
	 * The point button refuses once a score is set, shows the popup when AuthManager reports
	 * auto-login, and otherwise opens the login screen. For the alarm button it returns early when
	 * auto-login is on and opens login otherwise.
	 */
	@Override
	public void onClick(View v) {
		Intent i;
		if (v.getId() == R.id.first_btn) {
			i = new Intent(this, WebtoonViewerActivity.class);
			i.putExtra("btno", webtoonNo);
			i.putExtra("bsno", bsNo);
		} else if (v.getId() == R.id.continue_btn) {

			String saveBsno = PreferenceHelper.getString2(webtoonNo, bsNo);

			if (saveBsno != null) {
				if (saveBsno.equals("")) {
					saveBsno = bsNo;
				}
			} else {
				saveBsno = bsNo;
			}

			i = new Intent(this, WebtoonViewerActivity.class);
			i.putExtra("btno", webtoonNo);
			i.putExtra("bsno", saveBsno);
			
		} else if (v.getId() == R.id.alarm_btn) {
			if(AuthManager.isAutoLoginEnabled(this)) return;
			i = new Intent(this, LoginNateActivity.class);

		} else if (v.getId() == R.id.point_btn) {
			if(!pointSet.equals("FALSE")){
				Toast.makeText(this, "이미 별점을 등록하였습니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			else if(AuthManager.isAutoLoginEnabled(this))
			{
				showStarPopup();
				return;
			}else{
				i = new Intent(this, LoginNateActivity.class);
			}
		} else {
			return;
		}
		
		startActivity(i);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		// Disabling the list blocks a second tap while the viewer starts. It is re-enabled on the
		// early returns below and in onResume.
		listView.setEnabled(false);
		
		if(mAdapter == null) {
			listView.setEnabled(true);
			return;
		}
		
		// List positions are one greater than adapter indexes here, so pos - 1 picks the entry.
		ItemListResult.ItemEntry entry = (ItemListResult.ItemEntry) mAdapter.getItem(pos - 1);

		if(entry == null) {
			listView.setEnabled(true);
			return;
		}

		Intent intent = new Intent(this, WebtoonViewerActivity.class);

		intent.putExtra("btno", entry.get("btno"));
		intent.putExtra("bsno", entry.get("bsno"));

		startActivity(intent);
	}
	
	/**
	 * Reloads the seen history from mDb on every return, so rows reflect history written while
	 * this screen was in the background. This is skipped until the first page has created the
	 * adapter.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(listView != null) listView.setEnabled(true);
		if(mAdapter == null) return;		
		
		seens = mDb.loadSeenList(this, webtoonNo, 0);
		mAdapter.setItems(seens);
		mAdapter.notifyDataSetChanged();
	}

}
