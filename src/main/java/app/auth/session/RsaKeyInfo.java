/*
 * Carries the common, Nate and Cyworld RSA public key strings and their key version, as parsed by
 * RsaKeyStore.fetchRsaKeys and kept in preferences.
 */
package app.auth.session;

public class RsaKeyInfo {
    private String commonRsaPublicKey;
    private String nateAuthPublicKey;
    private String cyworldAuthPublicKey;
    private String keyVersion;

    /**
     * Fields start as empty strings, not null, so a fresh instance reads as holding no keys to
     * hasRsaKeys.
     */
    public RsaKeyInfo() {
        super();
        this.commonRsaPublicKey = "";
        this.nateAuthPublicKey = "";
        this.cyworldAuthPublicKey = "";
        this.keyVersion = "";
    }

    public String getCommonRsaPublicKey() {
        return commonRsaPublicKey;
    }

    public void setCommonRsaPublicKey(String commonRsaPublicKey) {
        this.commonRsaPublicKey = commonRsaPublicKey;
    }

    public String getCyworldAuthPublicKey() {
        return cyworldAuthPublicKey;
    }

    public void setCyworldAuthPublicKey(String cyRsaPublicKey) {
        this.cyworldAuthPublicKey = cyRsaPublicKey;
    }

    public String getKeyVersion() {
        return keyVersion;
    }

    public void setKeyVersion(String version) {
        this.keyVersion = version;
    }

    public String getNateAuthPublicKey() {
        return nateAuthPublicKey;
    }

    public void setNateAuthPublicKey(String nateRsaPublicKey) {
        this.nateAuthPublicKey = nateRsaPublicKey;
    }

    /**
     * Prints the full key strings under the label RSAPublicKey rather than the class name.
     */
    @Override
    public String toString() {
        return "RSAPublicKey [commonRsaPublicKey=" + commonRsaPublicKey
                + ", cyworldAuthPublicKey=" + cyworldAuthPublicKey
                + ", keyVersion=" + keyVersion
                + ", nateAuthPublicKey=" + nateAuthPublicKey + "]";
    }

}
