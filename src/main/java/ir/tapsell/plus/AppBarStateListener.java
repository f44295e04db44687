package ir.tapsell.plus;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Offset listener of an AppBarLayout that reports only when the bar changes between fully
 * expanded, fully collapsed and in between.
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State { EXPANDED, COLLAPSED, IDLE }

    private State current = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        State state;
        if (offset == 0) state = State.EXPANDED;
        else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) state = State.COLLAPSED;
        else state = State.IDLE;
        if (state != current) {
            current = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
