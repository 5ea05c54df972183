/*
 * Maps a comic's info element onto string fields through Simple XML annotations. Every value,
 * counts and flags included, stays a string, so callers must parse them. Any element without
 * required=false must be present, or deserialization fails. Optional elements stay null when they
 * are absent.
 */
package com.drabenia.android.common.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ComicInfo {

	/**
	 * bsno, btno, title, img_url, page_total, page_free, volume, volume_txt, is_reverse,
	 * pay_method, is_adult and img_ext are all required elements.
	 */
	@Element(name="bsno")
    private String bsno;
	
	@Element(name="btno")
    private String btno;
	
	@Element(name="title")
    private String title;
	
	@Element(name="img_url")
    private String imgUrl;
	
	/**
	 * img450_yn, img580_yn and is_series are optional, so their getters return null when the
	 * element is absent.
	 */
	@Element(name="img450_yn", required=false)
    private String isImg450;
	
	@Element(name="img580_yn", required=false)
    private String isImg580;
	
	@Element(name="is_series", required=false)
    private String isSeries;
	
	/**
	 * Page counts arrive as text, so a caller comparing page_free with page_total must convert
	 * both first. As strings, "10" sorts before "9".
	 */
	@Element(name="page_total")
    private String pageTotal;
	
	@Element(name="page_free")
    private String pageFree;
	
	@Element(name="volume")
    private String volume;
	
	@Element(name="volume_txt")
    private String volumeTxt;
	
	@Element(name="is_reverse")
    private String isReverse;
	
	@Element(name="pay_method")
    private String payMethod;
	
	@Element(name="is_adult")
    private String isAdult;
	
	@Element(name="img_ext")
    private String imgExt;
	
	/**
	 * is_end, next_bsno, before_bsno and leftright_boundary are optional and may be null.
	 */
	@Element(name="is_end", required=false)
    private String isEnd;
	
	@Element(name="next_bsno", required=false)
    private String nextBsno;
	
	/**
	 * The before_bsno element is stored in the beforeBson field and exposed through getBeforeBson.
	 */
	@Element(name="before_bsno", required=false)
	private String beforeBson;

	@Element(name="leftright_boundary", required=false)
	private String leftrightBoundary;

	public String getBsno() {
		return bsno;
	}
	public void setBsno(String bsno) {
		this.bsno = bsno;
	}
	public String getBtno() {
		return btno;
	}
	public void setBtno(String btno) {
		this.btno = btno;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getIsImg450() {
		return isImg450;
	}
	public void setIsImg450(String isImg450) {
		this.isImg450 = isImg450;
	}
	public String getIsImg580() {
		return isImg580;
	}
	public void setIsImg580(String isImg580) {
		this.isImg580 = isImg580;
	}
	public String getIsSeries() {
		return isSeries;
	}
	public void setIsSeries(String isSeries) {
		this.isSeries = isSeries;
	}
	public String getPageTotal() {
		return pageTotal;
	}
	public void setPageTotal(String pageTotal) {
		this.pageTotal = pageTotal;
	}
	public String getPageFree() {
		return pageFree;
	}
	public void setPageFree(String pageFree) {
		this.pageFree = pageFree;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getVolumeTxt() {
		return volumeTxt;
	}
	public void setVolumeTxt(String volumeTxt) {
		this.volumeTxt = volumeTxt;
	}
	public String getIsReverse() {
		return isReverse;
	}
	public void setIsReverse(String isReverse) {
		this.isReverse = isReverse;
	}
	public String getPayMethod() {
		return payMethod;
	}
	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}
	public String getIsAdult() {
		return isAdult;
	}
	public void setIsAdult(String isAdult) {
		this.isAdult = isAdult;
	}
	public String getImgExt() {
		return imgExt;
	}
	public void setImgExt(String imgExt) {
		this.imgExt = imgExt;
	}
	public String getIsEnd() {
		return isEnd;
	}
	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}
	public String getNextBsno() {
		return nextBsno;
	}
	public void setNextBsno(String nextBsno) {
		this.nextBsno = nextBsno;
	}
	public String getBeforeBson() {
		return beforeBson;
	}
	public void setBeforeBson(String beforeBson) {
		this.beforeBson = beforeBson;
	}

	public String getLeftrightBoundary() {
		return leftrightBoundary;
	}

	public void setLeftrightBoundary(String leftrightBoundary) {
		this.leftrightBoundary = leftrightBoundary;
	}
}
