/*
 * Stand-in for the app's native game engine, libproj003, on Robolectric's side: NativeActivity's
 * onCreate would load the engine through the Android class loader and hand it the window's
 * surface. Here the activity runs Activity's own onCreate and loads no native code; the engine's
 * stand-in, NativeEngine, drives the app instead.
 */
package local.mediav.stub;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject
    private NativeActivity nativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // NativeActivity's own onCreate hands the window's surface and input queue to native code;
        // skipping it leaves keys, touches and drawing with the views.
        Shadow.directlyOn(nativeActivity, Activity.class, "onCreate", ClassParameter.from(Bundle.class, savedInstanceState));
    }
}
