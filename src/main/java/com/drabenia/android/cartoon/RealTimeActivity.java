/*
 * Loads a list of cartoon items from a fixed HTTPS endpoint and shows it in a ListView. On
 * creation, a background task checks the network, connects, parses the response and appends it to
 * the activity's data set. On completion, the task checks the HTTP status and the parsed result
 * code, then either binds RealTimeAdapter or shows an error dialog that finishes the activity.
 * While loading, the shared mTaskIsBusy flag hides the back button and blocks back-key and click
 * handling. Tapping an item opens CarDetailActivity with that item's "btno" value.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;

import com.drabenia.android.cartoon.adapter.RealTimeAdapter;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.handler.CartoonDataSet;
import com.drabenia.android.cartoon.handler.CartoonItem;
import com.drabenia.android.cartoon.handler.CartoonParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.util.Util;

public class RealTimeActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {

	private final int DIALOG_NETWORK_ERROR = 20;
	private final int DIALOG_NETWORK_TIMEOUT = 30;
	private final int DIALOG_RESULT_ERROR = 40;

	private Context mContext = null;

	/**
	 * True from onPreExecute until the task's outcome is handled or the loading dialog is
	 * cancelled; onKeyDown and onClick ignore input while it is set.
	 */
	private boolean mTaskIsBusy = false;

	private Button mButtonBack = null;
	private TextView mTitle = null;
	private ListView mListView = null;

	private LoadingDialog mLoadingDialog = null;

	private HttpHandler mRealTimeHandler = null;
	private CartoonDataSet mRealTimeDataSet = null;
	private CartoonParser mRealTimeParser = null;
	private RealTimeAdapter mRealTimeAdapter = null;

	private DataAsyncTask mTask = null;

	private ComicDialog mDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realtime_cartoon);

		mContext = this;

		// Must run before startTask, because onPreExecute calls setTaskIsBusy, which uses
		// mButtonBack.
		initialize();

		mRealTimeDataSet = new CartoonDataSet();
		mRealTimeHandler = new HttpHandler();
		mRealTimeParser = new CartoonParser();

		startTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancel the task first so that the release and clear calls below don't race with a
		// running download.
		stopTask();

		if (mRealTimeAdapter != null) {
			mRealTimeAdapter.release();
			mRealTimeAdapter = null;
		}

		if (mRealTimeDataSet != null) {
			mRealTimeDataSet.clear();
			mRealTimeDataSet = null;
		}
		if (mRealTimeHandler != null) {
			mRealTimeHandler.release();
			mRealTimeHandler = null;
		}
		if (mRealTimeParser != null) {
			mRealTimeParser.release();
			mRealTimeParser = null;
		}

		mContext = null;
		mTitle = null;
		mListView = null;
		mLoadingDialog = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onItemClick disables the list before launching the detail screen, so coming back here is
		// what makes it clickable again.
		if (mListView != null)
			mListView.setEnabled(true);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		if (dialog == mLoadingDialog) {
			// Cancelling the loading dialog closes the screen only when nothing has been loaded
			// yet; if items exist, only the dialog reference is cleared.
			if (mRealTimeDataSet == null || mRealTimeDataSet.getItemCount() == 0) {
				stopTask();
				setTaskIsBusy(false);

				finish();
			}

			mLoadingDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While loading, the method returns false without calling the superclass, so the back key
		// does not take its default action here.
		if (mTaskIsBusy)
			return false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		if (!mTaskIsBusy) {
			if (v == mButtonBack)
				finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The list is disabled so repeated taps can't start several detail screens; each early
		// return below enables it again.
		mListView.setEnabled(false);

		if (mRealTimeAdapter == null) {
			mListView.setEnabled(true);
			return;
		}
		CartoonItem item = mRealTimeAdapter.getItem(position);
		if (item == null) {
			mListView.setEnabled(true);
			return;
		}

		Log.v("POSITION & BTNO", String.valueOf(position) + " "
				+ item.get("btno"));

		Intent intent = new Intent(mContext, CarDetailActivity.class);
		intent.putExtra("btno", item.get("btno"));
		// The detail screen is always opened with "isfree" set to 0 from this list.
		intent.putExtra("isfree", 0);
		startActivity(intent);
	}

	private void initialize() {

		mButtonBack = (Button) findViewById(R.id.realtime_btn_back);
		mTitle = (TextView) findViewById(R.id.realtime_txt_title);
		mListView = (ListView) findViewById(R.id.realtime_list);

		mButtonBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new RealTimeScrollListener());
	}

	/**
	 * The back button is hidden rather than disabled, so it can't be pressed while a load is in
	 * progress.
	 */
	public void setTaskIsBusy(boolean isBusy) {
		this.mTaskIsBusy = isBusy;

		if (mTaskIsBusy)
			mButtonBack.setVisibility(View.INVISIBLE);
		else
			mButtonBack.setVisibility(View.VISIBLE);
	}

	/**
	 * On the first load the adapter is created and attached; on later loads the existing adapter
	 * is refreshed and its image loading restarted.
	 */
	private void setAdapter() {

		if (mRealTimeAdapter == null) {
			mRealTimeAdapter = new RealTimeAdapter(mContext, mRealTimeDataSet);
			mListView.setAdapter(mRealTimeAdapter);
		} else {
			mRealTimeAdapter.notifyDataSetChanged();
			mRealTimeAdapter.restartImageLoadTask();
		}
	}

	/**
	 * Any existing loading dialog is dismissed and replaced, so at most one is tracked at a time,
	 * and each one routes cancellation to onCancel.
	 */
	private void showLoadingDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			mLoadingDialog = null;
		}

		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setOnCancelListener(this);

		mLoadingDialog.show();
	}

	private void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	private ComicDialog.OnComicDialogClickListener mDialogListner = new ComicDialog.OnComicDialogClickListener() {
		@Override
		public boolean onButtonClick(int buttonType) {
			boolean retValue = false;

			// Only button type 0, the confirm button set by showComicDialog, is handled: it
			// dismisses the dialog and finishes the activity. Any other type returns false.
			switch (buttonType) {
			case 0:
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}

				finish();

				retValue = true;
				break;
			}

			return retValue;
		}
	};

	private void showComicDialog(int dialogId) {
		mDialog = new ComicDialog(mContext);

		switch (dialogId) {
		case DIALOG_NETWORK_ERROR:
			mDialog.setTitle(R.string.dialog_title_default);
			mDialog.setBody(R.string.dialog_text_network_error);
			mDialog.setButton(0, R.drawable.btn_confirm);
			mDialog.setClickListener(mDialogListner);
			break;
		case DIALOG_NETWORK_TIMEOUT:
			mDialog.setTitle(R.string.dialog_title_default);
			mDialog.setBody(R.string.dialog_text_network_timeout);
			mDialog.setButton(0, R.drawable.btn_confirm);
			mDialog.setClickListener(mDialogListner);
			break;
		case DIALOG_RESULT_ERROR:
			mDialog.setTitle(R.string.dialog_title_default);
			mDialog.setBody(mRealTimeDataSet.getResultMsg());
			mDialog.setButton(0, R.drawable.btn_confirm);
			mDialog.setClickListener(mDialogListner);
			break;
		// An unknown id leaves mDialog null and shows nothing.
		default:
			mDialog = null;
			return;
		}

		// Cancelling the error dialog also finishes the activity, so every error path ends this
		// screen.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		mDialog.show();

	}

	/**
	 * A second call does nothing while mTask is set, so only one load runs at a time.
	 */
	private void startTask() {
		if (mTask == null) {
			mTask = new DataAsyncTask();
			mTask.execute();
		}
	}

	private void stopTask() {
		if (mTask == null)
			return;

		if (!mTask.isCancelled()) {
			mTask.cancel(true);
		}

		// The task is dropped even if cancelling it failed, which lets startTask create a new one
		// later.
		mTask = null;
	}

	private class DataAsyncTask extends AsyncTask<String, Integer, Integer> {
		/**
		 * The outer references are captured when the task is constructed, so the background thread
		 * keeps its own handles even after onDestroy nulls the activity's fields.
		 */
		private final Context mTaskContext = mContext;
		private final HttpHandler mTaskHandler = mRealTimeHandler;
		private final CartoonParser mTaskParser = mRealTimeParser;
		private final CartoonDataSet mTaskDataSet = mRealTimeDataSet;

		@Override
		protected void onPreExecute() {
			setTaskIsBusy(true);
			showLoadingDialog();
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected Integer doInBackground(String... params) {

			// Stays 0 when no network is available, so onPostExecute takes its final else branch
			// and shows the network-error dialog.
			Integer returnValue = 0;

			if (Util.isNetworkAvailable(mTaskContext)) {
				String url = null;

				url = "https://openapi.comics.example/OApi/RestApiSSL/NC/300100/main_realtimeBestBooktitle/v1";

				returnValue = mTaskHandler.connect(mTaskContext, url, null,
						null);

				if (returnValue == HttpURLConnection.HTTP_OK) {
					CartoonDataSet dataSet = (CartoonDataSet) mTaskHandler
							.parseData(mTaskParser);
					if (dataSet != null) {
						// Parsed items are appended to the shared data set rather than replacing
						// it, and the adapter reads from that same set.
						mTaskDataSet.append(dataSet);
					}
				}

			}
			return returnValue;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {

			// -1 is reported by the handler when the connection timed out
			if (result == -1) {
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NETWORK_TIMEOUT);
			} else if (result == HttpURLConnection.HTTP_OK
					&& mRealTimeDataSet != null) {

				// A null result code, for example when parsing returned nothing, is reported as a
				// network error. Otherwise "REC100" leads to display and any other code shows the
				// server's own result message.
				if (mRealTimeDataSet != null
						&& mRealTimeDataSet.getResultCode() == null) {
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_NETWORK_ERROR);
				}

				else if (mRealTimeDataSet != null
						&& !mRealTimeDataSet.getResultCode().equals("REC100")) {

					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_RESULT_ERROR);
				}

				else if (mRealTimeDataSet != null
						&& mRealTimeDataSet.getResultCode().equals("REC100")) {
					setAdapter();

					setTaskIsBusy(false);
					dismissLoadingDialog();
				} else {
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_NETWORK_ERROR);
				}
			} else {
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NETWORK_ERROR);
			}
		}
	}

	/**
	 * Scroll events are received but change nothing: onScroll is empty, and onScrollStateChanged
	 * only returns when the data set is gone.
	 */
	public class RealTimeScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (mRealTimeDataSet == null)
				return;
		}
	}
}
