/*
 * Holds a comic's locally kept metadata together with a ComicViewerResponse; it has no XML mapping
 * of its own. Field initializers run before either constructor, so every string starts empty and
 * response starts out wrapping a new ViewerResult.
 */
package com.drabenia.android.common.data;

import com.drabenia.android.common.response.ComicViewerResponse;

public class ComicTempInfo {
    String key = new String();
    String id = new String();
    String isWeb = new String();
    String date = new String();
    String isPreview = new String();
    String thumb = new String();
    String author = new String();
    ComicViewerResponse response = new ComicViewerResponse(new ViewerResult());

    /**
     * Only this constructor attaches an empty ComicInfo and ComicPay to the response, so
     * getResponse().getInfo() returns an object here rather than relying on the response's own
     * state.
     */
    public ComicTempInfo(){
        response.setInfo(new ComicInfo());
        response.setPay(new ComicPay());
    }

    /**
     * The parameter order differs from the field order: thumb and author come before isWeb, date
     * and isPreview. Null arguments replace the empty-string defaults. The response keeps its
     * initial ViewerResult, but this constructor sets no ComicInfo or ComicPay on it.
     */
    public ComicTempInfo(String key, String id, String thumb, String author, String isWeb, String date, String isPreview) {
        this.key = key;
        this.id = id;
        this.thumb = thumb;
        this.author = author;
        this.isWeb = isWeb;
        this.date = date;
        this.isPreview = isPreview;
    }

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getIsWeb() {
        return isWeb;
    }
    public void setIsWeb(String isWeb) {
        this.isWeb = isWeb;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getIsPreview() {
        return isPreview;
    }
    public void setIsPreview(String isPreview) {
        this.isPreview = isPreview;
    }
    public String getThumb() {
        return thumb;
    }
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
	public ComicViewerResponse getResponse() {
		return response;
	}
	public void setResponse(ComicViewerResponse response) {
		this.response = response;
	}
}
