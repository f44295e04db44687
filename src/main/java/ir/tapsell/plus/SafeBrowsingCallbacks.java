/*
 * Overrides eight SafeBrowsingCallbackStub callbacks, each with a body that throws
 * UnsupportedOperationException, so a callback the subclass did not prepare for fails at once.
 * Three of them, onVerifyAppsUserResult, onTokenResult and onVerifyAppsEnabled, are final and
 * always throw. A concrete subclass overrides only the five non-final callbacks it expects to
 * receive.
 */
package ir.tapsell.plus;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.safetynet.SafeBrowsingData;
import com.google.android.gms.safetynet.zzd;
import com.google.android.gms.safetynet.zzf;
import com.google.android.gms.safetynet.zzh;

public abstract class SafeBrowsingCallbacks extends SafeBrowsingCallbackStub {
    @Override
    public void onHarmfulAppsResult(Status status, zzf result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onUrlListResult(Status status, zzd result) {
        throw new UnsupportedOperationException();
    }

    /**
     * Final, so no subclass can handle this result; receiving it always throws.
     */
    @Override
    public final void onVerifyAppsUserResult(Status status, zzh result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onStatusOnly(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onTokenResult(String str) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onVerifyAppsEnabled(Status status, boolean enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onAppsVerifiedResult(Status status, boolean verified) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onSafeBrowsingData(Status status, SafeBrowsingData data) {
        throw new UnsupportedOperationException();
    }
}
