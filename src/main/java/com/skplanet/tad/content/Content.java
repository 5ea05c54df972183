/*
 * Abstract base for one ad content item. Subclasses name their type as one of the three AD_TYPE
 * values, and the base class holds a position, an ad id and a landing URL.
 */
package com.skplanet.tad.content;

public abstract class Content {
	public enum AD_TYPE {
		MRAID,
		VIDEO,
		THREE_DIM
	}
	
	private int position;

	private String adId;

	private String landingUrl;

	public abstract AD_TYPE getAdType();

	public Content() {
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdId() {
		return adId;
	}

	public void setLandingUrl(String landingUrl) {
		this.landingUrl = landingUrl;
	}

	public String getLandingUrl() {
		return landingUrl;
	}
}
