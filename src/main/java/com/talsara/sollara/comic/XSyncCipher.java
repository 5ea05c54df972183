/*
 * XORs an RC4-style keystream into data from offset for length bytes, in place, and advances the
 * given S-box as it goes. Mode 0 sends the work to a native method and any other mode runs the
 * Java loop.
 */
package com.talsara.sollara.comic;

public class XSyncCipher {
	
	protected static void decrypt(byte[] sBox, int length, int offset, byte[] data) throws DrmException {
		int i, j = 0, c, k = offset, l = 0;
		byte tmp;
		
		try {
			while (k < offset + length) {
				// l is pre-incremented, so the first keystream index is 1, as in RC4 output
				// generation.
				i = (++l) & 0xFF;
				tmp = sBox[i];
				j = (j + tmp) & 0xFF;
				sBox[i] = sBox[j];
				sBox[j] = tmp;
				c = data[k] ^ sBox[(sBox[i] + tmp) & 0xFF];
				data[k] = (byte)c;
				k++;
			}
		} catch (Exception e) {
			throw new DrmException(10003, "decrypt error. -> " + e.getMessage(), e);
		}
	}
	
	// NOTE: native or java.
	protected static void decrypt(byte[] sBox, int length, int offset, byte[] data, int mode) throws DrmException
	{
		if (mode == 0)
			cipherNative(sBox, length, offset, data);
		else
			decrypt(sBox, length, offset, data);
	}
	
	protected native static void cipherNative(byte[] sBox, int length, int offset, byte[] data);
	
}
