/*
 * Maps a comic's payment element through Simple XML into string fields. is_flatfee, is_free and
 * is_sample must be present or parsing fails; payno and end_date are optional and stay null when
 * missing.
 */
package com.drabenia.android.common.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ComicPay {

	@Element(name="payno", required=false)
    private String payNo;
    
	@Element(name="is_flatfee")
    private String isFlatfee;
    
	/**
	 * end_date is kept as raw text, and no date parsing happens here.
	 */
	@Element(name="end_date", required=false)
    private String endDate;
    
	@Element(name="is_free")
    private String isFree;
    
	@Element(name="is_sample")
    private String isSample;

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public String getIsFlatfee() {
		return isFlatfee;
	}

	public void setIsFlatfee(String isFlatfee) {
		this.isFlatfee = isFlatfee;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getIsSample() {
		return isSample;
	}

	public void setIsSample(String isSample) {
		this.isSample = isSample;
	}

}
