/*
 * Preroll event listener that only keeps the given VAST request listener in a public final field;
 * it declares no methods.
 */
package ir.tapsell.plus;

import ir.tapsell.sdk.preroll.TapsellPrerollEventListener;

public final class PrerollListenerAdapter implements TapsellPrerollEventListener {
    public final VastRequestListener vastListener;

    public PrerollListenerAdapter(VastRequestListener vastRequestListener) {
        this.vastListener = vastRequestListener;
    }
}
