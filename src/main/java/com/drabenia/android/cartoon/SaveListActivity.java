/*
 * Shows the saved episodes of one title, identified by the "pid" extra. The user can open an
 * episode in a viewer, or switch to edit mode to check episodes and delete them along with their
 * downloaded files. onCreate picks a layout from the "isweb" extra and binds the views. LoaderTask
 * then reads the temp-save record and the episode list in the background and fills the header and
 * list on the UI thread. Deletion runs through confirm dialogs that post message 300 to
 * mMessageHandler, which starts DeleteTask; its outcome returns as message 100 or 200 and a final
 * dialog, while both tasks replace the shared data-set fields with freshly loaded objects.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.android.cartoon.adapter.SaveListAdapter;
import com.drabenia.android.cartoon.database.ComicDatabaseHandler;
import com.drabenia.android.cartoon.database.SaveListDataSet;
import com.drabenia.android.cartoon.database.TempSaveDataSet;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.util.ImageFileCache;
import com.drabenia.android.cartoon.util.Util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Listens to its own buttons, list taps and dialog cancels; each of these listeners runs on the UI
 * thread and reads the shared fields below.
 */
public class SaveListActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener,
        AdapterView.OnItemClickListener
{
    /**
     * Dialog ids handled by showComicDialog; the values only need to be distinct, and any other id
     * makes showComicDialog return without showing anything.
     */
    private final int DIALOG_EMPTY_ITEM = 10;
    private final int DIALOG_EMPTY_CHECKED = 20;
    private final int DIALOG_EMPTY_EXPIRED = 30;
    private final int DIALOG_DELETE_CHECKED = 40;
    private final int DIALOG_DELETE_ALL = 50;
    private final int DIALOG_DELETE_NOTIFY = 60;
    private final int DIALOG_EXPIRED = 70;

    /**
     * Title key from the "pid" extra; it stays empty when the intent has no extras, and it is used
     * both as the database key and as the folder name under the storage directory.
     */
    private String mPrimaryId = "";

    /**
     * True while checkboxes are shown; it changes only through changeEditMode and decides whether
     * a list tap toggles a check or opens the viewer.
     */
    private boolean mIsEditMode = false;

    private Context mContext = null;

    private Button mButtonBack = null;
    private Button mButtonEdit = null;
    private Button mButtonSave = null;
    private Button mButtonCheck = null;
    private TextView mButtonDel = null;
    private TextView mCountText = null;
    private Button mButtonDelAll = null;
    private ListView mListView = null;
    private LinearLayout mFooter = null;
    private RelativeLayout mEditBar = null;

    /**
     * Created in onCreate; DeleteTask copies it when constructed, so onDestroy can drop this field
     * while a delete still runs.
     */
    private ComicDatabaseHandler mDatabaseHandler = null;
    /**
     * Both data sets start as empty placeholders from onCreate and are replaced by the objects the
     * tasks load; both are null after a full delete.
     */
    private TempSaveDataSet mTempSaveDataSet = null;
    private SaveListDataSet mSaveListDataSet = null;
    private SaveListAdapter mSaveListAdapter = null;
    private LoadingDialog mLoadingDialog = null;
    private Handler mMessageHandler = null;

    private LoaderTask mLoaderTask = null;
    private DeleteTask mDeleteTask = null;
    /**
     * Set only when the "isweb" extra equals "1"; it picks the layout, the viewer class, the
     * dialog wording and the adapter's display mode.
     */
    private boolean isWeb = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.mContext = this;

        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            mPrimaryId = extras.getString("pid");

            // The "isweb" extra has to be present whenever there are extras, since its value is
            // compared and logged directly; "1" selects web mode, any other value the other mode.
            if (extras.getString("isweb").equals("1"))
            {
                isWeb = true;
            }
            else
            {
                isWeb = false;
            }

            Log.v("isweb", extras.getString("isweb"));
        }

        if (isWeb)
        {
            // Both layouts have to contain every id initialize looks up, because it registers
            // listeners on the views without null checks.
            setContentView(R.layout.tempsave_detail);
        }
        else
        {
            setContentView(R.layout.tempsave_detail_car);
        }

        // initialize needs the content view already set, since it finds views by id; the
        // placeholder data sets exist before the loader starts so onDestroy has objects to clear
        // even if loading never finishes.
        initialize();

        this.mDatabaseHandler = new ComicDatabaseHandler();
        this.mSaveListDataSet = new SaveListDataSet();
        this.mTempSaveDataSet = new TempSaveDataSet();

        this.mLoaderTask = new LoaderTask();
        // LoaderTask replaces both data sets in the background and fills the screen in its
        // onPostExecute.
        this.mLoaderTask.execute();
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

        // The list is disabled when an episode is opened to block a second tap; coming back from
        // the viewer enables it again.
        if (this.mListView != null)
        {
            this.mListView.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (this.mLoaderTask != null)
        {
            if (this.mLoaderTask.isCancelled() == false)
            {
                // cancel(true) interrupts the background load and keeps onPostExecute from running
                // against views that are about to be released.
                this.mLoaderTask.cancel(true);
            }

            this.mLoaderTask = null;
        }

        // A running delete is left to finish its files and rows, but its result is no longer
        // shown, and the data sets it still reads are not cleared under it.
        boolean isDeleting = false;

        if (this.mDeleteTask != null)
        {
            isDeleting = this.mDeleteTask.getStatus() != AsyncTask.Status.FINISHED;
            this.mDeleteTask.cancel(false);
            this.mDeleteTask = null;
        }

        if (this.mDatabaseHandler != null)
        {
            this.mDatabaseHandler = null;
        }

        if (this.mSaveListAdapter != null)
        {
            this.mSaveListAdapter.release();
            this.mSaveListAdapter = null;
        }

        if (this.mTempSaveDataSet != null && isDeleting == false)
        {
            this.mTempSaveDataSet.clear();
            this.mTempSaveDataSet = null;
        }

        if (this.mSaveListDataSet != null && isDeleting == false)
        {
            this.mSaveListDataSet.clear();
            this.mSaveListDataSet = null;
        }

        this.mContext = null;
        this.mButtonBack = null;
        this.mButtonEdit = null;
        this.mButtonSave = null;
        this.mButtonCheck = null;
        this.mButtonDel = null;
        this.mButtonDelAll = null;
        this.mListView = null;
        this.mFooter = null;
        this.mEditBar = null;
        this.mLoadingDialog = null;
        this.mMessageHandler = null;
    }

    @Override
    public void onClick(View v)
    {
        if (v == this.mButtonBack)
        {
            finish();
        }
        else if (v == this.mButtonEdit)
        {
            // Entering edit mode shows the checked counter starting at zero; leaving it resets and
            // hides the counter.
            mCountText.setVisibility(View.VISIBLE);
            mCountText.setText("(0)");

            changeEditMode(true);
        }
        else if (v == this.mButtonSave)
        {
            mCountText.setText("(0)");
            mCountText.setVisibility(View.GONE);

            changeEditMode(false);
        }
        else if (v == this.mButtonCheck)
        {
            checkExpiredItem();
        }
        else if (v == this.mButtonDel)
        {
            deleteCheckItem();
        }
        else if (v == this.mButtonDelAll)
        {
            deleteAllItem();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;

        // In edit mode Back only leaves edit mode and the screen stays open; any other key, or
        // Back outside edit mode, gets the default handling.
        if (this.mIsEditMode && keyCode == KeyEvent.KEYCODE_BACK)
        {
            changeEditMode(false);

            handled = true;
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Only the current loading dialog closes the screen; the field is cleared first so the
        // tasks' onPostExecute does not dismiss it a second time.
        if (dialog == this.mLoadingDialog)
        {
            this.mLoadingDialog = null;
            finish();
        }
    }

    /**
     * Checks every expired episode and leaves the others as they were, so earlier manual checks
     * survive. The list is redrawn only when at least one expired item was found; otherwise a
     * dialog says none has expired.
     */
    private void checkExpiredItem()
    {
        if (this.mSaveListAdapter != null)
        {

            int i = 0;
            int checkedCount = 0;

            int count = this.mSaveListDataSet.getDataCount();

            for (i = 0; i < count; i++)
            {
                if (isExpired(i))
                {
                    // The guard keeps setCheck from running on an item that is already checked,
                    // while checkedCount still counts that item.
                    if (this.mSaveListDataSet.getData(i).isChecked() == false)
                    {
                        this.mSaveListDataSet.getData(i).setCheck();
                    }

                    checkedCount++;
                }
            }

            if (checkedCount > 0)
            {
                mSaveListAdapter.setIsWeb(isWeb);
                this.mSaveListAdapter.notifyDataSetChanged();
            }
            else
            {
                showComicDialog(this.mContext, DIALOG_EMPTY_EXPIRED);
            }
        }
    }

    /**
     * Asks for confirmation only when something is checked; the confirmed delete itself starts
     * from the DIALOG_DELETE_CHECKED listener.
     */
    private void deleteCheckItem()
    {
        if (this.mSaveListAdapter != null)
        {
            if (mSaveListAdapter.getCheckedItemCount() == 0)
            {
                showComicDialog(this.mContext, DIALOG_EMPTY_CHECKED);
            }
            else
            {
                showComicDialog(this.mContext, DIALOG_DELETE_CHECKED);
            }
        }
    }

    private void deleteAllItem()
    {
        showComicDialog(this.mContext, DIALOG_DELETE_ALL);
    }

    /**
     * The adapter is told first, then the finish button replaces the edit button and the edit bar
     * appears, or the reverse when leaving edit mode.
     */
    public void changeEditMode(boolean isEditMode)
    {
        this.mIsEditMode = isEditMode;

        if (this.mSaveListAdapter != null)
        {
            this.mSaveListAdapter.setEditMode(this.mIsEditMode);
        }

        if (this.mIsEditMode)
        {
            this.mButtonSave.setVisibility(View.VISIBLE);
            this.mButtonEdit.setVisibility(View.GONE);
            this.mEditBar.setVisibility(View.VISIBLE);
        }
        else
        {
            this.mButtonSave.setVisibility(View.GONE);
            this.mButtonEdit.setVisibility(View.VISIBLE);
            this.mEditBar.setVisibility(View.GONE);
        }
    }

    private void initialize()
    {
        this.mButtonBack = (Button) findViewById(R.id.savelist_btn_back);
        this.mButtonEdit = (Button) findViewById(R.id.savelist_btn_edit);
        this.mButtonSave = (Button) findViewById(R.id.savelist_btn_finish);
        this.mButtonCheck = (Button) findViewById(R.id.savelist_btn_check_expired);
        this.mButtonDel = (TextView) findViewById(R.id.savelist_btn_delete);
        mCountText = (TextView) findViewById(R.id.myweb_count);
        this.mButtonDelAll = (Button) findViewById(R.id.savelist_btn_delete_all);
        this.mListView = (ListView) findViewById(R.id.savelist_list);
        this.mEditBar = (RelativeLayout) findViewById(R.id.layout_savelist_editbar);

        this.mButtonBack.setOnClickListener(this);
        this.mButtonEdit.setOnClickListener(this);
        this.mButtonSave.setOnClickListener(this);
        this.mButtonCheck.setOnClickListener(this);
        this.mButtonDel.setOnClickListener(this);
        this.mButtonDelAll.setOnClickListener(this);

        this.mListView.setOnItemClickListener(this);

        // Created on the UI thread here, so each message runs on it: 100 shows the empty-list
        // dialog, 200 the deleted notice, and 300 starts a new DeleteTask. Messages with any other
        // what value are ignored.
        this.mMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 100:
                    showComicDialog(mContext, DIALOG_EMPTY_ITEM);
                    break;
                case 200:
                    showComicDialog(mContext, DIALOG_DELETE_NOTIFY);
                    break;
                case 300:
                    // arg1 == 1: delete only the checked items, otherwise delete everything
                    boolean isChecked = (msg.arg1 == 1 ? true : false);
                    // A fresh task is built for each delete because an AsyncTask can execute only
                    // once; the field lets onDestroy find the latest one.
                    mDeleteTask = new DeleteTask();
                    mDeleteTask.setDeleteChecked(isChecked);
                    mDeleteTask.execute();
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * Called after each load or delete. The spacer footer is added only once, as an unselectable
     * row, so repeated refreshes do not stack spacers. The adapter is built once and later handed
     * the current data set, since the tasks replace mSaveListDataSet with a new object rather than
     * refilling the old one.
     */
    private void setAdapter()
    {
        if (this.mListView.getFooterViewsCount() == 0)
        {
            this.mListView.addFooterView(getFooterView(), null, false);
        }

        if (this.mSaveListAdapter == null)
        {
            this.mSaveListAdapter = new SaveListAdapter(this.mContext, this.mSaveListDataSet);
            mSaveListAdapter.setIsWeb(isWeb);
            this.mListView.setAdapter(this.mSaveListAdapter);
        }
        else
        {
            mSaveListAdapter.setIsWeb(isWeb);
            this.mSaveListAdapter.notifyDataSetChanged(this.mSaveListDataSet);
        }
    }

    private View getFooterView()
    {
        // Built once and reused: a transparent row as wide as the display and 15 dp high, which is
        // 30 px on a display with density 2.0.
        if (this.mFooter == null)
        {
            this.mFooter = new LinearLayout(this.mContext);

            int width = this.getWindowManager().getDefaultDisplay().getWidth();
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            this.mFooter.setLayoutParams(new AbsListView.LayoutParams(width, height));
            this.mFooter.setBackgroundColor(Color.TRANSPARENT);
        }

        return mFooter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Disabled at once so a fast second tap cannot start a second viewer; every branch that
        // stays on this screen enables it again, and onResume does so after the viewer returns.
        this.mListView.setEnabled(false);

        if (this.mIsEditMode)
        {
            this.mListView.setEnabled(true);
            mSaveListAdapter.setIsWeb(isWeb);
            // Toggles the item at this position; the header counter then shows the adapter's
            // checked total, such as "(3)".
            this.mSaveListAdapter.setChecked(position);
            mSaveListAdapter.notifyDataSetChanged();

            int CountCheck = this.mSaveListAdapter.getCheckedItemCount();
            String mCheckCount = Integer.toString(CountCheck);
            mCountText.setText("(" + mCheckCount + ")");
        }
        else
        {
            // Expired episodes cannot be opened. The viewer is started only when external storage
            // is mounted; otherwise a no-storage dialog appears.
            if (this.isExpired(position))
            {
                this.mListView.setEnabled(true);
                showComicDialog(this.mContext, DIALOG_EXPIRED);
            }
            else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                // The "_id" of the tapped row identifies the episode for the viewer and is also
                // the name of its folder under the title's folder.
                String cartoonId = this.mSaveListDataSet.getData(position).get("_id");
                Intent intent = null;

                // Web mode opens ViewerActivity and the other mode opens CartoonViewerActivity;
                // both receive the same extras.
                if (isWeb)
                {
                    intent = new Intent(this.mContext, ViewerActivity.class);
                }
                else
                {
                    intent = new Intent(this.mContext, CartoonViewerActivity.class);
                }

                intent.putExtra("pid", this.mPrimaryId);
                intent.putExtra("id", cartoonId);
                // The current comic viewer reads the same two under btno and bsno.
                intent.putExtra("btno", this.mPrimaryId);
                intent.putExtra("bsno", cartoonId);
                intent.putExtra("saved", true);
                intent.putExtra("page", 1);

                startActivity(intent);
            }
            else
            {
                this.mListView.setEnabled(true);

                ComicDialog dlg = new ComicDialog(this.mContext);
                dlg.setTitle(R.string.dialog_title_default);
                dlg.setBody(R.string.dialog_text_no_storage);
                dlg.setButton(0, R.drawable.btn_confirm);
                dlg.show();
            }
        }
    }

    /**
     * An episode counts as expired when its "_date" lies before the current time. Now is formatted
     * and parsed with the same pattern, so both sides are whole seconds: a saved time one second
     * before now gives diffTime -1000 and true, while an equal time gives 0 and false.
     */
    private boolean isExpired(int position)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String savedDate = this.mSaveListDataSet.getData(position).get("_date");
        String todayDate = dateFormat.format(new Date());

        Log.v("SaveList", "savedDate:" + savedDate + ", todayDate:" + todayDate);

        Date saved = null;
        Date today = null;
        boolean isExpired = false;

        try
        {
            saved = dateFormat.parse(savedDate);
            today = dateFormat.parse(todayDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        long diffTime = saved.getTime() - today.getTime();

        Log.v("SaveList", "diffTime:" + diffTime);

        if (diffTime < 0)
        {
            isExpired = true;
        }

        return isExpired;
    }

    /**
     * Returns now minus the given "yyyy-MM-dd HH:mm:ss" time in milliseconds, the opposite sign of
     * the difference in isExpired, so it is positive once the time has passed.
     */
    private long getDiffTime(String date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String savedDate = date;
        String todayDate = dateFormat.format(new Date());

        Date saved = null;
        Date today = null;

        try
        {
            saved = dateFormat.parse(savedDate);
            today = dateFormat.parse(todayDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        long diffTime = today.getTime() - saved.getTime();

        return diffTime;
    }

    /**
     * Fills the header only in web mode, from the first temp-save row. It sets the title,
     * "_round", the thumbnail when the image cache already holds it in memory under mPrimaryId,
     * and the time left until "_period".
     */
    private void setCartoonInfo()
    {
        if (isWeb)
        {
            TextView title = (TextView) findViewById(R.id.savelist_txt_title);
            TextView info = (TextView) findViewById(R.id.savelist_txt_info);
            TextView period = (TextView) findViewById(R.id.savelist_txt_period);
            ImageView thumb = (ImageView) findViewById(R.id.savelist_img_thumb);

            TempSaveDataSet.Data data = mTempSaveDataSet.getData(0);

            if (data != null)
            {
                title.setText(data.get("_title"));
                info.setText(data.get("_round"));

                ImageFileCache cache = ImageFileCache.getInstance(mContext);
                // Only the memory cache is consulted, so no image file is read on the UI thread;
                // without a hit the layout's own thumbnail stays.
                if (cache.containMemoryCache(mPrimaryId))
                {
                    Bitmap bitmap = cache.getMemoryCache(mPrimaryId);
                    if (bitmap != null)
                    {
                        thumb.setImageBitmap(bitmap);
                        // Removes the view's background so only the loaded bitmap shows.
                        thumb.setBackgroundDrawable(null);
                    }
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String savedDate = data.get("_period");
                String todayDate = dateFormat.format(new Date());

                Log.v("SaveList", "Date1 : " + savedDate + ", Date2 : " + todayDate);

                Date today = null;
                Date saved = null;

                try
                {
                    today = dateFormat.parse(todayDate);
                    saved = dateFormat.parse(savedDate);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                long diffTime = saved.getTime() - today.getTime();

                // A "_period" equal to this fixed maximum value is treated as never ending and
                // gets the permanent-use text before the sign of diffTime is looked at.
                if (savedDate.equals("9999-12-31 23:59:59"))
                {
                    period.setText("영구적으로 이용 가능");
                }
                else if (diffTime < 0)
                {
                    // A period already past shows the end text in red; the span covers the whole
                    // string.
                    SpannableStringBuilder sp = new SpannableStringBuilder("임시저장 종료");
                    sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 0, "임시저장 종료".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    period.setText(sp);
                }
                else
                {
                    // Splits the remaining milliseconds into whole days, hours and minutes,
                    // dropping seconds. For diffTime 90,061,000, one day is 86,400,000; the
                    // remaining 3,661,000 is one hour, and the last 61,000 is one minute, so the
                    // label reads "1일 1시간 1분 남음".
                    long remainDay = diffTime / (24 * 60 * 60 * 1000);
                    long remainHour = (diffTime - (remainDay * 1000 * 60 * 60 * 24)) / (60 * 60 * 1000);
                    long remainMinute = (diffTime - (remainDay * 1000 * 60 * 60 * 24) - (remainHour * 1000 * 60 * 60)) / (60 * 1000);

                    // Leading zero units are left out: less than a day shows hours and minutes,
                    // and less than an hour shows minutes only, so 59 seconds left shows 0
                    // minutes.
                    if (remainDay >= 1)
                    {
                        String expire = remainDay + "일 " + remainHour + "시간 " + remainMinute + "분 남음";
                        period.setText(expire);
                    }
                    else if (remainHour >= 1)
                    {
                        String expire = remainHour + "시간 " + remainMinute + "분 남음";
                        period.setText(expire);
                    }
                    else
                    {
                        String expire = remainMinute + "분 남음";
                        period.setText(expire);
                    }
                }
            }
        }
    }

    /**
     * Deletes one episode's downloaded files from the folder storage directory / mPrimaryId /
     * cartoonId, then the folder itself. Only plain files are removed, and File.delete does not
     * remove a folder that still holds entries, so a folder containing subfolders stays. A missing
     * folder makes listFiles return null and nothing happens.
     */
    private void deleteResource(String primaryId, String cartoonId)
    {
        File dir;

        String sdPath = Util.getStorageDirectory(getApplicationContext()).getAbsolutePath();

        File[] files = null;
        dir = new File(sdPath + "/" + this.mPrimaryId + "/" + cartoonId);
        files = dir.listFiles();

        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isFile())
                {
                    files[i].delete();
                }
            }

            dir.delete();
        }
    }

    /**
     * Builds a ComicDialog for the id and shows it; button type 0 is the confirm button and -1 the
     * cancel button. Unknown ids return before show.
     */
    private void showComicDialog(Context context, int dialogId)
    {
        ComicDialog dlg = new ComicDialog(context);

        switch (dialogId)
        {
        case DIALOG_EMPTY_ITEM:
            // The empty-list dialog ends the screen whether the user confirms or backs out, since
            // nothing is left to show.
            mCountText.setText("(0)");
            dlg.setTitle("알림");
            if (isWeb)
            {
                dlg.setBody("저장된 웹툰이 없습니다.\n 임시저장 목록으로 이동합니다.");
            }
            else
            {
                dlg.setBody("저장된 만화가 없습니다.\n 임시저장 목록으로 이동합니다.");
            }
            dlg.setButton(0, R.drawable.btn_confirm);
            dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {

                @Override
                public boolean onButtonClick(int buttonType)
                {
                    SaveListActivity.this.finish();
                    return false;
                }
            });
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    SaveListActivity.this.finish();
                }
            });
            break;

        case DIALOG_EMPTY_CHECKED:
            dlg.setTitle("삭제");
            if (isWeb)
            {
                dlg.setBody("선택한 웹툰이 없습니다.");
            }
            else
            {
                dlg.setBody("선택한 만화가 없습니다.");
            }
            dlg.setButton(0, R.drawable.btn_confirm);
            break;

        case DIALOG_EMPTY_EXPIRED:
            dlg.setTitle("알림");
            if (isWeb)
            {
                dlg.setBody("기간만료된 웹툰이 없습니다.");
            }
            else
            {
                dlg.setBody("기간만료된 만화가 없습니다.");
            }

            dlg.setButton(0, R.drawable.btn_confirm);
            break;

        case DIALOG_DELETE_CHECKED:
            dlg.setTitle("삭제");
            if (isWeb)
            {
                dlg.setBody("선택한 웹툰을\n 삭제하시겠습니까?");
            }
            else
            {
                dlg.setBody("선택한 만화를\n 삭제하시겠습니까?");
            }
            dlg.setButton(0, R.drawable.btn_confirm);
            dlg.setButton(-1, R.drawable.btn_cancel);
            dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {

                @Override
                public boolean onButtonClick(int buttonType)
                {
                    // Only confirm starts a delete. When every row is checked, arg1 0 sends it
                    // down the delete-everything path, which also removes the temp-save record and
                    // ends with the empty-list dialog; 4 checked of 4 rows gives 0, while 3 of 4
                    // gives 1.
                    if (buttonType == 0)
                    {
                        int isDeleteChecked = 1;

                        if (mSaveListAdapter.getCheckedItemCount() == mSaveListDataSet.getDataCount())
                        {
                            isDeleteChecked = 0;
                        }

                        Message msg = mMessageHandler.obtainMessage();
                        msg.what = 300;
                        msg.arg1 = isDeleteChecked;
                        mMessageHandler.sendMessage(msg);
                    }
                    return false;
                }
            });
            break;

        case DIALOG_DELETE_ALL:
            dlg.setTitle("전체 삭제");
            if (isWeb)
            {
                dlg.setBody("임시저장된 웹툰 전체를\n 삭제하시겠습니까?");
            }
            else
            {
                dlg.setBody("임시저장된 만화 전체를\n 삭제하시겠습니까?");
            }
            dlg.setButton(0, R.drawable.btn_confirm);
            dlg.setButton(-1, R.drawable.btn_cancel);
            dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {

                @Override
                public boolean onButtonClick(int buttonType)
                {
                    if (buttonType == 0)
                    {
                        // Delete-all always posts arg1 0, regardless of which rows are checked.
                        Message msg = mMessageHandler.obtainMessage();
                        msg.what = 300;
                        msg.arg1 = 0;
                        mMessageHandler.sendMessage(msg);
                    }
                    return false;
                }
            });
            break;

        case DIALOG_DELETE_NOTIFY:
            // After a delete the reloaded rows carry no checks, so the counter resets and the
            // screen leaves edit mode before the notice shows.
            mCountText.setText("(0)");
            dlg.setTitle("알림");
            if (isWeb)
            {
                dlg.setBody("선택한 웹툰을 삭제했습니다.");
            }
            else
            {
                dlg.setBody("선택한 만화를 삭제했습니다.");
            }

            dlg.setButton(0, R.drawable.btn_confirm);

            changeEditMode(false);
            mCountText.setVisibility(View.GONE);

            break;

        case DIALOG_EXPIRED:
            dlg.setTitle("알림");
            if (isWeb)
            {
                dlg.setBody("임시저장이 종료된 웹툰입니다.\n");
            }
            else
            {
                dlg.setBody("임시저장이 종료된 만화입니다.\n");
            }
            dlg.setButton(0, R.drawable.btn_confirm);
            break;

        default:
            return;
        }

        dlg.show();
    }

    /**
     * Loads the data on a background thread while a loading dialog covers the screen; the String
     * params and the Integer result are not used.
     */
    private class LoaderTask extends AsyncTask<String, Integer, Integer>
    {
        public LoaderTask()
        {
        }

        @Override
        protected Integer doInBackground(String... params)
        {
            // Both selects replace the placeholder objects from onCreate; a null result leaves
            // that part of the screen unfilled in onPostExecute.
            mTempSaveDataSet = mDatabaseHandler.selectTempSave(mContext, mPrimaryId);
            mSaveListDataSet = mDatabaseHandler.selectSaveList3(mContext, mPrimaryId, true);
            return null;
        }

        @Override
        protected void onCancelled()
        {
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // Runs on the UI thread after the load; the header and list are filled only for
            // non-null sets, then the loading dialog is dismissed unless onCancel already cleared
            // it.
            if (mTempSaveDataSet != null)
            {
                setCartoonInfo();
            }
            if (mSaveListDataSet != null)
            {
                setAdapter();
            }

            if (mLoadingDialog != null)
            {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        }

        @Override
        protected void onPreExecute()
        {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }
    }

    /**
     * Deletes either the checked episodes or all of them, in the database and on storage, then
     * reloads the list and reports the outcome through mMessageHandler.
     */
    private class DeleteTask extends AsyncTask<String, Integer, Integer>
    {
        /**
         * Set through setDeleteChecked before execute; true deletes only the checked rows, false
         * removes everything for the title.
         */
        boolean isDeleteChecked = false;
        /**
         * Captured when the task is built on the UI thread, so the background work keeps a handler
         * and context after onDestroy clears the activity's fields.
         */
        private final ComicDatabaseHandler mTaskHandler = mDatabaseHandler;
        private final Context mTaskContext = mContext;

        public DeleteTask()
        {
        }

        public void setDeleteChecked(boolean isChecked)
        {
            this.isDeleteChecked = isChecked;
        }

        @Override
        protected Integer doInBackground(String... params)
        {
            if (isDeleteChecked)
            {
                // The database rows go first, then the files of the same checked items; the old
                // data set is still in mSaveListDataSet at this point, so its check marks are what
                // the loop reads.
                mTaskHandler.deleteSaveList(mTaskContext, mPrimaryId, mSaveListDataSet, true);

                int count = mSaveListDataSet.getDataCount();

                for (int i = 0; i < count; i++)
                {
                    SaveListDataSet.Data data = mSaveListDataSet.getData(i);

                    if (data != null)
                    {
                        if (data.isChecked())
                        {
                            deleteResource(mPrimaryId, data.get("_id"));
                        }
                    }
                }

                // Reloading yields a fresh set with no checks. If no rows are left, the temp-save
                // record is dropped too; otherwise the temp-save data is reloaded so the header
                // shows current values.
                mSaveListDataSet = mTaskHandler.selectSaveList(mTaskContext, mPrimaryId, true);

                if (mSaveListDataSet == null || mSaveListDataSet.getDataCount() == 0)
                {
                    mTaskHandler.deleteTempSave(mTaskContext, mPrimaryId, true);
                }
                else
                {
                    if (mTempSaveDataSet != null)
                    {
                        mTempSaveDataSet.clear();
                    }

                    mTempSaveDataSet = mTaskHandler.selectTempSave(mTaskContext, mPrimaryId);
                }
            }
            else
            {
                // Removes the temp-save record, every episode's files and both data sets; the null
                // mSaveListDataSet is what makes onPostExecute post message 100.
                mTaskHandler.deleteTempSave(mTaskContext, mPrimaryId, true);

                int count = mSaveListDataSet.getDataCount();

                for (int i = 0; i < count; i++)
                {
                    SaveListDataSet.Data data = mSaveListDataSet.getData(i);

                    deleteResource(mPrimaryId, data.get("_id"));
                }

                mSaveListDataSet.clear();
                mSaveListDataSet = null;

                mTempSaveDataSet.clear();
                mTempSaveDataSet = null;
            }

            return null;
        }

        @Override
        protected void onCancelled()
        {
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // Refreshes the header and list and hides the loading dialog. It then posts 100 when
            // nothing is left, which leads to closing the screen, or 200 for the deleted notice.
            if (mTempSaveDataSet != null)
            {
                setCartoonInfo();
            }

            setAdapter();

            if (mLoadingDialog != null)
            {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }

            if (mSaveListDataSet == null)
            {
                mMessageHandler.sendEmptyMessage(100);
            }
            else
            {
                mMessageHandler.sendEmptyMessage(200);
            }
        }

        @Override
        protected void onPreExecute()
        {
            mLoadingDialog = new LoadingDialog(mContext);
            // Not cancelable, so the user cannot close the screen through onCancel while files and
            // rows are being removed.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
        }
    }
}
