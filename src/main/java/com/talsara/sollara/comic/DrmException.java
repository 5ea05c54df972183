/*
 * Checked exception for DRM failures; the numeric code is accepted but not kept.
 */
package com.talsara.sollara.comic;

public class DrmException extends Exception {
	
	public DrmException(long ernums, String message) {
		super(message);
	}
	
	public DrmException(long ernums, String message, Throwable e) {
		super(message, e);
	}
	
}
