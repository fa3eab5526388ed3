package com.zalvolio.googlesignin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Does AIR's part for the example and the tests, as AIR is not served: gives an activity to the wrapper, starts
 * the extension as AIR would, calls its "command" function as an AS3 app would, keeps the status events that
 * reach AS3, and plays the user in the pickers that the extension starts.
 */
class AirHost {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final AndroidActivityWrapper wrapper = AndroidActivityWrapper.CreateAndroidActivityWrapper(activity);
    final List<String> events = new ArrayList<>();
    final FREContext context;
    final FREFunction command;

    AirHost() {
        // a new app: nobody is signed in yet
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();

        FREExtension extension = new MyExtension();
        extension.initialize();
        context = extension.createContext("");
        context.setStatusEventListener((code, level) -> events.add(code + " " + level));
        command = context.getFunctions().get("command");
    }

    /** Calls the function with a command name and, where the command takes one, its parameter. */
    FREObject call(String... commandAndParameter) {
        FREObject[] args = new FREObject[commandAndParameter.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = FREObject.newObject(commandAndParameter[i]);
        }
        return command.call(context, args);
    }

    /** The intent that the extension started last, or null when it started none. */
    IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * The user answers the picker that was started last: the started intent comes back with the account's
     * fields (name, value, ...) added to it, or, when no field is given, with no data at all.
     */
    void answer(int resultCode, String... accountFields) {
        IntentForResult picker = started();
        Intent data = accountFields.length == 0 ? null : picker.intent;
        for (int i = 0; i < accountFields.length; i += 2) {
            data.putExtra(accountFields[i], accountFields[i + 1]);
        }
        wrapper.onActivityResult(picker.requestCode, resultCode, data);
    }
}
