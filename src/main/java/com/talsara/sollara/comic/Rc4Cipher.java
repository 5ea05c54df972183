/*
 * Holds RC4 key-scheduled state. The constructor runs the key schedule and keeps a copy of the
 * result. getSBox exposes the live array, which XSyncCipher changes while decrypting, and
 * resetSBox copies the saved state back so each use starts from the same permutation.
 */
package com.talsara.sollara.comic;

public class Rc4Cipher {
	
	private byte[] sBox = null;
	private byte[] initialSBox = null;
	
	protected Rc4Cipher(byte[] key) throws DrmException {
		
		sBox = new byte[256];
		initialSBox = new byte[256];
		
		if (key == null) {
			throw new NullPointerException("cipher key is null.");
		}
		
		initKey(key);
	}
	
	// RC4
	private void initKey(byte[] key) throws DrmException {
		int index1 = 0, index2 = 0;
		int temp;
		
		try {
			for (int i = 0; i < sBox.length; i++) {
				sBox[i] = (byte) i;
			}
			for(int i = 0; i < 256; i++) {
				index2 = (index2 + sBox[i] + key[index1]) & 0xFF;
				
				temp = sBox[i];
				sBox[i] = sBox[index2];
				sBox[index2] = (byte) temp;
				index1++;
				// Wrapping by mask acts as a modulo for key lengths that are a power of two, e.g.
				// 16 keeps index1 in 0..15.
				index1 &= (key.length - 1);
			}
			// initial sBox backup
			System.arraycopy(sBox, 0, initialSBox, 0, initialSBox.length);
		} catch (Exception e) {
			throw new DrmException(10002, "cipher initialize failure. -> " + e.getMessage(), e);
		}
		
	}
	
	protected byte[] getSBox() {
		return sBox;
	}
	
	protected void resetSBox() {
		
		System.arraycopy(initialSBox, 0, sBox, 0, initialSBox.length);
	}

}
