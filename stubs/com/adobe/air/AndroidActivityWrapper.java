// Stand-in for the AIR runtime's AndroidActivityWrapper (AIR is not served): the app's one wrapper, which holds
// its activity and hands each activity result to the listeners that extensions added.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {
    private static AndroidActivityWrapper wrapper;

    private final Activity activity;
    private final List<ActivityResultCallback> listeners = new ArrayList<>();

    private AndroidActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    /** The host's part: the app's wrapper is made around its activity when the app starts. */
    public static AndroidActivityWrapper CreateAndroidActivityWrapper(Activity activity) {
        wrapper = new AndroidActivityWrapper(activity);
        return wrapper;
    }

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return wrapper;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addActivityResultListener(ActivityResultCallback listener) {
        listeners.add(listener);
    }

    /** The host's part: an activity result of the app goes to every listener. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultCallback listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
