/*
 * Collects parsed book list data: code, message, counted text, and lists of genres and books whose
 * fields are string maps keyed by tag name. copyFrom merges another response into this one.
 * clearBooks empties every book's map before emptying the list.
 */
package com.drabenia.android.cartoon.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

public class BookListResponse implements ParsedData
{
	private String code = null;
	private String message = null;
	private String counted = null;
	
	private ArrayList<Genre> genres = new ArrayList<Genre>();
	private ArrayList<Book> books = new ArrayList<Book>();
	
	public BookListResponse()
	{
	}
	
	public void setCode(String res) {
		code = res;
	}
	
	public void setCounted(String counted) {
		this.counted = counted;
	}
	
	public Genre createGenre() {
		return new Genre();
	}
	
	public Book createBook() {
		return new Book();
	}

	public void setMessage(String msg) {
		message = msg;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getCounted() {
		return counted;
	}
	
	public ArrayList<Genre> getGenres() {
		return genres;
	}
	
	/**
	 * Counts the books in the list, including any merged in by copyFrom.
	 */
	public int getBookCount() {
		return books.size();
	}

	public ArrayList<Book> getBooks() {
		return books;
	}

	public String getMessage() {
		return message;
	}

	public Book getBook(int i){
		return books.get(i);
	}
	
	public void clearBooks() {
		Book  book = null;
		
		// Each book's map is emptied and dropped first, so a Book still referenced elsewhere holds
		// no data and its getValue returns "".
		for (int i = books.size() - 1; i >= 0; i--)
    	{
    		book = books.get(i);
    		if (book != null)
    		{
    			book.clear();
    		}
    	}
		books.clear();
	}
	
	public void addBook(Book b) {
		books.add(b);
	}
	public void addGenre(Genre r) {
		genres.add(r);
	}

	public void copyFrom(BookListResponse listRes)
	{
		if (listRes == null)
			return;

		code = listRes.getCode();
		message = listRes.getMessage();
		counted = listRes.getCounted();
		// The genre list is taken over from listRes as the same object, while books are appended;
		// repeated calls build up books but keep only the latest genres.
		genres = listRes.getGenres();
		books.addAll(listRes.getBooks());
	}
	
	public class Genre
    {
		private HashMap<String, String> values = new HashMap<String, String>();

		public String getValue(String tag)
		{
			return values.get(tag);
		}

		public void putValue(String tag, String value)
		{
			values.put(tag, value);
		}
    }

    public class Book
    {
		private HashMap<String, String> values = new HashMap<String, String>();

		/**
		 * Returns "" rather than null, both after clear and for a missing tag.
		 */
		public String getValue(String tag)
		{
			if (values == null)
				return "";
			
			if (values.get(tag) == null) {
				return "";
			}
			return values.get(tag);
		}
		
		public void clear()
	    {
			values.clear();
	    	values = null;
	    }
		
		public void putValue(String tag, String value)
		{
			values.put(tag, value);
		}
		
		/**
		 * Missing, "NULL" and empty values give 0; e.g. "12" gives 12, and text that is not a
		 * whole number makes parseInt throw NumberFormatException.
		 */
		public int getIntValue(String tag) {
			int value = 0;
			if(values.get(tag) != null && !values.get(tag).equals("NULL") && !values.get(tag).equals(""))
				value = Integer.parseInt(values.get(tag));
			return value;
		}
    }

	
}
