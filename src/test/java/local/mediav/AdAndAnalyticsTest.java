/*
 * Drives the rewarded ad and analytics calls under Robolectric, then checks the ad state numbers
 * and the lines logged under the analytics tag. Each test starts the game activity first, and
 * NativeEngine.settle lets queued work run before any state is read.
 */
package local.mediav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.Arrays;
import java.util.List;

import jp.supership.vamp.VAMPError;

import local.mediav.stub.NativeEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 and 7: rewarded ads and analytics events. */
@RunWith(RobolectricTestRunner.class)
public class AdAndAnalyticsTest {

    @Test
    public void anAdLoadsAndPlaysToItsReward() {
        NativeEngine.start(new Intent(Intent.ACTION_MAIN));
        MyNativeActivity.adLoad();
        NativeEngine.settle();
        // The test expects state 1 after loading and 4 after playing, and a second play with no
        // new load is refused.
        assertEquals(1, MyNativeActivity.getadState());

        assertTrue(MyNativeActivity.adPlay());
        assertEquals(4, MyNativeActivity.getadState());
        assertFalse(MyNativeActivity.adPlay());
    }

    @Test
    public void withoutANetworkTheAdFailsToLoad() {
        MyNativeActivity activity = NativeEngine.start(new Intent(Intent.ACTION_MAIN));
        shadowOf((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MyNativeActivity.adLoad();
        NativeEngine.settle();
        // With no active network the load fails, and the state holds 2000 plus the error's
        // ordinal.
        assertEquals(VAMPError.NEED_CONNECTION.ordinal() + 2000, MyNativeActivity.getadState());
        assertFalse(MyNativeActivity.adPlay());
    }

    @Test
    public void eventsReachAppsFlyerOnlyWhileStarted() {
        NativeEngine.start(new Intent(Intent.ACTION_MAIN));
        MyNativeActivity.appsflyer_EventPush("before");
        MyNativeActivity.appsflyer_Start();
        MyNativeActivity.appsflyer_EventPush("level_up");
        MyNativeActivity.appsflyer_Billing(1, 120, 3);
        MyNativeActivity.appsflyer_Stop();
        MyNativeActivity.appsflyer_EventPush("after");
        MyNativeActivity.appsflyer_Billing(1, 120, 3);

        List<String> log = EngineLog.of("AppsFlyer");
        // Only calls between start and stop are logged: "before" and "after" never appear, and the
        // billing call after stop adds nothing past "stop".
        assertEquals(Arrays.asList("init", "resume", "start", "event level_up {af_param_1=0}"), log.subList(0, 4));
        // The revenue is price times quantity: 120 × 3 = 360.
        assertTrue(log.get(4).endsWith(" {af_currency=JPY, af_price=120, af_quantity=3, af_revenue=360}"));
        assertEquals(Arrays.asList("stop"), log.subList(5, log.size()));
    }
}
