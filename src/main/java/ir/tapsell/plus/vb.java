package ir.tapsell.plus;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Offset listener of an AppBarLayout that reports only when the bar changes between fully
 * expanded, fully collapsed and in between.
 */
public abstract class vb implements AppBarLayout.OnOffsetChangedListener {

    public enum a { EXPANDED, COLLAPSED, IDLE }

    private a current = a.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        a state;
        if (offset == 0) state = a.EXPANDED;
        else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) state = a.COLLAPSED;
        else state = a.IDLE;
        if (state != current) {
            current = state;
            a(appBarLayout, state);
        }
    }

    public abstract void a(AppBarLayout appBarLayout, a state);
}
