// Stand-in for Google Sign-In's entry point (play-services-auth): a sign-in service, not rebuilt here; the start and tests play the phone's account chooser. Options, account and storage are play-services-base's own.
package com.google.android.gms.auth.api.signin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {

    static final String EXTRA_OPTIONS = "options";
    private static final String EXTRA_ACCOUNT = "account";
    /** The status a closed or cancelled account chooser gives (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    private static final int SIGN_IN_CANCELLED = 12501;

    /** The account the phone's chooser picks; null when the phone has none. */
    private static String deviceEmail;

    private GoogleSignIn() {
    }

    /** Phone state, set by the start and tests: the account the phone's account chooser picks (null: none). */
    public static void setDeviceAccount(String email) {
        deviceEmail = email;
    }

    /**
     * What the phone's account chooser hands back to onActivityResult for a sign-in intent: that
     * Intent with the picked account added, or null (cancelled) when the phone has no account.
     */
    public static Intent chooserResult(Intent signInIntent) {
        return deviceEmail == null ? null : new Intent(signInIntent).putExtra(EXTRA_ACCOUNT, deviceEmail);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return Storage.getInstance(context).getSavedDefaultGoogleSignInAccount();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        GoogleSignInOptions options = data == null ? null : data.getParcelableExtra(EXTRA_OPTIONS);
        if (email == null || options == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        GoogleSignInAccount account = account(email, options);
        Storage.getInstance(ActivityThread.currentApplication()).saveDefaultGoogleSignInAccount(account, options);
        return Tasks.forResult(account);
    }

    /**
     * The account as the options ask for it: its id is the email; the email only when asked for;
     * the id token, when asked for, is "idtoken:" and the email, the form the backend stand-in
     * reads; valid for an hour.
     */
    static GoogleSignInAccount account(String email, GoogleSignInOptions options) {
        boolean withEmail = options.getScopes().contains(new Scope(Scopes.EMAIL));
        // play-services-base's factory: id, id token, email, display name, given name, family
        // name, photo, expiry (seconds), obfuscated identifier, granted scopes.
        return GoogleSignInAccount.zaa(email, options.isIdTokenRequested() ? "idtoken:" + email : null,
                withEmail ? email : null, null, null, null, null, System.currentTimeMillis() / 1000 + 3600,
                email, new HashSet<>(options.getScopes()));
    }
}
