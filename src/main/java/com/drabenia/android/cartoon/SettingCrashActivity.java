/*
 * Lets the user switch crash reporting on or off. The checkbox image's selected state mirrors the
 * PREF_USE_CRASH_REPORT preference, which is read on create with a default of true. Each tap on
 * the row or the checkbox flips that state, saves it and enables or disables reporting to match.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.drabenia.android.common.crash.CrashlyticsToggle;
import com.drabenia.android.common.identity.PreferenceHelper;

public class SettingCrashActivity extends Activity implements OnClickListener {
	
	private ImageView checkBox = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_crash);
		initViews();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.setting_crash_layer:
		case R.id.setting_crash_checkbox:
			toggleCrashReport();
			break;
		}
				
	}
	
	
	/**
	 * The new value is the opposite of the checkbox's current selected state. The view, the
	 * preference and the reporting toggle are updated together in each branch.
	 */
	private void toggleCrashReport(){
		CrashlyticsToggle crashlyticsToggle = new CrashlyticsToggle();
		if(checkBox.isSelected()){
			checkBox.setSelected(false);
			PreferenceHelper.putBoolean("PREF_USE_CRASH_REPORT", false);
			crashlyticsToggle.disable();
		}else{
			checkBox.setSelected(true);
			PreferenceHelper.putBoolean("PREF_USE_CRASH_REPORT", true);
			crashlyticsToggle.enable();
		}
	}
	
	private void initViews(){
		View crashRow = findViewById(R.id.setting_crash_layer);
		crashRow.setOnClickListener(this);
		
		checkBox = (ImageView)findViewById(R.id.setting_crash_checkbox);
		checkBox.setOnClickListener(this);
		
		// A missing preference counts as enabled, so a fresh install shows the box as selected.
		boolean isCrashReportEnable = PreferenceHelper.getBoolean2("PREF_USE_CRASH_REPORT", true);
		if(isCrashReportEnable){
			checkBox.setSelected(true);
		}else{
			checkBox.setSelected(false);
		}
		
	}
	
}
