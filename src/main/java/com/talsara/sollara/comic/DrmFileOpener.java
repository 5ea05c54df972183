/*
 * Opens a DRM-wrapped file and returns a stream of its decrypted content. open reads the sections
 * in file order from one shared buffered stream: a 28-byte fixed header checked against a fixed
 * prefix, a 4-byte little-endian header size, and that many header bytes. After these come a
 * 4-byte license size and the license body. The license body is decrypted with a key that
 * LfsrKeyGenerator derives from a fixed string, then parsed as XML, and its PACKKEY hex value
 * becomes the content key. readHeader must run before readLicense because both consume the same
 * stream in sequence.
 */
package com.talsara.sollara.comic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

import com.talsara.util.CMAUtil;
import com.talsara.util.Util;
import com.talsara.util.XMLUtil;

public class DrmFileOpener {
	
	private byte[] header = new byte[28];
	private int headerSize = -1;
	private int licenseSize = -1;
	private InputStream is = null;
	private BufferedInputStream bis = null;
	private String packKey = null;
	private long fileLength = 0;
	
	private void readHeader(InputStream is) throws DrmException {
		
		if (is == null) {
			throw new NullPointerException("drm input stream is null.");
		}
		
		try {
			byte[] headerSizeBuf = new byte[4];
			
			is.read(header);
			if (!new String(header).startsWith("XsYnCdRm02.00.01.00")) {
				throw new DrmException(10000, "Not DRM file.");
			}
			
			is.read(headerSizeBuf);
			long headerSizeValue = Util.littleEndianToLong(headerSizeBuf);
			// The size is checked against the file length before it is used to size a buffer, so
			// corrupt header data fails here with a DrmException.
			if (headerSizeValue < 0 || headerSizeValue > fileLength) {
				throw new DrmException(10000, "[" + headerSizeValue + "] invalid header size.");
			}
			headerSize = (int) headerSizeValue;
				
				System.out.println("[HEADER_SIZE]" + headerSize);
				is.read(new byte[headerSize]);
			
		} catch (IOException e) {
			throw new DrmException(10003, "decrypt error. -> " + e.getMessage(), e);
		} catch (DrmException e) {
			// Rethrown as is so the generic handler below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			throw new DrmException(10003, "decrypt error. -> " + e.getMessage(), e);
		}
	}
	
	private void readLicense(InputStream is) throws DrmException {
		
		if (is == null) {
			throw new NullPointerException("drm input stream is null.");
		}
		
		try {
			byte[] licenseSizeBuf = new byte[4];
			
			is.read(licenseSizeBuf);
			long licenseSizeValue = Util.littleEndianToLong(licenseSizeBuf);
			// The same bound as the header size, applied before allocating the license buffer.
			if (licenseSizeValue < 0 || licenseSizeValue > fileLength) {
				throw new DrmException(10000, "[" + licenseSizeValue + "] invalid license size.");
			}
			licenseSize = (int) licenseSizeValue;
			
			System.out.println("[LICENSE_SIZE]" + licenseSize);
			byte[] licenseBuf = new byte[licenseSize];
			is.read(licenseBuf);
			
			// key for license
			LfsrKeyGenerator lfsr = new LfsrKeyGenerator();
			byte[] key = lfsr.deriveKey("sollara_comic_service".getBytes());
			Rc4Cipher cipher = new Rc4Cipher(key);
			// The whole license buffer is decrypted from index 0 in one pass with the Java routine
			// (mode 1).
			XSyncCipher.decrypt(cipher.getSBox(), licenseBuf.length, 0, licenseBuf, 1);
			
			String data = new String(licenseBuf);
			System.out.println(data);
			
			// Puts quotes around the unquoted TYPE attribute value so the text is accepted as XML.
			String newData = data.replaceAll("TYPE=NORMAL", "TYPE=\"NORMAL\"");
			
			// License text without an XML declaration gets one prepended, but the document that is
			// parsed for PACKKEY is built from newData in both branches.
			if (!newData.startsWith("<?")) {
				data = "<?xml version=\"1.0\" encoding=\"euc-kr\" ?>\n" + newData;
				XMLUtil.generateXML(data.getBytes());
				Document dom = XMLUtil.generateXML(newData.getBytes("euc-kr"));	// NOTE: LICENSE의 ENCODING TYPE을 사용하지 않음
				packKey = XMLUtil.getElementValue(dom.getDocumentElement(), "PACKKEY");
			} else {
				XMLUtil.generateXML(newData.getBytes());
				Document dom = XMLUtil.generateXML(newData.getBytes("euc-kr"));	// NOTE: LICENSE의 ENCODING TYPE을 사용하지 않음
				packKey = XMLUtil.getElementValue(dom.getDocumentElement(), "PACKKEY");
			}
			
			// A missing or blank PACKKEY aborts the open, because the content stream cannot be
			// keyed without it.
			if (packKey == null || packKey.trim().length() == 0) {
				throw new DrmException(10001, "not exists cek in license.");
			}
			
		} catch (IOException e) {
			throw new DrmException(10003, "decrypt error. -> " + e.getMessage(), e);
		} catch (Exception e) {
			throw new DrmException(10003, "decrypt error. -> " + e.getMessage(), e);
		}
	}

	public InputStream open(File file) throws DrmException, FileNotFoundException {
		
		if (file == null) {
			throw new FileNotFoundException();
		}
		
		// Stored before the header and license are read because both use it to bound their size
		// fields.
		fileLength = file.length();
		is = new FileInputStream(file);
		bis = new BufferedInputStream(is);
		
		readHeader(bis);
		readLicense(bis);
		
		// 32 covers the 28-byte fixed header plus the 4-byte header-size field; e.g. headerSize
		// 100 and licenseSize 400 give offset 536.
		int offset = headerSize + 32 + 4 + licenseSize;	// header + licenseSize + licenseData
		// initPtr 0 means no block is passed through, so decryption starts with the first content
		// block.
		return new DecryptingInputStream(file, CMAUtil.Hex2Bin(packKey.getBytes(), packKey.length()), offset, 0, 1);	// NOTE: 1: java, 0: native
	}
}
