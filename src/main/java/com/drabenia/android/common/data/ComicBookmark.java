/*
 * Holds the list of bookmark entries read from a bookmark document.
 */
package com.drabenia.android.common.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ComicBookmark{

	/**
	 * Inline list: each item child of the root becomes a BookmarkItem, with no wrapper element.
	 * The list is optional, so a document with no items leaves getItem returning null.
	 */
	@ElementList(inline=true, required=false, entry="item")
	private List<BookmarkItem> item;

	public List<BookmarkItem> getItem() {
		return item;
	}

	public void setItem(ArrayList<BookmarkItem> item) {
		this.item = item;
	}

}
