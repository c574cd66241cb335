package local.mediav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import java.util.Arrays;

import jp.co.kitadenshi.jugisland.R;

import local.mediav.stub.NativeEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 13 and 14: the full-screen web view and the web view popup. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private MyNativeActivity game;

    @Before
    public void startTheApp() {
        game = NativeEngine.start(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void closeThePage() {
        // The loading spinner is kept in a static field, so a page left open would hand it to the
        // next test.
        if (NativeEngine.front() instanceof WebViewActivity) {
            NativeEngine.front().finish();
            NativeEngine.settle();
        }
    }

    private WebViewActivity showWebView(String url, int width, int height, boolean buttons) {
        // a tap area of 40 by 40 at 200, 200, outside a web view of that size at 10, 20
        MyNativeActivity.ShowWebView(url, 10, 20, width, height, buttons, 200, 200, 40, 40, 0);
        return (WebViewActivity)NativeEngine.settle();
    }

    private static void user(String line) throws Exception {
        NativeEngine.perform(line);
    }

    private static Intent nextIntentForAnotherApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void webViewHandsLinksAndCloseBackToTheEngine() throws Exception {
        WebViewActivity page = showWebView("https://player:pass:word@localhost:8443/news?id=7#top", 100, 150, true);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("https://localhost:8443/news?id=7#top", shadowOf(webView).getLastLoadedUrl());
        assertEquals(100, webView.getLayoutParams().width);
        assertEquals(150, webView.getLayoutParams().height);
        assertEquals(10, page.findViewById(R.id.relativeLayoutWebView).getPaddingLeft());
        assertEquals(20, page.findViewById(R.id.relativeLayoutWebView).getPaddingTop());
        assertEquals(View.VISIBLE, page.findViewById(R.id.closebutton).getVisibility());

        assertEquals("proceed player pass:word", answerHttpAuth(webView, "localhost", true));

        user("link webView nhttps://localhost/shop");
        Intent shop = nextIntentForAnotherApp();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://localhost/shop", shop.getDataString());
        user("link webView mailto:support@localhost");
        assertEquals(Intent.ACTION_SENDTO, nextIntentForAnotherApp().getAction());
        user("link webView https://localhost/next");
        assertEquals("https://localhost/next", shadowOf(webView).getLastLoadedUrl());

        user("link webView game://stage/4");
        assertSame(game, NativeEngine.settle());
        assertEquals(Arrays.asList("Intent extras is empty", "pongUrl game://stage/4"), EngineLog.of("proj003"));

        showWebView("https://localhost/a", 100, 150, true);
        user("tap closebutton");
        assertSame(game, NativeEngine.settle());
        showWebView("https://localhost/a", 100, 150, true);
        user("key back");
        assertSame(game, NativeEngine.settle());
        showWebView("https://localhost/a", 100, 150, true);
        user("touch 5 5");
        assertTrue(NativeEngine.settle() instanceof WebViewActivity);
        user("touch 220 230");
        assertSame(game, NativeEngine.settle());
        assertEquals(Arrays.asList("Intent extras is empty", "pongUrl game://stage/4", "pongUrl app-native://back", "pongUrl app-native://back",
            "webViewCloseTap 220 230", "pongUrl app-native://back"), EngineLog.of("proj003"));
    }

    /** What the page's WebViewClient answers to an HTTP auth challenge from host. */
    private static String answerHttpAuth(WebView webView, String host, boolean firstAttempt) {
        String[] answer = {"none"};
        webView.getWebViewClient().onReceivedHttpAuthRequest(webView, new HttpAuthHandler() {
            @Override
            public boolean useHttpAuthUsernamePassword() {
                return firstAttempt;
            }

            @Override
            public void proceed(String username, String password) {
                answer[0] = "proceed " + username + " " + password;
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        }, host, "members");
        return answer[0];
    }

    @Test
    public void credentialsGoOnlyToTheStartHostAndOnlyOnce() {
        WebView webView = showWebView("https://player:pw@localhost/", 0, 0, true).findViewById(R.id.webView);
        assertEquals("cancel", answerHttpAuth(webView, "elsewhere.localdomain", true));
        assertEquals("cancel", answerHttpAuth(webView, "localhost", false));
        webView = showWebView("https://localhost/open", 0, 0, true).findViewById(R.id.webView);
        assertEquals("cancel", answerHttpAuth(webView, "localhost", true));
    }

    @Test
    public void theLoadingSpinnerGoesWithItsPage() throws Exception {
        WebView webView = showWebView("https://localhost/", 0, 0, true).findViewById(R.id.webView);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        user("link webView game://stage/1");
        assertSame(game, NativeEngine.settle());
        assertFalse(spinner.isShowing());

        webView = showWebView("https://localhost/", 0, 0, true).findViewById(R.id.webView);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        assertNotSame(spinner, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buttonsHiddenWhenAskedAreShownAfterAnError() {
        WebViewActivity page = showWebView("https://localhost/", 0, 0, false);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.backbutton).getVisibility());
        webView.getWebViewClient().onPageFinished(webView, "https://localhost/");
        assertEquals(View.INVISIBLE, page.findViewById(R.id.reloadbutton).getVisibility());

        webView.getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://localhost/");
        assertEquals(View.VISIBLE, page.findViewById(R.id.closebutton).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.backbutton).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.reloadbutton).getVisibility());
        assertFalse(page.findViewById(R.id.backbutton).isEnabled());
    }

    @Test
    public void popupShowsFollowsLinksAndCloses() throws Exception {
        MyNativeActivity.OpenWebViewPopup("https://localhost/popup", 10, 20, 300, 400);
        NativeEngine.settle();
        WebView popup = (WebView)NativeEngine.find("webviewinpopup");
        WindowManager.LayoutParams place = (WindowManager.LayoutParams)popup.getRootView().getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 400), Arrays.asList(place.x, place.y, place.width, place.height));
        ShadowWebView page = shadowOf(popup);
        assertEquals("https://localhost/popup", page.getLastLoadedUrl());

        MyNativeActivity.OpenHTMLWebViewPopup("<p>news</p>");
        NativeEngine.settle();
        assertEquals("<p>news</p>", page.getLastLoadDataWithBaseURL().data);

        user("link webviewinpopup app://reward?gems=5");
        user("link webviewinpopup app://nothing");
        assertEquals(Arrays.asList("Intent extras is empty", "webviewpopupURLcallback gems=5"), EngineLog.of("proj003"));
        user("link webviewinpopup nhttps://localhost/store");
        assertEquals("https://localhost/store", nextIntentForAnotherApp().getDataString());
        user("link webviewinpopup https://localhost/page2");
        assertEquals("https://localhost/page2", MyNativeActivity.WebViewPopupGetURL());
        assertTrue(MyNativeActivity.CanGoBackWebViewPopup());

        MyNativeActivity.GoBackWebViewPopup();
        MyNativeActivity.ReloadWebViewPopup();
        NativeEngine.settle();
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(1, page.getReloadInvocations());

        user("link webviewinpopup app://close");
        assertFalse(popup.isShown());
        assertFalse(MyNativeActivity.CanGoBackWebViewPopup());

        MyNativeActivity.OpenWebViewPopup("https://localhost/again", 0, 0, 100, 100);
        NativeEngine.settle();
        View again = NativeEngine.find("webviewinpopup");
        MyNativeActivity.CloseWebViewPopup();
        NativeEngine.settle();
        assertFalse(again.isShown());
    }
}
