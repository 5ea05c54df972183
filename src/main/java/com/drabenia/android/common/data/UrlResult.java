/*
 * Extends Result with two optional elements, img_url and counted, which Simple XML reads as
 * strings. A response lacking either one leaves that getter returning null.
 */
package com.drabenia.android.common.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class UrlResult extends Result{

    @Element(name="img_url", required=false)
    private String imgUrl;

    @Element(name="counted", required=false)
    private String counted;




	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCounted() {
		return counted;
	}

	public void setCounted(String counted) {
		this.counted = counted;
	}

}
