/*
 * Runs every command once, in the order an AS3 app would, and prints each command, its return
 * value and each status event as it arrives, so the extension's behaviour reads as a transcript
 * rather than being asserted. AirHost.answer plays the user's side of each picker that the
 * extension starts.
 */
package com.zalvolio.googlesignin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, as an AS3 app would run it: every command once, each return value and status event printed.
 * Run it with: mvn -q test -Dtest=SignInExample
 */
@RunWith(RobolectricTestRunner.class)
public class SignInExample {
    private final AirHost air = new AirHost();

    @Test
    public void run() {
        // This replaces AirHost's recording listener, so events print at once instead of
        // collecting in air.events.
        air.context.setStatusEventListener((code, level) -> System.out.println("  event " + code + " " + level));

        // Requests email, ID and profile plus two scopes. The empty strings stay unset.
        call("init", "{'gamesSignIn':false, 'requestEmail':true, 'requestId':true,"
                + " 'requestIdToken':'', 'requestProfile':true,"
                + " 'requestScopes':['email', 'https://www.googleapis.com/auth/drive.file'],"
                + " 'requestServerAuthCode':'', 'forceCodeForRefreshToken':false,"
                + " 'setAccountName':'', 'setHostedDomain':''}");

        call("isTestVersion");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());

        call("getLastSignedInAccount");

        call("googleSignInClient_signin");
        System.out.println("  the user backs out");
        // Backing out answers with no account fields, so no data comes back.
        air.answer(Activity.RESULT_CANCELED);

        call("googleSignInClient_signin");
        System.out.println("  the user picks Ada Lovelace");
        air.answer(Activity.RESULT_OK, "id", "1815", "email", "ada@example.com", "displayName", "Ada Lovelace",
                "givenName", "Ada", "familyName", "Lovelace");

        call("getLastSignedInAccount");
        call("hasPermissions", "['email']");
        call("hasPermissions", "['https://www.googleapis.com/auth/calendar']");

        call("requestPermissions", "['https://www.googleapis.com/auth/calendar']");
        System.out.println("  the user grants it, and is signed in again");
        // The first answer grants the permission request with no data, and the extension then
        // starts sign-in again. The second answer completes that sign-in.
        air.answer(Activity.RESULT_OK);
        air.answer(Activity.RESULT_OK, "id", "1815", "email", "ada@example.com");

        call("googleSignInClient_silentSignIn");
        // Revoke runs before sign-out and already clears the kept account.
        call("googleSignInClient_revokeAccess");
        call("googleSignInClient_signOut");
    }

    /** Prints the command, calls it and prints what it returned; status events print as they reach AS3. */
    private void call(String... commandAndParameter) {
        System.out.println("> " + String.join(" ", commandAndParameter));
        FREObject returned = air.call(commandAndParameter);
        // Only hasPermissions returns a boolean, and reading an FREObject as the other type would
        // fail its cast.
        boolean isBoolean = commandAndParameter[0].equals("hasPermissions");
        // A null return, as from isTestVersion, prints as null.
        System.out.println("  returned " + (returned == null ? null : isBoolean ? returned.getAsBool() : returned.getAsString()));
    }
}
