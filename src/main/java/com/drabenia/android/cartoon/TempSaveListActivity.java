/*
 * Shows two lists of temporarily saved items read through ComicDatabaseHandler: one loaded with
 * selectTempSave type 1, shown when isWeb is true, and one loaded with type 0. The user can switch
 * between them, open an item, or delete checked or all items. Each resume runs DataAsyncTask,
 * which reloads both sets in the background and then binds the chosen one through setAdapter.
 * Delete buttons open a confirmation ComicDialog. Its confirm posts a message to mHandler, which
 * starts DeleteTask to remove rows and storage folders, reload both sets and rebind through
 * setTempSaveAdapter.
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

import com.drabenia.android.cartoon.adapter.TempSaveAdapter;
import com.drabenia.android.cartoon.database.ComicDatabaseHandler;
import com.drabenia.android.cartoon.database.TempSaveDataSet;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.util.Util;

import java.io.File;

public class TempSaveListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Dialog ids passed to showComicDialog and matched in its switch; the values only need to
	 * differ from each other.
	 */
	private final int DIALOG_EMPTY_ITEM = 10;
	private final int DIALOG_EMPTY_CHECKED = 20;
	private final int DIALOG_DELETE_ALL = 30;
	private final int DIALOG_DELETE_CHECKED = 40;
	private Context mContext = null;
	private ListView mListViewTempSave = null;
	private TextView mTextViewEmpty = null;
	private Button mButtonEdit = null; // edit
	private Button mButtonFinish = null; // finish
	private Button mButtonBack = null; // Back
	private TextView mButtonDelete = null; // Delete
	private LinearLayout mEditLayout;
	private TextView mCountText;
	private Button mButtonDeleteAll = null; // Delete All
	/**
	 * True while item taps toggle check marks instead of opening an item; changed only through
	 * changeEditMode, so the broadcast, adapter and Edit/Finish buttons stay in step.
	 */
	private boolean mIsEditMode = false;
	private TempSaveAdapter mTempSaveAdapter = null;
	/**
	 * Points at whichever of the web or car set matches isWeb; setAdapter and setTempSaveAdapter
	 * reassign it, and DeleteTask walks it to find what to delete.
	 */
	private TempSaveDataSet mTempSaveDataSet = null;
	private TempSaveDataSet mTempSaveWebDataSet = null;
	private TempSaveDataSet mTempSaveCarDataSet = null;
	private LoadingDialog mLoadingDialog = null;
	private DataAsyncTask mDataLoader = null;
	private ComicDatabaseHandler mDatabaseHandler = null;
	private Handler mHandler = null;
	private DeleteTask mDeleteTask = null;
	private Button mButtonCartoon;
	private Button mButtonWebtoon;
	/**
	 * Selects the tab: true shows the type 1 set, false the type 0 set; it also picks the dialog
	 * and empty-list texts.
	 */
	private boolean isWeb = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytemp);
		mContext = this;
		initialize();
		mDatabaseHandler = new ComicDatabaseHandler();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here and nulling the field lets onResume start a fresh load on every return;
		// cancel(true) interrupts the background sleep, and onCancelled dismisses the loading
		// dialog.
		if (mDataLoader != null) {
			if (!mDataLoader.isCancelled()) mDataLoader.cancel(true);
			mDataLoader = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the list that onItemClick disabled before opening SaveListActivity, so it
		// responds again after returning.
		if(mListViewTempSave != null) mListViewTempSave.setEnabled(true);
		if (mDataLoader == null) {
			mDataLoader = new DataAsyncTask();
			mDataLoader.execute();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		/* release asynctask */
		if (mDataLoader != null) {
			if (!mDataLoader.isCancelled()) mDataLoader.cancel(true);
			mDataLoader = null;
		}
			
		/* release database handler */
		if (mDatabaseHandler != null) mDatabaseHandler = null;
	}
	
	/**
	 * initialize
	 */
	private void initialize() {
		mEditLayout = (LinearLayout)findViewById(R.id.mayweb_edit);
		mButtonEdit = (Button)findViewById(R.id.myweb_btn_edit);
		mButtonFinish = (Button)findViewById(R.id.myweb_btn_finish);
		mButtonBack = (Button)findViewById(R.id.myweb_btn_back);
		mButtonDelete = (TextView)findViewById(R.id.myweb_btn_delete);
		mCountText = (TextView)findViewById(R.id.myweb_count);
		mButtonDeleteAll = (Button)findViewById(R.id.myweb_btn_delete_all);
		mListViewTempSave = (ListView)findViewById(R.id.list_temp_save);
		mTextViewEmpty = (TextView)findViewById(R.id.myweb_txt_empty);
		mButtonEdit.setOnClickListener(this);
		mButtonFinish.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
		mButtonDelete.setOnClickListener(this);
		mButtonDeleteAll.setOnClickListener(this);
		mListViewTempSave.setOnItemClickListener(this);
		
		mButtonCartoon = (Button) findViewById(R.id.radio_myweb_recent);
		mButtonCartoon.setOnClickListener(this);
		// Tab buttons stay hidden until the first load reaches setAdapter, which makes them
		// visible.
		mButtonCartoon.setVisibility(View.INVISIBLE);
		mButtonWebtoon = (Button) findViewById(R.id.radio_myweb_save);
		mButtonWebtoon.setOnClickListener(this);
		mButtonWebtoon.setVisibility(View.INVISIBLE);
		
		// Created on the main thread in onCreate, so the confirm callbacks in showComicDialog
		// start DeleteTask from that thread; 300 deletes the checked items of the shown set, 301
		// every item of it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 300: // delete checked items
					mDeleteTask = new DeleteTask();
					mDeleteTask.setDeleteChecked(true);
					mDeleteTask.execute();
					break;
					
				case 301: // delete all items
					mDeleteTask = new DeleteTask();
					mDeleteTask.setDeleteChecked(false);
					mDeleteTask.execute();
					break;
					
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Adapter setting
	 */
	private void setAdapter() {
		// Builds a new adapter when DataAsyncTask has released the old one, otherwise swaps the
		// chosen set into the existing adapter; checkListEmpty then also leaves edit mode when the
		// list has items.
		if(!isWeb) mTempSaveDataSet = mTempSaveCarDataSet;
		else mTempSaveDataSet = mTempSaveWebDataSet;
		
		if (mTempSaveAdapter == null) {
			mTempSaveAdapter = new TempSaveAdapter(this, mTempSaveDataSet);
			mTempSaveAdapter.setIsWeb(isWeb);
			mTempSaveAdapter.setEditMode(mIsEditMode);
			mListViewTempSave.setAdapter(mTempSaveAdapter);
		} else {
			mTempSaveAdapter.setIsWeb(isWeb);
			mListViewTempSave.removeAllViewsInLayout();
			mTempSaveAdapter.notifyDataSetChanged(mTempSaveDataSet);
		}
		checkListEmpty();
		if(mButtonCartoon.getVisibility() == View.INVISIBLE) mButtonCartoon.setVisibility(View.VISIBLE);
		if(mButtonWebtoon.getVisibility() == View.INVISIBLE) mButtonWebtoon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * temp save adapter setting
	 */
	private void setTempSaveAdapter() {
		// Same binding as setAdapter, used after DeleteTask, but it first hides the edit bar and
		// leaves edit mode when the reloaded set is missing or empty, and it leaves the tab
		// buttons alone.
		if(!isWeb) mTempSaveDataSet = mTempSaveCarDataSet;
		else mTempSaveDataSet = mTempSaveWebDataSet;
		if (mTempSaveDataSet == null || mTempSaveDataSet.getDataCount() == 0) {
			mEditLayout.setVisibility(View.GONE);
			changeEditMode(false);
		}
		if (mTempSaveAdapter == null) {
			mTempSaveAdapter = new TempSaveAdapter(mContext, mTempSaveDataSet);
			mTempSaveAdapter.setIsWeb(isWeb);
			mTempSaveAdapter.setEditMode(mIsEditMode);
			mListViewTempSave.setAdapter(mTempSaveAdapter);
		} else {
			mTempSaveAdapter.setIsWeb(isWeb);
			mListViewTempSave.removeAllViewsInLayout();
			mTempSaveAdapter.notifyDataSetChanged(mTempSaveDataSet);
		}
		checkListEmpty();
	}
	
	@Override
	public void onClick(View v) {
		if (v == mButtonEdit) { // Edit Button
			/* exist item check */
			if (mTempSaveAdapter != null && mTempSaveAdapter.getCount() != 0) {
				// Entering edit mode resets the visible counter to (0); with nothing listed, a
				// notice dialog is shown instead.
				mEditLayout.setVisibility(View.VISIBLE);
				mCountText.setVisibility(View.VISIBLE);
				mCountText.setText("(0)");
				changeEditMode(true);
			} else {
				showComicDialog(mContext, DIALOG_EMPTY_ITEM);
				mEditLayout.setVisibility(View.GONE);
			}
		} else if (v == mButtonFinish) { // Finish Button
			mEditLayout.setVisibility(View.GONE);
			mCountText.setVisibility(View.GONE);
			changeEditMode(false);
		} else if (v == mButtonBack) { // Back Button
			finish();
		} else if (v == mButtonDelete) { // Delete Button
			deleteCheckItem();
		} else if (v == mButtonDeleteAll) { // Delete All Button
			deleteAllItem();
		}
		
		// Tab switches are ignored while editing, so check marks are never carried into the other
		// set; a tab tap outside edit mode rebinds and recolors both buttons.
		if(!mIsEditMode) {
			if (v == mButtonCartoon) {
				isWeb = false;
				setAdapter();
				mButtonCartoon.setBackgroundResource(R.drawable.sub_redbar_cartoon_tap);
				mButtonWebtoon.setBackgroundResource(R.drawable.sub_redbar_webtoon);
				checkListEmpty();
			} else if (v == mButtonWebtoon) {
				isWeb = true;
				setAdapter();
				mButtonCartoon.setBackgroundResource(R.drawable.sub_redbar_cartoon);
				mButtonWebtoon.setBackgroundResource(R.drawable.sub_redbar_webtoon_tap);
				checkListEmpty();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Disabling first blocks a second tap from opening SaveListActivity twice; edit mode
		// re-enables the list at once, while view mode leaves it off until onResume.
		mListViewTempSave.setEnabled(false);
		if (mIsEditMode) {
			/* check mode */
			mListViewTempSave.setEnabled(true);
			// Toggles the row's check and shows the adapter's checked count, so checking two rows
			// shows (2).
			mTempSaveAdapter.setChecked(position);
			mTempSaveAdapter.notifyDataSetChanged();
			int CountCheck = mTempSaveAdapter.getCheckedItemCount();
			String mCheckCount;
			mCheckCount = Integer.toString(CountCheck);
			mCountText.setText("(" + mCheckCount + ")");
		} else {
			/* view mode */
			Intent intent = new Intent(this, SaveListActivity.class);
			// Passes the row's _key as pid and its _isweb value as isweb to the detail screen.
			intent.putExtra("pid", mTempSaveAdapter.getItem(position).get("_key"));
			intent.putExtra("isweb", mTempSaveAdapter.getItem(position).get("_isweb"));
			startActivity(intent);
		}
	}

	/**
	 * delete item
	 */
	public void deleteCheckItem() {
		if (mTempSaveAdapter != null) {
			// With nothing checked a notice is shown; otherwise the all-checked and some-checked
			// cases open the same confirmation, whose confirm leads to message 300. A null adapter
			// does nothing.
			if (mTempSaveAdapter.getCheckedItemCount() == 0) {
				showComicDialog(mContext, DIALOG_EMPTY_CHECKED);
			} else if (mTempSaveAdapter.getCheckedItemCount() == mTempSaveAdapter.getCount()) {
				showComicDialog(mContext, DIALOG_DELETE_CHECKED);
			} else {
				showComicDialog(mContext, DIALOG_DELETE_CHECKED);
			}
		}
	}

	public void deleteAllItem() {
		// Confirming this dialog posts message 301, which deletes every item of the set currently
		// shown, not both sets.
		showComicDialog(mContext, DIALOG_DELETE_ALL);
	}
	
	/**
	 * list empty check routine
	 */
	private void checkListEmpty() {
		// With items, shows the list, hides the empty text, edit bar and counter, and drops out of
		// edit mode; with no items or no adapter, hides the list and picks the empty text for the
		// current tab.
		if (mTempSaveAdapter != null && mTempSaveAdapter.getCount() != 0) {
			mTextViewEmpty.setVisibility(View.GONE);
			mListViewTempSave.setVisibility(View.VISIBLE);
			mEditLayout.setVisibility(View.GONE);
			changeEditMode(false);
			mCountText.setVisibility(View.GONE);
		} else {
			mListViewTempSave.setVisibility(View.GONE);
			if(isWeb) mTextViewEmpty.setText(getResources().getString(R.string.myweb_text_empty_tempsave));
			else mTextViewEmpty.setText(getResources().getString(R.string.mycar_text_empty_tempsave));
			mTextViewEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * change edit mode
	 * @param isEditMode
	 */
	public void changeEditMode(boolean isEditMode) {
		// Acts only on a real change, so repeated calls send no extra broadcast; the broadcast
		// carries the new state under "edit", then the adapter and the Edit/Finish pair are
		// updated.
		if (mIsEditMode != isEditMode) {
			mIsEditMode = isEditMode;
			Intent editIntent = new Intent("com.drabenia.android.cartoon.ACTION_EDIT_MODE");
			editIntent.putExtra("edit", mIsEditMode);
			sendBroadcast(editIntent);
			if(mTempSaveAdapter != null)  {
				mTempSaveAdapter.setEditMode(mIsEditMode);
				mTempSaveAdapter.notifyDataSetChanged();
			}
			if (mIsEditMode) {
				mButtonFinish.setVisibility(View.VISIBLE);
				mButtonEdit.setVisibility(View.GONE);
			} else {
				mButtonFinish.setVisibility(View.GONE);
				mButtonEdit.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * delete resource
	 * @param path
	 */
	private void deleteResource(String path) {
		// Deletes a folder tree depth-first: files first, subfolders emptied by recursion, then
		// the folder itself. For path/a.jpg and path/sub/b.jpg it removes a.jpg, then b.jpg and
		// sub, then path. listFiles gives null when the path is missing or not a folder, so only
		// the final delete runs.
		File directory = new File(path);
		File[] files = directory.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				} else if (files[i].isDirectory()) {
					deleteResource(files[i].getAbsolutePath());
					files[i].delete();
				}
			}
		}
		directory.delete();
	}
	
	/**
	 * delete task
	 */
	private class DeleteTask extends AsyncTask<String, Integer, Integer> 
	{
		/**
		 * True deletes only checked rows, false every row of the shown set; mHandler sets it
		 * before execute.
		 */
		boolean isDeleteChecked = false;
		
		public void setDeleteChecked(boolean isChecked) { isDeleteChecked = isChecked; }
		
		@Override
		protected Integer doInBackground(String... params) 
		{
			// On the background thread, each checked row's database entry is deleted by _key, with
			// false as the last argument on the web tab and true otherwise, then the storage
			// folder named after the key is removed. Null rows are skipped.
			if (isDeleteChecked) {
				String PrimaryId;
				int tempSaveCount = mTempSaveDataSet.getDataCount();
				for (int count = 0; count < tempSaveCount; count++) {
					TempSaveDataSet.Data temp = mTempSaveDataSet.getData(count);
					if (temp == null || !temp.isChecked()) continue;
					PrimaryId = temp.get("_key");
					if (isWeb) {
						if (mDatabaseHandler != null) mDatabaseHandler.deleteTempSave(mContext, PrimaryId, false);
					} else {
						if (mDatabaseHandler != null) mDatabaseHandler.deleteTempSave(mContext, PrimaryId, true);	
					}
					File dir = Util.getStorageDirectory(getApplicationContext());
					String TitleResource = dir.getAbsolutePath() + "/" + PrimaryId;

					deleteResource(TitleResource);
				}
				
				/* load db */
				if (mDatabaseHandler != null) mTempSaveWebDataSet = mDatabaseHandler.selectTempSave(mContext, 1);
				if (mDatabaseHandler != null) mTempSaveCarDataSet = mDatabaseHandler.selectTempSave(mContext, 0);
			} else {
				// Same steps as the checked branch but without the check test, so every non-null
				// row of the shown set is removed.
				String PrimaryId;
				int tempSaveCount = mTempSaveDataSet.getDataCount();
				for (int count = 0; count < tempSaveCount; count++) {
					TempSaveDataSet.Data temp = mTempSaveDataSet.getData(count);
					if (temp == null) continue;
					PrimaryId = temp.get("_key");
					if (isWeb) {
						if (mDatabaseHandler != null) mDatabaseHandler.deleteTempSave(mContext, PrimaryId, false);
					} else {
						if (mDatabaseHandler != null) mDatabaseHandler.deleteTempSave(mContext, PrimaryId, true);	
					}
					File dir = Util.getStorageDirectory(getApplicationContext());
					String TitleResource = dir.getAbsolutePath() + "/" + PrimaryId;

					deleteResource(TitleResource);
				}
				
				/* load db */
				if (mDatabaseHandler != null) mTempSaveWebDataSet = mDatabaseHandler.selectTempSave(mContext, 1);
				if (mDatabaseHandler != null) mTempSaveCarDataSet = mDatabaseHandler.selectTempSave(mContext, 0);
			}
			return null;
		}
		
		@Override
		protected void onCancelled() {
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Clears the set shown before the reload; setTempSaveAdapter then points
			// mTempSaveDataSet at the reloaded set for the current tab and rebinds.
			mTempSaveDataSet.clear();
			setTempSaveAdapter();
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			// Shown on the main thread before the background work and dismissed in onPostExecute.
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.show();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	
	/**
	 * data loader
	 *
	 */
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(String... params) 
		{
			// Waits half a second before reading; an interrupt from cancel(true) is caught and
			// loading goes on, but a cancelled task gets onCancelled instead of onPostExecute.
			try { Thread.sleep(500, 0); } catch (InterruptedException e) { e.printStackTrace(); }
			int result = 0;
			// Empties the previous sets, which onPreExecute guarantees exist, before the handler's
			// results replace the web and car references.
			mTempSaveDataSet.clear();
			mTempSaveWebDataSet.clear();
			mTempSaveCarDataSet.clear();
			if (mDatabaseHandler != null) mTempSaveWebDataSet = mDatabaseHandler.selectTempSave(mContext, 1);
			if (mDatabaseHandler != null) mTempSaveCarDataSet = mDatabaseHandler.selectTempSave(mContext, 0);
			
			return result;
		}
		
		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute after cancel, so the dialog opened in onPreExecute is
			// still closed.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			// Closes the loading dialog, then binds the freshly loaded set for the current tab.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			setAdapter();
		}

		@Override
		protected void onPreExecute() 
		{
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.show();
			// Creates empty sets on first run so the clear() calls in doInBackground never meet
			// null, and drops the old adapter so setAdapter builds a new one with the current set
			// and edit mode.
			if (mTempSaveDataSet == null) { mTempSaveDataSet = new TempSaveDataSet(); }
			if (mTempSaveWebDataSet == null) { mTempSaveWebDataSet = new TempSaveDataSet(); }
			if (mTempSaveCarDataSet == null) { mTempSaveCarDataSet = new TempSaveDataSet(); }
			if(mTempSaveAdapter != null ) {
				mTempSaveAdapter.release();
				mTempSaveAdapter = null;
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
		}
	}
	
	/**
	 * Dialog Creator
	 * @param context
	 * @param dialogId
	 */
	private void showComicDialog(Context context, int dialogId) {
		// Builds one dialog per id, with the body text chosen by isWeb. Button type 0 is confirm
		// and -1 cancel; only the two delete dialogs react, posting 301 or 300 to mHandler on
		// confirm, and every listener returns false.
		ComicDialog dlg = new ComicDialog(context);
		switch (dialogId) {
		case DIALOG_EMPTY_ITEM: {
			dlg.setTitle(R.string.dialog_title_default);			
			if(isWeb) dlg.setBody(R.string.dialog_text_myweb_empty_item);
			else dlg.setBody(R.string.dialog_text_mycar_empty_item);
			dlg.setButton(0, R.drawable.btn_cortoon_dialog_layout_confirm);
			dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
				public boolean onButtonClick(int buttonType) {
					return false;
				}
			});
		} break;
		case DIALOG_EMPTY_CHECKED: {
			dlg.setTitle(R.string.dialog_title_delete);
			if(isWeb) dlg.setBody(R.string.dialog_text_myweb_empty_checked);
			else dlg.setBody(R.string.dialog_text_mycar_empty_checked);
			dlg.setButton(0, R.drawable.btn_cortoon_dialog_layout_confirm);
			dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
				public boolean onButtonClick(int buttonType) {
					return false;
				}
			});
		} break;
		case DIALOG_DELETE_ALL: {
			dlg.setTitle(R.string.dialog_title_delete_all);
			if(isWeb) dlg.setBody(R.string.dialog_text_myweb_delete_tempsave);
			else dlg.setBody(R.string.dialog_text_mycar_delete_tempsave);
			dlg.setButton(0, R.drawable.btn_cortoon_dialog_layout_confirm);
			dlg.setButton(-1, R.drawable.btn_cortoon_dialog_layout_cancel);
			dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
				public boolean onButtonClick(int buttonType) {
					if (buttonType == 0) {
						// Going through the handler means DeleteTask is created and executed
						// inside handleMessage.
						Message msg = mHandler.obtainMessage();
						msg.what = 301;
						msg.arg1 = 1;
						mHandler.sendMessage(msg);
					}
					return false;
				}
			});
		} break;
		case DIALOG_DELETE_CHECKED: {
			dlg.setTitle(R.string.dialog_title_delete);
			if(isWeb) dlg.setBody(R.string.dialog_text_myweb_delete_checked);
			else  dlg.setBody(R.string.dialog_text_mycomic_delete_checked);
			dlg.setButton(0, R.drawable.btn_cortoon_dialog_layout_confirm);
			dlg.setButton(-1, R.drawable.btn_cortoon_dialog_layout_cancel);
			dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
				public boolean onButtonClick(int buttonType) {
					if (buttonType == 0) {
						Message msg = mHandler.obtainMessage();
						msg.what = 300;
						msg.arg1 = 1;
						mHandler.sendMessage(msg);
					}
					return false;
				}
			});
		} break;
		}
		dlg.show();
	}
}
