// Stand-in for the sign-in service: signIn records the account in this stand-in's own
// SharedPreferences file, getLastSignedInAccount reads it back (null until someone signs in).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {
    private static final String PREFS = "sign_in_stand_in";

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString("email", null);
        return email == null ? null : new GoogleSignInAccount(email, prefs.getString("display_name", ""));
    }

    public static GoogleSignInAccount signIn(Context context, String email, String displayName) {
        prefs(context).edit().putString("email", email).putString("display_name", displayName).apply();
        return new GoogleSignInAccount(email, displayName);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
