package com.talsara.sollara.comic;

import com.sollara.infra.common.util.SecureUtil;
import com.talsara.util.Util;
import com.talsara.util.XMLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.crypto.Cipher;

import org.w3c.dom.Document;

public class SollaRaDRMManager {
	private Cipher[] cipher = new Cipher[32];
    
	private byte[] btPrefix = new byte[60];
	private byte[] btXSyncPrefix = new byte[28];
	private Document m_docHeader = null;
	private int	m_nHeaderSize = -1;
	private Document m_docLicense = null;
	private int m_nLicenseSize = -1;
	
	
	private String m_sSN = null;
	private Date m_dtCurrentRTC = null;
	private InputStream m_isDRM = null;
	private BufferedInputStream m_bisDRM = null;
	
	private String m_sCEK = null;
	
	public InputStream DRMFileOpen(File drmFile) throws SollaRaDRMException, FileNotFoundException {
		if (drmFile == null) {
			throw new FileNotFoundException();
		}
		
		m_isDRM = new FileInputStream(drmFile);
		m_bisDRM = new BufferedInputStream(m_isDRM);
		
		parseHeader(m_bisDRM);
		parseLicense(m_bisDRM);
		
		int skipOffset = m_nHeaderSize + 32 + 4 + m_nLicenseSize;
		return new XSyncInputStream(drmFile, SecureUtil.getHexByte(m_sCEK),  skipOffset, 0, 1);
	}
	
	private void parseHeader(InputStream is) throws SollaRaDRMException {
	    if (is == null) {
	        throw new NullPointerException("drm input stream is null.");
	    }
	    try {
    		byte[] btSize = new byte[4];
    		
    		is.read(btXSyncPrefix);
    		
    		if (!new String(btXSyncPrefix).startsWith("XsYnCdRm02.00.01.00")) {
    			throw new SollaRaDRMException (SollaRaDRMException.NOT_DRM_FILE, "Not DRM file.");
    		}
    		
    		is.read(btSize);
    		m_nHeaderSize = (int)Util.littleEndianToLong(btSize);
    		
    		System.out.println("[HEADER_SIZE]"+ m_nHeaderSize);
    		
    		checkSectionSize(is, m_nHeaderSize, "header");
    		
    		byte[] btEncHeader = new byte[m_nHeaderSize];
    		
    		is.read(btEncHeader);
    		
	    } catch (IOException e) {
	        throw new SollaRaDRMException(SollaRaDRMException.DECRYPTION_ERROR, "decrypt error. -> " + e.getMessage(), e);
	    } catch (SollaRaDRMException e) {
	    	throw e;
	    } catch (Exception e) {
	        throw new SollaRaDRMException(SollaRaDRMException.DECRYPTION_ERROR, "decrypt error. -> " + e.getMessage(), e);
	    }
	}

	private void parseLicense(InputStream is) throws SollaRaDRMException {
	    if (is == null) {
	        throw new NullPointerException("drm input stream is null.");
	    }
	    String sSeekKey = "SEED_KEY_PLACEHOLDER";
	    
	    try {
    		// Check License Size
    		byte[] btSize = new byte[4];
    		
    		is.read(btSize);

    		m_nLicenseSize = (int)Util.littleEndianToLong(btSize);
    		
    		System.out.println("[LICENSE_SIZE]"+ m_nLicenseSize);
    		
    		checkSectionSize(is, m_nLicenseSize, "license");
    		
    		byte[] btEncLicense = new byte[m_nLicenseSize];

    		is.read(btEncLicense);
    		// license key
    		KeyGeneratorJava keyGenerator = new KeyGeneratorJava();
	    	
    		byte[] licenseKey = keyGenerator.generateKey(sSeekKey.getBytes());
    		
    		XSyncCipherState state = new XSyncCipherState(licenseKey);
    		XSyncCipher.decrypt(state.getState(), btEncLicense.length, 0, btEncLicense, 1);
    		
    		String sLicense = new String(btEncLicense);
    		
			sLicense = sLicense.replaceAll("TYPE=NORMAL", "TYPE=\"NORMAL\"");
			
			if(!sLicense.startsWith("<?")){
				String sTmpString="";
				sTmpString += "<?xml version=\"1.0\" encoding=\"euc-kr\" ?>\n";
				sTmpString += sLicense;
				m_docLicense = XMLUtil.generateLicenseDoc(sTmpString.getBytes());
			}else{
				m_docLicense = XMLUtil.generateLicenseDoc(sLicense.getBytes());
			}
			
			final String encoding2 = "euc-kr";

			Document docLicense2 = XMLUtil.generateLicenseDoc(sLicense.getBytes(encoding2));

    		//PACKKEY 가져오기
    		m_sCEK = XMLUtil.getElementValue( docLicense2.getDocumentElement(), "PACKKEY");
    		
    		if (m_sCEK == null || m_sCEK.trim().length() == 0) {
    			throw new SollaRaDRMException (SollaRaDRMException.INVALID_DECRYPTION_KEY, "not exists cek in license.");
    		}
	    } catch (IOException e) {
	        throw new SollaRaDRMException(SollaRaDRMException.DECRYPTION_ERROR, "decrypt error. -> " + e.getMessage(), e);
	    } catch (Exception e) {
	        throw new SollaRaDRMException(SollaRaDRMException.DECRYPTION_ERROR, "decrypt error. -> " + e.getMessage(), e);
	    } 
	}
	
	private static void checkSectionSize(InputStream is, int size, String name) throws IOException, SollaRaDRMException {
		if (size < 0 || size > is.available()) {
			throw new SollaRaDRMException(SollaRaDRMException.DECRYPTION_ERROR, "invalid " + name + " size [" + size + "]");
		}
	}
	
}
