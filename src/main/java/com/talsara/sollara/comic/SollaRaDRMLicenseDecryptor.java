package com.talsara.sollara.comic;

import com.talsara.util.CMARijnDael;

public class SollaRaDRMLicenseDecryptor {

	private static SollaRaDRMLicenseDecryptor instance = null;
	
	public static synchronized SollaRaDRMLicenseDecryptor getInstance() throws SollaRaDRMException {
		if (instance == null) {
			instance = new SollaRaDRMLicenseDecryptor();
		}
		return instance;
	}
	
	public byte[] DecrypteLicense(byte[] btEncLicense) throws SollaRaDRMException {
        CMARijnDael rijndael = new CMARijnDael();
		if (btEncLicense == null || btEncLicense.length == 0) {
			throw new NullPointerException("License is null.");
		}
		
		try {
			byte[] btDecLicense = new byte[btEncLicense.length];
			rijndael.SetKey("LICENSE_KEY_HERE");
			return rijndael.Decode(btEncLicense, btEncLicense.length);
		} catch (Exception e) {
			throw new SollaRaDRMException (SollaRaDRMException.DECRYPTION_ERROR,
					"cipher initialize failure. -> " + e.getMessage(),
					e);
		}
	}
}
