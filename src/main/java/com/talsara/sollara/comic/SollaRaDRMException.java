package com.talsara.sollara.comic;

public class SollaRaDRMException extends Exception {
	private static final long serialVersionUID = -2752378718903797755L;
	
	public static final long NOT_DRM_FILE = 10000;
	public static final long INVALID_DECRYPTION_KEY = 10001;
	public static final long INITIALIZE_ERROR = 10002;
	public static final long DECRYPTION_ERROR = 10003;
	public static final long HEADER_XML_PARSING_ERROR = 10004;
	public static final long LICENSE_XML_PARSING_ERROR = 10005;
	
	private long errorCode = -1;
	
	public SollaRaDRMException (long errorCode) {
		this.errorCode = errorCode;
	}
	
	public SollaRaDRMException (long errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
	}
	
	public SollaRaDRMException (long errorCode, String msg, Throwable e) {
		super(msg, e);
		this.errorCode = errorCode;
	}
	
	public SollaRaDRMException (long errorCode, Throwable e) {
		super(e);
		this.errorCode = errorCode;
	}
	
	public long getErrorCode () {
		return this.errorCode;
	}
}
