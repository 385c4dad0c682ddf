/*
 * Lays a menu child under a content child and slides the content right to reveal the menu. A touch
 * becomes a drag either through a left-edge swipe while the menu is closed or through a horizontal
 * move over the exposed content while it is open. On release, velocity or position decides whether
 * to open or close. Drags and animations run as MenuHandler messages that call scrollContentBy,
 * which keeps the content between 0 and the width minus marginRight and shifts the menu for
 * parallax.
 */
package com.welvatro.android.commons.slidemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.Drawables;
import com.welvatro.android.commons.Dimen;
import com.welvatro.android.commons.Ids;
import com.welvatro.android.commons.Styleable;

import java.util.ArrayList;
import java.util.List;

public class SlideMenuView extends ViewGroup {

    // 0 closed, 1 open, 2 closing, 3 opening, 4 dragging, 5 bounce hint
    int state;
    View menuView;
    View contentView;
    /**
     * Latest finger distance from scrollBase, applied by each drag message.
     */
    int dragOffset;
    /**
     * X origin of the current motion: the touch-down x for a drag, or the content's left edge for
     * an animation.
     */
    float scrollBase;
    private float touchDownX;
    int slideDistance;
    /**
     * Distance the content has already moved from baseLeft. scrollContentBy subtracts it so that
     * each offset it receives counts from baseLeft and not from the last step.
     */
    private int lastOffset;
    private int baseLeft;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final GradientDrawable shadowDrawable;
    private List listeners;
    private BezelGestureDetector bezelDetector;
    private int marginRight;
    private int minTouchY;
    private MenuHandler handler;
    private VelocityTracker velocityTracker;
    private Paint shadowPaint;
    Runnable pendingAction;
    /**
     * Not final, because MenuHandler swaps in a bounce scroller for the hint and then restores an
     * ease-out one.
     */
    Scroller scroller;

    public SlideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        shadowDrawable = (GradientDrawable) getResources().getDrawable(Drawables.slideMenuShadow);
        marginRight = getResources().getDimensionPixelSize(Dimen.slideMenuMarginRight);
        minTouchY = getResources().getDimensionPixelSize(Dimen.slideMenuMinTouchY);
        slideDistance = getResources().getDimensionPixelSize(Dimen.slideMenuBounceDistance);
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        listeners = new ArrayList();

        // The styled attributes override the right margin and the minimum touch height. A
        // missing attribute falls back to the same dimension resource read above.
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, Styleable.SlideMenuView, 0, 0);
            marginRight = styledAttributes.getDimensionPixelSize(R.styleable.SlideMenuView_marginRight, getResources().getDimensionPixelSize(Dimen.slideMenuMarginRight));
            minTouchY = styledAttributes.getDimensionPixelSize(R.styleable.SlideMenuView_minTouchY, getResources().getDimensionPixelSize(Dimen.slideMenuMinTouchY));
            styledAttributes.recycle();
        }
        
        setFocusableInTouchMode(true);
        setState(0);
        
        handler = new MenuHandler(this);
        
        scroller = new Scroller(context, new EaseOutQuintInterpolator());
        bezelDetector = new BezelGestureDetector(getContext());
        velocityTracker = VelocityTracker.obtain();
        shadowPaint = new Paint();
        pendingAction = null;
        
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        menuView = findViewById(Ids.slideMenu);
        // measureChildWithMargins needs MarginLayoutParams, so both children get them and fill the
        // parent.
        menuView.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The menu stays GONE while closed, so layout skips it.
        menuView.setVisibility(state == 0 ? View.GONE : View.VISIBLE);

        contentView = findViewById(Ids.slideContent);
        contentView.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (menuView != null) {
            measureChildWithMargins(menuView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        if (contentView != null) {
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // The shadow sits just left of x 0, and dispatchDraw translates it to the content's
            // left edge.
            shadowDrawable.setBounds(-shadowDrawable.getIntrinsicWidth(), 0, 0, b);
        }
        
        if (menuView != null && View.GONE != menuView.getVisibility()) {
            menuView.layout(0, 0, r - l, b - t);
        }
        
        if (contentView != null && View.GONE != contentView.getVisibility()) {
            // The content keeps its current left rather than 0, so a slid position survives a
            // re-layout.
            contentView.layout(contentView.getLeft(), 0, contentView.getLeft() + r - l, b - t);
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (state != 0) {
            canvas.save();
            canvas.translate(contentView.getLeft(), 0.0F);
            shadowDrawable.draw(canvas);
            canvas.restore();

            int openWidth = contentView.getMeasuredWidth() - marginRight;
            if (openWidth != 0) {
                // Dims the exposed menu with an alpha of 170 × (openWidth − left) / openWidth: 170
                // with the content at 0 and none when fully open. Example: openWidth 400 and left
                // 100 give 127.
                int offset = (int) ((float)(openWidth - contentView.getLeft()) / (float)openWidth * 170.0F);
                if (offset > 0) {
                    shadowPaint.setColor(Color.argb(offset, 0, 0, 0));
                    canvas.drawRect(0.0F, 0.0F, contentView.getLeft(), getMeasuredHeight(), shadowPaint);
                }
            }
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isScrolling = true;
        
        detectDragStart(ev);
        
        // Intercepts once a drag has started, or when the menu is open and the touch is below
        // minTouchY and right of the content edge. Taps on the exposed content then reach this
        // view instead of the children.
        if (4 == state) {
            beginDrag();
        } else if (1 != state || minTouchY >= ev.getY() || contentView.getLeft() >= ev.getX()) {
            isScrolling = false;
        }
        
        return isScrolling;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Every event is added, so the velocity at release covers the whole gesture.
        velocityTracker.addMovement(event);
        
        detectDragStart(event);

        if (4 == state) {
            beginDrag();
        }

        switch (event.getAction()) {
            // A cancelled drag settles as a released one does.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (4 == state) {
                    bezelDetector.reset();
                    // Stops the self-reposting drag loop before the settle animation starts.
                    handler.removeMessages(2);
                    
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity =  velocityTracker.getXVelocity();

                    // A fling above the system minimum decides by its direction. Otherwise the
                    // content settles toward the side of half the open width it is on. Example:
                    // width 480 and margin 80 give a threshold of 200, so left 250 opens.
                    if (minFlingVelocity < Math.abs(velocity)) {
                        if (0.0F < velocity) {
                            openMenu();
                        } else {
                            closeMenu();
                        }
                    } else if ((float) ((getMeasuredWidth() - marginRight) / 2) <= contentView.getLeft()) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                } else if (MotionEvent.ACTION_UP == event.getAction() && 1 == state && minTouchY < event.getY() && contentView.getLeft() < event.getX()) {
                    closeMenu();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (4 == state) {
                    // The offset is relative to scrollBase, the touch-down x that detectDragStart
                    // stored.
                    dragOffset = (int) (event.getX() - (state == 0 ? bezelDetector.getBezelStartX() : scrollBase));
                }
                break;
        }

        return true;
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean eventWasHandled;
        
        // Back is consumed only while the menu is open. Otherwise it goes to the normal dispatch.
        if (KeyEvent.ACTION_UP == keyEvent.getAction() && KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode() && 1 == state) {
            closeMenu();
            eventWasHandled = true;
        } else {
            eventWasHandled = super.dispatchKeyEvent(keyEvent);
        }
        
        return eventWasHandled;
    }

    /**
     * Animates the content from its left edge back to 0, with a duration that scales with the
     * distance. Example: left 200 of an openWidth of 400 takes 250 ms. When openWidth is 0 the
     * state still changes, but no animation is posted.
     */
    private void closeMenu() {
        setState(2);
        resetScrollBase();
        
        int openWidth = getMeasuredWidth() - marginRight;
        if (openWidth != 0) {
            int duration = (int) ((float)(int) scrollBase / (float)openWidth * 500F);
            scroller.startScroll((int) scrollBase, 0, -(int) scrollBase, 0, duration);
            postState(1);
        }
    }

    /**
     * Shows the menu and animates the content to openWidth, with a duration that scales with the
     * distance left to cover. Example: from 100 of 400 it takes 375 ms.
     */
    private void openMenu() {
        setState(3);
        menuView.setVisibility(View.VISIBLE);
        
        resetScrollBase();
        
        int openWidth = getMeasuredWidth() - marginRight;
        if (openWidth != 0) {
            int duration = (int) ((float)(openWidth - (int) scrollBase) / (float) openWidth * 500F);
            scroller.startScroll((int) scrollBase, 0, openWidth - (int) scrollBase, 0, duration);
            postState(1);
        }
    }

    private void beginDrag() {
        // While a drag message is queued, repeated calls do nothing. Only the first call of a drag
        // resets the bases and starts the loop.
        if (!handler.hasMessages(2)) {
            baseLeft = contentView.getLeft();
            lastOffset = 0;
            dragOffset = 0;
            menuView.setVisibility(View.VISIBLE);
            
            postState(2);
        }
    }
    
    /**
     * Moves the content to baseLeft + offset, clamped between 0 and the measured width minus
     * marginRight. It then shifts the menu left by a quarter of the content's remaining distance
     * to fully open.
     */
    void scrollContentBy(int offset) {
        
        if (contentView.getLeft() + offset - lastOffset < 0) {
            offset = lastOffset - contentView.getLeft();
        }

        if ((contentView.getLeft() + offset) - lastOffset <= getMeasuredWidth() - marginRight) {
            contentView.offsetLeftAndRight(offset - lastOffset);
        } else {
            contentView.offsetLeftAndRight((getMeasuredWidth() - marginRight) - contentView.getLeft());
        }
        
        // Restores lastOffset == left − baseLeft after clamping.
        lastOffset = contentView.getLeft() - baseLeft;

        int openWidth = menuView.getWidth() - marginRight;
        if (openWidth != 0) {
            float newRatio = (float)(openWidth - contentView.getLeft()) / (float) openWidth;
            // Example: openWidth 400 with the content at 100 gives a ratio of 0.75 and a menu left
            // of −75. The menu reaches 0 when the content is fully open.
            menuView.offsetLeftAndRight((int)(0.25F * -(openWidth * newRatio)) - menuView.getLeft());
        }

        invalidate();
    }

    private void detectDragStart(MotionEvent e) {
        bezelDetector.processEvent(e);
        
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = e.getX();
        }
        
        // A drag starts when the menu is closed and an edge swipe was detected. It also starts
        // when the menu is open and a touch over the exposed content, below minTouchY, has moved
        // more than the slop horizontally since touch-down.
        if (state == 0 && bezelDetector.isDetected() || 
            1 == state && minTouchY < e.getY() && contentView.getLeft() < e.getX() && Math.abs(e.getX() - touchDownX) > touchSlop) 
        {
            scrollBase = touchDownX;
            setState(4);
        }
    }
    
    final void resetScrollBase() {
        baseLeft = contentView.getLeft();
        lastOffset = 0;
        scrollBase = contentView.getLeft();
    }

    final void postStateDelayed(int whatState) {
        // Drops any queued bounce-hint start, message 3, whenever another step is posted.
        handler.removeMessages(3);
        
        handler.sendEmptyMessageDelayed(whatState, 15L);
    }
    
    final void postState(int whatState) {
        handler.removeMessages(3);
        
        handler.sendEmptyMessage(whatState);
    }
    
    /**
     * The state field is written only here.
     */
    final void setState(int whatState) {
        int oldState = state;
        state = whatState;
        
        for (Object listener : listeners) {
        }
    }

}
