/*
 * Holds an ordered list of cache records, each a map of string keys to string values, and judges
 * whether a record is old enough to count as expired. Callers get a record from newEntry, fill it
 * with putValue, then append it with addEntry. getEntries hands out the live list itself.
 */
package com.drabenia.android.cartoon.database;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CacheList {
    private ArrayList<CacheEntry> entries = null;

    public CacheList(){
        entries = new ArrayList<CacheEntry>();
    }

    public CacheEntry getEntry(int index){
        return entries.get(index);
    }

    public void clear(){
        entries.clear();
    }

    public void addEntry(CacheEntry entry){
        entries.add(entry);
    }

    public CacheEntry newEntry(){
        return new CacheEntry();
    }

    public int size(){
        return entries.size();
    }

    public ArrayList<CacheEntry> getEntries() {
        return entries;
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing CacheList, which newEntry
     * supplies.
     */
    public class CacheEntry {
        private HashMap<String, String > values = null;

        public CacheEntry(){
            values = new HashMap<String, String>();
        }

        public String getValue(String key){
            return values.get(key);
        }

        public void putValue(String key, String value){
            values.put(key, value);
        }

        // check for date value.
        public boolean isExpired(boolean isThumb){
            // compare with 1 day or 2 days
            DateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                if(values.get("date") != null && !values.get("date").equals("")) {
                    Date dateA = sFormat.parse(values.get("date"));
                    // Formatting then reparsing the current time drops its milliseconds, matching
                    // the seconds precision of the stored date.
                    Date now = sFormat.parse(sFormat.format(new Date()));
                    // Thumbs are kept 1 day (86,400,000 ms), others 2 days; a date stored 36 hours
                    // ago gives 24h − 36h < 0 for a thumb, so it is expired, but is still live
                    // otherwise.
                    long offset = dateA.getTime() + (isThumb ? 1 * 24 * 60 * 60 * 1000L : 2 * 24 * 60 * 60 * 1000L) -
                            now.getTime();
                    // An offset of exactly zero is not yet expired.
                    if(offset < 0){
                        return true;
                    }
                }
            } catch (ParseException e) {
            }
            // A missing, empty or unparseable date counts as not expired.
            return false;
        }
    }
}
