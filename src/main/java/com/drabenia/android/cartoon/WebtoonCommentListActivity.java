package com.drabenia.android.cartoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import app.auth.ui.AuthManager;
import com.drabenia.android.cartoon.api.CommentParser;
import com.drabenia.android.cartoon.api.CommentResponse;
import com.drabenia.android.common.BaseActivity;
import com.drabenia.android.common.net.HttpTask;
import com.drabenia.android.common.net.RequestData;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import java.util.HashMap;

/**
 * Screen listing the comments of one webtoon episode (btno, bsno), paged by pull-to-refresh as the
 * reply screen pages. The write button opens WebtoonCommentWriteActivity and a row opens that
 * comment's replies in WebtoonReCommentListActivity; either returning RESULT_OK reloads the list.
 */
public class WebtoonCommentListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Both request codes reload the list from page 0 when their screen returns RESULT_OK.
	 */
	private static final int REQUEST_WRITE = 1;
	private static final int REQUEST_REPLY = 2;

	private CommentParser commentModel = new CommentParser();
	private CommentResponse commentListModel = new CommentResponse();
	private HttpTask requestTask = null;
	private CommentAdapter commentAdapter = null;
	private String boardNo;
	private String titleNo;
	private TextView commentCountText;
	private PullToRefreshListView refreshList;
	private ListView listView;
	/**
	 * Each pull asks for the next page. A failed load takes the step back, so the same page is
	 * asked for again.
	 */
	private int page = 0;
	/** Set when the server answers REC111; after that a pull only stops the spinner. */
	private boolean lastPage = false;

	/**
	 * msg.what is compared with HTTP status 200, and msg.obj holds the parsed CommentResponse or
	 * null.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on every outcome: it frees requestTask so the next pull can load, and it stops
			// both spinners.
			cancelRequest();

			CommentResponse response = (CommentResponse) msg.obj;
			if (msg.what != 200 || response == null) {
				// Undoes the pull's page++. For example, page 2 fails and page becomes 1, so the
				// next pull asks for 2 again.
				if (page > 0) page--;
				Toast.makeText(WebtoonCommentListActivity.this, "NOT HTTP_STATUS_OK", Toast.LENGTH_SHORT).show();
			} else if ("REC100".equals(response.getCode())) {
				// The adapter reads commentListModel, so the answer must be copied in before
				// showComments.
				commentListModel.copyFrom(response);
				showComments();
			} else if ("REC111".equals(response.getCode())) {
				// page is not taken back here; once lastPage is set, onRefresh no longer changes
				// it.
				lastPage = true;
			} else {
				if (page > 0) page--;
				Toast.makeText(WebtoonCommentListActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** Only one list request runs at a time; a call made while one is running is ignored. */
	private void loadComments() {
		if (requestTask != null) return;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("btno", boardNo);
		params.put("bsno", titleNo);
		// Sent as a decimal string; the first request asks for page 0.
		params.put("page", String.valueOf(page));

		RequestData request = new RequestData();
		request.setUrl("https://openapi.webtoon.example/OApi/RestApiSSL/NC/300100/app_comment_view/v1");
		request.setParams(params);
		requestTask = new HttpTask(this, responseHandler, commentModel);
		requestTask.execute(request);
	}

	private void cancelRequest() {
		if (requestTask != null) {
			// Called from the handler too, after the task has finished, so cancel is called only
			// while the task is still running.
			if (!requestTask.isCancelled()) requestTask.cancel(true);
			requestTask.reset();
			requestTask = null;
			// Stopping both spinners here covers a finished request and a dropped one alike.
			refreshList.onRefreshComplete();
			cartoonHelper.hideLoading();
		}
	}

	private void showComments() {
		commentCountText.setText("댓글 " + commentListModel.getCommentCount());
		// The adapter is set once, on the first good answer; later answers only notify it.
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter();
			listView.setAdapter(commentAdapter);
		} else {
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (requestCode == REQUEST_WRITE || requestCode == REQUEST_REPLY)) {
			// A running load is stopped before the list is cleared, so its page is not expected in
			// the fresh list.
			cancelRequest();
			commentListModel.clearComments();
			if (commentAdapter != null) commentAdapter.notifyDataSetChanged();
			page = 0;
			// A new comment can add a page, so the end mark is reset along with page.
			lastPage = false;
			loadComments();
		}
	}

	@Override
	public void onClick(View v) {
		// Writing needs a login. Without auto-login the login screen opens and the write screen is
		// not started.
		if (!AuthManager.isAutoLoginEnabled(this)) {
			startActivity(new Intent(this, LoginNateActivity.class));
			return;
		}
		Intent i = new Intent(this, WebtoonCommentWriteActivity.class);
		// C marks a top-level comment; the write screen sends parentno only for R.
		i.putExtra("commentType", "C");
		i.putExtra("btno", boardNo);
		i.putExtra("bsno", titleNo);
		startActivityForResult(i, REQUEST_WRITE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list puts a header row at position 0.
		if (commentAdapter == null || position < 1) return;

		Intent i = new Intent(this, WebtoonReCommentListActivity.class);
		i.putExtra("btno", boardNo);
		i.putExtra("bsno", titleNo);
		// Positions are shifted by the header row. For example, list position 3 is comment index
		// 2.
		i.putExtra("parentNo", commentAdapter.getItem(position - 1).getValue("commentno"));
		startActivityForResult(i, REQUEST_REPLY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		boardNo = intent.getStringExtra("btno");
		titleNo = intent.getStringExtra("bsno");

		setContentView(R.layout.webtoon_comment_frame);
		commentCountText = (TextView) findViewById(R.id.comment_cnt);
		// Shows the caller's count until the first answer replaces it in showComments.
		commentCountText.setText("댓글 " + intent.getStringExtra("comment_count"));
		findViewById(R.id.write_btn).setOnClickListener(this);

		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!lastPage) {
					// page is raised only while no load runs, so a pull during a load skips no
					// page, and loadComments then ignores it.
					if (requestTask == null) page++;
					loadComments();
				} else {
					// The spinner has to be stopped here, or it keeps turning.
					refreshList.onRefreshComplete();
				}
			}
		});
		listView = refreshList.getRefreshableView();
		listView.setOnItemClickListener(this);

		// The loading view stays up until the first answer reaches cancelRequest.
		cartoonHelper.show2(false);
		loadComments();
	}

	@Override
	protected void onDestroy() {
		// Stops a running load and its spinners before the screen goes.
		cancelRequest();
		super.onDestroy();
	}

	class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The rows are exactly the comments held in commentListModel.
			return commentListModel.getCommentSize();
		}

		@Override
		public CommentResponse.Comment getItem(int position) {
			return commentListModel.getComment(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is refilled in full below, so no value from an earlier comment stays.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.webtoon_comment_list_row, parent, false);
			}
			CommentResponse.Comment comment = getItem(position);
			// equals is called on the value itself, so every comment needs a befl value.
			convertView.findViewById(R.id.best_img).setVisibility(comment.getValue("befl").equals("Y") ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.write_id)).setText(comment.getValue("email"));
			((TextView) convertView.findViewById(R.id.write_date)).setText(comment.getValue("wdate"));
			((TextView) convertView.findViewById(R.id.content)).setText(comment.getValue("body"));
			((TextView) convertView.findViewById(R.id.recmt_cnt)).setText(comment.getValue("replycnt"));
			((TextView) convertView.findViewById(R.id.like_cnt)).setText(comment.getValue("agree"));
			((TextView) convertView.findViewById(R.id.dislike_cnt)).setText(comment.getValue("disagree"));
			return convertView;
		}
	}
}
