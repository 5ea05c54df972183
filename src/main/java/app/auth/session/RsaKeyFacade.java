/*
 * Binds a Context given at construction to the RsaKeyStore singleton, so callers can load, save
 * and check stored RSA keys without passing it each time. Each method re-reads the singleton into
 * the store field before delegating; fetchRsaKeys needs only the config.
 */
package app.auth.session;

import android.content.Context;

import app.auth.config.OAuthConfig;

public class RsaKeyFacade {

    private RsaKeyStore store;
    private Context context;

    public RsaKeyFacade(Context context) {
        this.context = context;
    }

    public RsaKeyInfo loadRsaKeys() {
        store = RsaKeyStore.getInstance();
        return store.loadRsaKeys(this.context);
    }

    public RsaKeyInfo fetchRsaKeys(OAuthConfig config) throws Exception {
        store = RsaKeyStore.getInstance();
        return store.fetchRsaKeys(config);
    }

    public void saveRsaKeys(RsaKeyInfo rsaPublicKey) {
        store = RsaKeyStore.getInstance();
        store.saveRsaKeys(this.context, rsaPublicKey);
    }

    public boolean hasRsaKeys() {
        store = RsaKeyStore.getInstance();
        return store.hasRsaKeys(this.context);
    }

}
