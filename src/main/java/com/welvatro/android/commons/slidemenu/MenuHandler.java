/*
 * Runs the SlideMenuView motion loop on the thread that created the view. Message 1 advances the
 * scroller, message 2 applies the current drag offset, and message 3 starts the bounce hint.
 * Messages 1 and 2 re-post themselves every 15 ms until the scroller finishes or the drag messages
 * are removed. The view is held weakly, so once it is collected, queued messages do nothing.
 */
package com.welvatro.android.commons.slidemenu;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

final class MenuHandler extends Handler {
    private final WeakReference viewRef;

    public MenuHandler(SlideMenuView view) {
        viewRef = new WeakReference(view);
    }

    public final void handleMessage(Message msg) {
        SlideMenuView view = (SlideMenuView) viewRef.get();
        if (view != null) {
            switch (msg.what) {
                // scroller animation step
                case 1:
                    view.scroller.computeScrollOffset();
                    // The offset is measured from scrollBase, which openMenu, closeMenu and
                    // resetScrollBase set to the content's left edge. scrollContentBy subtracts
                    // what it has already applied, so each step moves only by the difference.
                    int offset = (int) ((float) view.scroller.getCurrX() - view.scrollBase);
                    view.scrollContentBy(offset);
                    // When the scroller finishes, a closing menu is hidden and then runs and
                    // clears any pending action, and an opening menu becomes open. A bounce hint
                    // puts the content back at left 0 and restores the ease-out scroller that case
                    // 3 replaced.
                    if (view.scroller.isFinished()) {
                        if (2 == view.state) {
                            view.setState(0);
                            view.menuView.setVisibility(View.GONE);
                                if (view.pendingAction != null) {
                                    view.pendingAction.run();
                                    view.pendingAction = null;
                                }
                        } else if (3 == view.state) {
                            view.setState(1);
                        } else if (5 == view.state) {
                            view.setState(0);
                            view.menuView.setVisibility(View.GONE);
                            view.contentView.offsetLeftAndRight(-view.contentView.getLeft());
                            view.scroller = new Scroller(view.getContext(), new EaseOutQuintInterpolator());
                        }
                        
                    } else {
                        view.postStateDelayed(1);
                    }
                    break;
                // drag step
                case 2:
                    view.scrollContentBy(view.dragOffset);
                    view.postStateDelayed(2);
                    break;
                // start the bounce hint
                case 3:
                    view.setState(5);
                    
                    view.menuView.setVisibility(View.VISIBLE);

                    view.resetScrollBase();
                    view.scroller = new Scroller(view.getContext(), new DecelerateBounceInterpolator());
                    view.scroller.startScroll(0, 0, view.slideDistance, 0, 1500);
                    view.postState(1);
                    break;
                default:
                    break;
            }
        }
    }
}
