/*
 * Holds a parsed list response: a code, a message and an ordered list of items, each item a map
 * from field name to text. A parser builds items with newItem and putValue and appends them with
 * addItem, and readers then fetch items by index and read their values as text or as integers.
 */
package com.drabenia.android.cartoon.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

public class ItemListResponse implements ParsedData
{
    public class ResponseItem
    {
        private HashMap<String, String> values = new HashMap<String, String>();

        public String getValue(String key)
        {
            return values.get(key);
        }

        /**
         * Drops the map as well as emptying it, so an item must not be read or written after
         * clear.
         */
        public void clear()
        {
            if (values != null)
            {
                values.clear();
                values = null;
            }
        }

        public void putValue(String key, String value)
        {
            values.put(key, value);
        }

        /**
         * Missing, empty and the literal "NULL" all read as 0; any other text goes to
         * Integer.parseInt, so "12" gives 12 and "abc" throws NumberFormatException.
         */
        public int getInt(String key)
        {
            if (values.get(key) == null || values.get(key).equals("NULL") || values.get(key).equals(""))
                return 0;

            return Integer.parseInt(values.get(key));
        }
    }

    private String code = null;
    private String msg = null;
    private ArrayList<ResponseItem> items = new ArrayList<ResponseItem>();

    public ResponseItem getItem(int index)
    {
        return items.get(index);
    }

    public void clear()
    {
        // Each item is emptied before the list is, which also empties any items that copyFrom
        // shared with another response.
        for (int index = items.size() - 1; index >= 0; --index)
        {
            ResponseItem item = items.get(index);
            if (item != null)
                item.clear();
        }
        items.clear();
    }

    public void addItem(ResponseItem item)
    {
        items.add(item);
    }

    public void copyFrom(ItemListResponse src)
    {
        if (src == null)
            return;

        this.code = src.getCode();
        this.msg = src.getMsg();
        // Appends to the existing list, and the item objects are shared with src rather than
        // copied.
        this.items.addAll(src.getItems());
    }

    public void setCached(String data){}

    public ResponseItem newItem()
    {
        return new ResponseItem();
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }

    public void setCounted(String data){}

    public int getItemCount()
    {
        return items.size();
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public ArrayList<ResponseItem> getItems()
    {
        return items;
    }

    public String getMsg()
    {
        return msg;
    }
}
