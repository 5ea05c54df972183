/*
 * Shows the replies under one parent comment in a pull-to-refresh list and lets the user write a
 * reply, delete comments, or agree or disagree with the parent comment. loadComments posts one
 * page request through an HttpTask whose result reaches responseHandler. On success the response
 * is copied into the shared commentListModel, and showComments builds or refreshes the adapter
 * that reads from that same model. The nested adapter puts the parent comment in row 0 and the
 * replies after it, and sends per-comment actions through its own HttpTask and handler. In both
 * places a non-null requestTask works as the busy flag, so only one list request and one action
 * request run at a time, and the deleted flag makes a back press return RESULT_OK.
 */
package com.drabenia.android.cartoon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import app.auth.ui.AuthManager;
import com.drabenia.android.cartoon.api.CommentParser;
import com.drabenia.android.cartoon.api.CommentResponse;
import com.drabenia.android.cartoon.api.StarPointInfo;
import com.drabenia.android.cartoon.api.StarPointParser;
import com.drabenia.android.common.BaseActivity;
import com.drabenia.android.common.xml.ParsedData;
import com.drabenia.android.common.net.HttpTask;
import com.drabenia.android.common.net.RequestData;
import com.drabenia.android.common.identity.DateUtils;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import java.util.HashMap;

public class WebtoonReCommentListActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Parser handed to each list HttpTask to turn the response body into a CommentResponse;
	 * released in onDestroy.
	 */
	private CommentParser commentModel = null; 
	/**
	 * Accumulated list shared with the adapter: each successful response is copied into this same
	 * instance, so notifying the adapter is enough to show new rows.
	 */
	private CommentResponse commentListModel = null;
	/**
	 * Non-null while a list request is outstanding; loadComments refuses to start another until
	 * cancelRequests sets it back to null.
	 */
	private HttpTask requestTask = null;
    private RequestData request = null;
    private HashMap<String, String> params = null;
    private CommentAdapter commentAdapter;
    private StarPointParser replyModel = null;
    private String boardNo;
	private String titleNo;
	private String parentCommentNo;
	private LinearLayout commentLayout;
	private TextView commentCountText;
	private ImageView writeButton;
    /**
     * Zero-based page sent with each list request; a pull advances it before the request and any
     * failed response rolls it back, so page 2 failing returns it to 1 and the next pull asks for
     * 2 again.
     */
    private int page = 0;
    private boolean lastPage; // 다음 페이지가 없는 경우 true 되고 pulltorefresh가 false된다.
    private boolean deleted; //댓글이 작성되거나 삭제된 경우 true

	private PullToRefreshListView refreshList;
	private ListView listView;
	/**
	 * Main-thread handler used only to delay stopRefreshTask.
	 */
	private Handler handler = new Handler();

    /**
     * Ends the pull indicator when no request will be made, so the spinner does not stay visible
     * on the last page.
     */
    private final Runnable stopRefreshTask = new Runnable() {
		@Override
		public void run() {
			refreshList.setRefreshing(false);
			refreshList.onRefreshComplete();
		}
	};


	/**
	 * Receives the list HttpTask result: msg.what carries the HTTP status, with -1 reported as a
	 * timeout, and msg.obj the parsed CommentResponse on 200.
	 */
	private Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Clearing the task first frees loadComments for the next pull and ends the refresh
			// indicator whatever the outcome.
			cancelRequests();

			Toast toast = null;

			int HttpStatus = msg.what;

			if (HttpStatus == -1) {
				toast = Toast.makeText(WebtoonReCommentListActivity.this, "HTTP_STATUS_TIMEOUT", Toast.LENGTH_SHORT);
			} else if (HttpStatus == 200) {
				CommentResponse response = (CommentResponse) msg.obj;
				if (response == null) {
					// A missing body rolls the page back without any message.
					if (page > 0) page--;
					return;
				}

				String code = response.getCode();
				if (code == null) {
					toast = Toast.makeText(WebtoonReCommentListActivity.this, "CODE NULL", Toast.LENGTH_SHORT);
					if (page > 0) page--;
					toast.show();
					return;
				}
				
				if (code.equals("REC100")) {
					if (code.equals("REC100")) {
						// Success keeps the advanced page and copies the new data into the model
						// the adapter already reads.
						commentListModel.copyFrom(response);
						showComments();
						return;
					} else {
						toast = Toast.makeText(WebtoonReCommentListActivity.this, R.string.network_error_data, Toast.LENGTH_SHORT);
					}
                } else if (code.equals("REC111")) {
                    // REC111 marks the end of the list: lastPage makes later pulls only stop the
                    // indicator, and page is left as it is.
                    lastPage = true;
                    return;

				} else {
					// Any other code shows the message stored in commentListModel.
					toast = Toast.makeText(WebtoonReCommentListActivity.this, commentListModel.getMsg(), Toast.LENGTH_SHORT);

				}
					

			} else {
				toast = Toast.makeText(WebtoonReCommentListActivity.this, "NOT HTTP_STATUS_OK", Toast.LENGTH_SHORT);
			}

			// Every branch that reaches here has assigned a toast, and each rolls the page back so
			// the next pull retries the same page.
			if (page > 0) page--;
			toast.show();
		}
	};

	/**
	 * Builds the request for one page of replies to parentCommentNo and starts it; returns at once
	 * if a list request is still outstanding.
	 */
	private void loadComments(String action, String commentNo) {

		if (this.requestTask != null) return;

		this.params = new HashMap<String, String>();
        params.put("btno", boardNo);
        params.put("bsno", titleNo);
        // Sent as a decimal string, so page 0 becomes "0".
        params.put("page", String.valueOf(page));
        params.put("type", "reply");
        params.put("commentno", parentCommentNo);

		this.request = new RequestData();
        request.setUrl("https://openapi.webtoon.example/OApi/RestApiSSL/NC/300100/app_comment_view/v1");
        request.setParams(this.params);
        // The task parses with commentModel and posts its result to responseHandler.
        requestTask = new HttpTask(WebtoonReCommentListActivity.this, responseHandler, commentModel);
        requestTask.execute(this.request);
	}

	/**
	 * Drops the adapter and current comments, then loads whatever page is set; callers reset page
	 * to 0 first.
	 */
	private void reload() {
		
		cancelRequests();
		
		if (commentAdapter != null) {
            // Detaching before release keeps the list from asking an adapter whose model has been
            // cleared for rows.
            listView.setAdapter(null);
            commentAdapter.release();
            commentAdapter = null;
        }
		
		// Empties the shared model before the fresh request so old replies are not mixed with the
		// new first page.
		if (this.commentListModel != null) this.commentListModel.clearComments();
		
		this.loadComments("list", null);
	}
	 
	/**
	 * Removing the pending stop first means repeated pulls on the last page leave only one stop
	 * queued, run 1000 ms after the latest pull.
	 */
	private void stopRefreshLater() {
		handler.removeCallbacks(stopRefreshTask);
		handler.postDelayed(stopRefreshTask, 1000);
	}
	
	/**
	 * Creates the adapter on the first successful load; later loads only notify it, since it reads
	 * the same shared model.
	 */
	private void showComments() {

		cancelRequests();
		
		commentCountText.setText("댓글의 댓글");
		
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(this, this.commentListModel, this.boardNo, this.titleNo, this.replyModel, this.parentCommentNo);
			listView.setAdapter(commentAdapter);
		} else {
			commentAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Cancels the list task if one exists and clears its request state so requestTask becomes
	 * null, which is what loadComments checks; when no task exists nothing happens, the indicator
	 * included.
	 */
	private void cancelRequests() {
		if (requestTask != null) {
			if (!requestTask.isCancelled()) requestTask.cancel(true);
			if (params != null) {
				params.clear();
				params = null;
			}
			request = null;
			requestTask.reset();
			requestTask = null;
			
			refreshList.onRefreshComplete();
			cartoonHelper.hide();
		} 
		
		
	}

	/**
	 * Request code 1 is the write screen started from onClick; on RESULT_OK the list is marked
	 * changed, paging is reset, and page 0 is reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
     {        	 
        if (requestCode == 1) 			
        	if(resultCode == RESULT_OK){    
        		deleted = true;
        		lastPage = false;
        		page = 0;
        		reload();
        	} 
		super.onActivityResult(requestCode, resultCode, data);
     }
	 
	/**
	 * When comments were written or deleted, the caller gets RESULT_OK before the screen closes.
	 */
	@Override
	public void onBackPressed() {
		if (deleted) {
    		setResult(RESULT_OK, new Intent());
        	finish();
    	}
		super.onBackPressed();
	}
	
	/**
	 * The write button opens the login screen when auto-login is off, otherwise the write screen
	 * for a reply ("R") to the parent comment, awaiting request code 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_btn:

			if (!AuthManager.isAutoLoginEnabled(this)) { // 자동 로그인이 아닐 때 로그인 페이지
				 // Any outstanding list request is cancelled before leaving for the login screen.
				 cancelRequests();
				Intent i = new Intent(this, LoginNateActivity.class);
		        startActivity(i);
			} else {
				// 글쓰기 페이지
				Intent i = new Intent(this, WebtoonCommentWriteActivity.class);
				i.putExtra("commentType", "R");
				i.putExtra("btno", boardNo);
				i.putExtra("bsno", titleNo);
				i.putExtra("parentNo", parentCommentNo);
	            startActivityForResult(i, 1);
	            
			}
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * Reads the board, title and parent comment numbers from the intent, builds the models, wires
	 * the views and loads page 0.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        
        boardNo = intent.getStringExtra("btno");
		titleNo = intent.getStringExtra("bsno");
		parentCommentNo = intent.getStringExtra("parentNo");
		
		this.lastPage = false;
		this.deleted = false;
		
		this.commentModel = new CommentParser();
		this.replyModel = new StarPointParser();
		this.commentListModel = new CommentResponse();
		
        setContentView(R.layout.webtoon_comment_frame);

        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
	   	 commentLayout.setBackgroundColor(Color.parseColor("#f3f2f1"));

        commentCountText = (TextView) this.findViewById(R.id.comment_cnt);
	   	 
        writeButton = (ImageView) this.findViewById(R.id.write_btn);
        writeButton.setOnClickListener(this);
        cartoonHelper.show2(false);
        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // A pull advances page only when no request is in flight, so pulling during a load does
        // not skip a page; on the last page it just stops the indicator after a delay.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		   		    @Override
		   		    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		   		    	if (!lastPage) {
		   		        	if (requestTask == null) page++;
		   		            loadComments("list", null);
		   		        } else {
		   		            stopRefreshLater();
		   		        }
		   		    }
        });

        // The inner ListView receives the adapter in showComments.
        listView = refreshList.getRefreshableView();
	        this.loadComments("list", null);
    }
	 
	 /**
	  * Cancels the list request, then clears and drops the models and request state;
	  * cancelRequests already nulls requestTask, request and params when a task existed.
	  */
	 @Override
	protected void onDestroy() {
		this.cancelRequests();

		cartoonHelper = null;
		
		if (this.commentListModel != null) {
			this.commentListModel.clearComments();
			this.commentListModel = null;
		}
		
		if (this.commentModel != null) {
			this.commentModel.release();
			this.commentModel = null;
		}
		
        if (this.replyModel != null) {
        	this.replyModel.clear();
        	this.replyModel = null;
        }
        
        if (this.requestTask != null) {
			this.requestTask.reset();
			this.requestTask = null;
		}
		
		if (this.request != null) {
			this.request.clear();
			this.request = null;
		}
		
		if (this.params != null) {
			this.params.clear();
			this.params = null;
		}

		System.gc();
		
		super.onDestroy();
	}
	
	/**
	 * Row 0 shows the parent comment and rows 1 to n the replies; the adapter also sends agree,
	 * disagree and delete requests with its own HttpTask, one at a time, and applies each success
	 * to the in-memory model instead of reloading.
	 */
	class CommentAdapter extends BaseAdapter {

		private Context context = null;
		private LayoutInflater inflater = null;
		private CommentResponse commentListModel = null;
		/**
		 * Non-null while an action request is outstanding; requestAction ignores new actions until
		 * cancelRequest clears it.
		 */
		private HttpTask requestTask = null;
        private RequestData request = null;
        private HashMap<String, String> params = null;
        private StarPointParser replyModel = null;
        private StarPointInfo response = null;
        /**
         * Last chosen action, read by the handler to decide which local update to apply.
         */
        private String action;
        /**
         * "R" for a reply delete, "C" for a parent delete, the string "null" for votes; only "R"
         * adds parentno and takes the reply-delete branch.
         */
        private String type;
        /**
         * Comment the outstanding action applies to, updated or removed when it succeeds.
         */
        private CommentResponse.Comment selectedItem;
        private String boardNo;
        private String titleNo;
        private String parentCommentNo;
        
        
        
        /**
         * View references cached in each row's tag; reply rows fill only the container, writer,
         * date, delete button and content, leaving the rest null.
         */
        public class ViewHolder {
			LinearLayout container = null;
        	LinearLayout likeBox = null;
        	LinearLayout dislikeBox = null;
        	ImageView bestImage = null;
        	TextView writerText = null;
        	TextView dateText = null;
    		ImageView deleteButton = null;
        	TextView contentText = null;
        	TextView replyCountText = null;
        	TextView likeCountText = null;
        	TextView dislikeCountText = null;
        }

        /**
         * The model is cast to CommentResponse, so callers must pass one.
         */
        public CommentAdapter(Context context, ParsedData comment, String boardNo, String titleNo, StarPointParser reply, String parentNo) {
        	super();
            this.commentListModel = (CommentResponse) comment;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.boardNo = boardNo;
            this.titleNo = titleNo;
            this.parentCommentNo = parentNo;
            this.replyModel = reply;
        }
        
        

        /**
         * Handles the action result; on REC100 it updates counts or removes the comment locally,
         * then redraws.
         */
        private Handler handler = new Handler() {

    		@Override
    		public void handleMessage(Message msg) {

    			// Clearing the task first lets the next action start.
    			cancelRequest();
    			Toast toast = null;
    			
    			int HttpStatus = msg.what;

    			if (HttpStatus == -1) {
    				toast = Toast.makeText(context, "HTTP_STATUS_TIMEOUT", Toast.LENGTH_SHORT);
    				
    			} else if (HttpStatus == 200) {
    				response = (StarPointInfo) msg.obj;
    				// A missing body returns without a message.
    				if (response == null) return;
    				
    				String code = response.getCode();
    				if (code == null){
    					toast = Toast.makeText(context, "CODE NULL", Toast.LENGTH_SHORT);
    				} else if (code.equals("REC100")) {
    					if (code.equals("REC100")) {
    						switch (action) {
    						case "agree":
    							toast = Toast.makeText(context, "추천하였습니다.", Toast.LENGTH_SHORT);
    							// Counts are kept as strings, so "4" is read as 4 and stored back
    							// as "5".
    							selectedItem.putValue("agree", selectedItem.getIntValue("agree")+1+"");
    							break;
    							
    						case "disagree":
    							toast = Toast.makeText(context, "반대하였습니다.", Toast.LENGTH_SHORT);
    							selectedItem.putValue("disagree", selectedItem.getIntValue("disagree")+1+"");
    							break;
    							
    						case "delete":
    							// Sets the activity's flag so a back press reports RESULT_OK.
    							deleted = true;
    							if (type.equals("R")) {	// 댓글의 댓글 삭제
    								toast = Toast.makeText(context, "댓글의 댓글이 삭제되었습니다.", Toast.LENGTH_SHORT);
    								// Deleting a reply lowers the parent's reply count shown in
    								// row 0, for example "3" becomes "2".
    								commentListModel.getParentComment().putValue("replycnt", commentListModel.getParentComment().getIntValue("replycnt")-1+"");
    							} else {	// 댓글삭제
    								toast = Toast.makeText(context, "댓글이 삭제되었습니다.", Toast.LENGTH_SHORT);
    								Intent intent = new Intent();
    								// Deleting the parent closes this screen with RESULT_OK, since
    								// its replies have nothing left to hang under.
    								setResult(RESULT_OK, intent);
    					        	finish();
    							}
    							// Removes the comment from the shared list; notifyDataSetChanged
    							// below redraws without it.
    							commentListModel.getComments().remove(selectedItem);
    							break;
    							
    						default:
    							// An unknown action ends without a message or redraw.
    							return;
    						}
    						notifyDataSetChanged();
    					} else {
    						toast = Toast.makeText(context, R.string.network_error_data, Toast.LENGTH_SHORT);
    					}

    				} else {
    					toast = Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT);

    				}
    					

    			} else {
    				toast = Toast.makeText(context, "NOT HTTP_STATUS_OK", Toast.LENGTH_SHORT);
    			}

    			// Every path reaching here has assigned a toast, so it is never null.
    			toast.show();
    		}
    	};
    	
        /**
         * Sends one action for the selected comment; returns at once while another action is
         * pending.
         */
        private void requestAction(String action, CommentResponse.Comment selectedItem, String type) {
        	if (this.requestTask != null) return;

        	this.type = type;
            this.selectedItem = selectedItem;
            
    		this.params = new HashMap<String, String>();
    		this.params.put("btno", this.boardNo);
    		this.params.put("bsno", this.titleNo);
    		if (this.type.equals("R")) {
    			this.params.put("parentno", this.parentCommentNo);
    		}
    		this.params.put("commentno", selectedItem.getValue("commentno"));
    		this.params.put("type", action);

    		this.request = new RequestData();
    		this.request.setUrl("https://openapi.webtoon.example/OApi/RestApiSSL/NC/300100/app_comment_prc/v1");
    		this.request.setParams(this.params);
    		this.requestTask = new HttpTask(this.context, this.handler, this.replyModel);
    		this.requestTask.execute(this.request);
        }
        
        /**
         * Same cleanup as the activity's cancelRequests, without touching the refresh indicator.
         */
        private void cancelRequest() {
    		if (this.requestTask!= null) {
    			if (!this.requestTask.isCancelled()) this.requestTask.cancel(true);
                if (params != null) {
                    params.clear();
    				params = null;
    			}
    			request = null;
    			this.requestTask.reset();
    			this.requestTask = null;
    		}
    	}
        
        /**
         * After this getCount returns 1 and getItem returns null, which is why the activity
         * detaches the adapter first.
         */
        public void release() {
        	inflater = null;
        	commentListModel = null;
        }

        /**
         * One extra row for the parent comment: 5 replies give 6 rows, and with no model the count
         * is still 1.
         */
        @Override
        public int getCount() {
        	if (commentListModel == null) return 1;
        	return commentListModel.getCommentSize()+1;
        }

        /**
         * Indexes replies directly, so getView passes position minus one: row 1 shows reply 0.
         */
        @Override
        public CommentResponse.Comment getItem(int position) {
        	if (commentListModel == null) return null;
        	return commentListModel.getComment(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 첫 행(원 댓글)과 댓글의 댓글 행은 레이아웃이 달라 재사용 뷰를 구분한다.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Giving row 0 its own type means a recycled view for it always has the full parent
            // layout and holder fields.
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
            if (convertView == null) {
                // The parent row inflates the full layout with best badge, reply count and vote
                // boxes; reply rows use the smaller layout.
                if (position == 0) {
                	convertView = inflater.inflate(R.layout.webtoon_comment_list_row, null);
                	holder = new ViewHolder();
                	holder.container = (LinearLayout) convertView.findViewById(R.id.comment_layout);
                	holder.bestImage = (ImageView) convertView.findViewById(R.id.best_img);
                	holder.writerText = (TextView) convertView.findViewById(R.id.write_id);
                	holder.dateText = (TextView) convertView.findViewById(R.id.write_date);
                	holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_btn);
                	holder.contentText = (TextView) convertView.findViewById(R.id.content);
                	holder.replyCountText = (TextView) convertView.findViewById(R.id.recmt_cnt);
                	holder.likeCountText = (TextView) convertView.findViewById(R.id.like_cnt);
                	holder.dislikeCountText = (TextView) convertView.findViewById(R.id.dislike_cnt);
                	holder.likeBox = (LinearLayout) convertView.findViewById(R.id.like_box);
                	holder.dislikeBox = (LinearLayout) convertView.findViewById(R.id.dislike_box);
                } else {
                	convertView = inflater.inflate(R.layout.webtoon_recomment_list_row, null);
                	holder = new ViewHolder();
                	holder.container = (LinearLayout) convertView.findViewById(R.id.comment_layout);
                	holder.writerText = (TextView) convertView.findViewById(R.id.re_cmt_id);
                	holder.dateText = (TextView) convertView.findViewById(R.id.re_cmt_date);
                	holder.deleteButton = (ImageView) convertView.findViewById(R.id.re_cmt_delete);
                	holder.contentText = (TextView) convertView.findViewById(R.id.re_cmt_txt);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are set again on every bind because holders are reused across rows.
            if (position == 0) {
            	final CommentResponse.Comment comment = commentListModel.getParentComment();
            	
            	if (comment != null) {
            		// A "befl" value of "Y" shows the best badge.
            		if (comment.getValue("befl").equals("Y")) {
            			holder.bestImage.setVisibility(View.VISIBLE);
                	} else {
                		holder.bestImage.setVisibility(View.GONE);
                	}
            		
            		// White sets the parent apart from replies, which use the screen's grey
            		// background.
            		holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
            		holder.writerText.setText(comment.getValue("email"));
            		// The parent date is shown as received; reply dates are reformatted below.
            		holder.dateText.setText(comment.getValue("wdate"));
            		
            		if (comment.getValue("delMark").equals("Y")) {
            			holder.deleteButton.setVisibility(View.VISIBLE);
            			
            			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                			public void onClick(View v) {
                				action = "delete";
                				// Type "C" sends no parentno and makes the handler close the
                				// screen on success.
                				requestAction(action, comment, "C");
                			}
                		});
            			
            		} else {
            			holder.deleteButton.setVisibility(View.GONE);
            		}
            		holder.contentText.setText(comment.getValue("body"));
            		holder.replyCountText.setText(comment.getValue("replycnt"));
            		holder.likeCountText.setText(comment.getValue("agree"));
            		holder.likeBox.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						// Voting requires auto-login; otherwise any pending action is
    						// cancelled and the login screen opens.
    						if (!AuthManager.isAutoLoginEnabled(context)) {
    							cancelRequest();
    							Intent i = new Intent(context, LoginNateActivity.class);
                        		context.startActivity(i);
    						} else {
    							action = "agree";
    					    	// The string "null" keeps parentno out of the request and avoids
    					    	// the reply branch.
    					    	requestAction(action, comment, "null");
    						}
    					}
    				});
            		holder.dislikeCountText.setText(comment.getValue("disagree"));
            		holder.dislikeBox.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						if (!AuthManager.isAutoLoginEnabled(context)) {
    							cancelRequest();
    							Intent i = new Intent(context, LoginNateActivity.class);
    				            context.startActivity(i);
    						} else {
    							action = "disagree";
    					    	requestAction(action, comment, "null");
    						}
    					}
    				});
            	}
            	
            }  else {
            	// Reply rows are offset by one because row 0 holds the parent.
            	final CommentResponse.Comment comment = this.getItem(position-1);
            	if (comment != null) {
            		holder.container.setBackgroundColor(Color.parseColor("#f3f2f1"));
            		holder.writerText.setText(comment.getValue("email"));
            		// The stored date in "yyyy-MM-dd HH:mm:ss" form is shown as month, day and
            		// time.
            		java.util.Date date = DateUtils.parseDate(comment.getValue("wdate"), "yyyy-MM-dd HH:mm:ss");
            		String newDate = DateUtils.formatDate(date, "MM.dd HH:mm");
            		holder.dateText.setText(newDate);	// 04.29 17:30
            		if (comment.getValue("delMark").equals("Y")) {
            			holder.deleteButton.setVisibility(View.VISIBLE);
            			
            			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                			public void onClick(View v) {
                				action = "delete";
                				// Type "R" adds parentno to the request and makes a success lower
                				// the parent's reply count.
                				requestAction(action, comment, "R");
                			}
                		});
            			
            		} else {
            			holder.deleteButton.setVisibility(View.GONE);
            		}
            		holder.contentText.setText(comment.getValue("body")); 
            	}
            }

            return convertView;
        }
	}
	
}
