/*
 * Verifies a purchase by checking its SHA1withRSA signature against a Base64 X.509 RSA public key.
 * verifyPurchase rejects empty input first, then decodes the key and the signature through decode.
 * decode turns Base64 errors into Base64DecoderException, so one catch covers them too. Every
 * failure is logged under the Billing tag and ends as false.
 */
package local.mediav.iabutil;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature against the app's public key.
 */
public class Security {
    private static final String TAG = "Billing";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True when signature is a valid SHA1withRSA signature of signedData under the RSA public key
     * (X.509, Base64); false on a mismatch or malformed input.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "purchase verification failed: missing data");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(decode(base64PublicKey)));
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(key);
            // The bytes are taken as UTF-8, so the signer must have signed the UTF-8 form of the
            // same string.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (!sig.verify(decode(signature))) {
                Log.w(TAG, "signature verification failed");
                return false;
            }
            return true;
        } catch (Base64DecoderException | GeneralSecurityException e) {
            Log.w(TAG, "purchase verification failed: " + e);
            return false;
        }
    }

    /**
     * Wraps the IllegalArgumentException that Base64.decode throws on bad input in the checked
     * exception that verifyPurchase catches.
     */
    private static byte[] decode(String base64) throws Base64DecoderException {
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
