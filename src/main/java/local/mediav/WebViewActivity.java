/*
 * Shows a web page in a WebView and reports back, through an activity result, which link or button
 * ended it. Callers first set the static layout, tap region, button and start URL values through
 * SetupWebView and setURL. onCreate reads them, so they are shared by every instance. The page
 * clients route navigation: some URLs start other apps, some finish the activity and return the
 * URL as "clickedurl", and the rest load in place. A single tap inside the configured region calls
 * the native webViewCloseTap before the activity closes.
 */
package local.mediav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import jp.co.kitadenshi.jugisland.R;

public class WebViewActivity extends Activity {
    static {
        System.loadLibrary("proj003");
    }

    /**
     * Start URL, which may carry user info; it must be set through setURL before onCreate parses
     * it.
     */
    private static String url;
    /**
     * onCreate fills these from the URL's user info and host; username and password become empty
     * strings when absent. The HTTP auth handler reads them.
     */
    private static String username;
    private static String password;
    private static String authHost;
    /**
     * Set in onCreate and cleared in onDestroy; while it is null, the URL handler skips its
     * special branches and lets the WebView load the URL.
     */
    private static WebViewActivity instance;
    private GestureDetector gestureDetector;

    /**
     * Padding applies only when both web size values are positive.
     */
    private static int paddingLeft = -1;           private static int paddingTop = -1;
    private static int webWidth = -1;              private static int webHeight = -1;
    private static boolean showButtons = true;
    /**
     * Single-tap region in view coordinates, with inclusive bounds. With the -1 defaults the right
     * edge is -2, left of the -1 left edge, so no tap matches until SetupWebView sets the region.
     */
    private static int tapLeft = -1;               private static int tapTop = -1;
    private static int tapWidth = -1;              private static int tapHeight = -1;
    private static int extraFlag = -1;

    /**
     * Size, padding and button visibility are read in onCreate; showButtons and the tap region are
     * read again at each page finish and each tap.
     */
    static final void SetupWebView(int pl, int pt, int ww, int wh, boolean sb, int tl, int tt, int tw, int th, int ef) {
        paddingLeft = pl;
        paddingTop = pt;
        webWidth = ww;
        webHeight = wh;
        showButtons = sb;
        tapLeft = tl;
        tapTop = tt;
        tapWidth = tw;
        tapHeight = th;
        extraFlag = ef;
    }

    /**
     * Static, so at most one spinner exists across instances; null means none is showing.
     */
    private static ProgressDialog progressDialog = null;

	/**
	 * Does nothing when no spinner exists, so repeated calls from onProgressChanged and onDestroy
	 * cost nothing.
	 */
	private void dismissProgress()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

    private void showProgress(WebView webView)
    {

        // Creates the spinner only once per load; later progress updates below 100 find it already
        // set and return.
        if(progressDialog == null)
        {
        	progressDialog = new ProgressDialog( webView.getContext());
        	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	progressDialog.setMessage("読み込み中...");
        	progressDialog.setCancelable(false);
        	// Consumes back, search and menu keys while the spinner shows; other keys go on to
        	// default handling.
        	progressDialog.setOnKeyListener( new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			        if  ( keyCode== KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_SEARCH || keyCode==KeyEvent.KEYCODE_MENU)
			        {
			            return true;
			        }
			        return false;
				}});
        	progressDialog.show();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the closing transition.
        overridePendingTransition(0, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so the URL handler installed below can start activities through it.
        instance = this;
        setContentView(R.layout.webview);

		ImageButton closeBtn = findViewById(R.id.closebutton);
		ImageButton backBtn = findViewById(R.id.backbutton);
		ImageButton reloadBtn = findViewById(R.id.reloadbutton);

		// INVISIBLE rather than GONE, so hidden buttons keep their space in the layout.
		if(!showButtons){
			closeBtn.setVisibility(View.INVISIBLE);
			backBtn.setVisibility(View.INVISIBLE);
			reloadBtn.setVisibility(View.INVISIBLE);
		}
		else{
			closeBtn.setVisibility(View.VISIBLE);
			backBtn.setVisibility(View.VISIBLE);
			reloadBtn.setVisibility(View.VISIBLE);
		}

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	    		returnBack();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	    		WebView wv = findViewById(R.id.webView);
	    		if(wv.canGoBack()){
	    			wv.goBack();
	    		}
			}
		});
		// Stays disabled until onPageFinished finds history to go back to.
		backBtn.setEnabled(false);
		reloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	    		WebView wv = findViewById(R.id.webView);
	    		wv.reload();
			}
		});

        WebView wv = findViewById(R.id.webView);
        // A fixed size needs both sizes positive; otherwise the WebView is placed above the close
        // button.
        if(webWidth > 0 && webHeight > 0) {
            RelativeLayout rl = findViewById(R.id.relativeLayoutWebView);
            rl.setPadding(paddingLeft, paddingTop, 0, 0);
            wv.getLayoutParams().width = webWidth;
            wv.getLayoutParams().height = webHeight;
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)wv.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.closebutton);
            wv.setLayoutParams(params);
        }

	    wv.setWebChromeClient(new WebChromeClient(){
	        @Override
	        public void onProgressChanged(WebView view, int progress) {
	        	// Any value below 100 counts as loading, so the spinner appears at the first
	        	// update and stays until 100.
	        	if(progress == 100) {
	        		dismissProgress();
	        	} else {
	        		showProgress(view);
	        	}
	        }
	    });
	    wv.setWebViewClient(new WebViewClient(){
	        @Override
	        public void onPageFinished(WebView view, String url) {
                // With buttons hidden, they stay hidden and the back button stays disabled.
                if(!showButtons) {
                    return;
                }

	        	ImageButton closeBtn = findViewById(R.id.closebutton);
	    		ImageButton backBtn = findViewById(R.id.backbutton);
	    		ImageButton reloadBtn = findViewById(R.id.reloadbutton);

	    		closeBtn.setVisibility(View.VISIBLE);
	    		backBtn.setVisibility(View.VISIBLE);
	    		reloadBtn.setVisibility(View.VISIBLE);

	    		WebView wv = findViewById(R.id.webView);
	    		// Re-evaluated at each finished page, so back is enabled once history exists.
	    		backBtn.setEnabled(wv.canGoBack());
	        }
	        @Override
	        public void onReceivedError(WebView view, int errorCode,
	                String description, String failingUrl){
	        	view.loadData("","text/html","UTF-8");//error時は何もしない
	        	Log.w("WebView error", "error code=" + errorCode + " description: " + description + " failing URL: " + failingUrl);

	        	// Unlike onPageFinished, this shows the buttons even when showButtons is false,
	        	// which leaves close and reload reachable after a failed load.
	        	ImageButton closeBtn = findViewById(R.id.closebutton);
	    		ImageButton backBtn = findViewById(R.id.backbutton);
	    		ImageButton reloadBtn = findViewById(R.id.reloadbutton);

	    		closeBtn.setVisibility(View.VISIBLE);
	    		backBtn.setVisibility(View.VISIBLE);
	    		reloadBtn.setVisibility(View.VISIBLE);

	    		WebView wv = findViewById(R.id.webView);
	    		backBtn.setEnabled(wv.canGoBack());
	        }
	        @Override
	        public void onReceivedHttpAuthRequest(WebView view,
	    		HttpAuthHandler handler, String host, String realm) {
	            // authHost is null when the URL has no host; equalsIgnoreCase then returns false
	            // and the request is cancelled.
	            Log.w("WebView", "*not authorized");
	            // The credentials taken from the start URL answer the start URL's host once; other
	            // hosts, a missing user name and rejected credentials cancel the request.
	            if (host.equalsIgnoreCase(WebViewActivity.authHost) && !WebViewActivity.username.isEmpty()
	                    && handler.useHttpAuthUsernamePassword()) {
	                handler.proceed(WebViewActivity.username, WebViewActivity.password);
	            } else {
	                handler.cancel();
	            }
	        }
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView myWebView, String strUrl) {
	        	boolean bRet = false;

	        	// With no connected active network, returning true swallows the navigation and the
	        	// WebView loads nothing.
	        	ConnectivityManager conn =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	        	NetworkInfo info = conn.getActiveNetworkInfo();
	        	if(info == null || !info.isConnected()){
	        		return true;
	        	}

	            // "nhttp..." opens the URL without the leading "n" in an external viewer
	            if (instance != null && strUrl.startsWith("nhttp")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl.substring(1)));
			        instance.startActivity(intent);
			        bRet = true;
	            }
	        	else if (instance != null && strUrl.startsWith("mailto:")) {
	        			// SENDTO with the mailto URI asks a mail app to compose to that address.
	        			Intent intent = new Intent();
	        	        intent.setAction(Intent.ACTION_SENDTO);
	        	        intent.setData(Uri.parse(strUrl));

	    	        	instance.startActivity(intent);
	                bRet = true;
	        	}
	            //main_webview window.location= set
	        	else if (instance != null && !strUrl.contains("http")) {

	        		// Any other URL without "http" in it finishes the activity and returns the URL
	        		// as "clickedurl".
	        		instance.returnClickedUrl(strUrl);
	                // 戻り先を添える。
	            	bRet = true;
	        	}

	        	return bRet;
	        }
	    });

	    Uri uri = Uri.parse(url);
	    String userInfo = uri.getUserInfo();
	    if (userInfo == null) {
	    	username = "";
	    	password = "";
	    } else {
	    	// Splits at the first colon, so "a:b:c" gives user "a" and password "b:c".
	    	int index = userInfo.indexOf(":");
	    	if (index == -1) {
	    		username = userInfo;
	    		password = "";
	    	} else {
	    		username = userInfo.substring(0, index);
	    		password = userInfo.substring(index + 1);
	    	}
	    }
	    String s = "";
	    String tmp = uri.getScheme();
	    if (tmp != null) {
	    	s = tmp + "://";
	    }
	    tmp = uri.getHost();
	    // Stored even when null, in which case the auth handler matches no host.
	    authHost = tmp;
	    if (tmp != null) {
	    	s += tmp;
	    	int port = uri.getPort();
	    	// -1 means the URL gave no port, so none is appended.
	    	if (port != -1) {
	        	s += ":" + String.valueOf(port);
	    	}
	    }
	    tmp = uri.getPath();
	    if (tmp != null) {
	    	s += tmp;
	    }
	    tmp = uri.getQuery();
	    if (tmp != null) {
	    	s += "?" + tmp;
	    }
	    tmp = uri.getFragment();
	    if (tmp != null) {
	    	s += "#" + tmp;
	    }
	    // logged without the user info so that credentials stay out of the log
	    Log.w("Android WebView", "open URL=" + s);
	    wv.getSettings().setJavaScriptEnabled(true);
	    // The loaded URL carries no user info; the credentials reach the server only through
	    // onReceivedHttpAuthRequest.
	    wv.loadUrl(s);

	    wv.getSettings().setBuiltInZoomControls(true);


	    // Fed by onTouchEvent, which receives only touches that no view in the activity handled.
	    gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener(){

			@Override
			public boolean onSingleTapUp(MotionEvent event)
			{
				float x = event.getX();
				float y = event.getY();
		        // Example: with tapLeft 10 and tapWidth 50, any x from 10 to 60 matches.
		        if(x >= tapLeft && y >= tapTop && x <= tapLeft + tapWidth && y <= tapTop + tapHeight)
		        {
		        	webViewCloseTap(x,y);
		        	// The native call runs first; then the activity finishes with the back result.
		        	returnBack();
		        }
				// Returns false whether or not the tap matched.
				return false;
			}});
	}

    @Override
    protected void onDestroy() {
        // Cleared so that later WebView callbacks skip the branches that start activities through
        // it.
        instance = null;
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Hands u to the caller as extra "clickedurl" with RESULT_OK, then closes without animation
     * through the overridden finish.
     */
    public void returnClickedUrl(String u) {
    	Intent intent = new Intent();
        intent.putExtra("clickedurl",u);
        WebViewActivity.this.setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * The close button and a region tap report the same value as the back key.
     */
    private void returnBack() {
        WebViewActivity.this.returnClickedUrl("app-native://back");
    }

    /**
     * Read at the next onCreate; a running activity keeps the URL it loaded.
     */
    public static void setURL(String urlStr) {
    	url = urlStr;
    }

    @Override
    public void onBackPressed() {
        WebViewActivity.this.returnClickedUrl("app-native://back");
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// The detector sees every event that reaches here, but the activity never reports an event
		// as handled.
		return false;
	}

	native void webViewCloseTap(float x, float y);
}
