/*
 * Encrypts and decrypts strings with AES, generates AES keys, and converts between bytes and hex
 * text. Both cipher methods run the same key and IV checks, then choose a mode by the IV. With a
 * 16-byte IV they use CBC on the string's raw bytes. Without one they use ECB, on zero-filled
 * input when encrypting and on hex-decoded text when decrypting.
 */
package com.sollara.infra.common.crypto;

import android.util.Log;

import com.sollara.infra.common.log.InfraMobileLog;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoAES {
    public final static String TAG = "CryptoAES";
    /**
     * Sixteen zero bytes, never written, that padding16Multi copies from; its length covers the
     * largest fill of 15 bytes.
     */
    private final byte[] m_caPadd = new byte[16];

	/**
	 * Returns the encoded key of the requested bit size, so 128 gives 16 bytes; only
	 * NoSuchAlgorithmException is caught, and then the result is null.
	 */
	public byte[] generateKey(int bPrivateKeysize) {
        InfraMobileLog.v(TAG, "key's generating.");
        byte[] bAESPrivateKey = null;
        try {
            final KeyGenerator keygen = KeyGenerator.getInstance("AES");
            keygen.init(bPrivateKeysize);
            final SecretKey secKey = keygen.generateKey();
            bAESPrivateKey = secKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
        }

        return bAESPrivateKey;
    }

    public byte[] encrypt(String asPlain, final byte[] abPrivateKey, final byte[] abIV) {
        byte[] bResult = null;

        // The key must be 16, 24 or 32 bytes and the IV absent or 16 bytes; otherwise the call
        // only logs and returns null.
        if (abPrivateKey == null || abPrivateKey.length != 16 && abPrivateKey.length != 24 && abPrivateKey.length != 32) {
            InfraMobileLog.v(TAG, "key's bit length is not 128/192/256");
        } else if (abIV != null && abIV.length != 16) {
            InfraMobileLog.v(TAG, "iv's bit length is not 16");
        } else {
            try {
                final SecretKeySpec key;
                Cipher cipher;

                // With an IV, the string's platform-default bytes go through CBC and the raw
                // cipher bytes are returned.
                if (abIV != null) {
                    key = new SecretKeySpec(abPrivateKey, "AES/CBC/PKCS7Padding");
                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(abIV));
                    bResult = cipher.doFinal(asPlain.getBytes());
                } else {
                    key = new SecretKeySpec(abPrivateKey, "AES");
                    cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    // The input is zero-filled to a block multiple and PKCS7 then adds its own
                    // full block, so a 20-byte string becomes 32 bytes and then 48 bytes of
                    // output.
                    bResult = cipher.doFinal(padding16Multi(asPlain));
                }
            } catch (Exception ex) {
            	// Any cipher failure is logged here and leaves the result null.
            	Log.e(TAG, ex.toString());
            }
        }

        return bResult;
    }

    public byte[] decrypt(String asEncrypted, final byte[] abPrivateKey, final byte[] abIV) {
        byte[] bResult = null;

        if (abPrivateKey == null || abPrivateKey.length != 16 && abPrivateKey.length != 24 && abPrivateKey.length != 32) {
            InfraMobileLog.v(TAG, "key's bit length is not 128/192/256");
        } else if (abIV != null && abIV.length != 16) {
            InfraMobileLog.v(TAG, "iv's bit length is not 16");
        } else {
            try {
                final SecretKeySpec key;
                Cipher cipher;

                if (abIV != null) {
                    key = new SecretKeySpec(abPrivateKey, "AES/CBC/PKCS7Padding");
                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(abIV));
                    // The ciphertext is read as the string's platform-default bytes, not hex
                    // decoded.
                    bResult = cipher.doFinal(asEncrypted.getBytes());
                } else {
                    key = new SecretKeySpec(abPrivateKey, "AES");
                    cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                    cipher.init(Cipher.DECRYPT_MODE, key);
                    // Without an IV the input must be hex text, trimmed first; PKCS7 padding is
                    // stripped, but the zero fill added by encrypt stays in the result.
                    bResult = cipher.doFinal(hexFromString(asEncrypted.trim()));
                }
            } catch (Exception ex) {
            	Log.e(TAG, ex.toString());
            }
        }
        return bResult;
    }

    // Zero-fills the plain bytes up to the next multiple of 16
    private byte[] padding16Multi(final String asPlain) {

        final byte[] bOption = asPlain.getBytes();
        final int iDataSize = bOption.length;

        // For a 20-byte input the remainder is 4, so the array grows to 32 and 12 zeros follow the
        // data.
        int iPreparedSize = iDataSize % 16;
        byte[] abPadded;
        if (iPreparedSize != 0)
            abPadded = new byte[iDataSize + (16 - iPreparedSize)];
        else
            abPadded = new byte[iDataSize];

        System.arraycopy(bOption, 0, abPadded, 0, iDataSize);

        if (iPreparedSize != 0)
            System.arraycopy(m_caPadd, 0, abPadded, iDataSize, 16 - iPreparedSize);

        return abPadded;
    }

    /**
     * Writes each byte as two lowercase hex digits, adding a leading zero below 0x10, so 0x0A
     * becomes "0a".
     */
    public String asHex(byte buf[]) {

        final StringBuffer strbuf = new StringBuffer(buf.length * 2);

        for (int i = 0; i < buf.length; i++) {

            if (((int) buf[i] & 0xff) < 0x10)
                strbuf.append("0");

            strbuf.append(Long.toString((int) buf[i] & 0xff, 16));

        }
        return strbuf.toString();

    }

    /**
     * Reads two digits per byte; an odd length makes the first digit a byte alone, so "abc" gives
     * 0x0A, 0xBC.
     */
    public byte[] asByte(String hexString) {
        final int nLen = hexString.length();
        final byte[] buf = new byte[((nLen + 1) / 2)];
        int i = 0, j = 0;
        if ((nLen % 2) == 1)
            buf[j++] = (byte) fromDigit(hexString.charAt(i++));
        while (i < nLen) {
            buf[j++] = (byte) ((fromDigit(hexString.charAt(i++)) << 4) | fromDigit(hexString.charAt(i++)));
        }
        return buf;
    }

    /**
     * Maps one hex digit in either case to 0 through 15 and throws IllegalArgumentException for
     * any other character.
     */
    private static int fromDigit(final char ch) {
        if (ch >= '0' && ch <= '9')
            return ch - '0';
        if (ch >= 'A' && ch <= 'F')
            return ch - 'A' + 10;
        if (ch >= 'a' && ch <= 'f')
            return ch - 'a' + 10;
        throw new IllegalArgumentException("invalid hex digit '" + ch + "'");
    }

    /**
     * Parses exactly as asByte does; decrypt uses it when no IV is given.
     */
    public byte[] hexFromString(String hexString) {
        final int nLen = hexString.length();
        final byte[] buf = new byte[((nLen + 1) / 2)];
        int i = 0, j = 0;
        if ((nLen % 2) == 1)
            buf[j++] = (byte) fromDigit(hexString.charAt(i++));
        while (i < nLen) {
            buf[j++] = (byte) ((fromDigit(hexString.charAt(i++)) << 4) | fromDigit(hexString.charAt(i++)));
        }
        return buf;
    }

}
