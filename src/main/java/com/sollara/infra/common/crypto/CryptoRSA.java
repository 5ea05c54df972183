package com.sollara.infra.common.crypto;

import com.sollara.infra.common.log.InfraMobileLog;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class CryptoRSA {
    public static final String TAG = "CryptoRSA";
    
    /**
     * F0 is 3 and F4 is 65537.
     */
    public final BigInteger PUBLIC_EXPONENT_3 = RSAKeyGenParameterSpec.F0;
    public final BigInteger PUBLIC_EXPONENT_65537 = RSAKeyGenParameterSpec.F4;

    /**
     * <ul>
     * <li>기    능 : RSA key 생성하는 API</li>
     * <li>설    명 : RSA 알고리즘을 사용한 비공개키(Private Key)와 공개키(Public Key)를 포함하는
     * KeyPair를 생성한다.</li>
     * <li>입    력 : 모듈러스 크기(keySize)와 퍼블릭 억스포넨트(publicExponent)를 이용해서 RSA
     * 알고리즘에 사용할 key pair를 생성한다.</li>
     * <li>출    력 : KeyPair 객체</li>
     * </ul>
     */
    public KeyPair generateKeyPair(final int keySize, final BigInteger publicExponent) {
        // Returns null on any failure, such as an unsupported key size. The exception is only
        // logged.
        KeyPair keyPair = null;
        KeyPairGenerator keyPairGenerator;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            final RSAKeyGenParameterSpec spec = new RSAKeyGenParameterSpec(keySize, publicExponent);
            keyPairGenerator.initialize(spec);
            keyPair = keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            InfraMobileLog.e(TAG, e.toString());
        }
        return keyPair;
    }

    /**
     * <ul>
     * <li>기    능 : RSA 공개키 생성하는 API</li>
     * <li>설    명 : RSA 알고리즘에 사용할 공개키(Public Key)를 생성한다.</li>
     * <li>입    력 : 모듈러스 (modulus)와 퍼블릭 억스포넨트(publicExponent)</li>
     * <li>출    력 : 공개키(public key), 실패 시 null</li>
     * </ul>
     */
    public PublicKey generatePublicKey(final BigInteger modulus, final BigInteger publicExponent) {
        PublicKey publicKey = null;
        try {
            // Both values are taken as they are. An invalid spec is logged and yields null.
            final PublicKey publicKey2 = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, publicExponent));
            publicKey = publicKey2;
        } catch (Exception e) {
            InfraMobileLog.e(TAG, e.toString());
        }
        return publicKey;
    }

    /**
     * <ul>
     * <li>기    능 : RSA 비공개키 생성하는 API</li>
     * <li>설    명 : RSA 알고리즘에 사용할 비공개키(Private Key)를 생성한다.</li>
     * <li>입    력 : 모듈러스 (modulus)와 프라이빗 억스포넨트(privateExponent)</li>
     * <li>출    력 : 생성된 PrivateKey를 반환 한다. 실패 시 null</li>
     * </ul>
     */
    public PrivateKey generatePrivateKey(final BigInteger modulus, final BigInteger privateExponent) {
        PrivateKey privateKey = null;
        try {
            final PrivateKey privateKey2 = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
            privateKey = privateKey2;
        } catch (Exception e) {
            InfraMobileLog.e(TAG, e.toString());
        }
        return privateKey;
    }

    /**
     * <ul>
     * <li>기    능 : 암호화 API.</li>
     * <li>설    명 : RSA 알고리즘을 이용해서  데이터 원문을 암호화 하는 기능</li>
     * <li>입    력 : RSA 알고리즘의 공개키(public key), 데이터 원문(data)</li>
     * <li>출    력 : RSA 알고리즘을 사용하여 암호화된 데이터, 실패 시 null</li>
     * </ul>
     */
    public byte[] encrypt(final byte[] data, final PublicKey publicKey) {
        byte[] encryptedData = null;
        try {
            // With PKCS#1 padding the input may be at most the modulus length minus 11 bytes, e.g.
            // 245 bytes for a 2048-bit key. Longer data fails and this returns null.
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedData = cipher.doFinal(data);
        } catch (Exception e) {
            InfraMobileLog.e(TAG, e.toString());
        }
        return encryptedData;
    }

    /**
     * <ul>
     * <li>기    능 : 복호화 API</li>
     * <li>설    명 : RSA 알고리즘을 이용해서  데이터 원문을 복호화 하는 기능</li>
     * <li>입    력 : 암호화 키(privateKey) 와 암호화된 데이터(encryptedData)를 이용하여 복호화 한다.</li>
     * <li>출    력 : 복호화된 byte[], 실패 시 null</li>
     * </ul>
     */
    public byte[] decrypt(final byte[] encryptedData, final PrivateKey privateKey) {
        // A wrong key or damaged ciphertext fails padding checks. That is logged and gives null.
        byte[] requested = null;
        try {
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            requested = cipher.doFinal(encryptedData);
        } catch (Exception e) {
            InfraMobileLog.e(TAG, e.toString());
        }
        return requested;
    }
}
