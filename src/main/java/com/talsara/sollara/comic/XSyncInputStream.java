package com.talsara.sollara.comic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XSyncInputStream extends InputStream {

	private final int CIPHER_BLOCK_SIZE = 512;
	
	private int cipherSkipBlock = 0;
	private int cipherStartPosition = 0;
	private int readNum = 0;
	
	private byte[] data = new byte[CIPHER_BLOCK_SIZE];
	private int dataIdx = 0;
	
	private FileInputStream fis = null;
	private BufferedInputStream bis = null;
	
	private XSyncCipherState rc4sd = null;
	
	private long pos = 0;	//원본대비 현재 읽는 위치
	
	private long totalCipherSize =0;
	private int cipherSize = CIPHER_BLOCK_SIZE / 8;
	private int cipherRunningMode = 0;
		
	XSyncInputStream (File drmFile, byte[] cek, int cipherOffset,  int cipherSkipOffset, int cipherRunningMode) throws SollaRaDRMException {
		super();
		init(drmFile, cek, cipherOffset, cipherSkipOffset, cipherRunningMode);
	}
	
	private void init(File drmFile, byte[] cek, int cipherOffset,  int cipherSkipOffset, int cipherRunningMode) throws SollaRaDRMException {
		rc4sd = new XSyncCipherState(cek);

		this.cipherSkipBlock = cipherSkipOffset / CIPHER_BLOCK_SIZE ;
		this.cipherStartPosition = cipherSkipOffset  % CIPHER_BLOCK_SIZE;

		this.totalCipherSize = (int)drmFile.length() - cipherOffset;
		this.cipherRunningMode = cipherRunningMode;
		try {
			fis = new FileInputStream(drmFile);
			bis = new BufferedInputStream(fis);
			bis.skip(cipherOffset);
		} catch (Exception e) {
			throw new SollaRaDRMException(SollaRaDRMException.INITIALIZE_ERROR, "Decryption initialize error.", e);
		}
	}
	
	private void makeBuffer() throws SollaRaDRMException {
		try {
			readNum = bis.read(data);
			
			if (this.cipherSkipBlock-- <= 0 ) {
				XSyncCipher.decrypt(rc4sd.getState(), this.cipherSize, this.cipherStartPosition, data, this.cipherRunningMode);
				rc4sd.reset();
			}
		} catch (Exception e) {
			throw new SollaRaDRMException (SollaRaDRMException.DECRYPTION_ERROR,
					"decrypt error. -> " + e.getMessage(),
					e);
		}
	}

	@Override
	public int read() throws IOException {
		
		int i;
		
		if (this.dataIdx == 0) {
			try {
				makeBuffer();
			} catch (SollaRaDRMException e) {
				throw new IOException (e.getMessage());
			}
		}
		if(readNum == -1){
			i= -1;
		}
		else if (this.dataIdx == this.readNum - 1) {
			dataIdx = 0;
			pos +=1;
			i = this.data[this.readNum -1] & 0xff;
		} else {
			pos += 1;
			i =this.data[dataIdx++] & 0xff; 
		}
		return i;
	}
	
	@Override
	public long skip(long n) throws IOException {
		
		long	realSkipSize = n;
		
		if (n > this.totalCipherSize - pos ) {
			realSkipSize = (this.totalCipherSize - pos);
		}
		
		if (realSkipSize == 0) {
			realSkipSize = 0;
		} else {
			int beforeAvailableByte = (int)pos % CIPHER_BLOCK_SIZE;
			if (beforeAvailableByte != 0) {
				beforeAvailableByte = CIPHER_BLOCK_SIZE - beforeAvailableByte;
			}
			if (beforeAvailableByte > realSkipSize) {
				beforeAvailableByte = (int)realSkipSize;
			}
			
			int beforeSkipByte = 0;
			
			if (beforeAvailableByte <= n) {
				beforeSkipByte = beforeAvailableByte;
			} else {
				beforeSkipByte = (int)n;
			}
			
			long skipBlock = (( realSkipSize - beforeSkipByte) / CIPHER_BLOCK_SIZE);
			int  afterReadByte = (int)(( realSkipSize - beforeSkipByte) - CIPHER_BLOCK_SIZE * skipBlock);

			read(new byte[beforeSkipByte], 0, beforeSkipByte);
			
			skipInputStream(bis, skipBlock * CIPHER_BLOCK_SIZE);
			pos += skipBlock * CIPHER_BLOCK_SIZE;
			cipherSkipBlock = (int)(cipherSkipBlock - skipBlock);
			read(new byte[afterReadByte], 0, afterReadByte);
		}
		
		return realSkipSize;
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		
		int retLen = -1;
		int actualLen = len;
        
        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        }
        
        if (len == 0) {
            return 0;
		} else {
			if (actualLen > (this.totalCipherSize - pos)) {
				actualLen = (int)(this.totalCipherSize - pos);
			}
			
			retLen = actualLen;
			
			int byteOffset = off;

			if (actualLen == 0) {
				retLen = -1;
			} else {
				while (actualLen != 0) {
					if (this.dataIdx == 0) {
						try {
							makeBuffer();
						} catch (SollaRaDRMException e) {
							throw new IOException (e.getMessage());
						}
					}
					
					/**
					 * check Buffer prepare
					 */
					if (this.readNum == -1) {
						retLen = -1;
						break;
					} else if (this.dataIdx == this.readNum - 1) {
						dataIdx = 0;
						pos +=1;
						actualLen--;
						b[byteOffset++] = this.data[this.readNum -1];
					} else {
						
						int onetimeReadLength = 0;
						if (this.readNum - this.dataIdx < actualLen) {
							onetimeReadLength = (this.readNum - this.dataIdx);
						} else {
							onetimeReadLength =  actualLen;
						}

						System.arraycopy(this.data, this.dataIdx, b, byteOffset, onetimeReadLength);
						
						pos += onetimeReadLength;
						byteOffset += onetimeReadLength;
						actualLen -= onetimeReadLength ;
						
						this.dataIdx += onetimeReadLength;
						
						if (dataIdx == this.readNum) {
							this.dataIdx = 0;
						}
					}
				}
			}
		}
		
		return retLen;
	}
	
	@Override
    public int available() throws IOException {
        return bis.available();
    }
	
	private long skipInputStream (InputStream is, long  skip) throws IOException {
		long remainSkip = skip;
		long skipByte;
		
		while ( remainSkip != 0) {
			skipByte = is.skip(remainSkip);
			if (skipByte == 0) {
				break;
			}
			remainSkip -= skipByte;
		}
		
		return skip - remainSkip;
	}
	
	@Override
    public void close() throws IOException {
		if (bis != null) {
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
