/*
 * Drives the extension's "command" function through AirHost as an AS3 app would. It checks each
 * command's return value, the intents it starts and the status events that reach AS3, recorded as
 * "code level". In the sign-in classes these tests run against, the sign-in intent carries the
 * built options as extras. Answering it with account fields gives an account whose granted scopes
 * are the requested ones, and answering with no fields fails. Each test gets a new AirHost, which
 * signs out first, so no account carries over between tests.
 */
package com.zalvolio.googlesignin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AirCommandTest {
    /**
     * These are the options as AS3 sends them to init, in single-quoted JSON. Tests vary them with
     * replace, and the three empty strings check that empty values stay unset.
     */
    private static final String OPTIONS = "{'gamesSignIn':false, 'requestEmail':true, 'requestId':false,"
            + " 'requestIdToken':'web-client', 'requestProfile':false, 'requestScopes':['email'],"
            + " 'requestServerAuthCode':'', 'forceCodeForRefreshToken':false, 'setAccountName':'', 'setHostedDomain':''}";

    private final AirHost air = new AirHost();

    /**
     * Clearing the events afterwards leaves each test asserting only on the events of the step it
     * checks.
     */
    private void signIn(String options, String... accountFields) {
        air.call("init", options);
        air.call("googleSignInClient_signin");
        air.answer(Activity.RESULT_OK, accountFields);
        air.events.clear();
    }

    @Test
    public void startCreatesTheContextWithTheCommand() {
        // createContext must publish the very context it returns.
        assertSame(air.context, MyExtension.AS3_CONTEXT);
        assertTrue(air.command instanceof AirCommand);

        // a result for another extension's request goes by untouched
        air.wrapper.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), air.events);
    }

    @Test
    public void isTestVersionShowsTheDemoDialog() {
        // isTestVersion returns null to AS3 and shows a dialog instead, read back through
        // Robolectric's latest-dialog shadow.
        assertNull(air.call("isTestVersion"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("DEMO ANE!", shadowOf(dialog).getTitle());
    }

    @Test
    public void initBuildsTheClientFromTheOptionsSkippingEmptyStrings() {
        air.call("init", OPTIONS);
        air.call("googleSignInClient_signin");

        // started() takes the last started intent off the queue. Its extras are the builder calls
        // init made, so gamesSignIn false and any empty string leave no extra.
        Intent signIn = air.started().intent;
        assertTrue(signIn.getBooleanExtra("requestEmail", false));
        assertEquals("web-client", signIn.getStringExtra("requestIdToken"));
        assertEquals(List.of("email"), signIn.getStringArrayListExtra("scopes"));
        assertFalse(signIn.hasExtra("gamesSignIn"));
        // an empty string is not set
        assertFalse(signIn.hasExtra("requestServerAuthCode") || signIn.hasExtra("setAccountName") || signIn.hasExtra("setHostedDomain"));
    }

    @Test
    public void signInSendsTheChosenAccount() {
        air.call("init", OPTIONS);
        air.call("googleSignInClient_signin");
        // peek leaves the intent queued for answer. 10457 is the request code of the sign-in
        // picker.
        assertEquals(10457, shadowOf(air.activity).peekNextStartedActivityForResult().requestCode);

        air.answer(Activity.RESULT_OK, "id", "7", "email", "ann@example.com");
        // The account's scopes come from the picker intent's "scopes" extra, so the requested
        // scope email appears beside the given fields.
        assertEquals(List.of("onSigninSuccess {\"email\":\"ann@example.com\",\"scopes\":[\"email\"],\"id\":\"7\"}"), air.events);
    }

    @Test
    public void getLastSignedInAccountGivesTheAccountJsonWithoutMissingFieldsButWithScopes() {
        signIn(OPTIONS.replace("['email']", "[]"), "id", "7", "photoUrl", "https://example.com/ann.png");

        // Fields never given are left out, scopes stays even when empty, and the slashes in
        // photoUrl come back escaped.
        assertEquals("{\"scopes\":[],\"id\":\"7\",\"photoUrl\":\"https:\\/\\/example.com\\/ann.png\"}",
                air.call("getLastSignedInAccount").getAsString());
    }

    @Test
    public void hasPermissionsTellsWhetherEveryScopeIsGranted() {
        signIn(OPTIONS, "id", "7");

        assertTrue(air.call("hasPermissions", "['email']").getAsBool());
        // A single scope that was not granted, here calendar, makes the answer false.
        assertFalse(air.call("hasPermissions", "['email', 'calendar']").getAsBool());
    }

    @Test
    public void requestPermissionsGrantedSignsInAgain() {
        signIn(OPTIONS, "id", "7");

        air.call("requestPermissions", "['calendar']");
        // The request goes out under 10459 and carries only the newly asked scope.
        IntentForResult request = shadowOf(air.activity).peekNextStartedActivityForResult();
        assertEquals(10459, request.requestCode);
        assertEquals(List.of("calendar"), request.intent.getStringArrayListExtra("scopes"));

        // Granting answers with no data. The extension then signs in again under 10458, and the
        // event carries the account from that second answer, with the scopes init requested.
        air.answer(Activity.RESULT_OK);
        assertEquals(10458, shadowOf(air.activity).peekNextStartedActivityForResult().requestCode);
        air.answer(Activity.RESULT_OK, "id", "7");
        assertEquals(List.of("onRequestPermissionSuccess {\"scopes\":[\"email\"],\"id\":\"7\"}"), air.events);
    }

    @Test
    public void revokeAccessForgetsTheAccount() {
        signIn(OPTIONS, "id", "7");

        air.call("googleSignInClient_revokeAccess");
        // Success events have an empty level, hence the trailing space.
        assertEquals(List.of("onRevokeAccessSuccess "), air.events);
        assertEquals("{}", air.call("getLastSignedInAccount").getAsString());
    }

    @Test
    public void signOutForgetsTheAccount() {
        signIn(OPTIONS, "id", "7");

        air.call("googleSignInClient_signOut");
        assertEquals(List.of("onSignoutSuccess "), air.events);
        assertEquals("{}", air.call("getLastSignedInAccount").getAsString());
    }

    @Test
    public void silentSignInSendsTheKeptAccount() {
        signIn(OPTIONS, "id", "7");

        air.call("googleSignInClient_silentSignIn");
        assertEquals(List.of("onSilentSigninSuccess {\"scopes\":[\"email\"],\"id\":\"7\"}"), air.events);
    }

    @Test
    public void optionsWithAMissingKeyFallBackToDefaultSignIn() {
        // Dropping any one key makes init fall back to the default options: requestId is set, and
        // there is no email, no ID token and no scope.
        air.call("init", OPTIONS.replace(", 'setHostedDomain':''", ""));
        air.call("googleSignInClient_signin");

        Intent signIn = air.started().intent;
        assertFalse(signIn.hasExtra("requestEmail") || signIn.hasExtra("requestIdToken"));
        assertEquals(List.of(), signIn.getStringArrayListExtra("scopes"));
        assertTrue(signIn.getBooleanExtra("requestId", false));
    }

    @Test
    public void everyOneOfSeveralScopesIsRequested() {
        signIn(OPTIONS.replace("['email']", "['a', 'b', 'c']"), "id", "7");

        assertTrue(air.call("hasPermissions", "['a', 'b', 'c']").getAsBool());
    }

    @Test
    public void signInFailures() {
        // Signing in before init starts no picker and sends no event.
        air.call("googleSignInClient_signin");
        assertNull(air.started());
        assertEquals(List.of(), air.events);

        air.call("init", OPTIONS);
        air.call("googleSignInClient_signin");
        // An OK answer without data fails, and the level is the status code.
        air.answer(Activity.RESULT_OK);
        assertEquals(List.of("onSigninFailure 12501"), air.events);
    }

    @Test
    public void permissionRequestAnsweredWithAnythingButOkFails() {
        signIn(OPTIONS, "id", "7");

        air.call("requestPermissions", "['calendar']");
        // Any result other than OK fails, and the level is then the result code itself:
        // RESULT_CANCELED is 0.
        air.answer(Activity.RESULT_CANCELED);
        assertEquals(List.of("onRequestPermissionFailure 0"), air.events);
    }

    @Test
    public void withNobodySignedIn() {
        air.call("init", OPTIONS);
        assertEquals("{}", air.call("getLastSignedInAccount").getAsString());

        air.call("googleSignInClient_silentSignIn");
        air.call("googleSignInClient_revokeAccess");
        // With no kept account, both calls fail with status code 4.
        assertEquals(List.of("onSilentSigninFailure 4", "onRevokeAccessFailure 4"), air.events);
    }
}
