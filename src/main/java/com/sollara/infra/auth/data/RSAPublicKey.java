/*
 * Holds one set of RSA public keys as strings (a common key, a Nate key and a Cyworld key) plus
 * the key version; RSAPublicKeyManager fills it from the preference file or from the server
 * response and writes it back field by field.
 */
package com.sollara.infra.auth.data;

/**
 * RSA 암호화를 위해 사용되는 공개키
 * 
 */
public class RSAPublicKey {
	/**
	 * 통합 공개키
	 */
	private String commonRsaPublicKey = "";
	/**
	 * 네이트 공개키
	 */
	private String nateAuthPublicKey = "";
	/**
	 * 싸이월드 공개키
	 */
	private String cyworldAuthPublicKey = "";
	/**
	 * 공개키 버전
	 */
	private String keyVersion = "";

	public String getCommonRsaPublicKey() {
		return commonRsaPublicKey;
	}

	public void setCommonRsaPublicKey(String commonRsaPublicKey) {
		this.commonRsaPublicKey = commonRsaPublicKey;
	}

	public String getNateAuthPublicKey() {
		return nateAuthPublicKey;
	}

	public void setNateAuthPublicKey(String nateAuthPublicKey) {
		this.nateAuthPublicKey = nateAuthPublicKey;
	}

	public String getCyworldAuthPublicKey() {
		return cyworldAuthPublicKey;
	}

	public void setCyworldAuthPublicKey(String cyworldAuthPublicKey) {
		this.cyworldAuthPublicKey = cyworldAuthPublicKey;
	}

	public String getKeyVersion() {
		return keyVersion;
	}

	public void setKeyVersion(String keyVersion) {
		this.keyVersion = keyVersion;
	}

	@Override
	public String toString() {
		// Prints all four fields, including the key strings themselves; every field starts as an
		// empty string, so a fresh object prints empty values rather than null.
		return "RSAPublicKey [commonRsaPublicKey=" + commonRsaPublicKey
				+ ", cyworldAuthPublicKey=" + cyworldAuthPublicKey
				+ ", keyVersion=" + keyVersion + ", nateAuthPublicKey="
				+ nateAuthPublicKey + "]";
	}
}
