package com.sollara.infra.common.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 주요 기능 : MD5 해싱 데이터 제공
 */
public class CryptoMD5 {
    /**
     * Input된 인자를 이용하여 MD5 해시값을 생성(String)하는 API<br><br>
     * Input_Data - 해싱할 데이터 <br>
     */
    public static String digest(String Input_Data) {

        // Null input gives null, not a hash of an empty string.
        if (Input_Data == null) {
            return null;
        }
        String result = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return result;
        }

        StringBuffer temp = new StringBuffer();

        byte[] data = md.digest(Input_Data.getBytes());
        // 16 digest bytes give 32 lowercase hex characters. Single digits get a leading zero.
        for (int p = 0; p < data.length; p++) {
            String hex = Integer.toHexString(((int) data[p]) & 0xff);
            hex = ((hex.length() < 2) ? "0" : "") + hex;
            temp.append(hex);
        }

        return temp.toString();
    }
}
