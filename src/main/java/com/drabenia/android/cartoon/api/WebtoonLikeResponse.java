/*
 * Holds the code and at most one Like from a webtoon like reply, each Like a string map keyed by
 * tag; messages passed in are dropped.
 */
package com.drabenia.android.cartoon.api;

import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

public class WebtoonLikeResponse implements ParsedData
{
	private String code = null;
	/**
	 * Null until a webtoon_like tag closes.
	 */
	private Like likes = null;

	public void setLikes(Like like) {
		likes = like;
	}

	public Like createLike() {
		return new Like();
	}

	public void setMessage(String msg)
	{
	}

	public void setCode(String res) {
		code = res;
	}

	public Like getLikes() {
		return likes;
	}

	public String getCode() {
		return code;
	}

	public class Like
    {
		private HashMap<String, String> values = new HashMap<String, String>();

		/**
		 * Returns null for a missing tag.
		 */
		public String getValue(String tag) {
			return values.get(tag);
		}

		public void putValue(String tag, String value) {
			values.put(tag, value);
		}
    }
}
