package net.sylatec.crypto;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * An RSA key of the flow server protocol: the server's public key (importNetKey, Base64 X.509)
 * or the client's private key (importHexKey, PKCS#8 bytes). Requests are signed with it.
 */
public class RsaKey {
    private final Key key;

    private RsaKey(Key key) {
        this.key = key;
    }

    public static RsaKey importNetKey(String base64) throws Exception {
        if (base64 == null)
            throw new IllegalArgumentException("no RSA key");
        byte[] der = Base64.decode(base64, Base64.DEFAULT);
        return new RsaKey(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der)));
    }

    public static RsaKey importHexKey(byte[] encoded) throws Exception {
        return new RsaKey(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded)));
    }

    public boolean isPrivate() {
        return key instanceof PrivateKey;
    }

    /** Base64 SHA1withRSA signature of text; only a private key can sign. */
    public String sign(String text) throws Exception {
        if (!isPrivate())
            return null;
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign((PrivateKey) key);
        s.update(text.getBytes("UTF-8"));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    public PublicKey getPublicKey() {
        return key instanceof PublicKey ? (PublicKey) key : null;
    }
}
