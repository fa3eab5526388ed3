// Stand-in for the licensing dependency extension (not to be had here): it traces to the Android log, no
// extension can be registered, so isAneRegistered always refuses, and no other demo extension is packaged.
package com.zalvolio.dependency.overrideAir;

import android.util.Log;

public class MyExtension {
    public static void toTrace(String ane, String className, String message) {
        Log.d(ane, className + ": " + message);
    }

    public static boolean isAneRegistered(String ane) {
        return false;
    }

    public static boolean hasAnyDemoAne() {
        return false;
    }
}
