/*
 * Connects a native game running in this NativeActivity to Android services: Play Billing, VAMP
 * rewarded video ads, AppsFlyer events, helper activities for text input, dialogs and web views,
 * an in-window WebView popup, and device queries such as battery, network, proxy and asset
 * offsets. Most entry points are static and follow one pattern: reset a Done flag and an Error
 * flag or result string, post the work to the UI thread, and let a library callback set the flag
 * later, so the caller polls the matching IsDone/IsError/Result getter. All shared state is static
 * and reached through the static instance, which onCreate sets and onDestroy clears. Billing
 * requests need billingInit to have reported a ready client first, and ads need onCreate to have
 * built the rewarded ad.
 */
package local.mediav;

import android.app.NativeActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.kitadenshi.jugisland.R;
import jp.supership.vamp.VAMPAdvancedListener;
import jp.supership.vamp.VAMPError;
import jp.supership.vamp.VAMPRequest;
import jp.supership.vamp.VAMPRewardedAd;

import local.mediav.iabutil.Security;
import local.mediav.ui.AppFinishDialog;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

/**
 * The static instance field below is the only route from the static helpers to this activity. It
 * is assigned in onCreate and cleared in onDestroy, and helpers that dereference it without a null
 * check need onCreate to have run first.
 */
public class MyNativeActivity extends NativeActivity {

    // 関連付けるアクティビティが保持しておく
    private static MyNativeActivity instance;

    // クリップボード処理
    static final void copyTextToClipboard(final String text){
        // Posted to the UI thread because the clipboard service is used from the activity's main
        // thread; the call returns before the copy happens.
        instance.runOnUiThread(new Runnable(){
            public void run() {
                // The text-only ClipboardManager from android.text; setText replaces whatever the
                // clipboard held.
                ClipboardManager clipboard=(ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }
        });
    }

    // 課金処理用
    private static BillingClient billingClient=null;

    /**
     * Starts as not done, so polling before billingInit ever runs reports "still initialising".
     */
    private static boolean billingInitDone=false;
    /**
     * Starts as error and stays so until a connection succeeds, so a caller that stops waiting
     * early still sees failure.
     */
    private static boolean billingInitError=true;
    /**
     * Stores the public key that billingConsume later uses to verify signatures, resets both flags
     * on the calling thread, then builds and connects the client on the UI thread. Poll
     * billingInitIsDone until true, then check billingInitIsError.
     */
    static final void billingInit(String key){
        billingPublicKey=key;
        billingInitDone=false;
        billingInitError=true;
        Log.d("Billing","initialize a BillingClient");
        instance.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                // Reuses an already connected client instead of opening a second connection, and
                // reports success at once without waiting for any callback.
                if(billingClient != null && billingClient.isReady()){
                    Log.d("Billing","BillingClient already connected");
                    billingInitDone=true;
                    billingInitError=false;
                    return;
                }
                // The client is wired to purchaseListener, so the result of every
                // launchBillingFlow started by billingBuy arrives there. Pending purchases are
                // enabled, which lets billingGetPending see purchases in the PENDING state.
                billingClient=BillingClient.newBuilder(instance)
                    .enablePendingPurchases()
                    .setListener(purchaseListener)
                    .build();
                // Both callbacks set Done, so polling always ends. A later disconnect flips Error
                // back to true, but the other billing methods also check isReady before each
                // request.
                billingClient.startConnection(new BillingClientStateListener(){
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult){
                        if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) {
                            billingInitError=false;
                            Log.d("Billing","BillingClient connect OK");
                        }else{
                            billingInitError=true;
                            Log.d("Billing","BillingClient init error="+billingResult.getDebugMessage());
                        }
                        billingInitDone=true;
                    }
                    @Override
                    public void onBillingServiceDisconnected(){
                        billingInitError=true;
                        billingInitDone = true;
                        Log.d("Billing","BillingClient disconnected!");
                    }
                });
            }
        });
    }

    /**
     * Polled after billingInit; true once the setup callback or a disconnect has fired.
     */
    static final boolean billingInitIsDone(){
        return billingInitDone;
    }

    /**
     * Meaningful only after billingInitIsDone returns true.
     */
    static final boolean billingInitIsError(){
        return billingInitError;
    }

    /**
     * Runs on the caller's thread. Afterwards every billing request fails at once with "not
     * connected" until billingInit is called again.
     */
    static final void billingShutdownIAB(){
        if(billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * An empty key skips signature verification in billingConsume.
     */
    private static String billingPublicKey="";
    /**
     * Starts done and not in error, so a poll before the first purchase does not wait forever.
     */
    private static boolean billingBuyDone=true;
    private static boolean billingBuyError=false;
    /**
     * Receives the outcome of the purchase flow started by billingBuy and is the only place that
     * completes a buy once the flow has been launched. Purchases are only reported here; turning
     * them into consumed items is left to billingConsume.
     */
    private static final PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener(){
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases){
            Log.d("Billing", "buy got purchases updated");
            // Success needs an OK code together with a non-empty list. For example, OK with a null
            // list is counted as an error in the first branch below.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                // 成功
                billingBuyError=false;
                Log.d("Billing", "buy returned OK, got " + purchases.size() + " purchase(s)");
            }else {
                // 失敗
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) {
                    // 返値成功だが、商品が処理出来ていない
                    billingBuyError=true;
                    Log.d("Billing", "buy returned OK, but no purchases");
                }else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                    billingBuyError=true;
                    Log.d("Billing", "buy error, item already owned");
                }else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED){
                    billingBuyError=true;
                    Log.d("Billing", "buy error, user canceled");
                }else {
                    billingBuyError=true;
                    Log.d("Billing", "buy error: "+billingResult.getDebugMessage());
                }
            }
            // Set on every branch, so a launched purchase always ends the polling.
            billingBuyDone=true;
        }
    };
    /**
     * Resets the buy flags, checks the connection on the calling thread, then on the UI thread
     * looks up the product details and launches the purchase UI. Done stays false until
     * purchaseListener fires, or until the details lookup fails or finds nothing.
     */
    static final void billingBuy(String productId){
        billingBuyDone=false;
        billingBuyError=true;
        if(billingClient == null || !billingClient.isReady()){
            // 接続が取れていない
            billingBuyDone=true;
            Log.d("Billing","buy error, BillingClient is not connected");
            return;
        }
        instance.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                List<QueryProductDetailsParams.Product> queryProductDetailsParamsList = new ArrayList<>();
                // "inapp" selects one-time products. Every query in this class uses the same type,
                // so subscriptions are never seen.
                queryProductDetailsParamsList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build());
                QueryProductDetailsParams params_ = QueryProductDetailsParams.newBuilder().setProductList(queryProductDetailsParamsList).build();
                billingClient.queryProductDetailsAsync(params_,
                        new ProductDetailsResponseListener(){
                            @Override public void onProductDetailsResponse(BillingResult billingResult_sub, List<ProductDetails> productDetailsList_sub){
                                if (billingResult_sub.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (productDetailsList_sub != null && productDetailsList_sub.size() > 0) {
                                        // 成功
                                        Log.d("Billing", "buy found "+productDetailsList_sub.size()+" item(s)");
                                        List<BillingFlowParams.ProductDetailsParams> productDetailList=new ArrayList<>();
                                        // Only the first returned detail is used; a single product
                                        // ID normally yields at most one.
                                        productDetailList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetailsList_sub.get(0)).build());
                                        BillingFlowParams billingFlowParams_=BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailList).build();
                                        Log.d("Billing", "buy launch billing flow for "+productId);
                                        // From here completion is reported only through
                                        // purchaseListener.
                                        billingClient.launchBillingFlow(instance, billingFlowParams_);
                                    } else {
                                        // 条件の商品が見つからなかった
                                        billingBuyError=true;
                                        billingBuyDone=true;
                                        Log.d("Billing", "buy error when get SKU details: purchase item not found");
                                    }
                                } else {
                                    billingBuyError=true;
                                    billingBuyDone=true;
                                    Log.d("Billing", "buy error when get SKU details: "+billingResult_sub.getDebugMessage());
                                }
                            }
                        });
            }
        });
    }
    static final boolean billingBuyIsDone(){
        return billingBuyDone;
    }
    static final boolean billingBuyIsError(){
        return billingBuyError;
    }

    private static boolean billingConsumeDone=true;
    private static boolean billingConsumeError=false;
    /**
     * Completes the consume started by billingConsume. Only this callback ends a consume that
     * actually reached consumeAsync.
     */
    private static final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String outToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                // 成功
                billingConsumeError=false;
                Log.d("Billing","consume OK");
            }else{
                billingConsumeError=true;
                Log.d("Billing","consume error: "+billingResult.getDebugMessage());
            }
            billingConsumeDone=true;
        }
    };

    /**
     * Looks up owned one-time purchases and consumes the first one that contains productId, is
     * PURCHASED, passes signature verification when a key is set, and is not acknowledged. Only
     * one consume is started per call. Every path that does not reach consumeAsync ends with Done
     * true and Error true.
     */
    static final void billingConsume(String productId){
        billingConsumeDone=false;
        billingConsumeError=true;
        if(billingClient == null || !billingClient.isReady()){
            // 接続が取れていない
            billingConsumeDone=true;
            Log.d("Billing","consume error, BillingClient is not connected");
            return;
        }
        instance.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                QueryPurchasesParams queryParams_=QueryPurchasesParams.newBuilder().setProductType("inapp").build();
                billingClient.queryPurchasesAsync(queryParams_,
                    new PurchasesResponseListener(){
                        @Override public void onQueryPurchasesResponse(BillingResult billingResult_sub, List<Purchase> purchaseList_sub){
                            if (billingResult_sub.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                // 消費対象が見つかったかどうか
                                boolean itemFind=false;
                                // 成功
                                if(purchaseList_sub.size()>0) {
                                    // 返値が空でない
                                    for (Purchase purchase : purchaseList_sub) {
                                        // getProducts is a list because one purchase can hold
                                        // several products; matching uses containment.
                                        if (purchase.getProducts().contains(productId)){
                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                // Verification runs only when billingInit received a
                                                // non-empty key.
                                                if(billingPublicKey.length()>0) {
                                                    // セキュリティチェック
                                                    Log.d("Billing", "consume verify start");
                                                    String originalJson = purchase.getOriginalJson();
                                                    String signature = purchase.getSignature();
                                                    if (!Security.verifyPurchase(billingPublicKey, originalJson, signature)) {
                                                        // 署名ミスマッチ
                                                        Log.d("Billing", "consume invalid purchase");
                                                        // continue rather than fail, so a later purchase of
                                                        // the same product that verifies can still be
                                                        // consumed.
                                                        continue;
                                                    }
                                                }
                                                // 条件に一致
                                                if (!purchase.isAcknowledged()) {
                                                    ConsumeParams consumeParams_=ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                                    Log.d("Billing", "consume start for "+productId);
                                                    billingClient.consumeAsync(consumeParams_, consumeListener);
                                                    // コンシューム開始
                                                    itemFind=true;
                                                    // Stops after starting one consume; completion is
                                                    // left to consumeListener.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }else{
                                    billingConsumeError=true;
                                    billingConsumeDone=true;
                                    Log.d("Billing", "consume error, purchases not found");
                                    return;
                                }
                                // Covers purchases that exist but are for other products,
                                // unverified, pending or already acknowledged.
                                if(!itemFind){
                                    // 対象商品が購入されていない
                                    billingConsumeError=true;
                                    billingConsumeDone=true;
                                    Log.d("Billing", "consume error, item "+productId+" is not purchased");
                                }
                            }else{
                                // 購入情報の取得に失敗
                                billingConsumeError=true;
                                billingConsumeDone=true;
                                Log.d("Billing", "consume error, failed to get purchases with debug message: "+billingResult_sub.getDebugMessage());
                            }
                        }
                    });
            }
        });
    }
    static final boolean billingConsumeIsDone(){
        return billingConsumeDone;
    }
    static final boolean billingConsumeIsError(){
        return billingConsumeError;
    }

    private static boolean billingPendingDone=true;
    /**
     * This default is also what remains when the query fails, so callers must tell "{\"error\":1}"
     * apart from a real result.
     */
    private static String pendingJson="{\"error\":1}";
    /**
     * Builds a JSON summary of owned one-time purchases. Top-level keys are product IDs mapped to
     * their count of PURCHASED entries, and the "pending" key holds an object mapping product IDs
     * to their count of PENDING entries. For example, purchases A pending, B purchased and A
     * purchased give pending {"A":1} plus A=1 and B=1.
     */
    static final void billingGetPending(){
        billingPendingDone=false;
        pendingJson="{\"error\":1}";
        if(billingClient == null || !billingClient.isReady()){
            // 接続が取れていない
            billingPendingDone=true;
            Log.d("Billing","billingGetPending error, BillingClient is not connected");
            return;
        }
        instance.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                QueryPurchasesParams queryParams_ = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
                billingClient.queryPurchasesAsync(queryParams_,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult_sub, List<Purchase> purchaseList_sub) {
                                if (billingResult_sub.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    JSONObject jsonObj = new JSONObject();
                                    JSONObject pendingObj = new JSONObject();
                                    try {
                                        // Added before the loop, so with no pending purchases the
                                        // result still contains an empty "pending" object; an
                                        // empty purchase list gives {"pending":{}}.
                                        jsonObj.put("pending",pendingObj);
                                        // 成功
                                        for (Purchase purchase : purchaseList_sub) {
                                            if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
                                                // 未完了
                                                for(String product : purchase.getProducts()){
                                                    // Counting by product lets several purchases of the
                                                    // same product add up, e.g. two pending purchases of
                                                    // A give A=2.
                                                    if(pendingObj.has(product)){
                                                        pendingObj.put(product,pendingObj.getInt(product)+1);
                                                    }else{
                                                        pendingObj.put(product,1);
                                                    }
                                                }
                                                jsonObj.put("pending",pendingObj);
                                            }else if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                                // 完了済み
                                                for(String product : purchase.getProducts()){
                                                    if(jsonObj.has(product)){
                                                        jsonObj.put(product,jsonObj.getInt(product)+1);
                                                    }else{
                                                        jsonObj.put(product,1);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e){
                                        Log.d("Billing", "got json exception in billingGetPending:"+e.getMessage());
                                    }
                                    // Also stored after a JSON exception, in which case the result
                                    // holds whatever was added before it.
                                    pendingJson=jsonObj.toString();
                                }else{
                                    // On failure pendingJson keeps the error default set at the
                                    // start.
                                    Log.d("Billing", "failed to get purchases in billingGetPending with error:"+billingResult_sub.getDebugMessage());
                                }
                                billingPendingDone=true;
                            }
                        });
            }
        });
    }
    static final boolean billingGetPendingIsDone(){
        return billingPendingDone;
    }
    static final String billingGetPendingResult(){
        return pendingJson;
    }

    private static boolean billingDetailsDone=true;
    private static String detailsJson="{\"error\":1}";
    /**
     * Fetches store details for one product and stores them as JSON keyed by index: "0", "1" and
     * so on, each holding productId, the formatted price, description and name. An OK reply with
     * no products stores "{}", which differs from the error default.
     */
    static final void billingGetDetails(String productId){
        billingDetailsDone=false;
        detailsJson="{\"error\":1}";
        if(billingClient == null || !billingClient.isReady()){
            // 接続が取れていない
            billingDetailsDone=true;
            Log.d("Billing","billingGetDetails error, BillingClient is not connected");
            return;
        }
        instance.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                List<QueryProductDetailsParams.Product> queryProductDetailsParamsList = new ArrayList<>();
                queryProductDetailsParamsList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build());
                QueryProductDetailsParams params_ = QueryProductDetailsParams.newBuilder().setProductList(queryProductDetailsParamsList).build();
                billingClient.queryProductDetailsAsync(params_,
                        new ProductDetailsResponseListener(){
                            @Override public void onProductDetailsResponse(BillingResult billingResult_sub, List<ProductDetails> productDetailsList_sub){
                                if (billingResult_sub.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // 成功
                                    JSONObject jsonObj = new JSONObject();
                                    if (productDetailsList_sub != null && productDetailsList_sub.size() > 0) {
                                        Log.d("Billing", "billingGetDetails: found "+productDetailsList_sub.size()+" item(s)");
                                        try {
                                            int dCount=0;
                                            for (ProductDetails item : productDetailsList_sub) {
                                                JSONObject itemObj = new JSONObject();
                                                itemObj.put("productId", item.getProductId());
                                                // The price comes from the one-time purchase offer
                                                // because the query asks only for "inapp" products;
                                                // it is the store's formatted string, currency
                                                // symbol included.
                                                itemObj.put("price", item.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                                itemObj.put("description", item.getDescription());
                                                itemObj.put("name", item.getName());
                                                jsonObj.put(String.valueOf(dCount), itemObj);
                                                dCount++;
                                            }
                                        } catch (JSONException e){
                                            Log.d("Billing", "got json exception in billingGetDetails:"+e.getMessage());
                                        }
                                    } else {
                                        // 条件の商品情報が見つからなかった（返値成功だが、商品が１つも無い）
                                        Log.d("Billing", "billingGetDetails: item not found");
                                    }
                                    detailsJson=jsonObj.toString();
                                    billingDetailsDone=true;
                                } else {
                                    // Restored explicitly, so a failed lookup always reads as
                                    // {"error":1}.
                                    detailsJson="{\"error\":1}";
                                    billingDetailsDone=true;
                                    Log.d("Billing", "billingGetDetails error: "+billingResult_sub.getDebugMessage());
                                }
                            }
                        });
            }
        });
    }
    static final boolean billingGetDetailsIsDone(){
        return billingDetailsDone;
    }
    static final String billingGetDetailsResult(){
        return detailsJson;
    }

    private static boolean billingReceiptDone=true;
    private static String receiptJson="{\"error\":1}";
    /**
     * Stores {productId: purchaseToken} for the first PURCHASED purchase that includes productId,
     * or "{}" when there is none. A failed query leaves the error default.
     */
    static final void billingGetReceipt(String productId){
        billingReceiptDone=false;
        receiptJson="{\"error\":1}";
        if(billingClient == null || !billingClient.isReady()){
            // 接続が取れていない
            billingReceiptDone=true;
            Log.d("Billing","billingGetReceipt error, BillingClient is not connected");
            return;
        }
        instance.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                QueryPurchasesParams queryParams_ = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
                billingClient.queryPurchasesAsync(queryParams_,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult_sub, List<Purchase> purchaseList_sub) {
                                if (billingResult_sub.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        // 成功
                                        for (Purchase purchase : purchaseList_sub) {
                                            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                                // 購入済み
                                                if(purchase.getProducts().contains(productId)) {
                                                    jsonObj.put(productId, purchase.getPurchaseToken());
                                                    // Only the first matching purchase is reported, even
                                                    // if several exist.
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (JSONException e){
                                        Log.d("Billing", "got json exception in billingGetReceipt:"+e.getMessage());
                                    }
                                    receiptJson=jsonObj.toString();
                                }else{
                                    Log.d("Billing", "failed to get purchases in billingGetReceipt with error:"+billingResult_sub.getDebugMessage());
                                }
                                billingReceiptDone=true;
                            }
                        });
            }
        });
    }
    static final boolean billingGetReceiptIsDone(){
        return billingReceiptDone;
    }
    static final String billingGetReceiptResult(){
        return receiptJson;
    }

    /**
     * Created in onCreate; adLoad and adPlay dereference it, so they need onCreate to have run.
     */
    static private VAMPRewardedAd rewardedAd;

    // 広告処理用
    private class AdListener implements VAMPAdvancedListener {
        // VAMPAdvancedListenerのインターフェースを実装
        @Override
        public void onLoadStart(String adspotId) {
            // A new load resets the shared state to "loading" (0).
            adState = 0;
        }

        // VAMPAdvancedListenerのインターフェースを実装
        @Override
        public void onLoadResult(String adspotId,
                                 boolean success, String publisherData) {
            if (success) { // ロードに成功
                // A false result leaves the state unchanged here; only success moves it to
                // "loaded" (1).
                adState = 1;
            }
        }

        // VAMPAdvancedListenerのインターフェースを実装
        @Override
        public void onReceived() {
        }

        // VAMPAdvancedListenerのインターフェースを実装
        @Override
        public void onFailedToLoad(VAMPError vampError) {
            //状態を保存しておく
            adState = vampError.ordinal() + 2000;
            // Load failures are stored as 2000 plus the error's position in VAMPError, so the
            // number depends on that enum's order. Network-type errors keep that value; only an
            // unsupported OS version is replaced by the fixed 1500.
            switch (vampError) {
                case NO_ADSTOCK:
                case NO_ADNETWORK:
                case NEED_CONNECTION:
                case MEDIATION_TIMEOUT: //ネットワークエラーのとき
                    break;
                case NOT_SUPPORTED_OS_VERSION: //OSが対応していないバージョンである
                    adState = 1500;
                    break;
            }
        }

        // VAMPAdvancedListenerのインターフェースを実装
        @Override
        public void onOpened() {
        }

        // VAMPAdvancedListenerのインターフェースを実装
        @Override
        public void onClosed(boolean didReward) {
        }

        // VAMPAdvancedListenerのインターフェースを実装
        @Override
        public void onCompleted() {
            // 動画再生が終了したとき
            adState = 4;
        }

        // VAMPAdvancedListenerのインターフェースを実装
        @Override
        public void onFailedToShow(VAMPError vampError) {
            // 1000 marks any failure to show; USER_CANCEL is refined to 1001.
            adState = 1000;
            switch (vampError) {
                case USER_CANCEL: // ユーザーにより操作されて表示できなかった（アプリのバックグラウンド化等
                    adState = 1001;
                    break;
            }
        }

        // VAMPAdvancedListenerのインターフェースを実装
        @Override
        public void onExpired() {
            // 2100 marks an expired loaded ad, which needs adLoad again before adPlay can show it.
            adState = 2100;
        }
    }

    /**
     * Sets the state to 0 on the calling thread before posting, so a poll straight after this call
     * already reads "loading". The load itself runs through handler, using the request timeout of
     * 60 set below.
     */
    public static void adLoad() {
        adState = 0;

        // UIスレッドでロード要求を行う
        handler.post(new Runnable() {
            @Override
            public void run() {
                // ロード要求
                // タイムアウトを60秒に設定する
                rewardedAd.load(new VAMPRequest.Builder()
                    .setRequestTimeout(60).build());
            }
        });
    }

    // 再生処理
    public static boolean adPlay() {
        // Returns false without showing when no ad is ready; callers should wait for state 1
        // first.
        if (rewardedAd.isReady() == false) {
            return false;
        }
        // Shown on the calling thread rather than posted; the outcome arrives as adState 4, 1000
        // or 1001.
        rewardedAd.show(instance);

        Log.d("island", "show");
        return true;
    }

    public static void adRelease() {
    }

    /**
     * Polled to follow an ad request through the codes listed below.
     */
    public static int getadState() {
        return adState;
    }

    /**
     * Ad state codes: -1 before any load, 0 loading, 1 loaded, 4 playback completed, 1000 failed
     * to show, 1001 show cancelled by the user, 1500 OS not supported, 2000 plus the error's enum
     * position for other load failures, 2100 expired. The Handler on the next line is bound to the
     * looper of the thread that initialises this class.
     */
    static int adState = -1;

    // UI操作用
    private static final Handler handler = new Handler();

    // AppsFlyer処理用
    private static boolean appsflyerStarted=false;
    /**
     * Numbers each logged event; wraps so values stay in 0 to 65534.
     */
    private static int eventCounter = 0;

    /**
     * Does nothing until appsflyer_Start has run. Each event carries the current counter in
     * af_param_1, and after 65534 the next value is 0.
     */
    static final void appsflyer_EventPush(String argEventName){
        if(!appsflyerStarted) return;
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_param_1", eventCounter);  //イベントパラメータ1に番号を格納
        AppsFlyerLib.getInstance().logEvent(instance, argEventName, eventValue);
        eventCounter = (eventCounter + 1) % 65535;
    }
    /**
     * Runs once until appsflyer_Stop. stop(false) clears any earlier stopped state before start,
     * so restarting after appsflyer_Stop resumes tracking.
     */
    static final void appsflyer_Start(){
        if(appsflyerStarted) return;
        appsflyerStarted=true;
        AppsFlyerLib.getInstance().stop(false,instance);
        AppsFlyerLib.getInstance().start(instance);
    }
    /**
     * stop(true) halts tracking; events are then dropped by the started check in the other
     * methods.
     */
    static final void appsflyer_Stop(){
        if(!appsflyerStarted) return;
        appsflyerStarted=false;
        AppsFlyerLib.getInstance().stop(true,instance);
    }
    /**
     * Revenue is price times quantity, e.g. money 120 and quantity 3 give 360, in a fixed JPY
     * currency, logged under one fixed event name. The product number in item is not sent.
     */
    static final void appsflyer_Billing(int item,int money,int quantity){
        if(!appsflyerStarted) return;
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.REVENUE, money*quantity);
        eventValue.put(AFInAppEventParameterName.CURRENCY, "JPY");
        eventValue.put(AFInAppEventParameterName.PRICE, money);
        eventValue.put(AFInAppEventParameterName.QUANTITY, quantity);
        AppsFlyerLib.getInstance().logEvent(instance, "[課金]ぺカラット/マンスリーパスの購入", eventValue);
    }

    // ネイティブライブラリの読み込み
    static{
        // Runs when the class is loaded, so the native methods declared here (addtappednotif,
        // pongUrl, webviewpopupURLcallback) resolve before any instance exists.
        System.loadLibrary("proj003");
    }

    private enum LOGIN_STAT {
        IDLE,
        REQUIRED,
        COMPLETE,
        CANCELED
    }

    private boolean started = false;
    /**
     * Keeps onCreate from handling the launch intent more than once for this instance.
     */
    private boolean intentHandled = false;

    /**
     * Toggled by onPause and onResume.
     */
    private boolean paused = false;

    /**
     * Text returned by EditBoxActivity under request code 0; empty after a cancel.
     */
    private String editBoxText="";
    /**
     * Set by ShowEditBox and cleared in onActivityResult, so a caller can poll until the box
     * closes and then read the text.
     */
    private static boolean editBoxOpen=false;
    static final boolean IsOpenEditBox(){
        return editBoxOpen;
    }
    /**
     * Returns "" when no activity exists, which cannot be told apart from an empty input.
     */
    static final String GetEditBoxText(){
        MyNativeActivity instance = MyNativeActivity.instance;
        if (instance != null) {
            return instance.editBoxText;
        } else {
            return "";
        }
    }
    /**
     * Request code 0 routes the result to the edit box branch of onActivityResult.
     */
    protected void showEditBoxActivity(){
        Intent tmpInt = new Intent(this, EditBoxActivity.class);
        tmpInt.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(tmpInt,0);
    }

    /**
     * Text returned by TextBoxActivity under request code 6; empty after a cancel.
     */
    private String textBoxText="";
    private static boolean textBoxOpen=false;
    static final boolean IsOpenTextBox(){
        return textBoxOpen;
    }
    static final String GetTextBoxText(){
        MyNativeActivity instance = MyNativeActivity.instance;
        if (instance != null) {
            return instance.textBoxText;
        } else {
            return "";
        }
    }
    protected void showTextBoxActivity(){
        Intent tmpInt = new Intent(this, TextBoxActivity.class);
        tmpInt.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request code 6 routes the result to the text box branch of onActivityResult.
        startActivityForResult(tmpInt,6);
    }

    /**
     * The message box state lives in MessageBoxActivity's static fields; these three methods only
     * read it.
     */
    static final boolean IsOpenMessageBox(){
        return MessageBoxActivity.isOpenMessageBox;
    }
    static final boolean MessageBoxIsCancelClicked(){
        return MessageBoxActivity.isCancelClicked();
    }
    static final boolean MessageBoxIsOKClicked(){
        return MessageBoxActivity.isOKClicked();
    }
    /**
     * The label and text go to MessageBoxActivity's static setup before launch, since the intent
     * carries no extras. The open flag is set only when an activity exists to start it.
     */
    static final void ShowMessageBox(String buttonLabel,String text){
        MessageBoxActivity.SetupMessageBox(buttonLabel,text);
        MyNativeActivity instance = MyNativeActivity.instance;
        if (instance != null) {
            instance.showMessageBoxActivity();
            MessageBoxActivity.isOpenMessageBox=true;
        }
    }
    protected void showMessageBoxActivity(){
        Intent messageBoxInt = new Intent(this, MessageBoxActivity.class);
        messageBoxInt.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request code 1 has no branch in onActivityResult, so the outcome is read through
        // MessageBoxActivity's own state.
        startActivityForResult(messageBoxInt,1);
    }

    protected void showPickerActivity(){
        Intent pickerIn = new Intent(this, PickerActivity.class);
        pickerIn.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request codes 2, 3 and 4 have no branch in onActivityResult either.
        startActivityForResult(pickerIn,2);
    }

    protected void showButtonActivity(){
        Intent tmpInt = new Intent(this, ButtonActivity.class);
        tmpInt.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(tmpInt,3);
    }
    protected void showLabelActivity(){
        Intent tmpInt = new Intent(this, LabelActivity.class);
        tmpInt.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(tmpInt,4);
    }

    /**
     * Stores position, size, texts, opacity and length limit in EditBoxActivity's static setup,
     * then launches it. The open flag is raised only if the launch was attempted, so with no
     * instance the caller sees the box as closed.
     */
    static final void ShowEditBox(int x,int y,int width,int height,String title,String text,int opacity,NativeActivity activity,String cancelTitle,int maxLength){
        EditBoxActivity.SetupEditBox(x,y,width,height,title,text,opacity,activity,cancelTitle,maxLength);
        MyNativeActivity instance = MyNativeActivity.instance;
        if (instance != null) {
            instance.showEditBoxActivity();
            editBoxOpen=true;
        }
    }
    /**
     * Works like ShowEditBox but for TextBoxActivity, with colour strings and a text size, and
     * tracked by textBoxOpen.
     */
    static final void ShowTextBox(int x,int y,int width,int height,int opacity,String bgcolor,String textcolor,int maxLength,NativeActivity activity,int textsize){
        TextBoxActivity.SetupTextBox(x,y,width,height,opacity,bgcolor,textcolor,maxLength,activity,textsize);
        MyNativeActivity instance = MyNativeActivity.instance;
        if (instance != null) {
            instance.showTextBoxActivity();
            textBoxOpen=true;
        }
    }
    /**
     * Has no open flag; the selection is read afterwards through GetPickerText.
     */
    static final void ShowPicker(int x,int y,int width,int height,String itemlist){
        PickerActivity.SetupPicker(x,y,width,height,itemlist);
        MyNativeActivity instance = MyNativeActivity.instance;
        if (instance != null) {
            instance.showPickerActivity();
        }
    }
    static final String GetPickerText(){
        return PickerActivity.GetSelectedItem();
    }
    static final void ShowButton(int x,int y,int width,int height,String buttonTitle){
        ButtonActivity.SetupButton(x,y,width,height,buttonTitle);
        MyNativeActivity instance = MyNativeActivity.instance;
        if (instance != null) {
            instance.showButtonActivity();
        }
    }
    static final void ShowLabel(int x,int y,int width,int height,String labelText){
        LabelActivity.SetupLabel(x,y,width,height,labelText);
        MyNativeActivity instance = MyNativeActivity.instance;
        if (instance != null) {
            instance.showLabelActivity();
        }
    }

    /**
     * Used for both the launch intent and later intents. setIntent keeps getIntent current, and a
     * "message_id" extra, such as one from a tapped notification, is passed to the native
     * addtappednotif. Intents without extras are only logged.
     */
    private void handleIntent(Intent intent)
    {
        if (intent != null)
        {
            setIntent(intent);

            Bundle extras = intent.getExtras();
            if(extras == null){
                Log.i("proj003", "Intent extras is empty");
                return;
            }
            String msgStr = extras.getString("message_id");
            if (msgStr != null) {
                addtappednotif(msgStr);
            }
        }
    }

    /**
     * Handles request codes 0 (edit box), 5 (web view) and 6 (text box); results for the other
     * codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode==0){ // ボックス 1
            // Any result other than RESULT_OK clears the previous text, so stale input is never
            // returned after a cancel.
            if(resultCode==RESULT_OK){
                editBoxText = intent.getStringExtra("editboxtext");
            }else{
                editBoxText="";
            }
            // Cleared on both OK and cancel, which ends the caller's polling.
            editBoxOpen=false;
        }else if(requestCode==5){ // webビューを開く
            if(resultCode==RESULT_OK){
                // The URL the web view activity reports as clicked is forwarded to native code; a
                // cancel sends nothing.
                pongUrl(intent.getStringExtra("clickedurl"));
            }
        }else if(requestCode==6){ // ボックス 2
            if(resultCode==RESULT_OK){
                textBoxText = intent.getStringExtra("editboxtext");
            }else{
                textBoxText="";
            }
            textBoxOpen=false;
        }
    }

    /**
     * Stores the URL and the layout and tap-area settings in WebViewActivity's statics, then
     * launches it with request code 5, whose result comes back through pongUrl.
     */
    static final void ShowWebView(String urlSub,int paddingLeft,int paddingTop,int webWidth,int webHeight,boolean showButtons,int tapLeft,int tapTop,int tapWidth,int tapHeight,int extraFlag){
        WebViewActivity.setURL(urlSub);
        WebViewActivity.SetupWebView(paddingLeft,paddingTop,webWidth,webHeight,showButtons,tapLeft,tapTop,tapWidth,tapHeight,extraFlag);
        MyNativeActivity instance = MyNativeActivity.instance;
        if (instance != null) {
            instance.showWebViewActivity();
        }
    }
    protected void showWebViewActivity(){
        Intent webViewInt = new Intent( this, WebViewActivity.class );
        webViewInt.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(webViewInt,5);
    }

    native void addtappednotif(String msgId);
    native void pongUrl(String urlSub);

    /**
     * The last raw EXTRA_LEVEL value from the battery broadcast, not scaled by EXTRA_SCALE; 0
     * until the first broadcast, and frozen while paused because the receiver is unregistered
     * then.
     */
    static final int GetBatteryLevel(){
        return batteryLevel;
    }

    /**
     * Milliseconds since boot, counting deep sleep, so it is unaffected by clock changes.
     */
    static final long GetBootTime(){
        return SystemClock.elapsedRealtime();
    }

    /**
     * Returns 0 for a connected non-mobile network, 1 for mobile data, and 2 for no active or
     * connected network. A NullPointerException, for example from a missing instance or service,
     * is also reported as 2.
     */
    static final int GetNetworkType(){
        try {
            ConnectivityManager cmgr=(ConnectivityManager)instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cmgr.getActiveNetworkInfo();
            if(activeNetwork == null){
                // ネットワークに何も繋がっていない
                return 2;
            }
            if(activeNetwork.isConnected()){
                // 何らかのネットワークに接続している
                if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                    // モバイルネットワークに接続
                    return 1;
                }else{
                    // モバイル以外のネットワークに接続
                    return 0;
                }
            }else{
                // ネットワークなし
                return 2;
            }
        } catch (NullPointerException e){
        }
        return 2;
    }

    /**
     * A null webViewPopup means no popup is open. All three fields are reset together when the
     * popup closes.
     */
    private static PopupWindow webViewPopup=null;
    private static String webViewPopupUrl="";
    private static View webViewPopupView=null;

    /**
     * Returns false if there is no activity, popup or view, and otherwise asks the popup's WebView
     * for its back history.
     */
    static final boolean CanGoBackWebViewPopup(){
        if(instance == null) return false;
        if(webViewPopup == null) return false;
        if(webViewPopupView == null) return false;
        WebView webView = webViewPopupView.findViewById(R.id.webviewinpopup);
        return webView.canGoBack();
    }
    /**
     * The null checks run again inside the runnable because the popup can close between posting
     * and running.
     */
    static final void GoBackWebViewPopup(){
        NativeActivity act = MyNativeActivity.instance;
        if (act == null){
            return;
        }
        act.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewPopup == null) return;
                if(webViewPopupView == null) return;
                WebView webView = webViewPopupView.findViewById(R.id.webviewinpopup);
                webView.goBack();
            }
        });
    }
    static final void ReloadWebViewPopup(){
        NativeActivity act = MyNativeActivity.instance;
        if (act == null){
            return;
        }
        act.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewPopup == null) return;
                if(webViewPopupView == null) return;
                WebView webView = webViewPopupView.findViewById(R.id.webviewinpopup);
                webView.reload();
            }
        });
    }
    /**
     * The last URL the popup let load inside itself; reset to "" each time a popup opens.
     */
    static final String WebViewPopupGetURL(){
        return webViewPopupUrl;
    }
    /**
     * Opens one popup at a time; a second call while one is open is ignored. The layout is
     * inflated against a throwaway LinearLayout with attach false so its layout params resolve,
     * then shown at x,y from the top-left of the window in pixels with the given width and height.
     */
    static final void OpenWebViewPopup(String urlSub,int x,int y,int width,int height){
        NativeActivity act = MyNativeActivity.instance;
        if (act == null){
            return;
        }
        act.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewPopup != null) return;
                webViewPopupUrl = "";
                int layout = R.layout.webviewpopup;
                LayoutInflater inflater = (LayoutInflater)instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    // レイアウトinflaterの作成
                ViewGroup rootView = new LinearLayout(instance);
                webViewPopupView = inflater.inflate(layout, rootView, false);
                webViewPopup = new PopupWindow(webViewPopupView, width, height);
                webViewPopup.setContentView(webViewPopupView);

                // The decor view serves only as the anchor window token; Gravity.TOP|LEFT makes x
                // and y offsets from the window's top-left corner.
                webViewPopup.showAtLocation(instance.getWindow().getDecorView(), Gravity.TOP|Gravity.LEFT, x, y);

                WebView webView = webViewPopupView.findViewById(R.id.webviewinpopup);

                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(urlSub);
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if(url.equals("app://close")){
                            webViewPopup.dismiss();
                            webViewPopup=null;
                            webViewPopupView=null;
                            return true;
                        }
                        if(MyNativeActivity.instance != null && url.startsWith("nhttp")){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(1)));
                            MyNativeActivity.instance.startActivity(intent);
                            return true;
                        }
                        if(MyNativeActivity.instance != null && url.startsWith("app://")){
                            if(url.contains("?")){
                                String data = url.substring(url.indexOf("?")+1);
                                if(data.length() > 0) {
                                    MyNativeActivity.instance.webviewpopupURLcallback(data);
                                }
                            }
                            return true;
                        }
                        // Any other URL is recorded for WebViewPopupGetURL and loaded inside the
                        // popup by returning false.
                        webViewPopupUrl = url;
                        return false;
                    }
                });
            }
        });
    }
    /**
     * Replaces the content of an already open popup and does nothing when none is open. The
     * android_asset base URL lets relative links in the HTML resolve to files in the APK's assets.
     */
    static final void OpenHTMLWebViewPopup(String HTMLData){
        NativeActivity act = MyNativeActivity.instance;
        if (act == null){
            return;
        }
        act.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewPopup == null) return;
                if(webViewPopupView == null) return;
                WebView webView = webViewPopupView.findViewById(R.id.webviewinpopup);
                webView.loadDataWithBaseURL("file:///android_asset/",HTMLData, "text/html", "utf-8",null);
            }
        });
    }
    native void webviewpopupURLcallback(String urlSub);
    static final void CloseWebViewPopup(){
        NativeActivity act = MyNativeActivity.instance;
        if (act == null){
            return;
        }
        act.runOnUiThread(new Runnable() {
            public void run() {
                if(webViewPopup == null) return;
                webViewPopup.dismiss();
                webViewPopup=null;
                webViewPopupView=null;
            }
        });
    }
    /**
     * Reads the system "status_bar_height" dimension in pixels; returns 0 when there is no
     * activity or the resource is missing.
     */
    static final int getStatusBarHeight(){
        NativeActivity act = MyNativeActivity.instance;
        if (act == null){
            return 0;
        }
        int result = 0;
        int resourceId = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = instance.getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }
    /**
     * Returns 0 below Android 10. Otherwise it uses the system "navigation_bar_height" dimension,
     * or, without it, the real display height minus the app area height, e.g. 2400 - 2280 = 120
     * pixels. It needs instance to be set.
     */
    static final int mvglGetAndroidNaviArea(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)return 0;
        Context context = instance.getApplicationContext();
        Resources resources = context.getResources();
        int result = 0;
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }else{
            DisplayMetrics metricsRealTmp = new DisplayMetrics();
            DisplayMetrics metricsTmp = new DisplayMetrics();
            instance.getWindowManager()
                .getDefaultDisplay()
                .getRealMetrics(metricsRealTmp);
            instance.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metricsTmp);
            result = metricsRealTmp.heightPixels - metricsTmp.heightPixels;
        }
        return result;

    }

    /**
     * Gives the byte offset of an asset inside the APK file so it can be read straight from
     * GetAPKPath. openFd fails for compressed assets, and any IOException yields 0. The long
     * offset is narrowed to int.
     */
    static final int GetAssetOffset(String pathToAsset){
        NativeActivity act = MyNativeActivity.instance;
        if (act == null){
            return 0;
        }
        int offset=0;
        try {
            AssetFileDescriptor fd=act.getAssets().openFd(pathToAsset);
            offset=(int)fd.getStartOffset();
            fd.close();
        }catch (IOException e){
        }
        return offset;
    }
    /**
     * Asks the default ProxySelector about a fixed http URI and returns the first proxy's port. A
     * direct connection has no address, so the result is 0, as it is when no selector exists.
     */
    static final int getProxyPort(){
        // プロキシ設定を読み取る
        ProxySelector proxySelector = ProxySelector.getDefault();
        if(proxySelector == null){
            return 0;
        }

        // プロキシを取得
        try{
            List<Proxy> proxies = proxySelector.select(new URI("http://www.google.com"));
            if (0 != proxies.size() && proxies.get(0).address() != null){
                return ((InetSocketAddress) proxies.get(0).address()).getPort();
            }else{
                // プロキシなし
                return 0;
            }
        }catch(URISyntaxException e){
            // プロキシなし
            return 0;
        }

    }
    /**
     * Same lookup as getProxyPort but returns the host name, or "" when no proxy is set.
     */
    static final String getProxyHost(){
        // プロキシ設定を読み取る
        ProxySelector proxySelector = ProxySelector.getDefault();
        if(proxySelector == null){
            return "";
        }

        // プロキシを取得
        try{
            List<Proxy> proxies = proxySelector.select(new URI("http://www.google.com"));
            if (0 != proxies.size() && proxies.get(0).address() != null){
                return ((InetSocketAddress) proxies.get(0).address()).getHostName();
            }else{
                // プロキシなし
                return "";
            }
        }catch(URISyntaxException e){
            // プロキシなし
            return "";
        }
    }
    /**
     * Returns the versionName from the package manifest, or "" if the package lookup fails.
     */
    static final String getMyVersion(){
        String myVersion="";
        try {
            myVersion = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return myVersion;
    }
    static final String getDeviceModel(){
        return Build.MODEL;
    }
    static final String getDeviceOSVer(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Sets instance before anything else so the static helpers work. It then starts battery
     * tracking, builds the rewarded ad and its listener, and initialises AppsFlyer without
     * starting it, since tracking begins only when appsflyer_Start is called. The launch intent is
     * handled last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        instance = this;

        // バッテリー残量の取得。フィールド変数に直近の残量情報を保存する
        this.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // AdListener is an inner class, but the adState it writes is static, so the value survives
        // this instance.
        rewardedAd = new VAMPRewardedAd(this, "YOUR_VAMP_AD_SPOT_ID");
        rewardedAd.setListener(new AdListener());
        // The attribution callbacks receive data but store nothing.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, this);
        // ナビゲーションバーの色を設定する
        this.getWindow().setNavigationBarColor(0x00000100);
        // onNewIntent handles later intents, so the flag only stops the launch intent being
        // processed twice.
        if (!intentHandled){
            handleIntent(getIntent());
            intentHandled = true;
        }
    }
    /**
     * Returns null when no activity exists, so callers must handle a missing manager.
     */
    static final AssetManager GetAssetManager(){
        NativeActivity act = MyNativeActivity.instance;
        if (act == null){
            return null;
        }
        return act.getAssets();
    }
    /**
     * Path of the APK file, used together with GetAssetOffset to read assets by offset.
     */
    static final String GetAPKPath(){
        NativeActivity act = MyNativeActivity.instance;
        if (act == null){
            return "";
        }
        return act.getPackageResourcePath();
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so each registration delivers the current level at once.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            MyNativeActivity.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }
    };

    private static int batteryLevel=0;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Clears instance first so static helpers that check it return their defaults. The process is
     * then killed, so no static state such as billing flags or ad state carries over into a new
     * activity.
     */
    @Override
    protected void onDestroy() {
        instance = null;

        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Battery updates stop while paused, and GetBatteryLevel keeps the last value.
        this.unregisterReceiver(this.batteryReceiver);
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering brings an immediate sticky broadcast, refreshing the level after a pause.
        this.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        paused = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Delivers intents that arrive while the activity is running, such as notification taps,
        // through the same message_id path as launch.
        handleIntent(intent);
    }

    /**
     * The back key always shows AppFinishDialog and returns false whatever the superclass
     * returned; other keys keep the superclass result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 基本処理
        boolean ret = super.onKeyDown(keyCode, event);

        // バックキーの処理
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ret = false;
                AppFinishDialog.GetInstance().show(this,event);
                break;
            default:
                break;
        }
        return ret;
    }
}
