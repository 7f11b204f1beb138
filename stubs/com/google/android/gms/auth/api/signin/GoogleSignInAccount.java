// Stand-in for the sign-in service's account: e-mail and display name (no photo is kept).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Null: this stand-in keeps no photo. */
    public Uri getPhotoUrl() {
        return null;
    }
}
