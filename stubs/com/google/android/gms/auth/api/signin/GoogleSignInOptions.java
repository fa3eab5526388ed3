// Stand-in for Google Play services' GoogleSignInOptions (a sign-in service, not rebuilt): what was requested,
// each request under its builder method's name, and the requested scopes, for the sign-in intent to carry.
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder(new GoogleSignInOptions()).requestId().requestProfile().build();
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new Builder(DEFAULT_SIGN_IN).request("gamesSignIn", true).build();

    final Bundle requests = new Bundle();
    final ArrayList<String> scopes = new ArrayList<>();

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        /**
         * Only the copying constructor exists here, while the library's Builder also has one with
         * no argument.
         */
        public Builder(GoogleSignInOptions base) {
            options.requests.putAll(base.requests);
            options.scopes.addAll(base.scopes);
        }

        public Builder requestEmail() {
            return request("requestEmail", true);
        }

        public Builder requestId() {
            return request("requestId", true);
        }

        public Builder requestProfile() {
            return request("requestProfile", true);
        }

        public Builder requestIdToken(String serverClientId) {
            options.requests.putString("requestIdToken", serverClientId);
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            options.requests.putString("requestServerAuthCode", serverClientId);
            return request("forceCodeForRefreshToken", forceCodeForRefreshToken);
        }

        public Builder setAccountName(String accountName) {
            options.requests.putString("setAccountName", accountName);
            return this;
        }

        public Builder setHostedDomain(String hostedDomain) {
            options.requests.putString("setHostedDomain", hostedDomain);
            return this;
        }

        /**
         * Takes a single scope per call, while the library's requestScopes also accepts further
         * scopes after the first.
         */
        public Builder requestScopes(Scope scope) {
            if (!options.scopes.contains(scope.toString())) options.scopes.add(scope.toString());
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }

        private Builder request(String name, boolean value) {
            options.requests.putBoolean(name, value);
            return this;
        }
    }
}
