package com.talsara.sollara.comic;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class SollaRaDRMHeaderDecryptor {
	
	public static final String ENC_ALGORITHM = "AES/ECB/NoPadding";
	
	private static SollaRaDRMHeaderDecryptor instance = null;
	
	private Cipher[] cipher = new Cipher[16];
	
	private SollaRaDRMHeaderDecryptor () throws SollaRaDRMException{
		String[] headerKey = {"HEADER_KEY_PH_00",
								"HEADER_KEY_PH_01",
								"HEADER_KEY_PH_02",
								"HEADER_KEY_PH_03",
								"HEADER_KEY_PH_04",
								"HEADER_KEY_PH_05",
								"HEADER_KEY_PH_06",
								"HEADER_KEY_PH_07",
								"HEADER_KEY_PH_08",
								"HEADER_KEY_PH_09",
								"HEADER_KEY_PH_10",
								"HEADER_KEY_PH_11",
								"HEADER_KEY_PH_12",
								"HEADER_KEY_PH_13",
								"HEADER_KEY_PH_14",
								"HEADER_KEY_PH_15"};

		try {
			for (int i = 0 ; i < headerKey.length ; i++) {
				SecretKeySpec cek = new SecretKeySpec(headerKey[i].getBytes(),"AES");
				
				cipher[i] = Cipher.getInstance(ENC_ALGORITHM);
				cipher[i].init(Cipher.DECRYPT_MODE, cek);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new SollaRaDRMException (SollaRaDRMException.INITIALIZE_ERROR,
											"cipher initialize failure. -> " + e.getMessage(),
											e);
		} catch (NoSuchPaddingException e) {
			throw new SollaRaDRMException (SollaRaDRMException.INITIALIZE_ERROR,
											"cipher initialize failure. -> " + e.getMessage(),
											e);
		} catch (InvalidKeyException e) {
			throw new SollaRaDRMException (SollaRaDRMException.INITIALIZE_ERROR,
											"cipher initialize failure. -> " + e.getMessage(),
											e);
		} catch (Exception e) {
			throw new SollaRaDRMException (SollaRaDRMException.INITIALIZE_ERROR,
											"cipher initialize failure. -> " + e.getMessage(),
											e);
		}
	}
	
	public static synchronized SollaRaDRMHeaderDecryptor getInstance() throws SollaRaDRMException {
		if (instance == null) {
			instance = new SollaRaDRMHeaderDecryptor();
		}
		return instance;
	}
	
	public byte[] DecrypteHeader(byte[] btEncHeader) throws SollaRaDRMException {
		if (btEncHeader == null || btEncHeader.length == 0) {
			throw new NullPointerException("Header is null.");
		}
		try {
			byte[] btDecHeader = new byte[btEncHeader.length];

			int nLoopCount = btEncHeader.length / 16;

			for (int i = 0 ; i < nLoopCount ; i++) {
				cipher[i % 16].doFinal(btEncHeader, i * 16, 16, btDecHeader, i * 16);
			}

			// 16 Byte 블록에 못 미치는 나머지는 그대로 복사한다.
			System.arraycopy(btEncHeader, nLoopCount * 16, btDecHeader, nLoopCount * 16, btEncHeader.length - (nLoopCount * 16));
			return btDecHeader;
					
		} catch (ShortBufferException e) {
			throw new SollaRaDRMException (SollaRaDRMException.DECRYPTION_ERROR,
					"cipher initialize failure. -> " + e.getMessage(),
					e);
		} catch (IllegalBlockSizeException e) {
				throw new SollaRaDRMException (SollaRaDRMException.DECRYPTION_ERROR,
						"cipher initialize failure. -> " + e.getMessage(),
						e);
		} catch (BadPaddingException e) {
				throw new SollaRaDRMException (SollaRaDRMException.DECRYPTION_ERROR,
						"cipher initialize failure. -> " + e.getMessage(),
						e);
		} catch (Exception e) {
			throw new SollaRaDRMException (SollaRaDRMException.DECRYPTION_ERROR,
					"cipher initialize failure. -> " + e.getMessage(),
					e);
		}
	}
}
