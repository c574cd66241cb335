/*
 * Stand-in for the app's native game engine, libproj003, and the start that runs the app under
 * Robolectric. It builds MyNativeActivity from the launcher intent (with a notification's
 * message_id when one is given), then plays the engine, one line at a time, from standard input
 * or from the file that the command names:
 *   Name arg...     calls MyNativeActivity's static method Name and prints what it returns
 *   tap X           clicks the view whose resource id or shown text is X
 *   type ID TEXT    sets that EditText's text
 *   key back        presses and releases the back key
 *   touch X Y       taps at that point of the screen in front
 *   link ID URL     has that WebView follow a link as a page would
 * Each activity that the app starts is created as Android would and is the screen in front; when
 * it finishes, its result goes back to MyNativeActivity. Intents for other apps are printed.
 */
package local.mediav.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NativeActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import local.mediav.MyNativeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NativeEngine {
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    /** The screens, the one in front first, and the intent that started each. */
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private static final Map<Activity, Intent> startIntents = new HashMap<>();

    public static void main(String[] args) {
        System.setProperty("robolectric.logging", "stdout");
        System.setProperty("engine.message_id", args.length > 0 ? args[0] : "");
        System.setProperty("engine.input", args.length > 1 ? args[1] : "");
        Result result = new JUnitCore().run(NativeEngine.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String messageId = System.getProperty("engine.message_id", "");
        if (!messageId.isEmpty()) {
            launch.putExtra("message_id", messageId);
        }
        Activity front = start(launch);
        System.out.println("[screen] " + front.getClass().getSimpleName());
        String input = System.getProperty("engine.input", "");
        BufferedReader in = input.isEmpty()
            ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
            : Files.newBufferedReader(Paths.get(input), StandardCharsets.UTF_8);
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                String out = perform(line);
                if (out != null) {
                    System.out.println("= " + out);
                }
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("error: " + cause);
            }
            Activity now = settle();
            if (now == null) {
                System.out.println("[screen] none: the app finished");
                return;
            }
            if (now != front) {
                System.out.println("[screen] " + now.getClass().getSimpleName());
                front = now;
            }
        }
    }

    /** Starts MyNativeActivity from the intent, as the launcher or a notification does. */
    public static MyNativeActivity start(Intent intent) {
        screens.clear();
        startIntents.clear();
        intent.setClass(RuntimeEnvironment.getApplication(), MyNativeActivity.class);
        ActivityController<MyNativeActivity> controller = Robolectric.buildActivity(MyNativeActivity.class, intent).setup();
        screens.push(controller);
        settle();
        return controller.get();
    }

    /** The screen in front, or null once MyNativeActivity has finished. */
    public static Activity front() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /**
     * Lets the main looper run, creates each activity that the app started, and hands the result
     * of each one that finished back to MyNativeActivity. Returns the screen in front.
     */
    public static Activity settle() {
        Application app = RuntimeEnvironment.getApplication();
        while (!screens.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = front();
            if (top.isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (screens.isEmpty()) {
                    return null;
                }
                // Android delivers a result only to the activity that asked for it with
                // startActivityForResult; this hands every finished screen's result to
                // MyNativeActivity at the bottom, even when another screen started it.
                shadowOf(screens.getLast().get()).receiveResult(startIntents.remove(top),
                    shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                continue;
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                return top;
            }
            // Android may resolve an intent with no class named to one of this app's own
            // activities; here every such intent is only printed as another app's.
            if (started.getComponent() == null) {
                System.out.println("[another app] " + started.getAction() + " " + started.getDataString());
                continue;
            }
            try {
                Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, started).setup();
                startIntents.put(controller.get(), started);
                // Unlike Android, which pauses and stops the activity that a new one covers, this
                // leaves the screen below resumed, and it gets no onResume when the top one
                // finishes.
                screens.push(controller);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** Plays one line of the engine's part or the user's. */
    public static String perform(String line) throws Exception {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        String verb = words.get(0);
        if (verb.equals("tap")) {
            View view = find(words.get(1));
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>)view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        } else if (verb.equals("type")) {
            ((EditText)find(words.get(1))).setText(words.get(2));
        } else if (verb.equals("key") && words.get(1).equals("back")) {
            View window = focusedWindow();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (verb.equals("touch")) {
            float x = Float.parseFloat(words.get(1));
            float y = Float.parseFloat(words.get(2));
            View window = focusedWindow();
            long now = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else if (verb.equals("link")) {
            WebView webView = (WebView)find(words.get(1));
            WebViewClient client = webView.getWebViewClient();
            if (client == null || !client.shouldOverrideUrlLoading(webView, words.get(2))) {
                // The page loads and joins the history, with the page that it left.
                ShadowWebView page = shadowOf(webView);
                if (webView.copyBackForwardList().getSize() == 0 && webView.getUrl() != null) {
                    page.pushEntryToHistory(webView.getUrl());
                }
                webView.loadUrl(words.get(2));
                page.pushEntryToHistory(words.get(2));
            }
        } else {
            return call(verb, words.subList(1, words.size()));
        }
        return null;
    }

    /** Calls MyNativeActivity's static method, each word converted to its parameter's type. */
    private static String call(String name, List<String> args) throws Exception {
        for (Method method : MyNativeActivity.class.getDeclaredMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == NativeActivity.class) {
                    values[i] = screens.getLast().get();
                    continue;
                }
                String word = args.get(next++);
                values[i] = types[i] == int.class ? Integer.valueOf(word)
                    : types[i] == long.class ? Long.valueOf(word)
                    : types[i] == boolean.class ? Boolean.valueOf(word)
                    : word;
            }
            method.setAccessible(true);
            Object result = method.invoke(null, values);
            return method.getReturnType() == void.class ? null : String.valueOf(result);
        }
        throw new NoSuchMethodException(name);
    }

    /** The shown view whose resource id or text is key, in the windows from the front back. */
    public static View find(String key) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), key);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view " + key + " on the screen");
    }

    private static View find(View view, String key) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() != View.NO_ID && key.equals(idName(view))
                || view instanceof TextView && key.equals(((TextView)view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The window in front that takes keys and touches: a popup that is not focusable is skipped. */
    private static View focusedWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams)window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return window;
            }
        }
        throw new IllegalStateException("no window takes keys");
    }
}
