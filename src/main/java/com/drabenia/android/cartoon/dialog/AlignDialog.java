/*
 * Shows a one-choice list of the strings in the align array resource and reports the tapped row to
 * its owner through a Handler. The constructor stores the handler and the index to check first.
 * onCreate binds the inner adapter, checks that index and hooks up the close button and row taps.
 * A row tap records the position, sends a message with what 100 and the position in arg1, then
 * dismisses. The close button only dismisses. dismiss drops the stored context, handler and views.
 */
package com.drabenia.android.cartoon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.drabenia.android.cartoon.R;

public class AlignDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext = null;
	private Handler mHandler = null;
	private ListView mListView = null;
	private Button mClose = null;
	/**
	 * Index of the checked row. It starts from the constructor argument, is replaced on a tap, and
	 * getView compares it with each row to set the check mark.
	 */
	private int mBrowser = 0;
	private int mItemHeight = 90;


	public AlignDialog(Context context, Handler _messageHandler, int _browser) {
		super(context, R.style.dialog_transparent);
		mContext = context;
		mHandler = _messageHandler;
		mBrowser = _browser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_align);

		mListView = (ListView)findViewById(R.id.align_list);
		mListView.setAdapter(new TabAnimationAdapter());
		mListView.setItemChecked(mBrowser, true);
		mListView.setOnItemClickListener(this);

		mClose = (Button)findViewById(R.id.align_btn_close);
		mClose.setOnClickListener(this);

		// Rows are built when the list is laid out, after onCreate returns, so they get this
		// density-scaled height instead of the default 90. For example, 60dp at density 2.0 gives
		// 120 px.
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.getContext().getResources().getDisplayMetrics());
	}

	@Override
	public void dismiss()
	{
		super.dismiss();

		mContext = null;
		mHandler = null;
		mListView = null;
		mClose = null;
	}

	@Override
	public void onClick(View v)
	{
		if( v == mClose ){
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mBrowser = position;
		// The message is built and sent before dismiss, because dismiss sets mHandler to null.
		Message msg = mHandler.obtainMessage();
		msg.what = 100;
		msg.arg1 = mBrowser;

		mHandler.sendMessage(msg);
		dismiss();
	}


	private class TabAnimationAdapter extends BaseAdapter {
		private String[] items = null;
		
		protected TabAnimationAdapter() {
			// Reads mContext in the constructor, so the adapter has to be created while the dialog
			// still holds its context, as onCreate does.
			items = mContext.getResources().getStringArray(R.array.align);
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int index) {
			return items[index];
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// A recycled row keeps its styling, so only new rows are styled. Check state and text
			// are reset on every call, because a reused view may still show another index.
			CheckedTextView ctv = (CheckedTextView)convertView;
			if(ctv == null) {
				AbsListView.LayoutParams lpFill = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
				ctv = new CheckedTextView(mContext);
				ctv.setLayoutParams(lpFill);
				ctv.setPadding(23, 0, 23, 0);
				ctv.setTextColor(0xff000000);
				ctv.setTextSize(19);
				ctv.setGravity(Gravity.CENTER_VERTICAL);
				ctv.setCheckMarkDrawable(R.drawable.popup_radio);
				ctv.setBackgroundResource(R.drawable.popup_list_bg);
			}
			if( mBrowser == index ) {
				ctv.setChecked(true);
			}
			else {
				ctv.setChecked(false);
			}
			ctv.setText(items[index]);
			
			return ctv;
		}
	}
}
