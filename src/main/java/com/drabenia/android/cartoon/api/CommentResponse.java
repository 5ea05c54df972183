/*
 * Holds a parsed comment reply: code, message, comment count as text, a list of comments and an
 * optional parent comment, each comment a string map keyed by tag. The data map is set only by
 * copyFrom and is dropped by clearComments. clearComments also empties every comment's map before
 * emptying the list.
 */
package com.drabenia.android.cartoon.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

public class CommentResponse implements ParsedData
{
	private String code = null;
	private String msg = null;
	private String commentCount = null;
	private HashMap<String, String> data = null;
	
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	
	private Comment parentComment = null;
	
	public CommentResponse() {
		
	}
	
	public void setCode(String res) {
		code = res;
	}
	
	public Comment createComment() {
		return new Comment();
	}

	public void setParentComment(Comment b) {
		parentComment = b;
	}
	
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getCommentCount() {
		return commentCount;
	}
	
	/**
	 * Size of the parsed list, which need not match the comment_count text.
	 */
	public int getCommentSize() {
		return comments.size();
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public Comment getParentComment() {
		return parentComment;
	}
	
	public HashMap<String, String> getData() {
		return data;
	}
	
	public Comment getComment(int i){
		return comments.get(i);
	}
	
	public void clearComments() {
		Comment comment = null;
		
		// Clearing each comment first empties objects that other holders may still reference.
		for (int i = comments.size() - 1; i >= 0; i--)
    	{
			comment = comments.get(i);
    		if (comment != null)
    		{
    			comment.clear();
    		}
    	}
		
		comments.clear();
		
		if (data != null) {
			data.clear();
			data = null;
		}
	}
	
	public void addComment(Comment comment) {
		comments.add(comment);
	}

	public void copyFrom(CommentResponse rep)
	{
		if (rep == null)
			return;

		code = rep.getCode();
		msg = rep.getMsg();
		commentCount = rep.getCommentCount();
		// The data map and the parent comment are taken over from rep as the same objects, while
		// comments are appended to the existing list.
		data = rep.getData();
		parentComment = rep.getParentComment();
		comments.addAll(rep.getComments());
	}
	
	public class Comment
    {
		private HashMap<String, String> values = new HashMap<String, String>();

		public void clear()
	    {
			values.clear();
	    	values = null;
	    }
		
		public String getValue(String tag)
		{
			// Missing tags give "" instead of null.
			if (values.get(tag) == null) {
				return "";
			}
			return values.get(tag);
		}
		
		public void putValue(String tag, String value)
		{
			values.put(tag, value);
		}
		
		/**
		 * "NULL", empty or missing values give 0; "7" gives 7, and other non-numeric text throws
		 * NumberFormatException.
		 */
		public int getIntValue(String tag) {
			int value = 0;
			if(values.get(tag) != null && !values.get(tag).equals("NULL") && !values.get(tag).equals(""))
				value = Integer.parseInt(values.get(tag));
			return value;
		}
    }
	
}
