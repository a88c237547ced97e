// Stand-in for the Flutter engine's PlatformViewFactory (the engine is not served). Creation
// arguments arrive already decoded.
package io.flutter.plugin.platform;

import android.content.Context;

public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
