package com.drabenia.android.cartoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drabenia.android.cartoon.api.StarPointInfo;
import com.drabenia.android.cartoon.api.StarPointParser;
import com.drabenia.android.common.BaseActivity;
import com.drabenia.android.common.net.HttpTask;
import com.drabenia.android.common.net.RequestData;

import java.util.HashMap;

/**
 * Screen that posts a comment on a webtoon episode (btno, bsno), or with commentType "R" a reply to
 * comment parentNo, through app_comment_prc, and returns RESULT_OK to its caller once the server has
 * taken it. Its callers send a user who is not logged in to the login screen first.
 */
public class WebtoonCommentWriteActivity extends BaseActivity implements View.OnClickListener {
	private EditText commentInput;
	private HttpTask requestTask = null;

	/**
	 * msg.what is compared with HTTP status 200, and msg.obj holds the parsed result or null.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared first, so that after any failure a tap can send again.
			requestTask = null;
			cartoonHelper.hideLoading();

			StarPointInfo result = (StarPointInfo) msg.obj;
			if (msg.what != 200 || result == null) {
				// On failure the screen stays open with the text kept, so another tap retries.
				Toast.makeText(WebtoonCommentWriteActivity.this, "NOT HTTP_STATUS_OK", Toast.LENGTH_SHORT).show();
			} else if ("REC100".equals(result.getCode())) {
				// The calling list reloads from page 0 on RESULT_OK.
				setResult(RESULT_OK, new Intent());
				finish();
			} else {
				Toast.makeText(WebtoonCommentWriteActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// One post at a time; taps while one is running are ignored.
		if (requestTask != null) return;

		Intent intent = getIntent();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("btno", intent.getStringExtra("btno"));
		params.put("bsno", intent.getStringExtra("bsno"));
		params.put("type", "write");
		// Sent as typed, even when empty.
		params.put("comment", commentInput.getText().toString());
		// As in the reply screen's requests, the parent number is sent only for a reply.
		if ("R".equals(intent.getStringExtra("commentType"))) {
			params.put("parentno", intent.getStringExtra("parentNo"));
		}

		RequestData request = new RequestData();
		request.setUrl("https://openapi.webtoon.example/OApi/RestApiSSL/NC/300100/app_comment_prc/v1");
		request.setParams(params);
		// The loading view stays up until the handler answers.
		cartoonHelper.show2(false);
		requestTask = new HttpTask(this, responseHandler, new StarPointParser());
		requestTask.execute(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webtoon_comment_write);
		commentInput = (EditText) findViewById(R.id.comment_input);
		findViewById(R.id.write_btn).setOnClickListener(this);
	}
}
