/*
 * Turns a file region that starts a given number of bytes into the file into a stream of decrypted
 * bytes. The constructor calls init, which builds an Rc4Cipher from the key, opens a buffered file
 * stream and skips to that region. Reads refill a 512-byte buffer through fillBuffer. fillBuffer
 * decrypts part of each block with XSyncCipher and then restores the cipher state, so every block
 * starts from the same keystream. position counts the bytes handed out and limits both reads and
 * skip to length.
 */
package com.talsara.sollara.comic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecryptingInputStream extends InputStream {
	
	/**
	 * Number of upcoming blocks to pass through without decrypting; fillBuffer decrements it once
	 * per block and skip lowers it by the number of blocks it jumps over.
	 */
	private int blocksUntilRc4Iv = 0;
	private int blockOffset = 0;
	private int bytesInBuffer = 0;
	private byte[] buffer = new byte[512];
	private int bufferPos = 0;
	private FileInputStream fis = null;
	private BufferedInputStream bis = null;
	private Rc4Cipher cipher = null;
	
	
	private long position = 0;
	private long length = 0;
	private int useSize = 64;
	private int nativeMode = 0;
	
	DecryptingInputStream(File file, byte[] key, int offset, int initPtr, int transMode) throws DrmException {
		init(file, key, offset, initPtr, transMode);
	}
	
	/**
	 * Loops because a single skip may move less than asked, and stops early when the stream
	 * reports no progress; the return value is the distance actually moved.
	 */
	private long skipFully(InputStream is, long n) throws IOException {
		long m = n;
		while(m != 0) {
			long ret = is.skip(m);
			if (ret == 0) break;
			m -= ret;
		}
		return n - m;
	}
	
	// 파일 포인터와 블럭단위 복호화 키의 정렬을 맞춤
	private void fillBuffer() throws DrmException {
		try {
				// Decryption is applied to useSize bytes starting at blockOffset in the buffer, so
				// with blockOffset 0 only the first 64 bytes of each 512-byte block are
				// transformed.
				bytesInBuffer = bis.read(buffer);
				if (blocksUntilRc4Iv-- <= 0) {
					XSyncCipher.decrypt(cipher.getSBox(), useSize, blockOffset, buffer, nativeMode);
					// Restoring the S-box after each block is what lets skip jump whole blocks
					// without replaying the keystream.
					cipher.resetSBox();
				}
		} catch (Exception e) {
			throw new DrmException(10003, "decrypt error. -> " + e.getMessage(), e);
		}
	}
	
	// offset: reay size, initPtr: 가변 키 초기값
	private void init(File file, byte[] key, int offset, int initPtr, int transMode) throws DrmException {
		cipher = new Rc4Cipher(key);
		// Splits the start pointer into whole blocks and an offset inside a block, e.g. initPtr
		// 1100 gives 2 untouched blocks and offset 76.
		blocksUntilRc4Iv = initPtr / 512;
		blockOffset = initPtr % 512;
		// Payload length excludes the leading bytes that are skipped below.
		length = (int)file.length() - offset;
		nativeMode = transMode;
	    try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			bis.skip(offset);
		} catch (Exception e) {
			throw new DrmException(10002, "Decryption initialize error.", e);
		}
	}

	@Override
	public int available() throws IOException {
		return bis.available();
	}

	@Override
	public void close() throws IOException {
		if (bis != null) {
			try { bis.close(); } catch(IOException ex) { ex.printStackTrace(); }
		}
		if (fis != null) {
			try { fis.close(); } catch(IOException ex) { ex.printStackTrace(); }
		}
	}

	@Override
	public int read() throws IOException {
		
		int bar0;
		
		if (bufferPos == 0) {
			try {
				fillBuffer();
			} catch (DrmException ex) {
				throw new IOException(ex.getMessage());
			}
		}
        if (bytesInBuffer == -1) return -1;
        // On the last byte of the buffer, bufferPos goes back to 0 so the next call refills; with
        // 512 bytes the byte at index 511 is returned and the next read loads a new block.
        if (bufferPos == bytesInBuffer - 1) {
        	bufferPos = 0;
        	bar0 = (buffer[bytesInBuffer - 1] & 0xFF);
        	position++;
        } else {
        	bar0 = (buffer[bufferPos++] & 0xFF);
        	position++;
        }
        
        return bar0;
	}

	@Override
	public int read(byte[] data, int offset, int len) throws IOException {
		if (data == null) {
		      throw new NullPointerException();
		} else if (offset < 0 || len < 0 || len > data.length - offset) {
		      throw new IndexOutOfBoundsException();
		} else if (len == 0) {
		      return 0;
        }
				
        // Clamps the request to the bytes left in the payload and reports end of stream once none
        // remain.
        if (len > length - position) {
        	len = (int)(length - position);
        }
        
        if (len == 0) {
        	return -1;
        }
        
        int out = offset;
        int remainder = len;
        
        while(remainder != 0) {
	        if (bufferPos == 0) {
				try {
					fillBuffer();
				} catch (DrmException ex) {
					throw new IOException(ex.getMessage());
				}
	        }
	        if (bytesInBuffer == -1) return -1;
	        if (bufferPos == bytesInBuffer - 1) {
	        	bufferPos = 0;
	        	position++;
	        	data[out++] = buffer[bytesInBuffer - 1];
	        	remainder--;
	        } else {
	        	// Copies the smaller of what is left in the buffer and what is still wanted, e.g.
	        	// bufferPos 500 of 512 with 30 wanted copies 12, refills, then copies 18.
	        	int remaining = (bytesInBuffer - bufferPos) < remainder ? bytesInBuffer - bufferPos : remainder;
	        	System.arraycopy(buffer, bufferPos, data, out, remaining);
	        	position = position + remaining;
	        	out = out + remaining;
	        	remainder = remainder - remaining;
	        	bufferPos = bufferPos + remaining;
	        	// A fully drained buffer resets bufferPos so the next loop pass calls fillBuffer.
	        	if (bufferPos == bytesInBuffer) bufferPos = 0;
	        }
        }
        
        return len;
	}
	
	@Override
	public long skip(long n) throws IOException {
		
		if (n > (length - position)) {
			n = length - position;
		}
		
		if (n == 0) {
			return 0;
		}
		
		// read up to the next 512 byte block boundary, skip whole blocks, then read the rest
		int reading = (int) position % 512;
		// Example: position 100 and n 1500 give reading 412, then 2 whole blocks (1024 bytes)
		// skipped raw, then 64 bytes read.
		if (reading != 0) reading = 512 - reading;
		if (reading > n) reading = (int) n;	// cast error 발생가능
		if (reading > n) reading = (int) n;	// cast error 발생가능
		long remain = n - reading;
		long loop = remain / 512;
		long nonalign = remain - (loop * 512);
		
		byte[] foo = new byte[reading];
		// Reading rather than skipping these bytes moves the buffer onto a block boundary so that
		// the raw skip below lines up with whole blocks.
		read(foo, 0, reading);
		
		skipFully(bis, loop * 512);
		position += (loop * 512);
		// Skipped blocks never pass through fillBuffer, so the pass-through count is lowered here
		// to keep it lined up with the file.
		blocksUntilRc4Iv = (int) (blocksUntilRc4Iv - loop);
		foo = new byte[(int)nonalign];
		read(foo, 0, (int)nonalign);
		
		return (n);
	}

}
