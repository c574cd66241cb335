/*
 * Exercises the billing calls, and Security.verifyPurchase directly, against a billing client
 * whose products and purchases each test fills through static helpers. Each call is started,
 * NativeEngine.settle lets its callbacks run, and then the IsDone, IsError and Result getters are
 * read. Two RSA key pairs are shared by all tests: signatures made with keys pass under its public
 * key, while signatures made with otherKeys must fail.
 */
package local.mediav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import local.mediav.iabutil.Security;
import local.mediav.stub.NativeEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5: purchases and purchase queries, as the engine calls them, and Security's rules. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * These are static and filled once in startTheApp, so every test in the class uses the same
     * two pairs.
     */
    private static KeyPair keys;
    private static KeyPair otherKeys;

    @Before
    public void startTheApp() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
            otherKeys = generator.generateKeyPair();
        }
        NativeEngine.start(new Intent(Intent.ACTION_MAIN));
    }

    private static String publicKey(KeyPair pair) {
        // Encodes the public key's X.509 form in Base64, the format that verifyPurchase decodes.
        return Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
    }

    private static String sign(String data, KeyPair pair) throws Exception {
        // Signs with the same algorithm and the same UTF-8 bytes that Security checks, so a
        // signature made with keys verifies under publicKey(keys).
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static String purchaseJson(String productId, String token, int state) {
        // Builds the JSON by plain concatenation with no escaping: purchaseJson("gem", "t", state)
        // gives {"productId":"gem","purchaseToken":"t","purchaseState":state}.
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":" + state + "}";
    }

    private static void init(String key) {
        // Initialises billing with the given public key, lets the connection callbacks run, and
        // requires the result to be done without error.
        MyNativeActivity.billingInit(key);
        NativeEngine.settle();
        assertTrue(MyNativeActivity.billingInitIsDone());
        assertFalse(MyNativeActivity.billingInitIsError());
    }

    @Test
    public void buyIsUnpaidUnlessTheStorePaysThenTheItemIsConsumed() {
        init("");
        BillingClient.addProduct(new ProductDetails("coin100", "100 coins", "a bag of coins", "¥120"));

        // Without payNextFlow the purchase flow is not paid, so the buy ends done but with an
        // error.
        MyNativeActivity.billingBuy("coin100");
        NativeEngine.settle();
        assertTrue(MyNativeActivity.billingBuyIsDone());
        assertTrue(MyNativeActivity.billingBuyIsError());

        // payNextFlow makes the next flow pay, so this buy succeeds and leaves a purchase that
        // consume can use.
        BillingClient.payNextFlow();
        MyNativeActivity.billingBuy("coin100");
        NativeEngine.settle();
        assertTrue(MyNativeActivity.billingBuyIsDone());
        assertFalse(MyNativeActivity.billingBuyIsError());

        MyNativeActivity.billingConsume("coin100");
        NativeEngine.settle();
        assertTrue(MyNativeActivity.billingConsumeIsDone());
        assertFalse(MyNativeActivity.billingConsumeIsError());

        // consumed: nothing is left to consume
        MyNativeActivity.billingConsume("coin100");
        NativeEngine.settle();
        assertTrue(MyNativeActivity.billingConsumeIsError());
    }

    @Test
    public void buyFailsForAnUnknownItemOrWithoutAConnection() {
        init("");
        MyNativeActivity.billingBuy("not-on-offer");
        NativeEngine.settle();
        assertTrue(MyNativeActivity.billingBuyIsDone());
        assertTrue(MyNativeActivity.billingBuyIsError());

        MyNativeActivity.billingShutdownIAB();
        MyNativeActivity.billingBuy("not-on-offer");
        // After shutdown the buy is already done and failed, with no settle in between.
        assertTrue(MyNativeActivity.billingBuyIsDone());
        assertTrue(MyNativeActivity.billingBuyIsError());
    }

    @Test
    public void consumeChecksTheSignatureWhenAKeyIsGiven() throws Exception {
        init(publicKey(keys));
        String signed = purchaseJson("gem", "gem-token", Purchase.PurchaseState.PURCHASED);
        String forged = purchaseJson("ruby", "ruby-token", Purchase.PurchaseState.PURCHASED);
        // One purchase is signed with keys and one with otherKeys; only the first matches the key
        // given to init.
        BillingClient.addPurchase(new Purchase(signed, sign(signed, keys)));
        BillingClient.addPurchase(new Purchase(forged, sign(forged, otherKeys)));

        // The ruby purchase, signed with otherKeys, must end done with an error; gem, signed with
        // keys, must consume without error.
        MyNativeActivity.billingConsume("ruby");
        NativeEngine.settle();
        assertTrue(MyNativeActivity.billingConsumeIsDone());
        assertTrue(MyNativeActivity.billingConsumeIsError());

        MyNativeActivity.billingConsume("gem");
        NativeEngine.settle();
        assertTrue(MyNativeActivity.billingConsumeIsDone());
        assertFalse(MyNativeActivity.billingConsumeIsError());
    }

    @Test
    public void queriesBuildTheirJson() throws Exception {
        init("");
        BillingClient.addProduct(new ProductDetails("pass", "Monthly pass", "thirty days", "¥980"));
        // Three purchases of one product, one purchased and two pending, all with empty
        // signatures.
        BillingClient.addPurchase(new Purchase(purchaseJson("pass", "pass-1", Purchase.PurchaseState.PURCHASED), ""));
        BillingClient.addPurchase(new Purchase(purchaseJson("pass", "pass-2", Purchase.PurchaseState.PENDING), ""));
        BillingClient.addPurchase(new Purchase(purchaseJson("pass", "pass-3", Purchase.PurchaseState.PENDING), ""));

        MyNativeActivity.billingGetPending();
        NativeEngine.settle();
        assertTrue(MyNativeActivity.billingGetPendingIsDone());
        JSONObject pending = new JSONObject(MyNativeActivity.billingGetPendingResult());
        // The pending result counts purchased items at the top level (pass 1) and pending ones
        // under "pending" (pass 2).
        assertEquals(1, pending.getInt("pass"));
        assertEquals(2, pending.getJSONObject("pending").getInt("pass"));

        MyNativeActivity.billingGetDetails("pass");
        NativeEngine.settle();
        assertTrue(MyNativeActivity.billingGetDetailsIsDone());
        // Details are keyed by position as a string, with "0" for the first product asked for.
        JSONObject details = new JSONObject(MyNativeActivity.billingGetDetailsResult()).getJSONObject("0");
        assertEquals("pass", details.getString("productId"));
        assertEquals("¥980", details.getString("price"));
        assertEquals("thirty days", details.getString("description"));
        assertEquals("Monthly pass", details.getString("name"));

        MyNativeActivity.billingGetReceipt("pass");
        NativeEngine.settle();
        assertTrue(MyNativeActivity.billingGetReceiptIsDone());
        // The receipt maps the product to its purchased token only; the pending tokens pass-2 and
        // pass-3 are left out.
        assertEquals("{\"pass\":\"pass-1\"}", MyNativeActivity.billingGetReceiptResult());

        MyNativeActivity.billingShutdownIAB();
        MyNativeActivity.billingGetPending();
        // After shutdown the query gives {"error":1} at once, without a settle.
        assertEquals("{\"error\":1}", MyNativeActivity.billingGetPendingResult());
    }

    @Test
    public void securityAcceptsOnlyAValidSignatureUnderTheKey() throws Exception {
        String data = purchaseJson("gem", "t", Purchase.PurchaseState.PURCHASED);
        String signature = sign(data, keys);
        assertTrue(Security.verifyPurchase(publicKey(keys), data, signature));
        // Changing one word of the data must break the signature.
        assertFalse(Security.verifyPurchase(publicKey(keys), data.replace("gem", "gems"), signature));
        // Each failure path must end as false: a different key, key text that does not decode or
        // parse as a key, a signature that is not Base64, and an empty signature that is rejected
        // before any decoding.
        assertFalse(Security.verifyPurchase(publicKey(otherKeys), data, signature));
        assertFalse(Security.verifyPurchase("not a key!", data, signature));
        assertFalse(Security.verifyPurchase(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}), data, signature));
        assertFalse(Security.verifyPurchase(publicKey(keys), data, "%%%"));
        assertFalse(Security.verifyPurchase(publicKey(keys), data, ""));
    }
}
