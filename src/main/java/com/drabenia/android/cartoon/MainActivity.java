/*
 * Hosts the main screen: one content container whose fragment is swapped by side-menu clicks, back
 * presses and activity results, next to a sliding side menu holding a SideMenuFragment. mContent
 * tracks the shown content fragment and mSide the menu fragment, and both are saved and restored
 * through the fragment manager when the activity is recreated. Most navigation goes through
 * showFragment, which replaces the content, pushes a back stack entry and closes the menu, while
 * setSideMenuSelection highlights the matching menu row by number. Results from launched screens
 * are routed by request code to viewer, payment or list screens or to the permission flow. On
 * start it may show a mobile-data warning before loading content, then runs the notification and
 * runtime permission prompts.
 */
package com.drabenia.android.cartoon;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.auth.ui.AuthManager;
import com.drabenia.android.cartoon.api.DoubleBackExit;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.home.ComicListFragment;
import com.drabenia.android.cartoon.home.MyPageFragment;
import com.drabenia.android.cartoon.home.SideMenuFragment;
import com.drabenia.android.cartoon.home.WebHomeFragment;
import com.drabenia.android.cartoon.home.WebListFragment;
import com.drabenia.android.cartoon.home.WebPageFragment;
import com.drabenia.android.cartoon.popup.PermissionInfoActivity;
import com.drabenia.android.cartoon.webview.WebViewPaymentActivity;
import com.drabenia.android.common.CommonConstants;
import com.drabenia.android.common.identity.PermissionUtils;
import com.drabenia.android.common.identity.PreferenceHelper;
import com.drabenia.android.common.sidemenu.SlidingFragmentActivity;
import com.drabenia.android.common.sidemenu.SlidingMenu;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

/**
 * 메인 프레그먼트 관리 액티비티
 */
public class MainActivity  extends SlidingFragmentActivity implements CommentCallback 
{
	/** 현재 화면에 보여지는 관리되는 프레그먼트 */
	private Fragment mContent,mSide;
	
	
	/**
	 * Page address forwarded as the "url" extra to the viewer or payment screen in
	 * onActivityResult; this class only reads it.
	 */
	public String  url;
	
	/**
	 * Passed to WebHomeFragment when back returns home; this class never assigns it, so it stays
	 * null unless set from outside.
	 */
	public String  homeTitle;
	
	/**
	 * List type code ("1", "2" or "3") set by the list menu items and forwarded as the "type"
	 * extra in onActivityResult.
	 */
	public String  menuType;
	
	private DoubleBackExit dbExit;
	/**
	 * Last view passed to onSideMenu; the menu open and close listeners swap its background and
	 * skip the swap while it is still null.
	 */
	private ImageView mMenuButton;
	/**
	 * The mobile-data warning; onPause and onSaveInstanceState change behaviour while it is
	 * showing.
	 */
	private AlertDialog dlg;
	
	@Override
	protected void onResume() {
		super.onResume();
	}	
		
	/////////////////////////// EVENT //////////////////////
	/**
	 * BACK KEY 처리
	 */
	@Override
	public void onBackPressed() {

        // While the network popup is showing, back does nothing, so the popup can only be left
        // through its own buttons.
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;

		// Only the home fragment hands back to dbExit; any other screen is reset to a fresh home
		// fragment instead of popping the back stack.
		if(mContent instanceof WebHomeFragment)
		{
			dbExit.handleBackPress();
		}
		else
		{
			//backstack 지우기
			clearBackStack();
			
			// Row 1 is the home row, the same number goMenu uses for the home item.
			setSideMenuSelection(1);
			
			mContent = new WebHomeFragment(homeTitle);
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, mContent);		
			ft.addToBackStack((String)null);
			ft.commit();		
		}
		
	}	

	/**
	 * Popping the oldest entry with POP_BACK_STACK_INCLUSIVE removes it and every entry above it,
	 * leaving the stack empty; an empty stack is left as is.
	 */
	private void clearBackStack()
	{
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() >0) 
		{
	        fm.popBackStack(fm.getBackStackEntryAt(0).getId(),  FragmentManager.POP_BACK_STACK_INCLUSIVE);
	    }
	}
	
	/**
	 * 좌측 메뉴 아이템 클릭  
	 * @param v
	 */
	public void goMenu(View v)
	{		
		// type is the menu row handed to setSideMenuSelection; branches that start an activity
		// instead leave type at 0 and newContent null.
		int type = 0;
		WebPageFragment newContent =  null;
		Intent intent;
		
		if (v.getId() == R.id.search_bar) 
		{					
			//한번더 검색창을 연다 
			type = 0;
			intent = new Intent(this, SearchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		
		} else if (v.getId() == R.id.home_menu) {
			
			// home
			type = 1;
			newContent = new WebHomeFragment();
			
		} else if (v.getId() == R.id.my_menu) {	
			
			// My page opens only when auto-login is enabled; otherwise the login screen is started
			// and the current content stays.
			if(AuthManager.isAutoLoginEnabled(this))
			{
				//My메뉴
				type = 6;
				newContent = new MyPageFragment();
			}
			else
			{
				//로그인창
				type = 0;
				intent = new Intent(this, LoginNateActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
		} else if (v.getId() == R.id.fixed_menu) {	
			
			// "A" and "B" choose the comic list variant, highlighted as rows 3 and 4.
			newContent = new ComicListFragment("A");
			type = 3;	
			
		} else if (v.getId() == R.id.book_menu) {
			
			newContent = new ComicListFragment("B");
			type = 4;
			
		} else if (v.getId() == R.id.barobook_menu) {	
			
			// The web list items map codes to rows: "2" to 8, "1" to 7 and "3" to 9; menuType
			// keeps the code for onActivityResult.
			newContent = new WebListFragment(null, "2");
			menuType = "2";
			type = 8;
			
			
		} else if (v.getId() == R.id.p_webtoon_menu) {		
			
			newContent = new WebListFragment(null, "1");
			menuType = "1";
			type = 7;
			
		}
		else if (v.getId() == R.id.webnovel_menu) {	
			
			//웹소설
			newContent = new WebListFragment(null, "3");
			menuType = "3";
			type = 9;
		}	
		
		
		// Search and login branches have already started their activity and leave newContent null,
		// so they skip this.
		if(newContent != null)
		{
			setSideMenuSelection(type);			
			showFragment(newContent);
		}
	}
	
	/**
	 * 종량제 사용자 경고창 (WiFi로 해주세요~ )
	 */
	public void showDataChargeDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		// Not cancelable, so content loads only when the user presses the confirm button; onCreate
		// skips its own content transaction when this dialog is shown.
		builder.setMessage("사용하는 요금제에 따라 데이터요금이 과다 청구될 수 있으니 Wi-Fi를 이용해주세요.").setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();	

				FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// Uses whatever mContent is current when the button is pressed.
				ft.replace(R.id.content_frame, mContent);
				ft.addToBackStack((String) null);
				ft.commit();				
			}
		});

		dlg = builder.create();
		dlg.show();
	}
	
	/**
	 *  사이드 메뉴 이벤트 처리 
	 * @param v
	 */
	public void onSideMenu(View v)
	{
		mMenuButton = (ImageView) v;
		getSlidingMenu().toggle();
	}
	
	//////////////////// METHOD /////////////////////
	
	 private PopupWindow mPopupWindow;
	 private View mPopupView;     
	 private ImageView mOkButton  , mCancelButton;
	@Override
	public void onRefresh() {
		// Builds a full-screen network popup (-1 width and height is MATCH_PARENT); a new
		// PopupWindow is created only when none exists. Each button dismisses and nulls the popup,
		// then tells mainViewCallback: OK calls onStart and cancel calls onFinish, so onItemResult
		// must have supplied the callback first.
		mPopupView =  getLayoutInflater().inflate(R.layout.popup_network, null);
		mOkButton = (ImageView)  mPopupView.findViewById(R.id.network_popup_ok) ;
		mCancelButton = (ImageView) mPopupView.findViewById(R.id.network_popup_cancel) ;
		if(mPopupView != null){
			if(mPopupWindow==null){
				mPopupWindow = new PopupWindow(mPopupView, -1, -1);
				mPopupWindow.setAnimationStyle(-1);
			}
			mOkButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mPopupWindow != null && mPopupWindow.isShowing()){
						mPopupWindow.dismiss();
						mPopupWindow = null;
					}
					mainViewCallback.onStart();
				}
			});
			mCancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mPopupWindow != null && mPopupWindow.isShowing()){
						mPopupWindow.dismiss();
						mPopupWindow = null;
					}
					mainViewCallback.onFinish();
				}
			});
			mPopupWindow.showAtLocation(mPopupView, Gravity.CENTER, 0, 0);
		}
	}	
	
	/**
	 *  사이드 메뉴 설정
	 * @param row
	 */
	public void setSideMenuSelection(int row)
	{
		// mSide must be a SideMenuFragment or the cast throws.
		SideMenuFragment frg = (SideMenuFragment) mSide;			
		frg. setMenuType(row);
		
	}
	
	/**
	 * 현재 프레그먼트 보여줌 
	 * @param f
	 */
	public void showFragment(Fragment f)
	{		
		// mContent is updated before the commit so back handling and state saving see the new
		// fragment.
		mContent = f;	
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, f);		
		ft.addToBackStack((String)null);
		ft.commit();
					
		// Closes the side menu 50 ms after the transaction is queued.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() 
			{			
				getSlidingMenu().showContent();			
			}
		},50);
	}
	
	/**
	 * startActivityForResult 리턴 이벤트 처리 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 1 opens the viewer and 0 the payment page, both only on RESULT_OK and both with
		// url and menuType; 4097 opens a list and 4098 is the return from PermissionInfoActivity.
		if(requestCode == 1)
		{
			if(resultCode != RESULT_OK) return;
			Intent intent = new Intent(this, WebViewerActivity.class);		
			intent.putExtra("url",url);
			intent.putExtra("type", menuType);
			startActivity(intent);
		}
		else if (requestCode == 0) 
		{
			if(resultCode != RESULT_OK) return;
			Intent intent = new Intent(this, WebViewPaymentActivity.class);		
			intent.putExtra("url",url);			
			intent.putExtra("type", menuType);
			startActivity(intent);
		}
		else if (requestCode == 4097) 
		{
			if (resultCode == RESULT_OK)
			{
				// Posted with zero delay, so it runs on a later main-loop turn after this method
				// returns; the row comes from the "menutype" int extra (0 if absent) and the list
				// code from the "type" extra.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() 
					{			
						setSideMenuSelection(data.getIntExtra("menutype", 0));
						String type = data.getStringExtra("type");
						
						showFragment(new WebListFragment(null, type));	
					}
				},0);		
			}
		}
		else if (requestCode == 4098)
        {
        	// Any result from the permission info screen leads to the actual runtime request.
        	checkPermission();
        }
	}
	
	/**
	 * 초기화 (사이드메뉰, 화면초기화)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		new LoadingDialog(getApplicationContext());

		setContentView(R.layout.main);
		
		dbExit = new DoubleBackExit(this);
		
		// 좌측 메뉴 
		setBehindContentResource(R.layout.menu_frame);
		getSlidingMenu().setSlidingEnabled(true);		
        getSlidingMenu().setTouchModeAbove(2);
		
		// Both references come from onSaveInstanceState; one that was not saved stays null and is
		// rebuilt below.
		if (savedInstanceState != null) {
			
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");	
			mSide = getSupportFragmentManager().getFragment(savedInstanceState, "mSide");			
		}
		
		if (mContent == null) {
					
			mContent = new WebHomeFragment();
		}
		

		// The menu fragment is added only when none was restored.
		if (mSide == null) 
		{
			mSide = new SideMenuFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.menu_frame, mSide);
			ft.commit();	
		}
				
		SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow); 
		
        sm.setSelectorEnabled(false);
        sm.setBehindScrollScale(0f);
        sm.setFadeDegree(0f);
        
		// The four listeners keep the menu button image in step: "on" as the menu opens, "off" as
		// it closes.
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				if(mMenuButton != null) mMenuButton.setBackgroundResource(R.drawable.btn_side_on);
			}
		});
		
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			public void onOpened() {
				if(mMenuButton != null) mMenuButton.setBackgroundResource(R.drawable.btn_side_on);
			}
		});
		
		sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			
			@Override
			public void onClose() {
				if(mMenuButton != null) mMenuButton.setBackgroundResource(R.drawable.btn_side_off);
			}
		});

		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				if(mMenuButton != null) mMenuButton.setBackgroundResource(R.drawable.btn_side_off);
			}
		});
		
		// An "mMobile" extra of 1 defers loading content until the data warning is confirmed.
		if(getIntent().getIntExtra("mMobile",0) == 1)
		{
			showDataChargeDialog();
		}
		else
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.content_frame, mContent);
			ft.addToBackStack((String) null);
			ft.commit();
		}	
		
		// If permissions are already held or the flag is set, missing permissions are requested
		// directly; otherwise the flag is set before the info screen starts, so that screen is
		// shown only while the flag is unset.
		if(checkNotificationPermission())
		{
			checkPermission();
		}
		else
		{
			SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
            editor.putBoolean("KEY_PERMISSION_NOTIFICATION", true);
            editor.commit();
			Intent intent = new Intent(this, PermissionInfoActivity.class);
			startActivityForResult(intent, 4098);
		}
		
	}	
	
	/**
	 * Returns true and stores the flag when all basePermissions are granted; otherwise returns the
	 * stored flag, false if never set.
	 */
	private boolean checkNotificationPermission()
	{
		if(PermissionUtils.hasPermissions(this, CommonConstants.basePermissions))
			{
            SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
            editor.putBoolean("KEY_PERMISSION_NOTIFICATION", true);
            editor.commit();
        } 
		else 
		{
			return PreferenceHelper.getPreferences().getBoolean("KEY_PERMISSION_NOTIFICATION",
                    false);
        }
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private void checkPermission()
	{
	    // A rationale toast is shown for the first of storage or phone state that needs one;
	    // request code 3 results arrive in onRequestPermissionsResult.
	    if (!PermissionUtils.hasPermissions(this, CommonConstants.basePermissions))
	    {
	      if (this.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE"))
	      {
	        Log.i("Android M", "Displaying storage permission rationale to provide additional context.");
	        Toast.makeText(this, R.string.permission_downimage_rationale, Toast.LENGTH_LONG).show();
	      }
	      else if (this.shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE"))
	      {
	        Log.i("Android M", "Displaying read phone state permission rationale to provide additional context.");
	        Toast.makeText(this, R.string.permission_phone_rationale, Toast.LENGTH_LONG).show();
	      }
	      this.requestPermissions(CommonConstants.basePermissions, 3);
	    }
	    else
	    {
	      Log.i("Android M", "All permissions have already been granted.");
	    }
	}
	
	
  	@TargetApi(Build.VERSION_CODES.M)
  	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
  	{
  		PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults);
  	}
  	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Only while the data warning is showing: it is dismissed and a new home fragment is
		// loaded in place of the content its confirm button would have loaded.
		if(dlg == null || dlg.isShowing() == false)
		{
			return;
		}
		dlg.dismiss();
		
		//화면 갱신 
		mContent = new WebHomeFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, mContent);
		ft.addToBackStack((String) null);
		ft.commit();		
		
	}	
	
	/** 프레그먼트 상태이펀트 저장한다. */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// While the warning is showing, mContent has not been added yet and putFragment needs an
		// attached fragment, so neither reference is saved.
		if(dlg == null || dlg.isShowing() == false)
		{
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
			getSupportFragmentManager().putFragment(outState, "mSide", mSide);
		}
	

	}


	/**
	 * Set through onItemResult and called by the network popup buttons.
	 */
	private CommentCallback.ActionCallback mainViewCallback;
	@Override
	public void onItemResult(ActionCallback actionCallack) {
		mainViewCallback = actionCallack;
	}

}
