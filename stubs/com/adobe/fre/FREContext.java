// Stand-in for the AIR runtime's FREContext (AIR is not served): an extension's context. Status events go
// straight to the listener that plays the AS3 side, not through AIR's event queue.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext {
    private BiConsumer<String, String> statusEventListener = (code, level) -> { };

    public abstract Map<String, FREFunction> getFunctions();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level) {
        statusEventListener.accept(code, level);
    }

    /** The host's part: whoever plays the AS3 side receives each status event. */
    public void setStatusEventListener(BiConsumer<String, String> listener) {
        statusEventListener = listener;
    }
}
