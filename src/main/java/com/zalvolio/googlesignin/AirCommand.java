/*
 * Bridges ActionScript calls from AIR to Google Sign-In on Android. call reads a command name from
 * args[0] and runs a case that builds, queries or drives a GoogleSignInClient. init parses a JSON
 * options string into mGoogleSignInClient, which the sign-in, sign-out, revoke, silent sign-in and
 * permission steps then read. Interactive results return through onActivityResult, which the
 * constructor registers with the AIR activity wrapper, and are matched by request code. Outcomes
 * reach ActionScript either as call's return value or as asynchronous status events carrying
 * account JSON or an error message.
 */
package com.zalvolio.googlesignin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalvolio.Conversions;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the FREFunction invoked for every command and as the activity-result callback, so
 * one instance holds the client and activity that later results need.
 */
public class AirCommand implements FREFunction, ActivityResultCallback {

    /**
     * Obtained in the constructor; registering with it is what routes activity results to
     * onActivityResult.
     */
    private AndroidActivityWrapper _aaw;
    /**
     * Refreshed from the FREContext on every call, then used as the dialog parent, the target of
     * startActivityForResult and the scope for task listeners.
     */
    private Activity _activity;

    /**
     * Request codes tag each startActivityForResult so onActivityResult can tell apart a
     * permission grant, a user sign-in and the sign-in launched after a granted permission.
     */
    private static final int RC_REQUEST_PERMISSION = 10459;
    private static final int RC_SIGN_IN = 10457;
    private static final int RC_SIGN_IN_AUTO = 10458;

    /**
     * Set to true once the demo dialog has been shown; isDialogClicked is set once its OK button
     * is pressed.
     */
    private boolean isDialogCalled = false;
    private boolean isDialogClicked = false;

    /**
     * Registering in the constructor, before any command runs, means a listener is already in
     * place when the result of a later sign-in intent returns.
     */
    public AirCommand() {
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener(this);
    }
    /**
     * Builds the JSON sent to ActionScript for an account, and stores the account, null included,
     * in the shared MyExtension.GOOGLE_ACCOUNT on every call.
     */
    private JSONObject convertGoogleSignInAccountToJson(GoogleSignInAccount account) {
        toTrace("convertGoogleSignInAccountToJson begin");

        MyExtension.GOOGLE_ACCOUNT = account;

        JSONObject obj = new JSONObject();

        // A null account, as getLastSignedInAccount gives when no one is signed in, yields the
        // empty object {}.
        if(account == null) {
            toTrace("convertGoogleSignInAccountToJson end with null");
            return obj;
        }

        // Each optional field is put only when non-null, so a missing value is absent rather than
        // null: an account with only an email gives {"email":...,"scopes":[...]}.
        try {
            if(account.getDisplayName() != null) {
                obj.put("displayName", account.getDisplayName());
            }

            if(account.getEmail() != null) {
                obj.put("email", account.getEmail());
            }

            if(account.getFamilyName() != null) {
                obj.put("familyName", account.getFamilyName());
            }

            if(account.getGivenName() != null) {
                obj.put("givenName", account.getGivenName());
            }

            // For a non-null account, scopes is the one key that is put unconditionally, even as
            // an empty array.
            obj.put("scopes", convertScopesToJson(account.getGrantedScopes()));

            if(account.getId() != null) {
                obj.put("id", account.getId());
            }

            if(account.getIdToken() != null) {
                obj.put("idToken", account.getIdToken());
            }

            if(account.getPhotoUrl() != null) {
                obj.put("photoUrl", account.getPhotoUrl().toString());
            }

            if(account.getServerAuthCode() != null) {
                obj.put("serverAuthCode", account.getServerAuthCode());
            }
        } catch (JSONException e) {
            toTrace(e.getMessage());
        }

        toTrace("convertGoogleSignInAccountToJson end with data");
        return obj;
    }
    /**
     * Parses the options JSON sent by init. Each key is read with getBoolean, getString or
     * getJSONArray, which throw when a key is missing or has the wrong type.
     */
    private GoogleSignInOptions convertJsonToGoogleSignInOptions(String str) {
        GoogleSignInOptions.Builder gso;
        toTrace("convertJsonToGoogleSignInOptions begin");
        toTrace("$str:" + str);

        try {
            JSONObject obj = new JSONObject(str);

            // gamesSignIn picks the base configuration, and the requests below add to it.
            if(obj.getBoolean("gamesSignIn")) {
                gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            } else {
                gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            }

            toTrace("convertJsonToGoogleSignInOptions 1.0");

            if(obj.getBoolean("requestEmail")) {
                gso.requestEmail();
            }

            if(obj.getBoolean("requestId")) {
                gso.requestId();
            }

            // An empty string means not set: {"requestIdToken":""} skips the token request, while
            // a non-empty value is passed on as the server client ID.
            if(obj.getString("requestIdToken").length() > 0) {
                gso.requestIdToken(obj.getString("requestIdToken"));
            }

            if(obj.getBoolean("requestProfile")) {
                gso.requestProfile();
            }

            toTrace("convertJsonToGoogleSignInOptions 2.0");

            JSONArray arr = obj.getJSONArray("requestScopes");
            // With one scope, that scope is requested. With two or more, the loop requests each of
            // them, from index 0 on: for ["a","b","c"] "a", "b" and "c" are requested.
            if(arr.length() > 0) {

                toTrace("convertJsonToGoogleSignInOptions 2.1 <<arr.getString(0)>> " + arr.getString(0));

                if(arr.length() > 1) {
                    toTrace("convertJsonToGoogleSignInOptions 2.2 <<arr.length()>> " + arr.length());
                    for (int i=0; i<arr.length(); i++) {
                        toTrace("convertJsonToGoogleSignInOptions 2.3 <<arr.getString(" +i+ ")>> " + arr.getString(i));
                        gso.requestScopes(new Scope(arr.getString(i)));
                    }
                } else {
                    gso.requestScopes(new Scope(arr.getString(0)));
                }
            }

            toTrace("convertJsonToGoogleSignInOptions 3.0");

            // forceCodeForRefreshToken is read only here, so it may be absent when
            // requestServerAuthCode is empty.
            if(obj.getString("requestServerAuthCode").length() > 0) {
                gso.requestServerAuthCode(obj.getString("requestServerAuthCode"), obj.getBoolean("forceCodeForRefreshToken"));
            }

            toTrace("convertJsonToGoogleSignInOptions 4.0");

            if(obj.getString("setAccountName").length() > 0) {
                gso.setAccountName(obj.getString("setAccountName"));
            }

            if(obj.getString("setHostedDomain").length() > 0) {
                gso.setHostedDomain(obj.getString("setHostedDomain"));
            }

            toTrace("convertJsonToGoogleSignInOptions 5.0");

        } catch (JSONException e) {
            // Any parse failure, even after some options were applied, discards them and falls
            // back to the default sign-in options alone.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            toTrace(e.getMessage());
        }

        toTrace("convertJsonToGoogleSignInOptions end");
        return gso.build();
    }
    /**
     * Turns a JSON array of scope strings into Scope objects for hasPermissions and
     * requestPermissions: ["x","y"] gives two Scopes, "[]" gives an empty array, and input that is
     * not a JSON array yields null.
     */
    private Scope[] convertJsonToScopes(String str) {
        Scope[] out = null;
        JSONArray arr;
        try {
            arr = new JSONArray(str);
            out = new Scope[arr.length()];

            for(int i=0; i<arr.length(); i++) {
                out[i] = new Scope(arr.getString(i));
            }
        } catch (JSONException e) {
            toTrace(e.getMessage());
        }

        return out;
    }
    /**
     * Writes each granted scope as its string form, in the set's iteration order.
     */
    private JSONArray convertScopesToJson(Set<Scope> scopes) {
        JSONArray arr = new JSONArray();

        for(Scope scope: scopes) {
            arr.put(scope.toString());
        }

        return arr;
    }
    /**
     * Revokes the app's access asynchronously. The listener, bound to _activity, reports
     * onRevokeAccessSuccess with an empty payload or onRevokeAccessFailure with the exception
     * message.
     */
    private void googleSignInClient_revokeAccess() {
        mGoogleSignInClient.revokeAccess().addOnCompleteListener(_activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()) {
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onRevokeAccessSuccess", "");
                } else {
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onRevokeAccessFailure", task.getException().getMessage());
                }
            }
        });
    }
    /**
     * Follows the revoke pattern, reporting the sign-out as onSignoutSuccess or onSignoutFailure.
     */
    private void googleSignInClient_signOut() {
        mGoogleSignInClient.signOut().addOnCompleteListener(_activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()) {
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onSignoutSuccess", "");
                } else {
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onSignoutFailure", task.getException().getMessage());
                }
            }
        });
    }
    /**
     * Tries to sign in without UI. getResult(ApiException.class) rethrows a failed task's
     * ApiException, so the catch can send its message as onSilentSigninFailure.
     */
    private void googleSignInClient_silentSignIn() {
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(_activity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    //send the account data right away
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onSilentSigninSuccess", convertGoogleSignInAccountToJson(account).toString());
                } catch (ApiException e) {
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onSilentSigninFailure", e.getMessage());
                }
            }
        });
    }
    /**
     * Shows a non-cancelable demo notice. If either MyExtension check returns true, the method
     * returns before any dialog is built.
     */
    private void showTestVersionDialog() {
        if(com.zalvolio.dependency.overrideAir.MyExtension.hasAnyDemoAne()) return;
        if(com.zalvolio.dependency.overrideAir.MyExtension.isAneRegistered("com.zalvolio.air.extensions.google.signin")) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("DEMO ANE!");
        builder.setMessage("The library 'com.zalvolio.air.extensions.google.signin' is not registered!");

        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                isDialogClicked = true;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        isDialogCalled = true;
    }
    /**
     * Tags every trace with the extension id and this class's simple name.
     */
    private void toTrace(String message) {
        com.zalvolio.dependency.overrideAir.MyExtension.toTrace("com.zalvolio.air.extensions.google.signin", getClass().getSimpleName(), message);
    }

    /**
     * commands.valueOf throws IllegalArgumentException for an unknown name. Only
     * getLastSignedInAccount and hasPermissions can return a non-null FREObject; every other case
     * returns null.
     */
    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        String command = Conversions.AirToJava_String(args[0]);

        // Taken from the context on each call so listeners and dialogs attach to the current
        // activity.
        _activity = context.getActivity();
        FREObject fre = null;

        switch (commands.valueOf(command)) {
            case isTestVersion: {
                showTestVersionDialog();
                break;
            }

            case init: {
                // the sign-in options arrive as a single JSON string
                String optionsJson = Conversions.AirToJava_String(args[1]);

                toTrace("init begin");

                try {
                    // The new client replaces any earlier one, so a second init changes the
                    // options for all later calls.
                    mGoogleSignInClient = GoogleSignIn.getClient(_activity, convertJsonToGoogleSignInOptions(optionsJson));
                } catch (Error err) {
                    toTrace(err.getMessage());
                }

                toTrace("init end");

                break;
            }

            //Used to determine which account the user has already signed in with
            case getLastSignedInAccount: {
                toTrace("getLastSignedInAccount begin");
                try {
                    // Returns the account JSON synchronously, "{}" when nobody is signed in, and
                    // also updates MyExtension.GOOGLE_ACCOUNT.
                    fre = Conversions.JavaToAir_String(convertGoogleSignInAccountToJson(GoogleSignIn.getLastSignedInAccount(_activity)).toString());
                } catch (Error err) {
                    toTrace(err.getMessage());
                }
                toTrace("getLastSignedInAccount end");

                break;
            }

            //Checks whether the specified account has been granted all the requested scopes
            case hasPermissions: {
                String scopesJson = Conversions.AirToJava_String(args[1]);
                // Checks the scopes against the last signed-in account and returns the answer
                // directly as an AS3 Boolean.
                fre = Conversions.JavaToAir_Boolean(GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(_activity), convertJsonToScopes(scopesJson)));
                break;
            }

            //Request additional scopes for the last signed-in account
            case requestPermissions: {
                String scopesJson = Conversions.AirToJava_String(args[1]);
                // Starts the consent flow; its outcome arrives later in onActivityResult under
                // RC_REQUEST_PERMISSION, not as a return value.
                GoogleSignIn.requestPermissions(_activity, RC_REQUEST_PERMISSION, GoogleSignIn.getLastSignedInAccount(_activity), convertJsonToScopes(scopesJson));
                break;
            }

            //Send the user to the Google login page to sign in with a Google account
            case googleSignInClient_signin: {
                if(mGoogleSignInClient != null) {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    // The result comes back to onActivityResult under RC_SIGN_IN.
                    _activity.startActivityForResult(signInIntent, RC_SIGN_IN);
                } else toTrace("mGoogleSignInClient is null");
                break;
            }

            //Removes access granted to your application by the user.
            case googleSignInClient_revokeAccess: {
                googleSignInClient_revokeAccess();
                break;
            }

            //Signs out the user so that an account picker will be shown the next time the user attempts to sign in.
            case googleSignInClient_signOut: {
                googleSignInClient_signOut();
                break;
            }

            //Try to sign in the user automatically as an already-signed in user
            case googleSignInClient_silentSignIn: {
                googleSignInClient_silentSignIn();
                break;
            }

        }

        return fre;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == RC_REQUEST_PERMISSION) {
            // Only Activity.RESULT_OK re-launches the sign-in picker under RC_SIGN_IN_AUTO;
            // any other result code is sent to AS3 as its decimal text in
            // onRequestPermissionFailure. This step reads mGoogleSignInClient without a null
            // check, so init must have built a client before requestPermissions is called.
            if(resultCode == Activity.RESULT_OK) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                _activity.startActivityForResult(signInIntent, RC_SIGN_IN_AUTO);
            } else MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onRequestPermissionFailure", "" + resultCode);
        }

        // The intent data goes to getSignedInAccountFromIntent whatever the result code is, so a
        // cancelled or failed sign-in surfaces as an ApiException reported as onSigninFailure.
        if(requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onSigninSuccess", convertGoogleSignInAccountToJson(account).toString());
            } catch (ApiException e) {
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onSigninFailure", e.getMessage());
            }
        }

        // Decodes the result the same way as RC_SIGN_IN but reports under the permission event
        // names, so ActionScript sees one success or failure for requestPermissions.
        if(requestCode == RC_SIGN_IN_AUTO) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onRequestPermissionSuccess", convertGoogleSignInAccountToJson(account).toString());
            } catch (ApiException e) {
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onRequestPermissionFailure", e.getMessage());
            }
        }

    }

    /**
     * Each constant must match the command string sent from ActionScript exactly, since call
     * resolves it with valueOf.
     */
    private enum commands {
        isTestVersion,
        init,
        getLastSignedInAccount,
        hasPermissions,
        requestPermissions,
        googleSignInClient_signin,
        googleSignInClient_revokeAccess,
        googleSignInClient_signOut,
        googleSignInClient_silentSignIn
    }

    /**
     * Null until init succeeds. Of the steps that use it, only googleSignInClient_signin checks
     * for null first.
     */
    private GoogleSignInClient mGoogleSignInClient;
}
