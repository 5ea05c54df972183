/*
 * Loads a list of genres from a remote endpoint in the background when the screen opens, shows
 * them in a list, and opens a sub-list screen for the tapped genre along with the pay method.
 * onCreate builds the data set, parser and HTTP handler before starting DataAsyncTask, which takes
 * its own references to them. The task fetches and parses off the main thread and appends the
 * results to the shared data set. onPostExecute then either binds that list through setScroll or
 * shows an error dialog whose confirm or cancel closes the activity. While a fetch runs, the back
 * and home buttons are hidden and a cancelable loading dialog is shown.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.handler.GenreListDataSet;
import com.drabenia.android.cartoon.handler.GenreListParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GenreListActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener
{
	/**
	 * Ids for showComicDialog; any other value makes it return without showing anything.
	 */
	private final int		DIALOG_NETWORK_ERROR	= 20;
	private final int		DIALOG_NETWORK_TIMEOUT	= 30;
	private final int		DIALOG_RESULT_ERROR		= 40;

	private Context			mContext				= null;
	
	private Button			mButtonBack				= null;
	private Button			mButtonHome				= null;
	private ListView		mListView				= null;
	private ListAdapter		mAdapter				= null;

	private boolean			mTaskIsBusy				= false;
	private String 			mPayMethod				= null;
	
	private DataAsyncTask	mTask					= null;
	private LoadingDialog	mLoadingDialog			= null;
	private HttpHandler		mHttpHandler			= null;
	private GenreListDataSet		mGenreDataSet	= null;
	private GenreListParser			mGenreParser	= null;
	
	private ComicDialog		mDialog					= null;
	/**
	 * Only button type 0 is handled, and it is the only button that showComicDialog sets; pressing
	 * it dismisses the dialog and closes the activity. Any other type returns false.
	 */
	private ComicDialog.OnComicDialogClickListener mDialogListner = new ComicDialog.OnComicDialogClickListener()
	{
		@Override
		public boolean onButtonClick(int buttonType)
		{
			boolean retVal = false;

			switch(buttonType)
			{
			case 0: // 종료
				if(mDialog != null)
				{
					mDialog.dismiss();
					mDialog = null;
				}
				finish();
				retVal = true;
				break;
			}

			return retVal;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mContext = this;
		// With no extras at all the pay method defaults to "A"; extras without a "paymethod" key
		// leave it null, since Bundle.getString returns null for a missing key.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{		
			mPayMethod = extras.getString("paymethod");
		}
		else
		{
			mPayMethod = "A";
		}
		setContentView(R.layout.genrelist);

		mButtonBack = (Button) findViewById(R.id.genre_btn_back);
		mButtonBack.setOnClickListener(this);
		mButtonHome = (Button) findViewById(R.id.genre_btn_home);
		mButtonHome.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.genre_list);
		mListView.setOnItemClickListener(this);
		mGenreDataSet = new GenreListDataSet();
		mGenreParser = new GenreListParser();
		mHttpHandler = new HttpHandler();

		// Must come after the three objects above are created, because DataAsyncTask copies these
		// fields when it is constructed.
		startTask();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Cancels the fetch first; a still running background task holds its own references, so
		// nulling the data set, handler and parser below does not leave it with nulls.
		stopTask();
		
		if(mAdapter != null)
		{
			mAdapter = null;
		}

		if(mGenreDataSet != null)
		{
			mGenreDataSet.clear();
			mGenreDataSet = null;
		}

		if(mHttpHandler != null)
		{
			mHttpHandler.release();
			mHttpHandler = null;
		}

		if(mGenreParser != null)
		{
			mGenreParser.release();
			mGenreParser = null;
		}

		if(mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}

		mContext = null;
		mButtonBack = null;
		mButtonHome = null;
		mListView = null;
		mLoadingDialog = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// onItemClick disables the list when a genre is tapped; re-enabling it here makes it
		// usable again on return from the next screen.
		if(mListView != null)
		{
			mListView.setEnabled(true);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Only the loading dialog is handled here. If items were already loaded, the screen stays
		// and only the reference is dropped; otherwise the fetch is cancelled and the activity
		// closes.
		if(dialog == mLoadingDialog)
		{
			if(mGenreDataSet == null || mGenreDataSet.getItemCount() == 0)
			{
				stopTask();
				setTaskIsBusy(false);
				finish();
			}

			mLoadingDialog = null;
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v == mButtonBack)
		{
			finish();
		}
		else if(v == mButtonHome)
		{
			Intent intent = new Intent(this,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Blocks repeated taps while the next screen starts; onResume turns the list back on.
		mListView.setEnabled(false);

		if(mAdapter == null)
		{
			mListView.setEnabled(true);
		}
		else
		{
			Intent intent = new Intent(this, CartoonSubListActivity.class);
			intent.putExtra("paymethod",mPayMethod);
			// The position indexes the data set's list directly, which matches the rows because
			// setScroll gave the adapter that same list.
			intent.putExtra("title", mGenreDataSet.getItemList().get(position).get("value"));
			intent.putExtra("genre", mGenreDataSet.getItemList().get(position).get("code"));
			startActivity(intent);
		}
	}

	private void setScroll(ArrayList<GenreListDataSet.GenreListItem> itemlist)
	{
		mAdapter = new ListAdapter(this, itemlist);
		mListView.setAdapter(mAdapter);
	}

	public void setTaskIsBusy(boolean isBusy)
	{
		mTaskIsBusy = isBusy;
		
		// Hiding both navigation buttons while busy leaves cancelling the loading dialog as the
		// only way out during a fetch.
		if(mTaskIsBusy == true)
		{
			mButtonBack.setVisibility(View.INVISIBLE);
			mButtonHome.setVisibility(View.INVISIBLE);		
		}
		else
		{
			mButtonBack.setVisibility(View.VISIBLE);			
			mButtonHome.setVisibility(View.VISIBLE);
		}
	}

	private void startTask()
	{
		// A call while a task is held does nothing; stopTask clears mTask, so only after it can a
		// new task start.
		if(mTask == null)
		{
			mTask = new DataAsyncTask();
			mTask.execute(new String[]{});
		}
	}

	private void stopTask()
	{
		if(mTask != null)
		{
			if(!mTask.isCancelled())
			{
				// cancel(true) may interrupt the background thread; AsyncTask then calls
				// onCancelled instead of onPostExecute, so no result dialog appears.
				mTask.cancel(true);
			}

			mTask = null;
		}
	}

	private class DataAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * Assigned from the activity's fields when startTask runs new DataAsyncTask(), so those
		 * fields must already be set at that point.
		 */
		private final Context			mTaskContext	= mContext;
		private final HttpHandler		mTaskHttp		= mHttpHandler;
		private final GenreListDataSet	mTaskDataSet	= mGenreDataSet;
		private final GenreListParser	mTaskParser		= mGenreParser;
		@Override
		protected void onPreExecute()
		{
			setTaskIsBusy(true);
			showLoadingDialog();
		}

		@Override
		protected Integer doInBackground(String... params)
		{
			// A status of 0 means no network; it is neither 200 nor -1, so onPostExecute shows the
			// network error dialog.
			Integer HttpStatusCode = new Integer(0);

			if(Util.isNetworkAvailable(mTaskContext) == false)
			{
				// 시작 전에 네트워크 체크
				HttpStatusCode = new Integer(0);
			}
			else
			{
				String url = "https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/main_genreList/v1";
				Map<String, String> param = new HashMap<String, String>();

				// The returned status drives onPostExecute, where -1 is treated as a timeout and
				// only 200 leads on to parsing.
				HttpStatusCode = mTaskHttp.connect(mTaskContext, url, null, param);
				
				Log.d("HttpStatusCode", "HttpStatusCode"+HttpStatusCode);

				if(HttpStatusCode == 200)
				{
					// Parsed items are appended to the shared data set rather than replacing it;
					// on any non-200 status the set is left unchanged.
					GenreListDataSet HttpData = (GenreListDataSet) mTaskHttp.parseData(mTaskParser);
					if(HttpData != null)
					{
						mTaskDataSet.append(HttpData);
					}
				}
			}
			
			return HttpStatusCode;
		}

		@Override
		protected void onCancelled()
		{
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// The checks run in order: -1 gives the timeout dialog, and any other non-200 status
			// gives the network error dialog. Next, a null result code gives the network error
			// dialog, and a code other than "REC100" gives the result error dialog with the server
			// message. For example, status 200 with code "REC100" binds the list, shows the
			// buttons and closes the loading dialog.
			if(result == -1)
			{	// 타임 아웃
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NETWORK_TIMEOUT);
			}
			else if(result != 200 || mGenreDataSet == null)
			{
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NETWORK_ERROR);
			}
			else
			{
				if(mGenreDataSet != null && mGenreDataSet.getResultCode() == null)
				{	// Request Error
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_NETWORK_ERROR);
				}
				else if(mGenreDataSet != null && !mGenreDataSet.getResultCode().equals("REC100"))
				{
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_RESULT_ERROR);
				}
				else if(mGenreDataSet != null && mGenreDataSet.getResultCode().equals("REC100"))
				{
					setScroll(mGenreDataSet.getItemList());

					setTaskIsBusy(false);
					dismissLoadingDialog();
				}
				else
				{
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_NETWORK_ERROR);
				}
			}	
		}
	}

	private void showLoadingDialog()
	{
		// Any earlier loading dialog is dismissed first, so only the newest one is on screen and
		// reports its cancel to onCancel.
		if(mLoadingDialog != null)
		{
			if(mLoadingDialog.isShowing())
			{
				mLoadingDialog.dismiss();
			}

			mLoadingDialog = null;
		}

		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setOnCancelListener(this);
		mLoadingDialog.show();
	}

	private void dismissLoadingDialog()
	{
		if(mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	private void showComicDialog(int dialogId)
	{
		mDialog = new ComicDialog(mContext);

		switch(dialogId)
		{
		case DIALOG_NETWORK_ERROR: // 네트워크 에러
			mDialog.setTitle(R.string.dialog_title_default);
			mDialog.setBody(R.string.dialog_text_network_error);
			mDialog.setButton(0, R.drawable.btn_confirm);
			mDialog.setClickListener(mDialogListner);
			break;
		case DIALOG_NETWORK_TIMEOUT: // 네트워크 타임아웃
			mDialog.setTitle(R.string.dialog_title_default);
			mDialog.setBody(R.string.dialog_text_network_timeout);
			mDialog.setButton(0, R.drawable.btn_confirm);
			mDialog.setClickListener(mDialogListner);
			break;
		case DIALOG_RESULT_ERROR: // result에러
			mDialog.setTitle(R.string.dialog_title_default);
			// Unlike the other two cases, the body text is the message returned by the server
			// instead of a fixed string resource.
			mDialog.setBody(mGenreDataSet.getResultMsg());
			mDialog.setButton(0, R.drawable.btn_confirm);
			mDialog.setClickListener(mDialogListner);
			break;
		default:
			mDialog = null;
			return;
		}

		// Cancelling any of these dialogs, for example with the back key, also closes the
		// activity, the same end as pressing confirm.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});

		mDialog.show();
	}

	/**
	 * Shows each item's "value" entry as the row text, and uses the row position as the item id.
	 */
	class ListAdapter extends BaseAdapter
	{
		Context							mContext;
		LayoutInflater					mInflater;
		ArrayList<GenreListDataSet.GenreListItem> mItemList;

		public ListAdapter(Context context, ArrayList<GenreListDataSet.GenreListItem> item)
		{
			mContext = context;
			mInflater = LayoutInflater.from(context);
			this.mItemList = item;
		}

		public int getCount()
		{
			return mItemList.size();
		}

		public GenreListDataSet.GenreListItem getItem(int position)
		{
			return this.mItemList.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;

			// A recycled row is reused when given; a new row is inflated only when there is none.
			if(v == null)
			{
				v = mInflater.inflate(R.layout.genrelist_list_row, parent, false);
			}

			TextView name = (TextView) v.findViewById(R.id.genrelist_name);
			
			name.setText(mItemList.get(position).get("value"));
			
			return v;
		}
	}
}
