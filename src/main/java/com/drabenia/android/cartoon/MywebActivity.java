/*
 * Shows two "last seen" lists, one loaded with selectLastSeen(.., "1") and one with "0", and
 * switches between them with two tab buttons; isWeb picks which list is shown and which activity a
 * row tap opens. DataAsyncTask loads both lists when the activity is created and each time it
 * resumes after a pause, and setAdapter binds whichever list is current. In edit mode rows can be
 * checked. Confirming a delete dialog posts message 300 or 301 to mHandler, which runs DeleteTask;
 * setLastSeenAdapter then rebinds. The three data set fields, the adapter and the mode flags are
 * shared by the UI thread and both tasks.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.android.cartoon.adapter.LastSeenAdapter;
import com.drabenia.android.cartoon.database.ComicDatabaseHandler;
import com.drabenia.android.cartoon.database.LastSeenDataSet;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.util.Util;

public class MywebActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Dialog ids that showComicDialog switches on; they only need to be distinct.
	 */
	private final int DIALOG_EMPTY_ITEM = 10;
	private final int DIALOG_EMPTY_CHECKED = 20;
	private final int DIALOG_DELETE_ALL = 30;
	private final int DIALOG_DELETE_CHECKED = 40;

	private Context mContext = null;
	private ListView mListViewLastSeen = null;
	private TextView mTextViewEmpty = null;
	private Button mButtonEdit = null;
	private Button mButtonFinish = null;
	private Button mButtonBack = null;
	private TextView mButtonDelete = null;
	private Button mButtonDeleteAll = null;
	private boolean mIsEditMode = false;
	private LastSeenAdapter mLastSeenAdapter = null;
	/**
	 * Points at either mLastSeenWebDataSet or mLastSeenCarDataSet, depending on isWeb; it is
	 * reassigned each time the adapter is rebound.
	 */
	private LastSeenDataSet mLastSeenDataSet = null;
	private LastSeenDataSet mLastSeenWebDataSet = null;
	private LastSeenDataSet mLastSeenCarDataSet = null;	
	private LoadingDialog mLoadingDialog = null;
	/**
	 * Stays non-null after a load finishes, so onResume does not reload until onPause or onDestroy
	 * clears it.
	 */
	private DataAsyncTask mDataLoader = null;
	private ComicDatabaseHandler mDatabaseHandler = null;
	private Handler mHandler = null;
	private DeleteTask mDeleteTask = null;
	private Button mButtonCartoon = null;
	private Button mButtonWebtoon = null;
	/**
	 * True selects the web list, the myweb empty texts and WebtoonDetailActivity; false selects
	 * the car list and CartoonViewerActivity.
	 */
	private boolean isWeb = false;
	private LinearLayout mEditLayout;
	private TextView mCountText;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweb);
		mContext = this;
		initialize();
		// Database Initialize
		mDatabaseHandler = new ComicDatabaseHandler();
		// Data Loading
		if(mDataLoader == null){
			// The onResume that runs right after onCreate sees this non-null loader, so only one
			// load starts on first launch.
			mDataLoader = (DataAsyncTask)new DataAsyncTask();
			mDataLoader.execute(new String[0]);
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Cancel Data Loading
		if(mDataLoader != null){
			if(!mDataLoader.isCancelled()){
				// cancel(true) makes onCancelled run instead of onPostExecute, which dismisses the
				// loading dialog without binding an adapter.
				mDataLoader.cancel(true);
			}
			// Clearing the field makes the next onResume start a fresh load, so the lists are
			// reread each time the activity returns.
			mDataLoader = null;	
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		if(mListViewLastSeen != null){
			// onItemClick disables the list while it starts a viewer; it is re-enabled here on
			// return.
			mListViewLastSeen.setEnabled(true);
		}
		// Data Loading
		if(mDataLoader == null){
			mDataLoader = (DataAsyncTask)new DataAsyncTask();
			mDataLoader.execute(new String[0]);
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cancel Data Loading
		if(mDataLoader != null){
			if(!mDataLoader.isCancelled()){
				mDataLoader.cancel(true);
			}
			mDataLoader = null;	
		}
		// Database Release
		if(mDatabaseHandler != null){
			mDatabaseHandler = null;
		}
	}

	private void initialize() {
		mEditLayout = (LinearLayout) findViewById(R.id.mayweb_edit);
		mButtonEdit = (Button) findViewById(R.id.myweb_btn_edit);
		mButtonFinish = (Button) findViewById(R.id.myweb_btn_finish);
		mButtonBack = (Button) findViewById(R.id.myweb_btn_back);
		mButtonDelete = (TextView) findViewById(R.id.myweb_btn_delete);
		mCountText = (TextView) findViewById(R.id.myweb_count);
		mButtonDeleteAll = (Button) findViewById(R.id.myweb_btn_delete_all);
		mListViewLastSeen = (ListView) findViewById(R.id.list_last_seen);
		mTextViewEmpty = (TextView) findViewById(R.id.myweb_txt_empty);

		mButtonEdit.setOnClickListener(this);
		mButtonFinish.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
		mButtonDelete.setOnClickListener(this);
		mButtonDeleteAll.setOnClickListener(this);
		mListViewLastSeen.setOnItemClickListener(this);
		
		mButtonCartoon =(Button) findViewById(R.id.radio_myweb_recent);
		mButtonCartoon.setOnClickListener(this);
		// The tab buttons stay invisible until the first setAdapter call makes them visible.
		mButtonCartoon.setVisibility(View.INVISIBLE);
		
		mButtonWebtoon =(Button) findViewById(R.id.radio_myweb_save);
		mButtonWebtoon.setOnClickListener(this);
		mButtonWebtoon.setVisibility(View.INVISIBLE);
		
		// Created on the UI thread, so DeleteTask is always created and executed there. Message
		// 300 deletes the checked rows and 301 deletes the whole current list; both are posted by
		// the confirm buttons in showComicDialog.
		mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 300 :
						mDeleteTask = new DeleteTask();
						mDeleteTask.setDeleteChecked(true);
						mDeleteTask.execute(new String[0]);
						break;
					case 301 :
						mDeleteTask = new DeleteTask();
						mDeleteTask.setDeleteChecked(false);
						mDeleteTask.execute(new String[0]);
						break;
					default:	
						break;
				}
				
			}
			
		};
		
		
	}
	
	/**
	 * Reuses the adapter when one exists and only hands it the new set. checkListEmpty then always
	 * leaves edit mode.
	 */
	private void setAdapter(){
		
		if(!isWeb) mLastSeenDataSet = mLastSeenCarDataSet;
		else mLastSeenDataSet =mLastSeenWebDataSet;
				
		if(mLastSeenAdapter == null) {
			mLastSeenAdapter = new LastSeenAdapter(this, mLastSeenDataSet);
			mLastSeenAdapter.setIsWeb(isWeb);
			mLastSeenAdapter.setEditMode(mIsEditMode);
			mListViewLastSeen.setAdapter(mLastSeenAdapter);
			
		} else {
			mLastSeenAdapter.setIsWeb(isWeb);
			// Drops the row views already laid out so the list builds fresh rows for the newly
			// chosen set.
			mListViewLastSeen.removeAllViewsInLayout();
			mLastSeenAdapter.notifyDataSetChanged(mLastSeenDataSet);
		}
		
		if(mLastSeenDataSet != null){
			
		}
		
		checkListEmpty();
		if(mButtonCartoon.getVisibility() == View.INVISIBLE) mButtonCartoon.setVisibility(View.VISIBLE);
		if(mButtonWebtoon.getVisibility() == View.INVISIBLE) mButtonWebtoon.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Used after a delete. Unlike setAdapter, it leaves the tab buttons alone, and it hides the
	 * edit bar when the chosen set is null or has zero rows.
	 */
	private void setLastSeenAdapter() {
		
		
		if(!isWeb) mLastSeenDataSet = mLastSeenCarDataSet;
		else mLastSeenDataSet =mLastSeenWebDataSet;
		
		if (mLastSeenDataSet == null || mLastSeenDataSet.getDataCount() == 0) {	
			mEditLayout.setVisibility(View.GONE);
			changeEditMode(false);
		}
		
		if(mLastSeenAdapter == null) {
			mLastSeenAdapter = new LastSeenAdapter(mContext, mLastSeenDataSet);
			mLastSeenAdapter.setIsWeb(isWeb);
			mLastSeenAdapter.setEditMode(mIsEditMode);
			mListViewLastSeen.setAdapter(mLastSeenAdapter);
		} else {
			mLastSeenAdapter.setIsWeb(isWeb);
			mListViewLastSeen.removeAllViewsInLayout();
			mLastSeenAdapter.notifyDataSetChanged(mLastSeenDataSet);
		}
		
		checkListEmpty();
	}


	/**
	 * Edit, finish, back and delete clicks are handled first. A tab switch is honoured only
	 * outside edit mode, so the list cannot change while rows are checked.
	 */
	public void onClick(View v) {
		
		if(v == mButtonEdit) {
			// With no adapter or no rows, edit mode is refused and an info dialog is shown
			// instead.
			if(mLastSeenAdapter == null || mLastSeenAdapter.getCount() == 0) {
				showComicDialog(mContext, DIALOG_EMPTY_ITEM);
				mEditLayout.setVisibility(View.GONE);
			}
			else{
				mEditLayout.setVisibility(View.VISIBLE);
				mCountText.setText("(0)");
				mCountText.setVisibility(View.VISIBLE);
				changeEditMode(true);
			}
		}
		else if(v == mButtonFinish){

			mEditLayout.setVisibility(View.GONE);
			mCountText.setVisibility(View.GONE);
			changeEditMode(false);

		}
		else if(v == mButtonBack){
			finish();
		}
		else if(v == mButtonDelete) {
			deleteCheckItem();
		}
		else if(v == mButtonDeleteAll) {
			deleteAllItem();
		}
		
		if(mIsEditMode == false){
			if(v == mButtonCartoon){
				
				isWeb = false;
				setAdapter();
				mButtonCartoon.setBackgroundResource(R.drawable.sub_redbar_cartoon_tap);
				mButtonWebtoon.setBackgroundResource(R.drawable.sub_redbar_webtoon);
				checkListEmpty();
			}
			else if(v == mButtonWebtoon){
				
				isWeb = true;
				setAdapter();
				mButtonCartoon.setBackgroundResource(R.drawable.sub_redbar_cartoon);
				mButtonWebtoon.setBackgroundResource(R.drawable.sub_redbar_webtoon_tap);
				checkListEmpty();
			}
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Blocks repeated taps while the viewer starts; in edit mode the list is re-enabled at
		// once.
		mListViewLastSeen.setEnabled(false);

		if(mIsEditMode) {
			mListViewLastSeen.setEnabled(true);
			mLastSeenAdapter.setChecked(position);
			mLastSeenAdapter.setIsWeb(isWeb);
			mLastSeenAdapter.notifyDataSetChanged();

			// The adapter's checked count is shown in brackets; for example, three checked rows
			// give "(3)".
			int CountCheck = mLastSeenAdapter.getCheckedItemCount();
			String mCheckCount = CountCheck + "";
			mCountText.setText("(" +mCheckCount + ")");
			
		} else {
			
			if(isWeb){
				Intent intent = new Intent(this, WebtoonDetailActivity.class);
				// Web rows pass "_key" as btno and "_round" as round.
				intent.putExtra("btno", mLastSeenAdapter.getItem(position).get("_key"));
				intent.putExtra("round", mLastSeenAdapter.getItem(position).get("_round"));
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, CartoonViewerActivity.class);
				intent.putExtra("btno", mLastSeenAdapter.getItem(position).get("_key"));
				intent.putExtra("bsno", mLastSeenAdapter.getItem(position).get("_id"));
				// "_page" is added as an int only when the row has one; "saved" is always false
				// here.
				String page = mLastSeenAdapter.getItem(position).get("_page");
				if(page != null){
					intent.putExtra("page", Util.parseInt(page));
				}
				intent.putExtra("saved", false);
				startActivity(intent);
				
			}
		}
	}

	/**
	 * Zero checked rows give an info dialog. Any other count, including every row, gives the same
	 * confirm-delete dialog.
	 */
	public void deleteCheckItem() {
		if(mLastSeenAdapter != null) {
			if(mLastSeenAdapter.getCheckedItemCount() == 0) {
				showComicDialog(mContext, DIALOG_EMPTY_CHECKED);
			}
			else if(mLastSeenAdapter.getCheckedItemCount() == mLastSeenAdapter.getCount()){		
				showComicDialog(mContext, DIALOG_DELETE_CHECKED);			
			}else{
				showComicDialog(mContext, DIALOG_DELETE_CHECKED);
			}
		}
	}

	public void deleteAllItem() {
		showComicDialog(mContext, DIALOG_DELETE_ALL);
	}

	/**
	 * Every call ends edit mode, hides the edit bar and counter, and resets the counter to "(0)".
	 * It then shows either the list or the empty text for the current tab.
	 */
	private void checkListEmpty() {
		
		mEditLayout.setVisibility(View.GONE);
		changeEditMode(false);
		mCountText.setVisibility(View.GONE);
		mCountText.setText("(0)");
		if(mLastSeenAdapter == null || mLastSeenAdapter.getCount() == 0) {
			mListViewLastSeen.setVisibility(View.GONE);
			if(isWeb) mTextViewEmpty.setText(getResources().getString(R.string.myweb_text_empty_lastseen));
			else  mTextViewEmpty.setText(getResources().getString(R.string.mycar_text_empty_lastseen));
			mTextViewEmpty.setVisibility(View.VISIBLE);
		}
		else {
			mTextViewEmpty.setVisibility(View.GONE);
			mListViewLastSeen.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only when the mode actually changes. It broadcasts ACTION_EDIT_MODE with the new flag
	 * in "edit", pushes the flag to the adapter and swaps the Edit and Finish buttons.
	 */
	public void changeEditMode(boolean isEditMode) {
		
		
		if(mIsEditMode != isEditMode) {
			mIsEditMode = isEditMode;
			
			Intent editIntent = new Intent("com.drabenia.android.cartoon.ACTION_EDIT_MODE");
			editIntent.putExtra("edit", mIsEditMode);
			sendBroadcast(editIntent);
			
			if(mLastSeenAdapter != null) {
				mLastSeenAdapter.setEditMode(mIsEditMode);
				mLastSeenAdapter.setIsWeb(isWeb);
				mLastSeenAdapter.notifyDataSetChanged();
			}

			if(mIsEditMode) {
				mButtonFinish.setVisibility(View.VISIBLE);
				mButtonEdit.setVisibility(View.GONE);
			}else {
				mButtonFinish.setVisibility(View.GONE);
				mButtonEdit.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Button 0 is the confirm button and -1 is the cancel button. Every listener returns false.
	 * The delete dialogs only post a message to mHandler, so the delete itself starts from the
	 * handler.
	 */
	private void showComicDialog(Context context, int dialogId){
		ComicDialog dlg = new ComicDialog(context);
		switch(dialogId){
			case DIALOG_EMPTY_ITEM:
				dlg.setTitle(R.string.dialog_title_default);
				if(isWeb) dlg.setBody(R.string.dialog_text_myweb_empty_item);
				else dlg.setBody(R.string.dialog_text_mycar_empty_item);
				dlg.setButton(0, R.drawable.btn_cortoon_dialog_layout_confirm);
				dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
					public boolean onButtonClick(int buttonType) {
						return false;
					}
				});
				break;

			case DIALOG_EMPTY_CHECKED:
				dlg.setTitle(R.string.dialog_title_delete);
				if(isWeb) dlg.setBody(R.string.dialog_text_myweb_empty_checked);
				else dlg.setBody(R.string.dialog_text_mycar_empty_checked);
				dlg.setButton(0, R.drawable.btn_cortoon_dialog_layout_confirm);
				dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
					public boolean onButtonClick(int buttonType) {
						return false;
					}
				});
				break;

			case DIALOG_DELETE_ALL:
				dlg.setTitle(R.string.dialog_title_delete_all);
				if(isWeb) dlg.setBody(R.string.dialog_text_myweb_delete_lastseen);
				else dlg.setBody(R.string.dialog_text_mycomic_delete_lastseen);
				
				dlg.setButton(0, R.drawable.btn_cortoon_dialog_layout_confirm);
				dlg.setButton(-1, R.drawable.btn_cortoon_dialog_layout_cancel);
				dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
					public boolean onButtonClick(int buttonType) {
						if(buttonType == 0) {
							Message msg = mHandler.obtainMessage();
							msg.what = 301;
							mHandler.sendMessage(msg);
						}
						return false;
					}
				});
				break;

			case DIALOG_DELETE_CHECKED:
				dlg.setTitle(R.string.dialog_title_delete);
				if(isWeb) dlg.setBody(R.string.dialog_text_myweb_delete_checked);
				else dlg.setBody(R.string.dialog_text_mycomic_delete_checked);
				dlg.setButton(0, R.drawable.btn_cortoon_dialog_layout_confirm);
				dlg.setButton(-1, R.drawable.btn_cortoon_dialog_layout_cancel);
				dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
					public boolean onButtonClick(int buttonType) {
						if(buttonType == 0) {
							Message msg = mHandler.obtainMessage();
							msg.what = 300;
							mHandler.sendMessage(msg);
						}
						return false;
					}
				});
				break;

			default:
				break;	
		}
		dlg.show();
	}
	
	/**
	 * onPreExecute shows the loading dialog, makes sure all three sets exist and drops the
	 * adapter. doInBackground fills the sets, and onPostExecute dismisses the dialog and binds a
	 * new adapter through setAdapter.
	 */
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer  doInBackground(String... params) {
			int result = 0;
			// Loading Delay
			try {
				// Waits half a second before querying. An interrupt from cancel(true) is caught
				// and printed, and the load goes on.
				Thread.sleep(500, 0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Clear DataSet
			mLastSeenDataSet.clear();
			mLastSeenWebDataSet.clear();
			
			// The set returned by the query replaces the field. If mDatabaseHandler is null, the
			// cleared, empty set stays in place.
			if(mDatabaseHandler != null)
				mLastSeenWebDataSet = mDatabaseHandler.selectLastSeen(mContext, "1");
			
			mLastSeenCarDataSet.clear();
			
			if(mDatabaseHandler != null)
				mLastSeenCarDataSet = mDatabaseHandler.selectLastSeen(mContext, "0");
			
			// Defaults the current set to the car list; setAdapter chooses again from isWeb
			// anyway.
			mLastSeenDataSet = mLastSeenCarDataSet;

			return result;
		}
		
		@Override
		protected void onCancelled() {
			if(mLoadingDialog != null){
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(mLoadingDialog != null){
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			
			setAdapter();
		}

		@Override
		protected void onPreExecute() {
			// Loading Dialog
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.show();

			// Check DataSet
			if(mLastSeenDataSet == null){
				mLastSeenDataSet = new LastSeenDataSet();
			}
			
			if(mLastSeenWebDataSet == null){
				mLastSeenWebDataSet = new LastSeenDataSet();
			}
			
			if(mLastSeenCarDataSet == null){
				mLastSeenCarDataSet = new LastSeenDataSet();
			}
			

			// Check Adapter
			if(mLastSeenAdapter != null){
				mLastSeenAdapter.release();
				// With the adapter set to null, setAdapter takes its create branch and applies the
				// current edit mode to the new adapter.
				mLastSeenAdapter = null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}
	
	/**
	 * When isDeleteChecked is true, it calls deleteLastSeen with true on the current tab's set and
	 * then rereads both lists. When it is false, it calls deleteLastSeen with false and rereads
	 * nothing.
	 */
	private class DeleteTask extends AsyncTask<String, Integer, Integer>{

		boolean isDeleteChecked = false;
		
		public void setDeleteChecked(boolean isChecked){
			this.isDeleteChecked = isChecked;
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			if(isDeleteChecked){
				if(isWeb){
					if(mDatabaseHandler != null)
						mDatabaseHandler.deleteLastSeen(mContext, mLastSeenWebDataSet, true);
				}else{
					if(mDatabaseHandler != null)
						mDatabaseHandler.deleteLastSeen(mContext, mLastSeenCarDataSet, true);
				}
				if(mDatabaseHandler != null)
					mLastSeenWebDataSet = mDatabaseHandler.selectLastSeen(mContext, "1");
				
				if(mDatabaseHandler != null)
					mLastSeenCarDataSet = mDatabaseHandler.selectLastSeen(mContext, "0");
				
				
			}else{
				
				if(isWeb){
					if(mDatabaseHandler != null)
						mDatabaseHandler.deleteLastSeen(mContext, mLastSeenWebDataSet, false);
				}else{
					if(mDatabaseHandler != null)
						mDatabaseHandler.deleteLastSeen(mContext, mLastSeenCarDataSet, false);
				}
			}
			
			// The result is ignored; onPostExecute only rebinds.
			return null;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// After a checked delete, this clears the pre-reload object that mLastSeenDataSet
			// still points to, and setLastSeenAdapter then picks up the reread fields. After a
			// delete-all, it clears the tab's own set, so the empty text is shown.
			mLastSeenDataSet.clear();
			setLastSeenAdapter();	
			if(mLoadingDialog != null){
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
		}

		@Override
		protected void onPreExecute() {
			// Loading Dialog
			mLoadingDialog = new LoadingDialog(mContext);
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {

		}
		
	}

}
