// Stand-in for Google Play services' GoogleSignInClient (a sign-in service, not rebuilt): its sign-in intent
// carries the options it was built with; the other calls work on the account that GoogleSignIn keeps.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private static final int SIGN_IN_REQUIRED = 4;

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent().putExtras(options.requests).putStringArrayListExtra("scopes", options.scopes);
    }

    public Task<Void> revokeAccess() {
        if (GoogleSignIn.lastSignedInAccount == null) return new Task<>(null, new ApiException(SIGN_IN_REQUIRED));
        return signOut();
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return new Task<>(null, null);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastSignedInAccount;
        return new Task<>(account, account == null ? new ApiException(SIGN_IN_REQUIRED) : null);
    }
}
