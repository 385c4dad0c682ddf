package com.welvatro.android.commons.circlemenu;

final class ExpandEndListener implements com.b.a.b {
    private final com.b.a.d animatorSet;
    final CircleMenu menu;

    ExpandEndListener(CircleMenu menu, com.b.a.d animatorSet) {
        this.menu = menu;
        this.animatorSet = animatorSet;
    }

    @Override
    public final void a(com.b.a.a_2 animation) {
        // no-op
    }

    /**
     * Only the dummy set's end marks EXPANDED. The relayout then places items at their expanded
     * bounds.
     */
    @Override
    public final void b(com.b.a.a_2 animation) {
        if (animation == animatorSet) {
            menu.state = CircleMenu.STATE_EXPANDED;
            menu.requestLayout();
        }
    }
}
