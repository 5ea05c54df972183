/*
 * Side menu whose entries are highlighted by an integer menu type. Once the host activity exists,
 * onActivityCreated looks up each entry's icon and label, restores the saved type, and hides two
 * submenu layouts. setMenuType greys out all eight entries and then marks the one matching the
 * type in red. onSaveInstanceState stores the type under "TYPE" so it survives recreation.
 * setMenuType reads the view fields, so it must only run after onActivityCreated has assigned
 * them.
 */
package com.drabenia.android.cartoon.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabenia.android.cartoon.R;
import com.ssomai.android.scalablelayout.ScalableLayout;

public class SideMenuFragment extends Fragment {
	
	private ImageView homeBtn;
	private ImageView webtoonBtn;
	private ImageView fixedBtn;
	private ImageView sideBookBtn;
	private ImageView myBtn;
	private ImageView pWebtoonBtn;
	private ImageView barobookBtn;
	private ImageView webnovelBtn;
	
	private TextView homeTxt;
	private TextView webtoonTxt;
	private TextView fixedTxt;
	private TextView bookTxt;
	private TextView myTxt;
	private TextView pWebtoonTxt;
	private TextView barobookTxt;
	private TextView webnovelTxt;
	
	/**
	 * Starts at 1, but onActivityCreated applies it to the views only when restoring saved state,
	 * so a fresh fragment shows no highlight until setMenuType is called.
	 */
	private int menuType = 1;
	
	private ScalableLayout webtoonMenu = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null root means the container's layout params are not applied, and with no root the
		// attachToRoot flag has no effect; the inflated layout root is returned.
		return inflater.inflate(R.layout.sidemenu, null, true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views are found through the activity rather than this fragment's own view, so these ids
		// must be reachable in the activity's view hierarchy.
		homeBtn = (ImageView) getActivity().findViewById(R.id.home_btn);
		homeTxt = (TextView) getActivity().findViewById(R.id.home_txt);
		
		pWebtoonBtn = (ImageView) getActivity().findViewById(R.id.p_webtoon_btn);
		pWebtoonTxt = (TextView) getActivity().findViewById(R.id.p_webtoon_txt);
		
		barobookBtn = (ImageView) getActivity().findViewById(R.id.barobook_btn);
		barobookTxt = (TextView) getActivity().findViewById(R.id.barobook_txt);

		webnovelBtn = (ImageView) getActivity().findViewById(R.id.webnovel_btn);
		webnovelTxt = (TextView) getActivity().findViewById(R.id.webnovel_txt);

		webtoonBtn = (ImageView) getActivity().findViewById(R.id.webtoon_btn);
		webtoonTxt = (TextView) getActivity().findViewById(R.id.webtoon_txt);
		
		fixedBtn = (ImageView) getActivity().findViewById(R.id.fixed_btn);
		fixedTxt = (TextView) getActivity().findViewById(R.id.fixed_text);
		
		sideBookBtn = (ImageView) getActivity().findViewById(R.id.side_book_btn);
		bookTxt = (TextView) getActivity().findViewById(R.id.book_text);
		
		myBtn = (ImageView) getActivity().findViewById(R.id.my_btn);
		myTxt = (TextView) getActivity().findViewById(R.id.my_text);
		
		// This must stay after all the lookups above, because setMenuType touches every one of
		// those fields.
		if (savedInstanceState != null) {
			setMenuType(savedInstanceState.getInt("TYPE"));
		}
		
		// Both submenus are hidden every time the activity is created, whatever state was saved.
		webtoonMenu = (ScalableLayout) getActivity().findViewById(R.id.webtoon_menu);
		webtoonMenu.setVisibility(View.GONE);
		
		getActivity().findViewById(R.id.webtoon_menu).setVisibility(View.GONE);
		
		getActivity().findViewById(R.id.barobook_menu).setVisibility(View.GONE);
	}
	
	/**
	 * Every entry is reset to its plain drawable and grey text first, so the previous highlight is
	 * always cleared. Only then is the matching entry switched to its "_p" drawable and red text.
	 * For example, type 7 leaves seven entries grey and marks the premium webtoon entry. Type 5,
	 * or any value outside 1 to 9, leaves every entry grey.
	 */
	public void setMenuType(int type) {
		menuType = type;
		
		homeBtn.setBackgroundResource(R.drawable.btn_menu1);
		homeTxt.setTextColor(Color.parseColor("#999999"));
		
		pWebtoonBtn.setBackgroundResource(R.drawable.btn_menu7);
		pWebtoonTxt.setTextColor(Color.parseColor("#999999"));
		
		barobookBtn.setBackgroundResource(R.drawable.btn_menu8);
		barobookTxt.setTextColor(Color.parseColor("#999999"));
		
		webnovelBtn.setBackgroundResource(R.drawable.btn_menu9);
		webnovelTxt.setTextColor(Color.parseColor("#999999"));
		
		webtoonBtn.setBackgroundResource(R.drawable.btn_menu2);
		webtoonTxt.setTextColor(Color.parseColor("#999999"));
		
		fixedBtn.setBackgroundResource(R.drawable.btn_menu3);
		fixedTxt.setTextColor(Color.parseColor("#999999"));
		
		sideBookBtn.setBackgroundResource(R.drawable.btn_menu4);
		bookTxt.setTextColor(Color.parseColor("#999999"));
		
		myBtn.setBackgroundResource(R.drawable.btn_menu6);
		myTxt.setTextColor(Color.parseColor("#999999"));

		if (menuType == 1) { // 홈
			homeBtn.setBackgroundResource(R.drawable.btn_menu1_p);
			homeTxt.setTextColor(Color.parseColor("#f22100"));
		} else if(menuType == 2) { // 웹툰
			webtoonBtn.setBackgroundResource(R.drawable.btn_menu2_p);
			webtoonTxt.setTextColor(Color.parseColor("#f22100"));
		} else if(menuType == 3) { // 고정된작품
			fixedBtn.setBackgroundResource(R.drawable.btn_menu3_p);
			fixedTxt.setTextColor(Color.parseColor("#f22100"));
			
		} else if(menuType == 4) { // 북스토어
			sideBookBtn.setBackgroundResource(R.drawable.btn_menu4_p);
			bookTxt.setTextColor(Color.parseColor("#f22100"));
			
		} else if(menuType == 5) {
			// nothing is highlighted for this type
		} else if(menuType == 6) { // MY
			myBtn.setBackgroundResource(R.drawable.btn_menu6_p);
			myTxt.setTextColor(Color.parseColor("#f22100"));
		} else if(menuType == 7) { // 프리미엄웹툰
			pWebtoonBtn.setBackgroundResource(R.drawable.btn_menu7_p);
			pWebtoonTxt.setTextColor(Color.parseColor("#f22100"));
		} else if(menuType == 8) { // 소설
			barobookBtn.setBackgroundResource(R.drawable.btn_menu8_p);
			barobookTxt.setTextColor(Color.parseColor("#f22100"));
		} else if(menuType == 9) { // 웹소설
			webnovelBtn.setBackgroundResource(R.drawable.btn_menu9_p);
			webnovelTxt.setTextColor(Color.parseColor("#f22100"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the "TYPE" read back in onActivityCreated.
		outState.putInt("TYPE", menuType);
	}
}
