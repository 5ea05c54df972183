package com.sollara.infra.common.util;

import com.sollara.infra.common.crypto.CryptoAES;
import com.sollara.infra.common.crypto.CryptoMD5;
import com.sollara.infra.common.crypto.CryptoRSA;

import app.auth.sdk.core.util.Base64Util;

import java.math.BigInteger;
import java.security.PublicKey;

public class SecureUtil {

    /**
     * <ul>
     * <li> 기능 : AES 구동에 필요한 Private Key 생성하는 API</li>
     * <li> 입력 : sBit(AES 키 비트 크기: 128/192/256) </li>
     * <li> 출력 : byte[]</li>
     * <li> 사용예 : byte[] aesKey = SecureUtil.generateAESPrivateKey(128);</li>
     * </ul>
     * @param sBit
     * @return byte[] (AES 키, 실패 시 null)
     */
    public static byte[] generateAESPrivateKey(int sBit) {
        // Valid sizes are 128, 192 or 256. The result is the raw key bytes, not hex.
        CryptoAES aesCipher = new CryptoAES();
        return aesCipher.generateKey(sBit);
    }

    /**
     * <ul>
     * <li> 기능 : byte[]를 HEX String 형태로 변환 하는 API</li>
     * <li> 입력 : Byte[] </li>
     * <li> 출력 : String(HEX String)</li>
     * <li> 사용예 : String aesHexKey = SecureUtil.getHex(aesKeyBytes);</li>
     * </ul>
     * @param original
     * @return String (16진수)
     */
    public static String getHex(byte[] original) {
        CryptoAES aesCipher = new CryptoAES();
        return aesCipher.asHex(original);
    }

    /**
     * <ul>
     * <li> 기능 : HEX String 을 byte[]를 형태로 변환 하는 API</li>
     * <li> 입력 : Hex String </li>
     * <li> 출력 : byte[]</li>
     * <li> 사용예 : byte[] aesKey = SecureUtil.getHexByte(aesHexKey);</li>
     * </ul>
     * @param original
     * @return byte[]
     */
    public static byte[] getHexByte(String original) {
        CryptoAES aesCipher = new CryptoAES();
        // Odd-length input keeps its first digit as a lone low byte.
        return aesCipher.asByte(original);
    }

    /**
     * <ul>
     * <li> 기능 : AES 알고리즘을  데이터 원문을 암호화 하는 기능</li>
     * <li> 입력 : AES Key와 Original String(데이터 원문)</li>
     * <li> 출력 : 암호화된 문자열(Hex String 타입)</li>
     * <li> 사용예 : String encrypted = SecureUtil.encryptByAES(secretKey, data);</li>
     * </ul>
     * @param secretKey
     * @param original
     * @return String (암호화된 문자열:Hex String 타입)
     */
    public static String encryptByAES(byte[] secretKey, String original) {
        CryptoAES aesCipher = new CryptoAES();
        // A null IV always selects ECB here. A failed encryption returns null, and asHex then
        // throws NullPointerException.
        byte[] enctypted = aesCipher.encrypt(original, secretKey, null);
        return aesCipher.asHex(enctypted);
    }

    /**
     * <ul>
     * <li> 기능 : AES 알고리즘을  데이터 원문을 복호화 하는 기능</li>
     * <li> 입력 : AES Key와 암호화된 문자열(Hex String 타입) </li>
     * <li> 출력 : original String(데이터 원문)</li>
     * <li> 사용예 : String original = SecureUtil.decryptByAES(secretKey, encrypted); </li>
     * </ul>
     * @param secretKey
     * @param encrypted( 암호화할 때 Hex String 형태로 return 되기에 이를 인자로 사용해야 한다.)
     * @return String (original String:데이터 원문)
     */
    public static String decryptByAES(byte[] secretKey, String encrypted) {
        CryptoAES aesCipher = new CryptoAES();
        byte[] dectypted = aesCipher.decrypt(encrypted, secretKey, null);
        // trim removes the zero fill added before encryption, since '\0' sorts below space. It
        // also strips any leading or trailing whitespace of the original text.
        return new String(dectypted).trim();
    }
    
    /**
     * <ul>
     * <li> 기능 : RSA 알고리즘을 사용하여  데이터 원문을 암호화 하는 기능</li>
     * <li> 입력 : Hex String 으로 된 Public Key 모듈러스와 데이터 원문을 입력 </li>
     * <li> 출력 : 암호화된 문자열(Base64)</li>
     * <li> 사용예 : encrypted = SecureUtil.enctyptByRSA(publicKeyHex, plain); </li>
     * </ul>
     * @param publicKeyHex
     * @param plain
     * @return encrypted String
     */
    public static String enctyptByRSA(String publicKeyHex, String plain) {
        CryptoRSA rsaCipher = new CryptoRSA();
        // The hex string is the modulus only. The exponent is always 65537. Non-hex input throws
        // NumberFormatException.
        PublicKey publicKey = rsaCipher.generatePublicKey(new BigInteger(publicKeyHex, 16), rsaCipher.PUBLIC_EXPONENT_65537);
        byte[] enctypted = rsaCipher.encrypt(plain.getBytes(), publicKey);
        return Base64Util.encode(enctypted);
    }

    /**
     * <ul>
     * <li> 기능 : MD5 해시값을 생성하는 API</li>
     * <li> 입력 : 데이터 원문 </li>
     * <li> 출력 : MD5 해시값</li>
     * <li> 사용예 : md5Value = SecureUtil.enctyptByMD5(data); </li>
     * </ul>
     * @param original
     * @return MD5 해시값
     */
    public static String enctyptByMD5(String original) {
         // This is a hex MD5 digest, not encryption.
         return CryptoMD5.digest(original);
    }

}
