// Stand-in for Google Play services' GoogleSignIn (a sign-in service, not rebuilt): it keeps the last account
// signed in from a sign-in result, and asks for more scopes with an intent that carries them.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;

public class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * The context is ignored here, and the account lives in a static field for the whole run,
     * while Play services keeps it in the app's storage.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        lastSignedInAccount = new GoogleSignInAccount(data.getExtras());
        return new Task<>(lastSignedInAccount, null);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        ArrayList<String> asked = new ArrayList<>();
        for (Scope scope : scopes) {
            asked.add(scope.toString());
        }
        activity.startActivityForResult(new Intent().putStringArrayListExtra("scopes", asked), requestCode);
    }
}
