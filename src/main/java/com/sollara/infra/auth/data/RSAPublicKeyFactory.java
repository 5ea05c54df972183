/*
 * Thin per-Context front for the RSAPublicKeyManager singleton: each method fetches the singleton
 * again and passes the stored context along, so callers need not supply a Context on every call.
 * The field caching the manager is overwritten on each call and adds no state of its own.
 */
package com.sollara.infra.auth.data;

import android.content.Context;

import com.sollara.infra.auth.conf.Configuration;

/**
 * 공개키 Factory
 */
public class RSAPublicKeyFactory {
	private RSAPublicKeyManager rsaPublicKeyManager;
	private Context context;
	
	public RSAPublicKeyFactory(Context context){
		this.context = context;
	}
	
	public RSAPublicKey getRSAPublicKey(){
		rsaPublicKeyManager = RSAPublicKeyManager.getInstance();
		return rsaPublicKeyManager.getRSAPublicKey(context);
	}
	
	public void setRSAPublicKey(RSAPublicKey rsaPublicKey){
		rsaPublicKeyManager = RSAPublicKeyManager.getInstance();
		rsaPublicKeyManager.setRSAPublicKey(context, rsaPublicKey);
	}
	
	public void clearRSAPublicKey(){
		rsaPublicKeyManager = RSAPublicKeyManager.getInstance();
		rsaPublicKeyManager.clearRSAPublicKey(context);
	}

	public boolean isEnableRSAPublicKey(){
		rsaPublicKeyManager = RSAPublicKeyManager.getInstance();
		return rsaPublicKeyManager.isEnableRSAPublicKey(context);
	}
	
	/**
	 * Needs no context; any network or parse failure raised by the manager reaches the caller
	 * unchanged.
	 */
	public RSAPublicKey getRSAPublicKeyFromServer(Configuration conf)
			throws Exception {
		rsaPublicKeyManager = RSAPublicKeyManager.getInstance();
		return rsaPublicKeyManager.getRSAPublicKeyFromServer(conf);
	}
	
}
