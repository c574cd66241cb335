/*
 * Checks the clipboard copy and the device and app values that the game reports to the engine.
 * Each value is set on Robolectric's shadows or in the host JVM, then compared with what the
 * static getters return.
 */
package local.mediav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

import local.mediav.stub.NativeEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 3 and 15: the clipboard, and what the device and the app report. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void copiesTextToTheClipboard() {
        MyNativeActivity activity = NativeEngine.start(new Intent(Intent.ACTION_MAIN));
        MyNativeActivity.copyTextToClipboard("invite code 42");
        NativeEngine.settle();
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // After settle, the clip's first item must hold exactly the copied text.
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reportsWhatTheHostReports() {
        MyNativeActivity activity = NativeEngine.start(new Intent(Intent.ACTION_MAIN));
        // The battery level comes from a battery-changed broadcast's level extra: 37 is sent, and
        // 37 is reported once settle has delivered it.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 37));
        NativeEngine.settle();
        assertEquals(37, MyNativeActivity.GetBatteryLevel());
        // The two values are equal because Robolectric's clock does not advance between the two
        // reads.
        assertEquals(SystemClock.elapsedRealtime(), MyNativeActivity.GetBootTime());

        ConnectivityManager connectivity = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Mobile gives network type 1 and Wi-Fi gives 0; a disconnected network and no network at
        // all both give 2.
        assertEquals(1, MyNativeActivity.GetNetworkType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, MyNativeActivity.GetNetworkType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(2, MyNativeActivity.GetNetworkType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(2, MyNativeActivity.GetNetworkType());

        int statusBar = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Both bar heights must equal the platform's own status-bar and navigation-bar dimensions.
        assertEquals(activity.getResources().getDimensionPixelSize(statusBar), MyNativeActivity.getStatusBarHeight());
        int naviBar = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        assertEquals(activity.getResources().getDimensionPixelSize(naviBar), MyNativeActivity.mvglGetAndroidNaviArea());

        // An asset that is not in the APK gives offset 0.
        assertEquals(0, MyNativeActivity.GetAssetOffset("no/such/asset"));
        assertSame(activity.getAssets(), MyNativeActivity.GetAssetManager());
        assertEquals(activity.getPackageResourcePath(), MyNativeActivity.GetAPKPath());
        assertEquals("1.0", MyNativeActivity.getMyVersion());
        assertEquals(Build.MODEL, MyNativeActivity.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, MyNativeActivity.getDeviceOSVer());

        // The JVM-wide proxy selector is saved here and restored in finally, so a failed assertion
        // cannot leave later tests with a changed proxy.
        ProxySelector system = ProxySelector.getDefault();
        try {
            // With no selector the host is empty and the port is 0; with a selector that names
            // localhost:3128, both values come back.
            ProxySelector.setDefault(null);
            assertEquals("", MyNativeActivity.getProxyHost());
            assertEquals(0, MyNativeActivity.getProxyPort());
            ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", 3128)));
            assertEquals("localhost", MyNativeActivity.getProxyHost());
            assertEquals(3128, MyNativeActivity.getProxyPort());
        } finally {
            ProxySelector.setDefault(system);
        }
    }
}
