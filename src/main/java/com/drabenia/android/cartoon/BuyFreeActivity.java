/*
 * Lets the user buy a flat-fee pass in one of three durations, paid from a balance fetched from a
 * server. onCreate wires the views and a main-thread Handler, then starts DataAsyncTask, which
 * parses the balance into mFlatFreeDataSet and posts message 100 to show it. The three option
 * labels form a toggle group that sets mFlatFreeNumber, and the payment button checks that choice
 * and its price against the balance before starting BuyTask. Both tasks share mHttptHandler,
 * mFlatFreeParser and one loading dialog, and report back only through numbered messages that the
 * Handler turns into a single shared ComicDialog.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.handler.PayBookInfoDataSet;
import com.drabenia.android.cartoon.handler.PayBookInfoParser;
import com.drabenia.android.cartoon.util.Util;

import java.util.HashMap;
import java.util.Map;

public class BuyFreeActivity extends Activity implements View.OnClickListener {
    private Context mContext = null;

    private Button mButtonBack = null;
    private Button mButtonHome = null;
    private Button mPayment = null;
    private Button mVolumePayment = null;

    private TextView mButtonInfo1 = null;
    private TextView mButtonInfo2 = null;
    private TextView mButtonInfo3 = null;

    /**
     * Each status flag is true while its option is not selected, so the next tap on that label
     * selects it; a selected option holds false.
     */
    private boolean mButtonInfo1Status = true;
    private boolean mButtonInfo2Status = true;
    private boolean mButtonInfo3Status = true;

    private TextView mInfoMony = null;
    private TextView mInfoCyworldMony = null;
    private TextView my_mony = null;

    private ImageView mCheck1 = null;
    private ImageView mCheck2 = null;
    private ImageView mCheck3 = null;

    /**
     * Set once in onCreate so only one balance fetch starts per activity instance.
     */
    private DataAsyncTask mTask = null;
    private BuyTask mBuyTask = null;
    /**
     * Shared by both tasks: connect() runs the request and parseData() later reads that same
     * response, so the two calls must follow each other on the same handler.
     */
    private HttpHandler mHttptHandler = null;
    /**
     * Result of the last purchase request; it is only reassigned when that request returns status
     * 200.
     */
    private PayBookInfoDataSet mBuyDataSet = null;
    /**
     * Created in onCreate before any task starts; DataAsyncTask appends the parsed server data
     * into it, and onClick reads the balance from it.
     */
    private PayBookInfoDataSet mFlatFreeDataSet = null;
    private PayBookInfoParser mFlatFreeParser = null;
    /**
     * The one dialog slot for every message case; a case only builds a dialog while this is null,
     * so a message arriving while a dialog is open is dropped.
     */
    private ComicDialog mComicDialog = null;

    /**
     * Shared by both tasks: onPreExecute shows one only if none exists, and onPostExecute
     * dismisses and nulls it so the next task can show its own.
     */
    private LoadingDialog mLoadingDialog = null;
    private Handler mMessageHandler = null;

    /**
     * -1 means no pass is chosen; 0, 1 and 2 are the three options, which set price 90, 40, 20 in
     * onClick and days 30, 7, 1 in BuyTask.
     */
    private int mFlatFreeNumber = -1;
    private String mBookTitleNo = "";
    private String mVolBtno = null;
    private String mSeriseBtno = null;
    private String mTitle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyfreepass);

        mContext = this;
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // If the key is missing, getString returns null here, replacing the empty-string
            // default.
            mBookTitleNo = extras.getString("btno");
            mVolBtno = extras.getString("vol_btno");
            mSeriseBtno = extras.getString("series_btno");
            mTitle = extras.getString("title");
            Log.v("BTNO","btno="+mBookTitleNo);
        }

        mButtonBack = (Button)findViewById(R.id.information_btn_back);
        mButtonBack.setOnClickListener(this);

        mPayment = (Button)findViewById(R.id.payment);
        mPayment.setOnClickListener(this);

        mVolumePayment = (Button)findViewById(R.id.volume_payment);
        mVolumePayment.setOnClickListener(this);

        mButtonHome = (Button)findViewById(R.id.by_home);
        mButtonHome.setOnClickListener(this);

        mInfoMony = (TextView)findViewById(R.id.info_num_mony);
        mInfoCyworldMony = (TextView)findViewById(R.id.info_cyworld_mony);
          
        my_mony = (TextView)findViewById(R.id.my_mony);
        // Shows a zero balance until message 100 replaces it with the fetched value.
        my_mony.setText("내 도토리 : 0개");

        mCheck1       = (ImageView)findViewById(R.id.check1);
        mButtonInfo1 = (TextView)findViewById(R.id.information_check1);
        mButtonInfo1.setOnClickListener(this);

        mCheck2       = (ImageView)findViewById(R.id.check2);
        mButtonInfo2 = (TextView)findViewById(R.id.information_check2);
        mButtonInfo2.setOnClickListener(this);

        mCheck3       = (ImageView)findViewById(R.id.check3);
        mButtonInfo3 = (TextView)findViewById(R.id.information_check3);
        mButtonInfo3.setOnClickListener(this);

        mFlatFreeDataSet = new PayBookInfoDataSet();
        mFlatFreeParser = new PayBookInfoParser();
        mHttptHandler = new HttpHandler();
        // 100: show balance, 200: server error, 300: no pass selected,
        // 400: not enough dotori, 800: purchase done, 900: purchase failed
        mMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100: {
                        if (mFlatFreeDataSet != null) {
                            String text = "내 도토리 : " + mFlatFreeDataSet.getMyDotori() + "개";
                            my_mony.setText(text);
                        }
                        break;
                    }
                    case 200: {
                        // Server-error case: its only button closes the whole screen rather than
                        // just the dialog, so mComicDialog is never reset here.
                        if (mComicDialog == null) {
                            mComicDialog = new ComicDialog(mContext);
                            mComicDialog.setTitle(R.string.dialog_title_buy);
                            mComicDialog.setBody("서버 점검중입니다.");
                            mComicDialog.setButton(0,	R.drawable.btn_confirm);
                            mComicDialog.setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                public boolean onButtonClick(int buttonType) {
                                    if (buttonType == 0) {
                                        finish();
                                    }
                                    return false;
                                }
                            });
                            mComicDialog.setCancelable(false);
                            mComicDialog.show();
                        }
                        break;
                    }
                    case 300: {
                        // Cases 300 and 400 dismiss the dialog and null the slot on confirm,
                        // leaving the screen open so the user can pick again and a later message
                        // can show a new dialog.
                        if (mComicDialog == null) {
                            mComicDialog = new ComicDialog(mContext);
                            mComicDialog.setTitle(R.string.dialog_title_buy);
                            mComicDialog.setBody("선택한 이용권이 없습니다.");
                            mComicDialog.setButton(0,	R.drawable.btn_confirm);
                            mComicDialog.setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                public boolean onButtonClick(int buttonType) {
                                    if (buttonType == 0 && mComicDialog != null) {
                                        mComicDialog.dismiss();
                                        mComicDialog = null;
                                    }
                                    return false;
                                }
                            });
                            mComicDialog.setCancelable(false);
                            mComicDialog.show();
                        }
                        break;
                    }
                    case 400: {
                        if (mComicDialog == null) {
                            mComicDialog = new ComicDialog(mContext);
                            mComicDialog.setTitle(R.string.dialog_title_buy);
                            mComicDialog.setBody(R.string.dialog_text_pay_nodotori);
                            mComicDialog.setButton(0, R.drawable.btn_confirm);
                            mComicDialog.setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                public boolean onButtonClick(int buttonType) {
                                    if (buttonType == 0 && mComicDialog != null) {
                                        mComicDialog.dismiss();
                                        mComicDialog = null;
                                    }
                                    return false;
                                }
                            });
                            mComicDialog.setCancelable(false);
                            mComicDialog.show();
                        }
                        break;
                    }

                    // Cases 800 and 900 clear the slot and finish the activity on any button type,
                    // ending the purchase flow whichever way it went.
                    case 800: {
                        if (mComicDialog == null) {
                            mComicDialog = new ComicDialog(mContext);
                            mComicDialog.setTitle(R.string.dialog_title_buy);
                            mComicDialog.setBody("결제되었습니다.");
                            mComicDialog.setButton(0,	R.drawable.btn_confirm);
                            mComicDialog.setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                public boolean onButtonClick(int buttonType) {
                                    if (mComicDialog != null) {
                                        mComicDialog.dismiss();
                                        mComicDialog = null;
                                    }
                                    finish();
                                    return false;
                                }
                            });
                            mComicDialog.show();
                        }
                        break;
                    }
                    case 900: {
                        if (mComicDialog == null) {
                            mComicDialog = new ComicDialog(mContext);
                            mComicDialog.setTitle(R.string.dialog_title_buy);
                            // Shows the server's rmsg when it is present and non-empty; otherwise
                            // a fixed fallback text is shown.
                            if (mBuyDataSet != null && mBuyDataSet.getRmsg() != null && !mBuyDataSet.getRmsg().equals("")) {
                                mComicDialog.setBody(mBuyDataSet.getRmsg());
                            } else {
                                mComicDialog.setBody("알수 없는 에러");
                            }
                            mComicDialog.setButton(0,	R.drawable.btn_confirm);
                            mComicDialog.setClickListener(new ComicDialog.OnComicDialogClickListener() {
                                public boolean onButtonClick(int buttonType) {
                                    if (mComicDialog != null) {
                                        mComicDialog.dismiss();
                                        mComicDialog = null;
                                    }
                                    finish();
                                    return false;
                                }
                            });
                            mComicDialog.show();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        // Starts the balance fetch; its onPreExecute shows the loading dialog until onPostExecute
        // posts message 100 or 200.
        if (mTask == null) {
            mTask = new DataAsyncTask();
            mTask.execute();
        }
    }

    public void onClick(View v) {
        if (v == mButtonBack) {
            finish();
        } else if( v == mButtonHome ) {
            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity in the task come to the
            // front, closing the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v == mPayment) {
            // Price of the chosen pass in the balance's units, matching the texts set in
            // mInfoCyworldMony when each option is selected.
            float result = 0;  

            // No option is selected (-1), so message 300 shows a dialog and no request is made.
            if (mFlatFreeNumber <0 ) {
                mMessageHandler.sendEmptyMessage(300);
            } else {
                if (mFlatFreeNumber ==0 )	{
                    result = 90;
                } else if( mFlatFreeNumber == 1) {
                    result = 40;
                } else if( mFlatFreeNumber == 2 ) {
                    result = 20;
                }

                Log.v("CCY", result+" "+Util.parseFloat(mFlatFreeDataSet.getMyDotori()) );
                // Example: option 1 costs 40; with a balance that parses to 35, 40 > 35 sends
                // message 400 and no request is made. A balance of 40 or more starts BuyTask.
                if (result > Util.parseFloat(mFlatFreeDataSet.getMyDotori())) {
                    mMessageHandler.sendEmptyMessage(400);
                } else {
                    // Any earlier purchase task is cancelled and dropped first, so only the newest
                    // BuyTask posts its result.
                    if (mBuyTask != null) {
                        if (mBuyTask.isCancelled() ==false) {
                            mBuyTask.cancel(true);
                        }
                        mBuyTask = null;
                    }
                    mBuyTask = new BuyTask();
                    mBuyTask.execute();
                }
            }
        } else if( v == mVolumePayment ) {
            // finish() only marks this activity to close after onClick returns, so the intent
            // below is still built and started from it.
            finish();
            Intent intent = new Intent(this, PayBookActivity.class);
            // vol_btno, series_btno and title are forwarded only when set, while btno is always
            // added, even if it is null or empty.
            if (mVolBtno != null) {
                intent.putExtra("vol_btno", mVolBtno);
            }
            if (mSeriseBtno != null) {
                intent.putExtra("series_btno", mSeriseBtno);
            }
            if (mTitle != null) {
                intent.putExtra("title", mTitle);
            }
            intent.putExtra("btno", mBookTitleNo);
            startActivity(intent);
        } else if( v == mButtonInfo1 ) {
            // Selecting option 0 resets the other two flags to true, so a later tap on either of
            // them selects it at once. Example: tap label 1, then label 2: label 2's flag is still
            // true, so it selects index 1 and turns label 1's check off.
            if (mButtonInfo1Status) {
                mButtonInfo1Status =false;
                mButtonInfo2Status =true;
                mButtonInfo3Status =true;            	
                mFlatFreeNumber =0;
                mInfoMony.setText("9,000");
                mInfoCyworldMony.setText("90");
                mCheck1.setBackgroundResource(R.drawable.check);
                mCheck2.setBackgroundResource(R.drawable.check_none);
                mCheck3.setBackgroundResource(R.drawable.check_none);
            } else {
                mButtonInfo1Status =true;
                mFlatFreeNumber =-1;
                mInfoMony.setText("0");
                mInfoCyworldMony.setText("0");            	
                mCheck1.setBackgroundResource(R.drawable.check_none);
                mCheck2.setBackgroundResource(R.drawable.check_none);
                mCheck3.setBackgroundResource(R.drawable.check_none);
            }
        } else if( v == mButtonInfo2 ) {
            if (mButtonInfo2Status) {
                mButtonInfo2Status =false;
                mButtonInfo1Status =true;
                mButtonInfo3Status =true;
                mFlatFreeNumber =1;
                mInfoMony.setText("4,000");
                mInfoCyworldMony.setText("40")   ;
                mCheck2.setBackgroundResource(R.drawable.check);
                mCheck1.setBackgroundResource(R.drawable.check_none);
                mCheck3.setBackgroundResource(R.drawable.check_none);
            } else {
                mButtonInfo2Status =true;
                mFlatFreeNumber =-1;
                mInfoMony.setText("0");
                mInfoCyworldMony.setText("0") ;           	
                mCheck2.setBackgroundResource(R.drawable.check_none);
                mCheck1.setBackgroundResource(R.drawable.check_none);
                mCheck3.setBackgroundResource(R.drawable.check_none);
            }
        } else if( v== mButtonInfo3 ) {
            if (mButtonInfo3Status) {
                mButtonInfo3Status =false;
                mButtonInfo1Status =true;
                mButtonInfo2Status =true;           	
                mFlatFreeNumber =2;
                mInfoMony.setText("2,000");
                mInfoCyworldMony.setText("20") ; 
                mCheck3.setBackgroundResource(R.drawable.check);
                mCheck1.setBackgroundResource(R.drawable.check_none);
                mCheck2.setBackgroundResource(R.drawable.check_none);
            } else {
                mButtonInfo3Status =true;
                mFlatFreeNumber =-1;
                mInfoMony.setText("0");
                mInfoCyworldMony.setText("0") ;        	
                mCheck3.setBackgroundResource(R.drawable.check_none);
                mCheck1.setBackgroundResource(R.drawable.check_none);
                mCheck2.setBackgroundResource(R.drawable.check_none);
            }
        }
    }

    /**
     * Loads the account data for mBookTitleNo; it returns 0 when there is no network, otherwise
     * the HTTP status from connect().
     */
    private class DataAsyncTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            if (Util.isNetworkAvailable(mContext) == false) {
                return 0;
            }

            String url = "https://openapi.cartoon.example/OApi/RestApiSSL/NC/300100/payment_itemOrderFlatfee/v1";
            Map<String, String> param = new HashMap<String, String>();
            param.put("btno", mBookTitleNo);

            int HttpStatusCode = 0;
            HttpStatusCode = mHttptHandler.connect(mContext, url, null, param);
            Log.d("HttpStatusCode", "HttpStatusCode" + HttpStatusCode);
            // The response is parsed only on status 200; any other status leaves mFlatFreeDataSet
            // as it was, so the balance shown stays at its earlier value.
            if (HttpStatusCode == 200) {
                PayBookInfoDataSet data = (PayBookInfoDataSet) mHttptHandler.parseData(mFlatFreeParser);
                if (data != null) {
                    // append merges into the existing data set instead of replacing it, so onClick
                    // and message 100 keep using the same object.
                    mFlatFreeDataSet.append(data);
                }
            }

            return HttpStatusCode;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }

            // The choice between messages 100 and 200 depends only on whether mFlatFreeDataSet
            // exists, not on the status code passed in as result.
            if (mFlatFreeDataSet == null) {
                mMessageHandler.sendEmptyMessage(200);
            } else {
                mMessageHandler.sendEmptyMessage(100);
            }
        }

        @Override
        protected void onPreExecute() {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(mContext);
                mLoadingDialog.show();
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Sends the purchase for the chosen pass. onClick only starts it when mFlatFreeNumber is 0, 1
     * or 2, so the days branch below finds a match when it is started from there.
     */
    private class BuyTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... field) {
            if (Util.isNetworkAvailable(mContext) == false) {
                return 0;
            }
            String url = "https://openapi.cartoon.example/OApi/RestApiSSL/NC/300100/payment_payment/v1";
            Map<String, String> param = new HashMap<String, String>();
            // Maps the chosen option to a duration in days: index 0 sends 30, 1 sends 7 and 2
            // sends 1, the same order as the prices 90, 40 and 20 in onClick.
            if (mFlatFreeNumber == 0) {
                param.put("days", "30");
            } else if (mFlatFreeNumber == 1) {
                param.put("days", "7");
            } else if (mFlatFreeNumber == 2) {
                param.put("days", "1");
            }
            param.put("itemno", "NATE_FALTFEE");
            param.put("sid", "2");
            param.put("poc", "2");

            int HttpStatusCode = 0;
            HttpStatusCode = mHttptHandler.connect(mContext, url, null, param);
            // Returns only the status code; the response body is parsed later in onPostExecute.
            return HttpStatusCode;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            // The body is parsed here on the main thread, using the same parser as the balance
            // fetch.
            if (result == 200) {
                mBuyDataSet = (PayBookInfoDataSet) mHttptHandler.parseData(mFlatFreeParser);
            }
            // Only an rcode of exactly "REC100" counts as success (message 800). A null data set,
            // a missing rcode or any other code sends message 900, which shows rmsg when there is
            // one.
            if (mBuyDataSet == null || mBuyDataSet.getRcode() == null || mBuyDataSet.getRcode().equals("REC100") ==false) {
                mMessageHandler.sendEmptyMessage(900);
            } else {
                mMessageHandler.sendEmptyMessage(800);
            }
        }

        @Override
        protected void onPreExecute() {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(mContext);
                mLoadingDialog.show();
            }
        }

        @Override
        protected void onCancelled() {
        }
    }
}
