// Stand-in for Google Play services' GoogleSignInAccount (a sign-in service, not rebuilt): an account read from
// the fields of a sign-in result, named as in the extension's account JSON, its granted scopes under "scopes".
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final Bundle fields;

    GoogleSignInAccount(Bundle fields) {
        this.fields = fields;
    }

    public String getDisplayName() {
        return fields.getString("displayName");
    }

    public String getEmail() {
        return fields.getString("email");
    }

    public String getFamilyName() {
        return fields.getString("familyName");
    }

    public String getGivenName() {
        return fields.getString("givenName");
    }

    public Set<Scope> getGrantedScopes() {
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String scope : fields.getStringArrayList("scopes")) {
            scopes.add(new Scope(scope));
        }
        return scopes;
    }

    public String getId() {
        return fields.getString("id");
    }

    public String getIdToken() {
        return fields.getString("idToken");
    }

    public Uri getPhotoUrl() {
        String photoUrl = fields.getString("photoUrl");
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getServerAuthCode() {
        return fields.getString("serverAuthCode");
    }
}
