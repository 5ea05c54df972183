/*
 * Shows a fixed list of eight question-and-answer sections and lets the user open them one at a
 * time, accordion style. onCreate inflates the info layout, binds five views per section plus a
 * back button, and fills each header and answer view with a hard-coded string. It also registers
 * this activity as the single click listener for all nine clickable views. onClick finds the
 * tapped view by reference and rewrites the visibility of that section's answer text, divider line
 * and two indicator images, keeping a per-section boolean in step with what is shown. Expanding a
 * section collapses every other section, while collapsing changes only the tapped one.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** 
* 파일명 : InformationActivity.java 
* 설명 : 
* 	이용안내 view
* 	
*/ 
public class InformationActivity extends Activity implements View.OnClickListener{

	/**
	 * Back button. onClick tells it apart from the eight headers only by reference identity, and a
	 * tap on it ends the activity.
	 */
	private Button mButtonBack = null;
	
	/**
	 * Clickable header of section 1. It is typed as a TextView but acts as a toggle, because
	 * onCreate registers this activity as its click listener.
	 */
	private TextView mButtonQuestion1 = null;
	/**
	 * Indicator image for the collapsed state of section 1. Every branch of onClick that touches
	 * section 1 gives it the opposite visibility to mSelect1_1.
	 */
	private ImageView mSelect1 = null;
	/**
	 * Indicator image for the expanded state of section 1. Every branch that touches section 1
	 * makes exactly one of mSelect1 and mSelect1_1 VISIBLE and the other GONE.
	 */
	private ImageView mSelect1_1 = null;
	/**
	 * Answer body of section 1. It becomes VISIBLE only on the expand path for header 1, and GONE
	 * when header 1 collapses or when any other header expands.
	 */
	private TextView mTextViewcontent1 = null;
	/**
	 * Divider under section 1. onClick always sets it to the inverse of mTextViewcontent1, so the
	 * line shows only while the answer is hidden.
	 */
	private ImageView mImgeViewLine1 = null;
	/**
	 * Header text for section 1. It is assigned once in onCreate and used only as the argument to
	 * setText.
	 */
	private String Question1Title = null;
	/**
	 * Answer text for section 1. It is assigned once in onCreate, pushed into mTextViewcontent1
	 * and never read again.
	 */
	private String Textcontent1 = null;
	/**
	 * Toggle flag for section 1. True means the next tap on header 1 expands the section, and
	 * false means it is open, so the next tap collapses it. It starts true, so the first tap on
	 * any header always takes the expand path.
	 */
	private boolean mButtonQuestion1Status = true;
	
	/**
	 * Sections 2 through 8 repeat the five views, two strings and flag of section 1, with the same
	 * meaning for each index.
	 */
	private TextView mButtonQuestion2 = null;
	private ImageView mSelect2 = null;
	private ImageView mSelect2_1 = null;
	private TextView mTextViewcontent2 = null;
	private ImageView mImgeViewLine2 = null;
	private String Question2Title = null;
	private String Textcontent2 = null;
	/**
	 * Across all eight flags, at most one is false at any time. Each expand sets its own flag
	 * false and all seven others true, and each collapse sets only its own flag back to true.
	 */
	private boolean mButtonQuestion2Status = true;
	
	private TextView mButtonQuestion3 = null;
	private ImageView mSelect3 = null;
	private ImageView mSelect3_1 = null;
	private TextView mTextViewcontent3 = null;
	private ImageView mImgeViewLine3 = null;
	private String Question3Title = null;
	private String Textcontent3 = null;
	private boolean mButtonQuestion3Status = true;
	
	private TextView mButtonQuestion4 = null;
	private ImageView mSelect4 = null;
	private ImageView mSelect4_1 = null;
	private TextView mTextViewcontent4 = null;
	private ImageView mImgeViewLine4 = null;
	private String Question4Title = null;
	private String Textcontent4 = null;
	private boolean mButtonQuestion4Status = true;
	
	private TextView mButtonQuestion5 = null;
	private ImageView mSelect5 = null;
	private ImageView mSelect5_1 = null;
	private TextView mTextViewcontent5 = null;
	private ImageView mImgeViewLine5 = null;
	private String Question5Title = null;
	private String Textcontent5 = null;
	private boolean mButtonQuestion5Status = true;
	
	private TextView mButtonQuestion6 = null;
	private ImageView mSelect6 = null;
	private ImageView mSelect6_1 = null;
	private TextView mTextViewcontent6 = null;
	private ImageView mImgeViewLine6 = null;
	private String Question6Title = null;
	private String Textcontent6 = null;
	private boolean mButtonQuestion6Status = true;
	
	private TextView mButtonQuestion7 = null;
	private ImageView mSelect7 = null;
	private ImageView mSelect7_1 = null;
	private TextView mTextViewcontent7 = null;
	private ImageView mImgeViewLine7 = null;
	private String Question7Title = null;
	private String Textcontent7 = null;
	private boolean mButtonQuestion7Status = true;
	
	private TextView mButtonQuestion8 = null;
	private ImageView mSelect8 = null;
	private ImageView mSelect8_1 = null;
	private TextView mTextViewcontent8 = null;
	private ImageView mImgeViewLine8 = null;
	private String Question8Title = null;
	private String Textcontent8 = null;
	private boolean mButtonQuestion8Status = true;
	
	
	/**
	 * Binds all forty section views and the back button. onClick dereferences every one of these
	 * fields, so this binding must finish before any click can be handled.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass call must come first. Activity requires it before the content view is
		// set, and skipping it makes the framework throw.
		super.onCreate(savedInstanceState);
		// The info layout must define every id looked up below. findViewById returns null for a
		// missing id, and the setOnClickListener or setText call that follows would then throw
		// NullPointerException.
		setContentView(R.layout.info);
		
		
		
		// The back button shares the activity-wide listener instead of getting its own, which is
		// why onClick starts by comparing against it.
		mButtonBack = (Button) findViewById(R.id.information_btn_back);
		mButtonBack.setOnClickListener(this);

		// Section 1 sets the pattern that sections 2 to 8 repeat: header, listener, title text,
		// both indicators, answer view, answer text, then divider.
		mButtonQuestion1 = (TextView) findViewById(R.id.information_question1);
		// Registering the activity itself routes every header tap into the single onClick
		// dispatcher below. A header that is never registered would simply not react.
		mButtonQuestion1.setOnClickListener(this);
		// Titles and answers are Java literals written as unicode escapes, stored in fields and
		// then shown. Changing the wording means editing these literals.
		Question1Title = "\ub124\uc774\ud2b8\ub9cc\ud654\ub97c \uc2a4\ub9c8\ud2b8\ud558\uac8c \uc774\uc6a9\ud558\ub294 \ubc29\ubc95";
		mButtonQuestion1.setText(Question1Title);
		// Both indicators and the divider are only looked up here, never changed. Their visibility
		// before the first tap therefore comes entirely from the layout.
		mSelect1 = (ImageView) findViewById(R.id.information_select1);
		mSelect1_1 = (ImageView) findViewById(R.id.information_select1_1);
		// Answer views get their text now, even though they may be hidden, so expanding later only
		// needs a visibility change.
		mTextViewcontent1 = (TextView) findViewById(R.id.information_content1);
		Textcontent1 = "\ub124\uc774\ud2b8\ub9cc\ud654\uc5d0\uc11c \uc81c\uacf5\ud558\ub294 \ub2e8\ud589\ubcf8, \ub9cc\ud654\uc7a1\uc9c0 \uc911 \uc2a4\ub9c8\ud2b8\ud3f0\uc6a9 \ub9cc\ud654\ub97c \ud55c \ubc88 \uacb0\uc81c\ub85c PC\uc640 \uc2a4\ub9c8\ud2b8\ud3f0\uc5d0\uc11c \ub3d9\uc2dc\uc5d0 \uc774\uc6a9\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.";
		mTextViewcontent1.setText(Textcontent1);
		// The divider is bound last but is needed only by onClick, so its position in this
		// sequence does not matter.
		mImgeViewLine1 = (ImageView) findViewById(R.id.information_line1);

		// Same binding for section 2, with ids ending in 2. Each section must get its own distinct
		// views, or the exclusivity logic in onClick could not show one answer at a time.
		mButtonQuestion2 = (TextView) findViewById(R.id.information_question2);
		mButtonQuestion2.setOnClickListener(this);
		Question2Title = "\uc815\uc561\uc81c\ub9cc\ud654\uc640 \uad8c\ub2f9\uc81c\ub9cc\ud654\uc758 \ucc28\uc774\ub294?";
		mButtonQuestion2.setText(Question2Title);
		mSelect2 = (ImageView) findViewById(R.id.information_select2);
		mSelect2_1 = (ImageView) findViewById(R.id.information_select2_1);
		mTextViewcontent2 = (TextView) findViewById(R.id.information_content2);
		Textcontent2 = "\uc815\uc561\uc81c\ub294 \uc77c\uc815\uae30\uac04(1\uc77c/7\uc77c/30\uc77c)\ub3d9\uc548 \ub9cc\ud654\ub97c \ubb34\uc81c\ud55c\uc73c\ub85c \ubcfc \uc218\uc788\ub294 \uc0c1\ud488\uc774\uace0, \uad8c\ub2f9\uc81c\ub294 \uc81c\uacf5\uc0ac\uc758 \uc694\uccad\uc73c\ub85c \uad8c\ub2f9\uc73c\ub85c \ub9cc\ud654\ub97c \ubcfc \uc218 \uc788\ub294 \uc0c1\ud488\uc785\ub2c8\ub2e4.";
		mTextViewcontent2.setText(Textcontent2);
		mImgeViewLine2 = (ImageView) findViewById(R.id.information_line2);
		
		// Section 3 binding, same pattern.
		mButtonQuestion3 = (TextView) findViewById(R.id.information_question3);
		mButtonQuestion3.setOnClickListener(this);
		Question3Title = "\uc720\ub8cc\ub9cc\ud654 \uc774\uc6a9\uae30\uac04\uc740?";
		mButtonQuestion3.setText(Question3Title);
		mSelect3 = (ImageView) findViewById(R.id.information_select3);
		mSelect3_1 = (ImageView) findViewById(R.id.information_select3_1);
		mTextViewcontent3 = (TextView) findViewById(R.id.information_content3);
		Textcontent3 = "\uc815\uc561\uc81c\ub294 \uacb0\uc81c\uc2dc\uc810\ubd80\ud130 1\uc77c/7\uc77c/30\uc77c\uc744 \uc774\uc6a9\ud560 \uc218 \uc788\uace0, \uad8c\ub2f9\uc81c\ub294 \uacb0\uc81c\uc2dc\uc810\ubd80\ud130 24\uc2dc\uac04\ub3d9\uc548 \uc774\uc6a9\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.";
		mTextViewcontent3.setText(Textcontent3);
		mImgeViewLine3 = (ImageView) findViewById(R.id.information_line3);
		
		// Section 4 binding, same pattern.
		mButtonQuestion4 = (TextView) findViewById(R.id.information_question4);
		mButtonQuestion4.setOnClickListener(this);
		Question4Title = "\uc720\ub8cc\ub9cc\ud654 \uacb0\uc81c\uae08\uc561\uc740?";
		mButtonQuestion4.setText(Question4Title);
		mSelect4 = (ImageView) findViewById(R.id.information_select4);
		mSelect4_1 = (ImageView) findViewById(R.id.information_select4_1);
		mTextViewcontent4 = (TextView) findViewById(R.id.information_content4);
		// The embedded \n breaks this answer onto a second line inside the TextView.
		Textcontent4 = "\uc815\uc561\uc81c\ub294 1\uc77c \ub3c4\ud1a0\ub9ac20\uac1c, 7\uc77c \ub3c4\ud1a0\ub9ac40\uac1c, 30\uc77c \ub3c4\ud1a0\ub9ac 90\uac1c\uc774\uace0, \uad8c\ub2f9 \ub3c4\ud1a0\ub9ac 2\uac1c~10\uac1c\uc785\ub2c8\ub2e4.\n* \uc804\uad8c \uacb0\uc81c \uc2dc, \ucd5c\uace0 70%\uae4c\uc9c0 \ud560\uc778\ud61c\ud0dd\uc744 \ubc1b\uc744 \uc218 \uc788\uc2b5\ub2c8\ub2e4.";
		mTextViewcontent4.setText(Textcontent4);
		mImgeViewLine4 = (ImageView) findViewById(R.id.information_line4);
		
		// Section 5 binding, same pattern.
		mButtonQuestion5 = (TextView) findViewById(R.id.information_question5);
		mButtonQuestion5.setOnClickListener(this);
		Question5Title = "\ub3c4\ud1a0\ub9ac \ucda9\uc804\ubc29\ubc95\uc740?";
		mButtonQuestion5.setText(Question5Title);
		mSelect5 = (ImageView) findViewById(R.id.information_select5);
		mSelect5_1 = (ImageView) findViewById(R.id.information_select5_1);
		mTextViewcontent5 = (TextView) findViewById(R.id.information_content5);
		Textcontent5 = "\ub124\uc774\ud2b8 \ub3c4\ud1a0\ub9ac\ub294 \uc2e0\uc6a9\uce74\ub4dc, \ud734\ub300\ud3f0, \uacc4\uc88c\uc774\uccb4, \ubb38\ud654\uc0c1\ud488\uad8c, \ub3c4\uc11c\uc0c1\ud488\uad8c, OK \uce90\uc26c\ubc31, \ud574\ud53c\uba38\ub2c8 \ub4f1 \ub2e4\uc591\ud55c \uacb0\uc81c \uc218\ub2e8\uc73c\ub85c \ucda9\uc804\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.";
		mTextViewcontent5.setText(Textcontent5);
		mImgeViewLine5 = (ImageView) findViewById(R.id.information_line5);
		
		// Section 6 binding, same pattern.
		mButtonQuestion6 = (TextView) findViewById(R.id.information_question6);
		mButtonQuestion6.setOnClickListener(this);
		Question6Title = "My\ub9cc\ud654 \uc774\uc6a9\ubc29\ubc95";
		mButtonQuestion6.setText(Question6Title);
		mSelect6 = (ImageView) findViewById(R.id.information_select6);
		mSelect6_1 = (ImageView) findViewById(R.id.information_select6_1);
		mTextViewcontent6 = (TextView) findViewById(R.id.information_content6);
		// This answer also carries an embedded \n, so the TextView shows it on two lines.
		Textcontent6 = "\uacb0\uc81c\ud55c \ub9cc\ud654\ub294 My\ub9cc\ud654  > \uad6c\ub9e4\ub0b4\uc5ed\uc5d0 \uc800\uc7a5\ub418\ub2c8,\n\ud574\ub2f9\ub9cc\ud654\ub97c \uc120\ud0dd\ud574\uc11c \uc815\ud574\uc9c4 \uae30\uac04\ub3d9\uc548 \ubcf4\uc2dc\uba74 \ub429\ub2c8\ub2e4.";
		mTextViewcontent6.setText(Textcontent6);
		mImgeViewLine6 = (ImageView) findViewById(R.id.information_line6);
		
		// Section 7 binding, same pattern; its answer at the next literal likewise contains an
		// embedded \n line break.
		mButtonQuestion7 = (TextView) findViewById(R.id.information_question7);
		mButtonQuestion7.setOnClickListener(this);
		Question7Title = "\ub9cc\ud654\ubdf0\uc5b4 \uc774\uc6a9\ubc29\ubc95";
		mButtonQuestion7.setText(Question7Title);
		mSelect7 = (ImageView) findViewById(R.id.information_select7);
		mSelect7_1 = (ImageView) findViewById(R.id.information_select7_1);
		mTextViewcontent7 = (TextView) findViewById(R.id.information_content7);
		Textcontent7 = "\ub9cc\ud654\ubdf0\uc5b4\ub85c \ub9c8\uce58 \ub9cc\ud654\ucc45\uc744 \ubcf4\ub4ef\uc774 \ud398\uc774\uc9c0\ub97c \ub118\uae30\uba74\uc11c \ubcfc \uc218 \uc788\uc2b5\ub2c8\ub2e4.\n\ub9cc\ud654\ubdf0\uc5b4\uc5d0\uc11c\ub294 \uac00\ub85c/\uc138\ub85c \ud68c\uc804\uc774 \uac00\ub2a5\ud558\uace0, \ud655\ub300/\ucd95\uc18c \uae30\ub2a5\uc73c\ub85c \ub9cc\ud654\ub97c \uc880\ub354 \uc790\uc138\ud558\uac8c \ubcfc \uc218  \uc788\uc73c\uba70, \ucc45\uac08\ud53c\ub85c \uc6d0\ud558\ub294 \ud398\uc774\uc9c0\ub97c \uc800\uc7a5\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.";
		mTextViewcontent7.setText(Textcontent7);
		mImgeViewLine7 = (ImageView) findViewById(R.id.information_line7);
		
		// Section 8 binding. It is the last section, and onClick resets it in the expand branches
		// of sections 1 to 7.
		mButtonQuestion8 = (TextView) findViewById(R.id.information_question8);
		mButtonQuestion8.setOnClickListener(this);
		Question8Title = "\uc5d0\ub7ec\ubc1c\uc0dd \uc2dc \ubb38\uc758 \ubc29\ubc95";
		mButtonQuestion8.setText(Question8Title);
		mSelect8 = (ImageView) findViewById(R.id.information_select8);
		mSelect8_1 = (ImageView) findViewById(R.id.information_select8_1);
		mTextViewcontent8 = (TextView) findViewById(R.id.information_content8);
		Textcontent8 = "\ub9cc\ud654\ub97c \ubcf4\ub2e4\uac00 \uc5d0\ub7ec\uac00 \ubc1c\uc0dd\ud558\ub294 \uacbd\uc6b0, \ub124\uc774\ud2b8\ub9cc\ud654\uc758 \ub9cc\ud654\ubd88\ud3b8\uc2e0\uace0\uc5d0 \ubb38\uc758\ud574\uc8fc\uc138\uc694.";
		mTextViewcontent8.setText(Textcontent8);
		mImgeViewLine8 = (ImageView) findViewById(R.id.information_line8);
		
		

	}
	
	/**
	 * Dispatches with == against the stored view references, which works because each field holds
	 * the exact instance that was registered. A view matching none of the nine fields falls
	 * through every branch and nothing changes. Adding a ninth section would need its own branch
	 * here plus a reset block in all eight existing expand branches; otherwise it could stay open
	 * beside another.
	 */
	@Override
	public void onClick(View v) {
		
		// The back check comes first, but order among these branches is irrelevant because each
		// view matches at most one field.
		if(v == mButtonBack){
			// finish closes this screen. None of the flags are saved, so a new instance starts
			// again with every flag true.
			finish();
		}else if(v == mButtonQuestion1){
			// Expand path for section 1. Show the answer, hide its divider, swap the indicators
			// and mark the section open, then force sections 2 to 8 closed.
			if(mButtonQuestion1Status){
				mTextViewcontent1.setVisibility(View.VISIBLE);
				mImgeViewLine1.setVisibility(View.GONE);
				// Clearing the flag here is what makes the next tap on header 1 take the collapse
				// branch instead of expanding again.
				mButtonQuestion1Status = false;
				mSelect1.setVisibility(View.GONE);
				mSelect1_1.setVisibility(View.VISIBLE);
				
				// Every other section is collapsed unconditionally, whether or not it was open.
				// Example: with section 5 open, tapping header 1 sets content5 GONE, line5 VISIBLE
				// and mButtonQuestion5Status true, while closed sections are rewritten to the
				// values they already had.
				mTextViewcontent2.setVisibility(View.GONE);
				mImgeViewLine2.setVisibility(View.VISIBLE);
				// The flag must be reset together with the views. If it stayed false, the next tap
				// on header 2 would take the collapse path for an answer that is already hidden,
				// and that tap would appear to do nothing.
				mButtonQuestion2Status = true;
				mSelect2.setVisibility(View.VISIBLE);
				mSelect2_1.setVisibility(View.GONE);
				mTextViewcontent3.setVisibility(View.GONE);
				mImgeViewLine3.setVisibility(View.VISIBLE);
				mButtonQuestion3Status = true;
				mSelect3.setVisibility(View.VISIBLE);
				mSelect3_1.setVisibility(View.GONE);
				mTextViewcontent4.setVisibility(View.GONE);
				mImgeViewLine4.setVisibility(View.VISIBLE);
				mButtonQuestion4Status = true;
				mSelect4.setVisibility(View.VISIBLE);
				mSelect4_1.setVisibility(View.GONE);
				mTextViewcontent5.setVisibility(View.GONE);
				mImgeViewLine5.setVisibility(View.VISIBLE);
				mButtonQuestion5Status = true;
				mSelect5.setVisibility(View.VISIBLE);
				mSelect5_1.setVisibility(View.GONE);
				mTextViewcontent6.setVisibility(View.GONE);
				mImgeViewLine6.setVisibility(View.VISIBLE);
				mButtonQuestion6Status = true;
				mSelect6.setVisibility(View.VISIBLE);
				mSelect6_1.setVisibility(View.GONE);
				mTextViewcontent7.setVisibility(View.GONE);
				mImgeViewLine7.setVisibility(View.VISIBLE);
				mButtonQuestion7Status = true;
				mSelect7.setVisibility(View.VISIBLE);
				mSelect7_1.setVisibility(View.GONE);
				mTextViewcontent8.setVisibility(View.GONE);
				mImgeViewLine8.setVisibility(View.VISIBLE);
				mButtonQuestion8Status = true;
				mSelect8.setVisibility(View.VISIBLE);
				mSelect8_1.setVisibility(View.GONE);
			}else if(!mButtonQuestion1Status){
				mTextViewcontent1.setVisibility(View.GONE);
				mImgeViewLine1.setVisibility(View.VISIBLE);
				// Setting the flag back to true re-arms section 1, so the following tap expands it
				// again.
				mButtonQuestion1Status = true;
				mSelect1.setVisibility(View.VISIBLE);
				mSelect1_1.setVisibility(View.GONE);
			}
		}else if(v == mButtonQuestion2){
			// Expand path for section 2. It is the same as section 1 except that the others are
			// reset in the order 1, then 3 to 8; the order has no effect because each call sets an
			// independent view or field.
			if(mButtonQuestion2Status){
				mTextViewcontent2.setVisibility(View.VISIBLE);
				mImgeViewLine2.setVisibility(View.GONE);
				mButtonQuestion2Status = false;
				mSelect2.setVisibility(View.GONE);
				mSelect2_1.setVisibility(View.VISIBLE);
				mTextViewcontent1.setVisibility(View.GONE);
				mImgeViewLine1.setVisibility(View.VISIBLE);
				mButtonQuestion1Status = true;
				mSelect1.setVisibility(View.VISIBLE);
				mSelect1_1.setVisibility(View.GONE);
				mTextViewcontent3.setVisibility(View.GONE);
				mImgeViewLine3.setVisibility(View.VISIBLE);
				mButtonQuestion3Status = true;
				mSelect3.setVisibility(View.VISIBLE);
				mSelect3_1.setVisibility(View.GONE);
				mTextViewcontent4.setVisibility(View.GONE);
				mImgeViewLine4.setVisibility(View.VISIBLE);
				mButtonQuestion4Status = true;
				mSelect4.setVisibility(View.VISIBLE);
				mSelect4_1.setVisibility(View.GONE);
				mTextViewcontent5.setVisibility(View.GONE);
				mImgeViewLine5.setVisibility(View.VISIBLE);
				mButtonQuestion5Status = true;
				mSelect5.setVisibility(View.VISIBLE);
				mSelect5_1.setVisibility(View.GONE);
				mTextViewcontent6.setVisibility(View.GONE);
				mImgeViewLine6.setVisibility(View.VISIBLE);
				mButtonQuestion6Status = true;
				mSelect6.setVisibility(View.VISIBLE);
				mSelect6_1.setVisibility(View.GONE);
				mTextViewcontent7.setVisibility(View.GONE);
				mImgeViewLine7.setVisibility(View.VISIBLE);
				mButtonQuestion7Status = true;
				mSelect7.setVisibility(View.VISIBLE);
				mSelect7_1.setVisibility(View.GONE);
				mTextViewcontent8.setVisibility(View.GONE);
				mImgeViewLine8.setVisibility(View.VISIBLE);
				mButtonQuestion8Status = true;
				mSelect8.setVisibility(View.VISIBLE);
				mSelect8_1.setVisibility(View.GONE);
			}else if(!mButtonQuestion2Status){
				mTextViewcontent2.setVisibility(View.GONE);
				mImgeViewLine2.setVisibility(View.VISIBLE);
				mButtonQuestion2Status = true;
				mSelect2.setVisibility(View.VISIBLE);
				mSelect2_1.setVisibility(View.GONE);
			}
		}else if(v == mButtonQuestion3){
			// Expand path for section 3. It opens section 3, then resets 2, 1 and 4 to 8.
			if(mButtonQuestion3Status){
				mTextViewcontent3.setVisibility(View.VISIBLE);
				mImgeViewLine3.setVisibility(View.GONE);
				mButtonQuestion3Status = false;
				mSelect3.setVisibility(View.GONE);
				mSelect3_1.setVisibility(View.VISIBLE);
				mTextViewcontent2.setVisibility(View.GONE);
				mImgeViewLine2.setVisibility(View.VISIBLE);
				mButtonQuestion2Status = true;
				mSelect2.setVisibility(View.VISIBLE);
				mSelect2_1.setVisibility(View.GONE);
				mTextViewcontent1.setVisibility(View.GONE);
				mImgeViewLine1.setVisibility(View.VISIBLE);
				mButtonQuestion1Status = true;
				mSelect1.setVisibility(View.VISIBLE);
				mSelect1_1.setVisibility(View.GONE);
				mTextViewcontent4.setVisibility(View.GONE);
				mImgeViewLine4.setVisibility(View.VISIBLE);
				mButtonQuestion4Status = true;
				mSelect4.setVisibility(View.VISIBLE);
				mSelect4_1.setVisibility(View.GONE);
				mTextViewcontent5.setVisibility(View.GONE);
				mImgeViewLine5.setVisibility(View.VISIBLE);
				mButtonQuestion5Status = true;
				mSelect5.setVisibility(View.VISIBLE);
				mSelect5_1.setVisibility(View.GONE);
				mTextViewcontent6.setVisibility(View.GONE);
				mImgeViewLine6.setVisibility(View.VISIBLE);
				mButtonQuestion6Status = true;
				mSelect6.setVisibility(View.VISIBLE);
				mSelect6_1.setVisibility(View.GONE);
				mTextViewcontent7.setVisibility(View.GONE);
				mImgeViewLine7.setVisibility(View.VISIBLE);
				mButtonQuestion7Status = true;
				mSelect7.setVisibility(View.VISIBLE);
				mSelect7_1.setVisibility(View.GONE);
				mTextViewcontent8.setVisibility(View.GONE);
				mImgeViewLine8.setVisibility(View.VISIBLE);
				mButtonQuestion8Status = true;
				mSelect8.setVisibility(View.VISIBLE);
				mSelect8_1.setVisibility(View.GONE);
			}else if(!mButtonQuestion3Status){
				mTextViewcontent3.setVisibility(View.GONE);
				mImgeViewLine3.setVisibility(View.VISIBLE);
				mButtonQuestion3Status = true;
				mSelect3.setVisibility(View.VISIBLE);
				mSelect3_1.setVisibility(View.GONE);
			}
		}else if(v == mButtonQuestion4){
			// Expand path for section 4. It opens section 4, then resets 2, 3, 1 and 5 to 8.
			if(mButtonQuestion4Status){
				mTextViewcontent4.setVisibility(View.VISIBLE);
				mImgeViewLine4.setVisibility(View.GONE);
				mButtonQuestion4Status = false;
				mSelect4.setVisibility(View.GONE);
				mSelect4_1.setVisibility(View.VISIBLE);
				mTextViewcontent2.setVisibility(View.GONE);
				mImgeViewLine2.setVisibility(View.VISIBLE);
				mButtonQuestion2Status = true;
				mSelect2.setVisibility(View.VISIBLE);
				mSelect2_1.setVisibility(View.GONE);
				mTextViewcontent3.setVisibility(View.GONE);
				mImgeViewLine3.setVisibility(View.VISIBLE);
				mButtonQuestion3Status = true;
				mSelect3.setVisibility(View.VISIBLE);
				mSelect3_1.setVisibility(View.GONE);
				mTextViewcontent1.setVisibility(View.GONE);
				mImgeViewLine1.setVisibility(View.VISIBLE);
				mButtonQuestion1Status = true;
				mSelect1.setVisibility(View.VISIBLE);
				mSelect1_1.setVisibility(View.GONE);
				mTextViewcontent5.setVisibility(View.GONE);
				mImgeViewLine5.setVisibility(View.VISIBLE);
				mButtonQuestion5Status = true;
				mSelect5.setVisibility(View.VISIBLE);
				mSelect5_1.setVisibility(View.GONE);
				mTextViewcontent6.setVisibility(View.GONE);
				mImgeViewLine6.setVisibility(View.VISIBLE);
				mButtonQuestion6Status = true;
				mSelect6.setVisibility(View.VISIBLE);
				mSelect6_1.setVisibility(View.GONE);
				mTextViewcontent7.setVisibility(View.GONE);
				mImgeViewLine7.setVisibility(View.VISIBLE);
				mButtonQuestion7Status = true;
				mSelect7.setVisibility(View.VISIBLE);
				mSelect7_1.setVisibility(View.GONE);
				mTextViewcontent8.setVisibility(View.GONE);
				mImgeViewLine8.setVisibility(View.VISIBLE);
				mButtonQuestion8Status = true;
				mSelect8.setVisibility(View.VISIBLE);
				mSelect8_1.setVisibility(View.GONE);
			}else if(!mButtonQuestion4Status){
				mTextViewcontent4.setVisibility(View.GONE);
				mImgeViewLine4.setVisibility(View.VISIBLE);
				mButtonQuestion4Status = true;
				mSelect4.setVisibility(View.VISIBLE);
				mSelect4_1.setVisibility(View.GONE);
			}
		}else if(v == mButtonQuestion5){
			// Expand path for section 5. Example: with section 3 open, a tap here sets content5
			// VISIBLE and mButtonQuestion5Status false, and sets content3 GONE and
			// mButtonQuestion3Status true.
			if(mButtonQuestion5Status){
				mTextViewcontent5.setVisibility(View.VISIBLE);
				mImgeViewLine5.setVisibility(View.GONE);
				mButtonQuestion5Status = false;
				mSelect5.setVisibility(View.GONE);
				mSelect5_1.setVisibility(View.VISIBLE);
				mTextViewcontent2.setVisibility(View.GONE);
				mImgeViewLine2.setVisibility(View.VISIBLE);
				mButtonQuestion2Status = true;
				mSelect2.setVisibility(View.VISIBLE);
				mSelect2_1.setVisibility(View.GONE);
				mTextViewcontent3.setVisibility(View.GONE);
				mImgeViewLine3.setVisibility(View.VISIBLE);
				mButtonQuestion3Status = true;
				mSelect3.setVisibility(View.VISIBLE);
				mSelect3_1.setVisibility(View.GONE);
				mTextViewcontent4.setVisibility(View.GONE);
				mImgeViewLine4.setVisibility(View.VISIBLE);
				mButtonQuestion4Status = true;
				mSelect4.setVisibility(View.VISIBLE);
				mSelect4_1.setVisibility(View.GONE);
				mTextViewcontent1.setVisibility(View.GONE);
				mImgeViewLine1.setVisibility(View.VISIBLE);
				mButtonQuestion1Status = true;
				mSelect1.setVisibility(View.VISIBLE);
				mSelect1_1.setVisibility(View.GONE);
				mTextViewcontent6.setVisibility(View.GONE);
				mImgeViewLine6.setVisibility(View.VISIBLE);
				mButtonQuestion6Status = true;
				mSelect6.setVisibility(View.VISIBLE);
				mSelect6_1.setVisibility(View.GONE);
				mTextViewcontent7.setVisibility(View.GONE);
				mImgeViewLine7.setVisibility(View.VISIBLE);
				mButtonQuestion7Status = true;
				mSelect7.setVisibility(View.VISIBLE);
				mSelect7_1.setVisibility(View.GONE);
				mTextViewcontent8.setVisibility(View.GONE);
				mImgeViewLine8.setVisibility(View.VISIBLE);
				mButtonQuestion8Status = true;
				mSelect8.setVisibility(View.VISIBLE);
				mSelect8_1.setVisibility(View.GONE);
			}else if(!mButtonQuestion5Status){
				mTextViewcontent5.setVisibility(View.GONE);
				mImgeViewLine5.setVisibility(View.VISIBLE);
				mButtonQuestion5Status = true;
				mSelect5.setVisibility(View.VISIBLE);
				mSelect5_1.setVisibility(View.GONE);
			}
		}else if(v == mButtonQuestion6){
			// Expand path for section 6. It opens section 6, then resets 2 to 5, 1, 7 and 8.
			if(mButtonQuestion6Status){
				mTextViewcontent6.setVisibility(View.VISIBLE);
				mImgeViewLine6.setVisibility(View.GONE);
				mButtonQuestion6Status = false;
				mSelect6.setVisibility(View.GONE);
				mSelect6_1.setVisibility(View.VISIBLE);
				mTextViewcontent2.setVisibility(View.GONE);
				mImgeViewLine2.setVisibility(View.VISIBLE);
				mButtonQuestion2Status = true;
				mSelect2.setVisibility(View.VISIBLE);
				mSelect2_1.setVisibility(View.GONE);
				mTextViewcontent3.setVisibility(View.GONE);
				mImgeViewLine3.setVisibility(View.VISIBLE);
				mButtonQuestion3Status = true;
				mSelect3.setVisibility(View.VISIBLE);
				mSelect3_1.setVisibility(View.GONE);
				mTextViewcontent4.setVisibility(View.GONE);
				mImgeViewLine4.setVisibility(View.VISIBLE);
				mButtonQuestion4Status = true;
				mSelect4.setVisibility(View.VISIBLE);
				mSelect4_1.setVisibility(View.GONE);
				mTextViewcontent5.setVisibility(View.GONE);
				mImgeViewLine5.setVisibility(View.VISIBLE);
				mButtonQuestion5Status = true;
				mSelect5.setVisibility(View.VISIBLE);
				mSelect5_1.setVisibility(View.GONE);
				mTextViewcontent1.setVisibility(View.GONE);
				mImgeViewLine1.setVisibility(View.VISIBLE);
				mButtonQuestion1Status = true;
				mSelect1.setVisibility(View.VISIBLE);
				mSelect1_1.setVisibility(View.GONE);
				mTextViewcontent7.setVisibility(View.GONE);
				mImgeViewLine7.setVisibility(View.VISIBLE);
				mButtonQuestion7Status = true;
				mSelect7.setVisibility(View.VISIBLE);
				mSelect7_1.setVisibility(View.GONE);
				mTextViewcontent8.setVisibility(View.GONE);
				mImgeViewLine8.setVisibility(View.VISIBLE);
				mButtonQuestion8Status = true;
				mSelect8.setVisibility(View.VISIBLE);
				mSelect8_1.setVisibility(View.GONE);
			}else if(!mButtonQuestion6Status){
				mTextViewcontent6.setVisibility(View.GONE);
				mImgeViewLine6.setVisibility(View.VISIBLE);
				mButtonQuestion6Status = true;
				mSelect6.setVisibility(View.VISIBLE);
				mSelect6_1.setVisibility(View.GONE);
			}
		}else if(v == mButtonQuestion7){
			// Expand path for section 7. It opens section 7, then resets 2 to 6, 1 and 8.
			if(mButtonQuestion7Status){
				mTextViewcontent7.setVisibility(View.VISIBLE);
				mImgeViewLine7.setVisibility(View.GONE);
				mButtonQuestion7Status = false;
				mSelect7.setVisibility(View.GONE);
				mSelect7_1.setVisibility(View.VISIBLE);
				mTextViewcontent2.setVisibility(View.GONE);
				mImgeViewLine2.setVisibility(View.VISIBLE);
				mButtonQuestion2Status = true;
				mSelect2.setVisibility(View.VISIBLE);
				mSelect2_1.setVisibility(View.GONE);
				mTextViewcontent3.setVisibility(View.GONE);
				mImgeViewLine3.setVisibility(View.VISIBLE);
				mButtonQuestion3Status = true;
				mSelect3.setVisibility(View.VISIBLE);
				mSelect3_1.setVisibility(View.GONE);
				mTextViewcontent4.setVisibility(View.GONE);
				mImgeViewLine4.setVisibility(View.VISIBLE);
				mButtonQuestion4Status = true;
				mSelect4.setVisibility(View.VISIBLE);
				mSelect4_1.setVisibility(View.GONE);
				mTextViewcontent5.setVisibility(View.GONE);
				mImgeViewLine5.setVisibility(View.VISIBLE);
				mButtonQuestion5Status = true;
				mSelect5.setVisibility(View.VISIBLE);
				mSelect5_1.setVisibility(View.GONE);
				mTextViewcontent6.setVisibility(View.GONE);
				mImgeViewLine6.setVisibility(View.VISIBLE);
				mButtonQuestion6Status = true;
				mSelect6.setVisibility(View.VISIBLE);
				mSelect6_1.setVisibility(View.GONE);
				mTextViewcontent1.setVisibility(View.GONE);
				mImgeViewLine1.setVisibility(View.VISIBLE);
				mButtonQuestion1Status = true;
				mSelect1.setVisibility(View.VISIBLE);
				mSelect1_1.setVisibility(View.GONE);
				mTextViewcontent8.setVisibility(View.GONE);
				mImgeViewLine8.setVisibility(View.VISIBLE);
				mButtonQuestion8Status = true;
				mSelect8.setVisibility(View.VISIBLE);
				mSelect8_1.setVisibility(View.GONE);
			}else if(!mButtonQuestion7Status){
				mTextViewcontent7.setVisibility(View.GONE);
				mImgeViewLine7.setVisibility(View.VISIBLE);
				mButtonQuestion7Status = true;
				mSelect7.setVisibility(View.VISIBLE);
				mSelect7_1.setVisibility(View.GONE);
			}
		}else if(v == mButtonQuestion8){
			// Expand path for section 8. It resets sections 2 to 7 first and section 1 last; the
			// result is the same as in every other expand branch.
			if(mButtonQuestion8Status){
				mTextViewcontent8.setVisibility(View.VISIBLE);
				mImgeViewLine8.setVisibility(View.GONE);
				mButtonQuestion8Status = false;
				mSelect8.setVisibility(View.GONE);
				mSelect8_1.setVisibility(View.VISIBLE);
				mTextViewcontent2.setVisibility(View.GONE);
				mImgeViewLine2.setVisibility(View.VISIBLE);
				mButtonQuestion2Status = true;
				mSelect2.setVisibility(View.VISIBLE);
				mSelect2_1.setVisibility(View.GONE);
				mTextViewcontent3.setVisibility(View.GONE);
				mImgeViewLine3.setVisibility(View.VISIBLE);
				mButtonQuestion3Status = true;
				mSelect3.setVisibility(View.VISIBLE);
				mSelect3_1.setVisibility(View.GONE);
				mTextViewcontent4.setVisibility(View.GONE);
				mImgeViewLine4.setVisibility(View.VISIBLE);
				mButtonQuestion4Status = true;
				mSelect4.setVisibility(View.VISIBLE);
				mSelect4_1.setVisibility(View.GONE);
				mTextViewcontent5.setVisibility(View.GONE);
				mImgeViewLine5.setVisibility(View.VISIBLE);
				mButtonQuestion5Status = true;
				mSelect5.setVisibility(View.VISIBLE);
				mSelect5_1.setVisibility(View.GONE);
				mTextViewcontent6.setVisibility(View.GONE);
				mImgeViewLine6.setVisibility(View.VISIBLE);
				mButtonQuestion6Status = true;
				mSelect6.setVisibility(View.VISIBLE);
				mSelect6_1.setVisibility(View.GONE);
				mTextViewcontent7.setVisibility(View.GONE);
				mImgeViewLine7.setVisibility(View.VISIBLE);
				mButtonQuestion7Status = true;
				mSelect7.setVisibility(View.VISIBLE);
				mSelect7_1.setVisibility(View.GONE);
				mTextViewcontent1.setVisibility(View.GONE);
				mImgeViewLine1.setVisibility(View.VISIBLE);
				mButtonQuestion1Status = true;
				mSelect1.setVisibility(View.VISIBLE);
				mSelect1_1.setVisibility(View.GONE);
			}else if(!mButtonQuestion8Status){
				mTextViewcontent8.setVisibility(View.GONE);
				mImgeViewLine8.setVisibility(View.VISIBLE);
				mButtonQuestion8Status = true;
				mSelect8.setVisibility(View.VISIBLE);
				mSelect8_1.setVisibility(View.GONE);
			}
		}
		
	}
}
