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

    /** E-mail */
    public String c() {
        return email;
    }

    /** Display name */
    public String e() {
        return displayName;
    }

    /** Photo Uri: null, this stand-in keeps no photo. */
    public Uri h() {
        return null;
    }
}
