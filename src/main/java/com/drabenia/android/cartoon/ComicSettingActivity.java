/*
 * Settings screen that shows the login id and app version, offers login and logout confirmations,
 * and keeps four slide toggles: auto-login plus three viewer options. onCreate binds the views and
 * sets the auto-login slider, and onResume reloads every toggle from AuthManager, UserDataManager
 * and the "prefNateCartoon" preferences. Every programmatic slider change goes through
 * changeSettingButton, which counts down sButtonCount so that onCheckChanged can skip the
 * unchecked events those changes produce. Viewer toggles are flipped in fields and written by
 * saveSetting on a background thread. Auto-login and logout choices are stored through
 * UserDataManager, and several paths finish and restart this activity so that onCreate and
 * onResume rebuild the screen.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabenia.android.cartoon.dialog.ComicSettingDialog;
import com.drabenia.android.cartoon.util.SlideButton;
import app.auth.session.UserDataManager;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;
import app.auth.ui.AuthManager;

public class ComicSettingActivity extends Activity implements
        View.OnClickListener, SlideButton.OnCheckChangedListner {

    private Button mButtonBack = null;
    private SlideButton mSButtonlogin = null;
    private Button mButtonlogin = null;
    private Button mButtonLogout = null;
    private Button mButtonLogon = null;
    private Button mButtonCatoonAutoRotate = null;
    private SlideButton mSButtonCatoonAutoRotate = null;
    private Button mButtonAutoScroll = null;
    private SlideButton mSButtonAutoScroll = null;
    private Button mButtonWebtoonAutoRotate = null;
    private SlideButton mSButtonWebtoonAutoRotate = null;
    private TextView mTextViewLogId = null;
    private TextView mTextViewVersion = null;

    private ComicSettingDialog mDialog = null;
    private ComicSettingDialog mAutolog = null;
    private ComicSettingDialog mlogInlog = null;

    /**
     * Mirrors the auto-login slider; onCheckChanged reads it to choose between the enable and
     * disable prompts.
     */
    private boolean mAutoLoginStatus = true;
    private boolean mAutoPageStatus = true;
    private boolean mAutoRotateStatus = true;
    private boolean mAutoScrollStatus = true;
    private boolean mAutWebtoonRotateStatus = true;

    /**
     * Viewer option flags loaded in onResume, flipped by the sliders or buttons, and written as a
     * group by ChangeSettingRunnable.
     */
    private boolean mCatoonIsAutoRotate = false;
    private boolean mWebtoonIsAutoRotate = false;
    private boolean mWebtoonIsAutoScroll = false;
    /**
     * Two-step latch for the auto-login slider: while auto-login is off, the first passing event
     * only sets it, and the next one opens the prompt; a later checked event with auto-login on
     * clears it and restarts the screen.
     */
    private boolean mAuto = false;
    private boolean mlogout = true;
    private Context mContext = null;

    // Counts down with each programmatic setChecked; unchecked events are ignored until it reaches 0
    private int sButtonCount = 4;

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so these
     * hold the session state at that moment only.
     */
    String loginId = UserDataManager.getInstance().loadUserData(this).getUserId();

    boolean isLogin = UserDataManager.getInstance().isLogin(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comic_setting);

        mContext = null;

        mButtonLogout = (Button) findViewById(R.id.btn_logout);
        mButtonLogout.setOnClickListener(this);

        mButtonLogon = (Button) findViewById(R.id.btn_logon);
        mButtonLogon.setOnClickListener(this);

        // Exactly one of the logout and login buttons is visible, chosen by the current session.
        if (!UserDataManager.getInstance().isLogin(this)) {
            mButtonLogout.setVisibility(View.INVISIBLE);
            mButtonLogon.setVisibility(View.VISIBLE);
        } else {
            mButtonLogout.setVisibility(View.VISIBLE);
            mButtonLogon.setVisibility(View.INVISIBLE);
        }

        // catoon
        mButtonCatoonAutoRotate = (Button) findViewById(R.id.btn_auto_rotate);
        mButtonCatoonAutoRotate.setOnClickListener(this);

        // webtoon
        mButtonAutoScroll = (Button) findViewById(R.id.btn_auto_scroll);
        mButtonAutoScroll.setOnClickListener(this);

        mButtonWebtoonAutoRotate = (Button) findViewById(R.id.btn_webtoon_auto_rotate);
        mButtonWebtoonAutoRotate.setOnClickListener(this);

        mTextViewLogId = (TextView) findViewById(R.id.text_login_id);

        if (UserDataManager.getInstance().isLogin(this)) {

            String str = UserDataManager.getInstance().loadUserData(this)
                    .getUserId();
            if (str.indexOf("@") == -1) {
                str = str + "@drabenia.com";
            }
            mTextViewLogId.setText(str);

        } else {
            mTextViewLogId.setText("");
        }
        mTextViewVersion = (TextView) findViewById(R.id.text_version);

        mButtonBack = (Button) findViewById(R.id.setting_btn_back);
        mButtonBack.setOnClickListener(this);

        mButtonlogin = (Button) findViewById(R.id.bt_auto_log);
        mButtonlogin.setOnClickListener(this);

        mSButtonlogin = (SlideButton) findViewById(R.id.slide_auto_log);
        mSButtonlogin.setOnCheckChangedListener(this);

        mSButtonCatoonAutoRotate = (SlideButton) findViewById(R.id.slide_auto_rotate);
        mSButtonCatoonAutoRotate.setOnCheckChangedListener(this);

        mSButtonAutoScroll = (SlideButton) findViewById(R.id.slide_auto_sroll);
        mSButtonAutoScroll.setOnCheckChangedListener(this);

        mSButtonWebtoonAutoRotate = (SlideButton) findViewById(R.id.slide_webtoon_rotate);
        mSButtonWebtoonAutoRotate.setOnCheckChangedListener(this);

        // Both branches go through changeSettingButton, so this is the first of the five counted
        // calls that move sButtonCount from 4 down to -1.
        if (AuthManager.isMemberAccount(this)) {
            mAutoLoginStatus = true;
            changeSettingButton(mSButtonlogin, mAutoLoginStatus);
        } else {
            mAutoLoginStatus = false;
            changeSettingButton(mSButtonlogin, mAutoLoginStatus);
        }

        // Label is the resource text, a space, then versionName; if the package lookup throws,
        // only the resource text is shown.
        StringBuilder sb = new StringBuilder();
        String versionName = getResources().getString(R.string.setting_text_version);
        sb.append(versionName);
        PackageManager pm = getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(getPackageName(), 0);
            sb.append(" ");
            sb.append(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        mTextViewVersion.setText(sb.toString());

    }

    /**
     * Saves "2" for on and "0" for off, the same codes used by onClick, LogIn and AutoLogIn, then
     * moves the slider to match.
     */
    public void autoLoginSetting(boolean login) {

        if (login) {
            UserDataManager.getInstance().saveAutoLogin(this, "2");
        } else {
            UserDataManager.getInstance().saveAutoLogin(this, "0");
        }

        changeSettingButton(mSButtonlogin, login);
    }

    /**
     * Confirming (0) clears mAuto and turns auto-login on with code "2"; cancelling (-1) marks it
     * off, dismisses, and AutoLogIn stores "0" and restarts the screen.
     */
    public void autoLoginPopUp(String msg) {

        if (mlogInlog == null) {
            mlogInlog = new ComicSettingDialog(this);
            mlogInlog.setBody(msg);
            mlogInlog.setButton(0, R.drawable.btn_confirm);
            mlogInlog.setButton(-1, R.drawable.btn_cancel);
            mlogInlog.setClickListener(new ComicSettingDialog.OnComicSettingDialogClickListener() {
                @Override
                public boolean onButtonClick(int which) {
                    if (which == 0) {
                        mAuto = false;
                        mAutoLoginStatus = true;
                        autoLoginSetting(mAutoLoginStatus);

                    } else if (which == -1) {
                        mAutoLoginStatus = false;
                        if (mlogInlog != null) {
                            mlogInlog.dismiss();
                            mlogInlog = null;
                        }
                        AutoLogIn();
                    }
                    return false;
                }
            });
            mlogInlog.setCancelable(false);
            mlogInlog.show();
            // Cleared right after show, so the null guard above passes on every call and a new
            // dialog is built each time.
            mlogInlog = null;
        }

    }

    /**
     * Mirror of autoLoginPopUp: confirming (0) arms mAuto and turns auto-login off with code "0";
     * cancelling (-1) keeps it on, and LogIn stores "2" and restarts.
     */
    public void autoLogOutPopUp(String msg) {

        if (mAutolog == null) {
            mAutolog = new ComicSettingDialog(this);
            mAutolog.setBody(msg);
            mAutolog.setButton(0, R.drawable.btn_confirm);
            mAutolog.setButton(-1, R.drawable.btn_cancel);
            mAutolog.setClickListener(new ComicSettingDialog.OnComicSettingDialogClickListener() {
                @Override
                public boolean onButtonClick(int which) {
                    if (which == 0) {
                        mAuto = true;
                        mAutoLoginStatus = false;
                        autoLoginSetting(mAutoLoginStatus);

                    } else if (which == -1) {
                        mAutoLoginStatus = true;
                        if (mAutolog != null) {
                            mAutolog.dismiss();
                            mAutolog = null;
                        }
                        LogIn();
                    }
                    return false;
                }
            });
            mAutolog.setCancelable(false);
            mAutolog.show();
            mAutolog = null;
        }

    }

    @Override
    public void onCheckChanged(View view, boolean isChecked) {
        Log.d("slide", "aabutton");

        // While sButtonCount is above 0 (for example 3 after onCreate), unchecked events are
        // dropped, whereas checked events always pass.
        if (isChecked == false && sButtonCount > 0) {

        } else {

            if (view == mSButtonlogin) {
                mAutoLoginStatus = mAutoLoginStatus;
                Log.d("slide", "Login");
                // With auto-login on, a pending latch means the disable prompt was just confirmed,
                // so the screen is rebuilt instead of prompting again.
                if (mAutoLoginStatus == true) {
                    if (mAuto) {
                        mAuto = false;
                        finish();
                        // CLEAR_TOP plus finish gives a fresh instance whose onCreate and onResume
                        // reset the counter, latch and toggles from storage.
                        Intent lIntent = new Intent(this, ComicSettingActivity.class);
                        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.startActivity(lIntent);
                    } else {
                        autoLogOutPopUp("자동로그인  해제 \n 하시겠습니까?");
                    }


                } else if (mAutoLoginStatus == false) {

                    // The first passing event after auto-login turns off only arms the latch, so
                    // the enable prompt appears on the following event.
                    if (!mAuto) {
                        mAuto = true;
                    } else {

                        autoLoginPopUp("자동로그인  설정\n 하시겠습니까?");
                    }
                }
            } else if (view == mSButtonCatoonAutoRotate) {

                Log.d("slide", "Catoon");

                // Each viewer slider flips its field from the stored value rather than from
                // isChecked, then pushes that value back to the slider and persists it.
                mCatoonIsAutoRotate = !mCatoonIsAutoRotate;
                changeSettingButton(mSButtonCatoonAutoRotate,
                        mCatoonIsAutoRotate);

                saveSetting();

            } else if (view == mSButtonAutoScroll) {
                Log.d("slide", "auto");

                mWebtoonIsAutoScroll = !mWebtoonIsAutoScroll;

                changeSettingButton(mSButtonAutoScroll, mWebtoonIsAutoScroll);

                saveSetting();

            } else if (view == mSButtonWebtoonAutoRotate) {
                Log.d("slide", "Rotate");
                mWebtoonIsAutoRotate = !mWebtoonIsAutoRotate;
                changeSettingButton(mSButtonWebtoonAutoRotate,
                        mWebtoonIsAutoRotate);

                saveSetting();
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the auto-login state on every resume, so a change made in the login activity
        // shows on return.
        if (AuthManager.isMemberAccount(this)) {
            mAutoLoginStatus = true;
            changeSettingButton(mSButtonlogin, mAutoLoginStatus);
        } else {
            mAutoLoginStatus = false;
            changeSettingButton(mSButtonlogin, mAutoLoginStatus);
        }

        if (UserDataManager.getInstance().isLogin(this)) {
            String str = UserDataManager.getInstance().loadUserData(this)
                    .getUserId();

            if (str.indexOf("@") == -1) {
                str = str + "@drabenia.com";
            }
            mTextViewLogId.setText(str);

            mButtonLogon.setVisibility(View.INVISIBLE);
            mButtonLogout.setVisibility(View.VISIBLE);
        } else {
            mTextViewLogId.setText("");
            mButtonLogout.setVisibility(View.INVISIBLE);
            mButtonLogon.setVisibility(View.VISIBLE);
        }

        // Keys must match those written by ChangeSettingRunnable; if a key is missing, cartoon and
        // webtoon rotation default to true and auto-scroll defaults to false.
        SharedPreferences prefs = getSharedPreferences("prefNateCartoon",
                Context.MODE_PRIVATE);
        mCatoonIsAutoRotate = prefs.getBoolean("CARTOONautoRotate", true);

        mWebtoonIsAutoRotate = prefs.getBoolean("autoRotate", true);
        mWebtoonIsAutoScroll = prefs.getBoolean("autoScroll", false);

        Log.d("Setting", "mWebtoon" + "\t " + mWebtoonIsAutoRotate);

        // These three calls finish the countdown; after the first onResume, sButtonCount is -1 and
        // unchecked events are no longer dropped.
        changeSettingButton(mSButtonCatoonAutoRotate, mCatoonIsAutoRotate);

        changeSettingButton(mSButtonAutoScroll, mWebtoonIsAutoScroll);

        changeSettingButton(mSButtonWebtoonAutoRotate, mWebtoonIsAutoRotate);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The activity is finished on key down, and the event is still handed to the base class
        // afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view == mButtonBack) {
            finish();
        } else if (view == mButtonlogin) {
            // The plain button flips and stores auto-login directly but leaves the slider where it
            // is until the next onResume.
            if (mAutoLoginStatus == true) {
                mAutoLoginStatus = false;
                UserDataManager.getInstance().saveAutoLogin(this, "0");
            } else if (mAutoLoginStatus == false) {
                mAutoLoginStatus = true;
                UserDataManager.getInstance().saveAutoLogin(this, "2");
            }
        } else if (view == mButtonWebtoonAutoRotate) {

            // Buttons flip the same fields as the sliders but do not move them; the sliders catch
            // up on the next onResume.
            mWebtoonIsAutoRotate = !mWebtoonIsAutoRotate;

            saveSetting();

        } else if (view == mButtonAutoScroll) {

            mWebtoonIsAutoScroll = !mWebtoonIsAutoScroll;
            saveSetting();

        } else if (view == mButtonCatoonAutoRotate) {

            mCatoonIsAutoRotate = !mCatoonIsAutoRotate;
            saveSetting();

        } else if (view == mButtonLogout) {
            if (mDialog == null) {
                mDialog = new ComicSettingDialog(this);
                mDialog.setBody("로그아웃 \n하시겠습니까?");
                mDialog.setButton(0, R.drawable.btn_confirm);
                mDialog.setButton(-1, R.drawable.btn_cancel);
                mDialog.setClickListener(new ComicSettingDialog.OnComicSettingDialogClickListener() {
                    @Override
                    public boolean onButtonClick(int which) {
                        // Confirming logs out and rebuilds the screen; cancelling only dismisses
                        // the dialog.
                        if (which == 0) {
                            LogOut();
                        } else if (which == -1) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                        return false;
                    }
                });
                mDialog.setCancelable(false);
                mDialog.show();
            }
            // mDialog is reset at the end of every click, so each logout or login tap builds a new
            // dialog.
            mDialog = null;
        } else if (view == mButtonLogon) {
            if (mDialog == null) {
                mDialog = new ComicSettingDialog(this);
                mDialog.setBody("로그인\n하시겠습니까?");
                mDialog.setButton(0, R.drawable.btn_confirm);
                mDialog.setButton(-1, R.drawable.btn_cancel);
                mDialog.setClickListener(new ComicSettingDialog.OnComicSettingDialogClickListener() {
                    @Override
                    public boolean onButtonClick(int which) {
                        // Confirming opens the login activity; when the user comes back, onResume
                        // refreshes the id and button visibility.
                        if (which == 0) {
                            Intent intent = new Intent(
                                    ComicSettingActivity.this,
                                    LoginNateActivity.class);

                            startActivity(intent);
                        } else if (which == -1) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                        return false;
                    }
                });
                mDialog.setCancelable(false);
                mDialog.show();
            }
        }
        mDialog = null;
    }

    /**
     * Clears the stored account, blanks the id, swaps the buttons, then restarts the screen so
     * every toggle is reloaded.
     */
    private void LogOut() {
        UserDataManager.getInstance().clearAccount(this);
        mTextViewLogId.setText("");
        mButtonLogout.setVisibility(View.INVISIBLE);
        mButtonLogon.setVisibility(View.VISIBLE);

        finish();
        Intent lIntent = new Intent(this, ComicSettingActivity.class);
        this.startActivity(lIntent);
    }

    /**
     * Stores auto-login code "2" and restarts so the slider is rebuilt from AuthManager.
     */
    private void LogIn() {
        UserDataManager.getInstance().saveAutoLogin(this, "2");

        finish();
        Intent lIntent = new Intent(this, ComicSettingActivity.class);
        this.startActivity(lIntent);
    }

    /**
     * Stores auto-login code "0" and restarts, the counterpart of LogIn.
     */
    private void AutoLogIn() {

        UserDataManager.getInstance().saveAutoLogin(this, "0");

        finish();
        Intent lIntent = new Intent(this, ComicSettingActivity.class);
        this.startActivity(lIntent);
    }

    /**
     * Picks the on or off background drawable for a plain button from the flag.
     */
    private void changeSettingResource(Button lButton, boolean lStatus) {
        if (lStatus) {
            lButton.setBackgroundResource(R.drawable.comicsetting_button);
        } else {
            lButton.setBackgroundResource(R.drawable.comicsetting_off);
        }
    }

    /**
     * Funnels all programmatic slider changes so the countdown stays in step with them; it stops
     * at -1, and later calls leave it there.
     */
    private void changeSettingButton(SlideButton lButton, boolean lStatus) {

        synchronized (this) {
            lButton.setChecked(lStatus);

            if (sButtonCount != -1) {

                sButtonCount -= 1;
            }
            Log.d("slide", "lock" + "\t" + sButtonCount);
        }
    }

    /**
     * Each call starts its own thread; the runnable reads the fields when it runs, so it writes
     * whatever values they hold at that time.
     */
    private void saveSetting() {
        Thread lThread = new Thread(new ChangeSettingRunnable());
        lThread.start();

    }

    /**
     * Writes all three viewer flags in one editor and commits synchronously on the worker thread,
     * so the keys are updated together.
     */
    private class ChangeSettingRunnable implements Runnable {

        @Override
        public void run() {

            SharedPreferences pref = getSharedPreferences("prefNateCartoon",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putBoolean("CARTOONautoRotate", mCatoonIsAutoRotate);
            editor.putBoolean("autoRotate", mWebtoonIsAutoRotate);
            editor.putBoolean("autoScroll", mWebtoonIsAutoScroll);

            editor.commit();
        }
    }

}
