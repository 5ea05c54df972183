/*
 * Base login screen: onCreate runs the preInit and postInit hooks around initLoginManager, which
 * fills in a default login type and target activity in the shared OAuth configuration and builds
 * the PortalLoginManager. login cancels any running attempt and starts a LoginTask, an AsyncTask
 * that shows a loading dialog, builds a signed token and calls the login manager off the UI
 * thread. It then dismisses the dialog and passes the numeric result to AuthNavigator. The token
 * is held in the activity's authToken field between the background step and the result step. The
 * class also opens WebviewActivity for a URL and toggles two alternative keypad layouts.
 */
package com.sollara.infra.auth.ui.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.auth.config.OAuthConfig;
import app.auth.config.OAuthConfigProvider;
import app.auth.session.UserSessionFacade;
import app.auth.net.AuthParam;
import app.nate.login.PortalLoginManager;
import app.auth.ui.AuthNavigator;
import app.common.log.Logger;

import com.drabenia.android.cartoon.MainActivity;
import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.sollara.infra.auth.ui.activity.webview.WebviewActivity;


public abstract class BaseLoginActivity extends Activity implements DialogInterface.OnCancelListener {

    // result code when login fails or an error occurs
    private static final int RESULT_HTTP_STATUS_EXCEPTION = 400;
    // result code when no network is available
    private static final int RESULT_INVALID_NETWORK_TYPE = 501;

    /**
     * Names of the AuthParam pairs that performLogin assembles for the ticket-based login
     * variants.
     */
    private static final String PARAM_TP = "tp";
    private static final String PARAM_TICKET = "ticket";
    private static final String PARAM_ID = "id";
    private static final String PARAM_PWD = "pwd";
    private static final String PARAM_UA = "ua";
    private static final String PARAM_PHONE_NO = "phone_no";
    private static final String PARAM_TELECOM_CD = "telecom_cd";
    private static final String PARAM_COUNTRY_NO = "country_no";
    private static final String PARAM_AUTHKEY = "authkey";
    private static final String PARAM_CUST_NM = "cust_nm";
    private static final String PARAM_BIRTHDAY = "birthday";
    private static final String PARAM_BIRTHDAY_TP = "birthday_tp";
    private static final String PARAM_GENDER = "gender";

    private PortalLoginManager loginManager = null;
    /**
     * Written by the background task and read again in handleResult on the UI thread, so it holds
     * the token of the latest attempt.
     */
    private String authToken = null;
    protected OAuthConfig session = null;
    public boolean loginInProgress = false;
    private Dialog progressDialog = null;
    
    /**
     * Only one login attempt is tracked at a time; cancelLogin clears it before a new one starts.
     */
    private LoginTask loginTask = null;

    private void startLogin(String loginId, String password, String loginPassword, String autoLogin) {
        loginTask = null;
        // A fresh task is needed each time, since an AsyncTask can be executed only once; the
        // one-argument constructor sets its type to 0.
        loginTask = new LoginTask(this);
        // The values reach performLogin in call order: param[0] login type, param[1] id, param[2]
        // encoded password, param[3] auto-login flag.
        loginTask.execute(loginId, password, loginPassword, autoLogin);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        // Cancelable, so the user can dismiss the loading dialog while the request is still
        // running.
        progressDialog.setCancelable(true);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void cancelLogin() {
        if (loginTask != null) {
            if (!loginTask.isCancelled()) {
                // Passing true lets the worker thread be interrupted; a cancelled AsyncTask skips
                // onPostExecute, so handleResult does not run for that attempt.
                loginTask.cancel(true);
            }
            loginTask = null;
        }
    }

    /**
     * Hook for subclasses, run in onCreate before the login manager exists; empty here.
     */
    protected void preInit(Context ctx) {
        
    }
    
    /**
     * The login type is passed first and becomes param[0] in the task, whatever startLogin's
     * parameter names suggest. Exceptions while starting are only logged.
     */
    public void login(Context ctx, String loginType, String loginId, String password, String autoLogin) {
        try {
            cancelLogin();
            startLogin(loginType, loginId, password, autoLogin);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Login", e.getMessage());
        }
    }

    public void openWebview(String url) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    /**
     * Hides engkey_layout1 first and then flips engkey_layout, so at most one of the two is open
     * afterwards. Returns true when engkey_layout ends up visible: hidden before the call gives
     * VISIBLE and true.
     */
    public boolean toggleEngkeyLayout() {
        View engkeyLayout = (View) findViewById(R.id.engkey_layout);
        View engkeyLayout1 = (View) findViewById(R.id.engkey_layout1);
        engkeyLayout1.setVisibility(View.GONE);
        
        boolean showing = engkeyLayout.getVisibility() == View.VISIBLE;
        engkeyLayout.setVisibility(showing ? View.GONE : View.VISIBLE);
        
        return !showing;
    }
    /**
     * Hook for subclasses, run in onCreate after the login manager has been built; empty here.
     */
    protected void postInit(Context ctx) {
        
    }
    /**
     * Mirror of toggleEngkeyLayout with the roles swapped: engkey_layout is hidden and
     * engkey_layout1 is flipped, and the result reports engkey_layout1.
     */
    public boolean toggleEngkeyLayout1() {
      View engkeyLayout = (View) findViewById(R.id.engkey_layout1);
      View engkeyLayout1 = (View) findViewById(R.id.engkey_layout);
      engkeyLayout1.setVisibility(View.GONE);
      
      boolean showing = engkeyLayout.getVisibility() == View.VISIBLE;
      engkeyLayout.setVisibility(showing ? View.GONE : View.VISIBLE);
      
      return !showing;
  }
    protected void initLoginManager(Context ctx) {
        // The same provider instance is kept in session, handed to the login manager and used for
        // the stored-token lookups in the task.
        this.session =OAuthConfigProvider.getInstance();
        // Falls back to the NATE login type, and below to MainActivity as the login target, when
        // the configuration has none.
        if (!OAuthConfigProvider.getInstance().isValidLoginType()) {
            OAuthConfigProvider.getInstance().setLoginType("NATE");
        }

        if (!OAuthConfigProvider.getInstance().hasLoginActivity()) {
            OAuthConfigProvider.getInstance().setLoginActivity(MainActivity.class);
        }
        loginManager = new PortalLoginManager(this, session);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preInit(this);
        // Has to run before any login, since performLogin uses both loginManager and session.
        initLoginManager(this);
        postInit(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class LoginTask extends AsyncTask<String, Integer, Integer> {
        private Activity activity = null;
        /**
         * Selects the branch in performLogin: 0 is id and password, 1 to 4 are ticket-based
         * variants sent through loginByPhoneId with that number, and any other value is reported
         * as an error.
         */
        private int loginType = 0;

        public LoginTask(Activity _a) {
            this(_a, 0);
        }

        public LoginTask(Activity _a, int _t) {
            this.activity = _a;
            this.loginType = _t;
        }

        private Integer performLogin(String... param) {
            // Receives the login manager's result code; the early returns in each branch bypass
            // it.
            int res = 0;
            switch (loginType) {
            case 0: {
                String tp = param[0];
                String id = param[1];
                String b32Password = param[2];
                String autoLogin = param[3];
                try {
                    // A null or empty signed token means the request could not be prepared: the
                    // result is 400 when the device has a network and 501 when it has none.
                    authToken = loginManager.buildSignedParams(activity, tp, id, b32Password);

                    if ((authToken == null) || "".equals(authToken)) {
                        boolean network = loginManager.isNetworkAvailable(activity);
                        if (network)
                            return RESULT_HTTP_STATUS_EXCEPTION;
                        else
                            return RESULT_INVALID_NETWORK_TYPE;
                    }

                    // Type NATE goes to the portal login, and any other type, an empty one
                    // included, goes to the community login.
                    res = "NATE".equals(tp) ? loginManager.loginPortal(id, authToken, autoLogin)
                            : loginManager.loginCommunity(id, authToken, autoLogin);

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Login", e.getMessage());
                    return RESULT_HTTP_STATUS_EXCEPTION;
                }
                break;
            }
            case 1: {
                String tp = param[0];
                String ticket = param[1];
                String phone_no = param[2];
                String telecom_cd = param[3];
                String country_no = param[4];
                String authkey = param[5];
                // Read before the try block, so an exception from this lookup is not caught by
                // this branch's handler.
                String ua = new UserSessionFacade(activity).loadUserToken(session);

                try {
                    AuthParam[] aps = new AuthParam[6];
                    aps[0] = new AuthParam(PARAM_TICKET, ticket);
                    aps[1] = new AuthParam(PARAM_PHONE_NO, phone_no);
                    aps[2] = new AuthParam(PARAM_TELECOM_CD, telecom_cd);
                    aps[3] = new AuthParam(PARAM_COUNTRY_NO, country_no);
                    aps[4] = new AuthParam(PARAM_AUTHKEY, authkey);
                    aps[5] = new AuthParam(PARAM_UA, ua);

                    res = loginManager.loginByPhoneId(aps, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Login", e.getMessage());
                    return RESULT_HTTP_STATUS_EXCEPTION;
                }
                break;
            }
            case 2: {
                // This branch does not read param[0]; its ticket and personal details start at
                // param[1].
                String ticket = param[1];
                String cust_nm = param[2];
                String birthday = param[3];
                String birthday_tp = param[4];
                String gender = param[5];
                String ua = new UserSessionFacade(activity).loadUserToken(session);

                try {
                    AuthParam[] aps = new AuthParam[6];
                    aps[0] = new AuthParam(PARAM_TICKET, ticket);
                    aps[1] = new AuthParam(PARAM_CUST_NM, cust_nm);
                    aps[2] = new AuthParam(PARAM_BIRTHDAY, birthday);
                    aps[3] = new AuthParam(PARAM_BIRTHDAY_TP, birthday_tp);
                    aps[4] = new AuthParam(PARAM_GENDER, gender);
                    aps[5] = new AuthParam(PARAM_UA, ua);

                    res = loginManager.loginByPhoneId(aps, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Login", e.getMessage());
                    return RESULT_HTTP_STATUS_EXCEPTION;
                }
                break;
            }
            case 3: {
                String tp = param[0];
                String ticket = param[1];
                String cod = param[2];
                String ua = new UserSessionFacade(activity).loadUserToken(session);

                try {
                    // The code in param[2] is signed without an id, and the resulting token is
                    // sent as the pwd value.
                    authToken = loginManager.buildSignedParams(activity, tp, null, cod);
                    if ((authToken == null) || "".equals(authToken)) {
                        boolean network = loginManager.isNetworkAvailable(activity);
                        if (network)
                            return RESULT_HTTP_STATUS_EXCEPTION;
                        else
                            return RESULT_INVALID_NETWORK_TYPE;
                    }

                    AuthParam[] aps = new AuthParam[4];
                    aps[0] = new AuthParam(PARAM_TP, tp);
                    aps[1] = new AuthParam(PARAM_TICKET, ticket);
                    aps[2] = new AuthParam(PARAM_PWD, authToken);
                    aps[3] = new AuthParam(PARAM_UA, ua);

                    res = loginManager.loginByPhoneId(aps, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Login", e.getMessage());
                    return RESULT_HTTP_STATUS_EXCEPTION;
                }
                break;
            }
            case 4: {
                String tp = param[0];
                String ticket = param[1];
                String id = param[2];
                String pwd = param[3];
                String ua = new UserSessionFacade(activity).loadUserToken(session);

                try {
                    authToken = loginManager.buildSignedParams(activity, tp, id, pwd);
                    if ((authToken == null) || "".equals(authToken)) {
                        boolean network = loginManager.isNetworkAvailable(activity);
                        if (network)
                            return RESULT_HTTP_STATUS_EXCEPTION;
                        else
                            return RESULT_INVALID_NETWORK_TYPE;
                    }

                    AuthParam[] aps = new AuthParam[5];
                    aps[0] = new AuthParam(PARAM_TP, tp);
                    aps[1] = new AuthParam(PARAM_TICKET, ticket);
                    aps[2] = new AuthParam(PARAM_ID, id);
                    aps[3] = new AuthParam(PARAM_PWD, authToken);
                    aps[4] = new AuthParam(PARAM_UA, ua);

                    res = loginManager.loginByPhoneId(aps, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Login", e.getMessage());
                    return RESULT_HTTP_STATUS_EXCEPTION;
                }
                break;
            }
            default:
                // The stored token is still looked up before the unknown type is reported as 400.
                new UserSessionFacade(activity).loadUserToken(session);
                Logger.error("BaseLoginActivity", "Undefined PhoneId Login");
                return RESULT_HTTP_STATUS_EXCEPTION;
            }

            return res;
        }

        private void handleResult(int result) {
            Logger.info("Login", "[PostExecute]result : " + result);
            // Any nonzero type goes to the default handler; type 0 ends in the final branch, which
            // also passes authToken.
            if (loginType != 0) {
                AuthNavigator.handleLoginResultWithDefault(activity, result);
            } else if (loginType == 2) {
                final int resultValue = result;
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AuthNavigator.handleLoginResultWithMessage(activity, resultValue, authToken);
                    }
                }, 1000);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginManager.getWebLoginUrl("");
                            }
                        });
                    }
                });
                AuthNavigator.handleLoginResultWithMessage(activity, result, authToken);
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            return performLogin(params);
        }

        @Override
        protected void onPostExecute(Integer res) {

            // Runs on the UI thread after doInBackground; the dialog is closed before the result
            // is handled.
            dismissProgress();


            handleResult(res.intValue());
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is showing before the
            // network work starts.
            showProgress();
        }
    }
}
