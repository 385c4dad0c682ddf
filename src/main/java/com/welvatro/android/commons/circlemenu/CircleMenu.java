/*
 * Radial menu: the tagged child views fly out from under a toggle button onto a circle around it,
 * and back. Tapping the toggle while collapsed stretches the menu to its parent with zero margins
 * and pins the toggle at its old bounds. The next layout, in STATE_EXPAND_ANIMATION, computes each
 * item's collapsed and expanded rectangles, stores them as view tags and starts translation
 * animations. ExpandEndListener then sets STATE_EXPANDED, and collapse runs the reverse, ending in
 * CollapseEndListener; state, savedMargins and savedBounds are package-visible for those
 * listeners.
 */
package com.welvatro.android.commons.circlemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.welvatro.android.commons.Dimen;
import com.welvatro.android.commons.Ids;
import com.welvatro.android.commons.Layouts;

import java.util.ArrayList;
import java.util.List;

public class CircleMenu extends FrameLayout implements View.OnClickListener {

    private ImageView toggleButton;

    private View overlay;

    /**
     * Holds one MenuTag per child with a String tag, in child order; each item view is looked up
     * again with findViewWithTag on its value whenever it is needed.
     */
    List items = new ArrayList();

    MenuMarker menuListener;

    /**
     * itemSize is the side of the square each item occupies and radius the distance of item
     * centres from the toggle centre, both in pixels from dimension resources.
     */
    private int itemSize = getResources().getDimensionPixelOffset(Dimen.itemSize);

    private int radius = getResources().getDimensionPixelOffset(Dimen.radius);

    private boolean overlayEnabled = false;

    final static int STATE_COLLAPSED = 0;

    /**
     * The menu is preparing to expand.
     */
    final static int STATE_EXPAND_ANIMATION = 2;

    /**
     * The menu is expanded and items are laid out in expanded (spread circle) positions.
     */
    final static int STATE_EXPANDED = 3;

    /**
     * The menu is collapsing.
     */
    final static int STATE_COLLAPSING = 4;

    int state = STATE_COLLAPSED;

    /**
     * Angles in radians: 0 points straight up, and the full 2π sweep spreads the items round the
     * whole circle.
     */
    private double startAngle = 0d;
    private double sweepAngle = Math.PI * 2;

    /**
     * Margins from before expansion, restored when the menu shrinks back.
     */
    final Rect savedMargins = new Rect();

    /**
     * Set on a toggle tap and cleared when the collapsed layout is restored; while it is set,
     * onLayout keeps the toggle at these old bounds.
     */
    Rect savedBounds;

    private final View.OnClickListener childClickListener = new MenuItemClickListener(this);

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, Layouts.circleMenu, this);

        toggleButton = (ImageView) findViewById(Ids.toggleButton);
        toggleButton.setOnClickListener(this);

        overlay = findViewById(Ids.overlay);
        // The overlay starts fully transparent and fades in on expansion only when overlayEnabled
        // is set.
        ViewHelper.setAlpha(overlay, 0f);
    }

    /**
     * The children given in XML with a String tag are the menu items. The toggle is kept above
     * them, since collapsed items lie under it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof String) {
                items.add(new MenuTag((String) child.getTag()));
                child.setOnClickListener(childClickListener);
            }
        }
        toggleButton.bringToFront();
    }

    @Override
    public void onClick(View v) {
        // Taps during the expand or collapse animations match neither case and are ignored.
        switch (state) {
            case STATE_COLLAPSED:
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.MATCH_PARENT;

                // These bounds, in the parent's coordinates, become the toggle's bounds inside the
                // enlarged menu, which keeps the toggle in place when the menu's origin is the
                // parent's.
                savedBounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    savedMargins.left = lp.leftMargin;
                    savedMargins.top = lp.topMargin;
                    savedMargins.right = lp.rightMargin;
                    savedMargins.bottom = lp.bottomMargin;

                    lp.leftMargin = 0;
                    lp.topMargin = 0;
                    lp.rightMargin = 0;
                    lp.bottomMargin = 0;
                }

                state = STATE_EXPAND_ANIMATION;

                requestLayout();
                break;

            case STATE_EXPANDED:
                collapse();
                break;


        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An up event that no child consumed, such as a tap off the items, collapses an expanded
        // menu. Returning true claims every gesture that reaches the menu, so views under the
        // full-size expanded menu receive none.
        if (!super.dispatchTouchEvent(ev) && (ev.getAction() == MotionEvent.ACTION_UP) && STATE_EXPANDED == state) {
            collapse();
        }

        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (savedBounds != null) {
            toggleButton.layout(
                    savedBounds.left,
                    savedBounds.top,
                    savedBounds.right,
                    savedBounds.bottom);
        }


        switch (state) {
            case STATE_COLLAPSED:
                layoutCollapsedItems();
                break;

            case STATE_EXPAND_ANIMATION:
                // Centre of the toggle; the int sums are halved with integer division before
                // becoming floats.
                final PointF startPoint = new PointF(
                        (toggleButton.getLeft() + toggleButton.getRight()) / 2,
                        (toggleButton.getTop() + toggleButton.getBottom()) / 2);

                final RectF absoluteCollapsedBounds = new RectF(
                        startPoint.x - itemSize / 2,
                        startPoint.y - itemSize / 2,
                        startPoint.x + itemSize / 2,
                        startPoint.y + itemSize / 2);

                final int count = items.size();

                for (int i = 0; i < count; i++) {
                    // Each item sits in the middle of its slice. With 4 items the angles are π/4,
                    // 3π/4, 5π/4 and 7π/4, so the first goes up and right and the rest follow
                    // clockwise, since y grows downward.
                    final float x = startPoint.x + (float) (radius * Math.sin(startAngle + i * sweepAngle / count + sweepAngle / (count * 2)));
                    final float y = startPoint.y - (float) (radius * Math.cos(startAngle + i * sweepAngle / count + sweepAngle / (count * 2)));

                    final PointF point = new PointF(x, y);

                    RectF absoluteExpandedBounds = new RectF(
                            point.x - itemSize / 2,
                            point.y - itemSize / 2,
                            point.x + itemSize / 2,
                            point.y + itemSize / 2);

                    // All items share one collapsed rectangle; expand, collapse and
                    // layoutExpandedItems read these two tags back.
                    View item = findViewWithTag(((MenuTag) items.get(i)).getValue());
                    item.setTag(Ids.collapsedBounds, absoluteCollapsedBounds);
                    item.setTag(Ids.expandedBounds, absoluteExpandedBounds);
                }

                // Items start stacked under the toggle with their transforms cleared, so the
                // translations run from there.
                layoutCollapsedItems();

                if (overlayEnabled) {
                    ObjectAnimator.ofFloat(overlay, "alpha", 0f, 1f).setDuration(300).start();
                }

                ObjectAnimator toggleAnimator = ObjectAnimator.ofFloat(toggleButton, "rotation", 0f, -45f).setDuration(200);
                toggleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                toggleAnimator.start();


                // expand animates translations only; the items' layout positions stay collapsed
                // until STATE_EXPANDED.
                expand();
                break;

            case STATE_EXPANDED:
                layoutExpandedItems();
                break;

        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    private void collapse() {

        hideOverlay();
        resetToggleRotation();

        // The last item's set is this object, and only its end triggers CollapseEndListener's
        // work. It ends last because that item has the longest start delay: with 4 items the
        // delays are 0, 30, 60 and 90 ms, and the last set ends at 390 ms.
        AnimatorSet animatorSet = new AnimatorSet(); // A dummy to carry the final listener.

        for (int i = 0, n = items.size(); i < n; i++) {
            View item = findViewWithTag(((MenuTag) items.get(i)).getValue());

            RectF outBounds = (RectF) item.getTag(Ids.expandedBounds);
            RectF inBounds = (RectF) item.getTag(Ids.collapsedBounds);

            // Items are laid out at their expanded bounds with zero translation, so moving by
            // collapsed minus expanded centre brings each back under the toggle.
            ObjectAnimator tx = ObjectAnimator.ofFloat(item, "translationX", 0f, inBounds.centerX() - outBounds.centerX());
            ObjectAnimator ty = ObjectAnimator.ofFloat(item, "translationY", 0f, inBounds.centerY() - outBounds.centerY());

            AnimatorSet set = new AnimatorSet();
            if ((items.size() - 1) == i) {
                set = animatorSet;
            }
            set.setTarget(item);
            set.play(tx).with(ty);

            set.setDuration(300);
            set.setInterpolator(new AnticipateInterpolator());
            set.setStartDelay(30 * i); // 30ms offset * n
            set.addListener(new CollapseEndListener(this, animatorSet));
            set.start();
        }

        // Toggle taps, item clicks and outside taps are ignored until the end listener resets this
        // state.
        state = STATE_COLLAPSING;
    }

    private void expand() {

        AnimatorSet animatorSet = new AnimatorSet(); // A dummy to carry the final listener.

        for (int i = 0, n = items.size(); i < n; i++) {
            View item = findViewWithTag(((MenuTag) items.get(i)).getValue());

            RectF outBounds = (RectF) item.getTag(Ids.expandedBounds);
            RectF inBounds = (RectF) item.getTag(Ids.collapsedBounds);

            // Moves each item from the shared collapsed centre to its own expanded centre; the
            // overshoot interpolator carries it past the spot and back.
            ObjectAnimator tx = ObjectAnimator.ofFloat(item, "translationX", 0f, outBounds.centerX() - inBounds.centerX());
            ObjectAnimator ty = ObjectAnimator.ofFloat(item, "translationY", 0f, outBounds.centerY() - inBounds.centerY());

            AnimatorSet set = new AnimatorSet();

            // Same scheme as in collapse: ExpandEndListener acts only on the last item's set.
            if ((items.size() - 1) == i) {
                set = animatorSet;
            }
            set.setTarget(item);
            set.play(tx).with(ty);

            set.setDuration(300);
            set.setInterpolator(new OvershootInterpolator(3f));
            set.setStartDelay(30 * i); // 30ms offset * n
            set.addListener(new ExpandEndListener(this, animatorSet));
            set.start();
        }

    }

    /**
     * After an item was chosen: back to the collapsed size, margins and toggle place.
     */
    final void restoreCollapsedLayout() {
        // Does the size and margin part of CollapseEndListener's work, but neither changes state
        // nor requests layout, so the params apply on the next layout pass.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        savedBounds = null;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(savedMargins.left, savedMargins.top, savedMargins.right, savedMargins.bottom);
        }
    }

    final void hideOverlay() {
        if (overlayEnabled) {
            ObjectAnimator.ofFloat(overlay, "alpha", 1f, 0f).setDuration(300).start();
        }
    }

    final void resetToggleRotation() {
        // Always starts from -45 degrees, the angle the expansion leaves the toggle at.
        ObjectAnimator toggleAnimator = ObjectAnimator.ofFloat(toggleButton, "rotation", -45f, 0f).setDuration(200);
        toggleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        toggleAnimator.start();
    }

    private void layoutExpandedItems() {
        for (Object i : items) {
            MenuTag menuTag = (MenuTag) i;

            View item = findViewWithTag(menuTag.getValue());
            // Clearing translation first lets the laid-out rectangle alone decide the position;
            // the float bounds are truncated to ints.
            RectF bounds = (RectF) item.getTag(Ids.expandedBounds);
            resetItemTransform(item);
            item.layout((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
    }

    private void layoutCollapsedItems() {
        Rect newBounds = new Rect(
                toggleButton.getLeft(),
                toggleButton.getTop(),
                toggleButton.getRight(),
                toggleButton.getBottom()
        );

        // Centres an itemSize square inside the toggle: a 56-pixel toggle and 40-pixel items give
        // an inset of 8 on each side. A larger itemSize gives a negative inset that grows the
        // square.
        newBounds.inset(
                (toggleButton.getMeasuredWidth() - itemSize) / 2,
                (toggleButton.getMeasuredHeight() - itemSize) / 2);
        for (Object i : items) {
            MenuTag menuTag = (MenuTag) i;

            View item = findViewWithTag(menuTag.getValue());
            resetItemTransform(item);
            item.layout(newBounds.left, newBounds.top, newBounds.right, newBounds.bottom);
        }
    }

    /**
     * Resets translation to 0 and scale to 1 on both axes, using AnimatorProxy when its flag NEEDS_PROXY is
     * set and the platform setters otherwise.
     */
    private static void resetItemTransform(View item) {
        // Alpha is restored as well, which brings back items that an item click scaled to zero and
        // faded out.
        ViewHelper.setAlpha(item, 1f);
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(item).setTranslationX(0f);
        } else {
            item.setTranslationX(0f);
        }
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(item).setTranslationY(0f);
        } else {
            item.setTranslationY(0f);
        }
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(item).setScaleX(1f);
        } else {
            item.setScaleX(1f);
        }
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(item).setScaleY(1f);
        } else {
            item.setScaleY(1f);
        }
    }



}
