package com.welvatro.android.commons.pulltorefreshlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.Ids;
import com.welvatro.android.commons.Layouts;
import com.welvatro.android.commons.Strings;
import com.welvatro.android.commons.Styleable;

/***
 *
 * Example implementation:
 *
 * <pre>
 * {@code
 *
 * final PullToRefreshListView list = (PullToRefreshListView)this.findViewById(R.id.my_listview);
 * list.setRefreshListener(new OnRefreshListener() {
 *
 *     @Override
 *     public void onRefresh() {
 *         // ...
 *         // refresh data
 *         // ...
 *         list.onRefreshComplete();
 *     }
 * });
 *
 * }
 * </pre>
 *
 */
public class PullToRefreshListView extends ListView {

    /// Text fields
    private String dateFormat;
    private TextView statusText;
    private TextView lastUpdatedText;

    /// List view header items
    protected LinearLayout headerView;
    protected LinearLayout headerContent;

    /// List view header bind items
    private RotateAnimation flipUp;
    private RotateAnimation flipDown;
    private ImageView arrowImage;
    protected boolean headerAdjusted;
    private CircleProgress progressView;

    /// Header state tracking variables
    protected RefreshState state;

    /// Touch and motion event tracking variables
    private float touchStartY;
    private boolean pullLocked;

    /// Pull offset tracking
    private float pullOffset;

    /// The item click listener, called through the forwarder set on the list view
    protected AdapterView.OnItemClickListener itemClickListener;

    /// Reference to the refresh listener for callbacks
    private OnRefreshListener refreshListener;

    /// Enable and disable of functionality
    private boolean pullEnabled;

    /// Strings for localization
    private String pullDownLabel;
    private String releaseLabel;
    private String refreshingLabel;

    /// A storage attribute for measuring header size
    static int headerHeight;

    /// Temp storage slot for vertical scroll-bar enabled flag
    protected boolean scrollBarEnabled;

    /***
     * Constructor
     * @param context - The application context
     */
    public PullToRefreshListView(Context context) {
        super(context);
        this.pullEnabled = true;
        this.initView(context, null);
    }

    /***
     * Constructor
     * @param context - The application context
     * @param attrs - Attributes
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pullEnabled = true;
        this.initView(context, attrs);
    }

    /***
     * Constructor
     * @param context - The application context
     * @param attrs - Attributes
     * @param defStyleAttr - Style attribute reference
     */
    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.pullEnabled = true;
        this.initView(context, attrs);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The listener is only stored. The list keeps the forwarder installed in initView, and
        // calling super here would replace it.
        this.itemClickListener = listener;
    }

    /***
     * Sets the refresh listener for the pull to refresh header.
     * When the list enters the refreshing state, the listener's
     * onRefresh callback method is called. The API user
     * then calls onRefreshComplete to animate the header out of view.
     *
     * @param listener - The on refresh event listener
     */
    public void setRefreshListener(final OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /***
     * Determine whether or not the list is currently in a refresh state
     * @return {@code true} when in a refresh state
     */
    public final boolean isRefreshing() {
        return(RefreshState.REFRESHING == this.state);
    }

    /***
     * Called after the registered refresh listener callback event
     * has been handled and a refreshed list of items is either:
     *
     * a) Registered with the current list adapter/callback
     * b) Added to the current adapter/callback
     *
     * This method call should occur immediately after the new
     * items have been added to the list view and will animate
     * the list header out of view.
     */
    public void onRefreshComplete() {
        // Progress is cleared before the state check, so it resets even when no refresh is
        // running.
        this.progressView.resetProgress();
        if(this.isRefreshing()) {
            this.animateHeaderOut();
        }
        // Coming from REFRESHING with the header animating out, this keeps the arrow and labels
        // as they are; the PULL_TO_REFRESH at the end of the header animation restores them.
        this.setState(RefreshState.PULL_TO_REFRESH);
    }

    /***
     * Called before an item click reaches the listener: the tap leaves no pull under way.
     */
    void prepareForItemClick() {
        this.touchStartY = -1;
    }

    /***
     * Allow or disallow use of the pull-down interface to
     * refresh, expand, or add to this view.
     * @param enabled - {@code true} to enable pull-down for refresh
     */
    protected final void setPullEnabled(boolean enabled) {
        this.pullEnabled = enabled;
    }

    private void initView(Context context, AttributeSet attrs) {
        int progressColor;
        int progressResId;
        if(null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.PullToRefreshListView, 0, 0);
            this.dateFormat = a.getString(R.styleable.PullToRefreshListView_dateFormat);
            if(null == this.dateFormat) this.dateFormat = "HH:mm dd/MM/yyyy";
            // -1 means unset for both. As a colour, opaque white equals -1, so it cannot be chosen
            // through the attribute.
            progressResId = a.getResourceId(R.styleable.PullToRefreshListView_progressImage, -1);
            progressColor = a.getColor(R.styleable.PullToRefreshListView_progressColor, -1);
            a.recycle();
        } else {
            progressResId = -1;
            progressColor = -1;
        }
        // Disable the vertical fade edges for pull-down use
        this.setVerticalFadingEdgeEnabled(false);
        // Setup header view
        this.headerView = (LinearLayout)LayoutInflater.from(this.getContext()).inflate(Layouts.pullToRefreshHeader, null);
        this.headerContent = (LinearLayout)this.headerView.findViewById(Ids.headerContent);
        this.statusText = (TextView)this.headerContent.findViewById(Ids.statusText);
        this.lastUpdatedText = (TextView)this.headerContent.findViewById(Ids.lastUpdatedText);
        this.arrowImage = (ImageView)this.headerContent.findViewById(Ids.arrowImage);
        this.progressView = (CircleProgress)this.headerContent.findViewById(Ids.progressView);
        // Configure refresh progress view
        if(-1 != progressColor) {
            this.progressView.setProgressColor(progressColor);
        }
        if(-1 != progressResId) {
            this.progressView.setImageResourceId(progressResId);
        }
        // Cached labels
        this.pullDownLabel = this.getContext().getString(Strings.pullToRefresh);
        this.releaseLabel = this.getContext().getString(Strings.releaseToRefresh);
        this.refreshingLabel = this.getContext().getString(Strings.refreshing);
        // Initiate flip animations
        this.flipUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        this.flipUp.setInterpolator(new LinearInterpolator());
        this.flipUp.setDuration(100);
        this.flipUp.setFillAfter(true);
        this.flipDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        this.flipDown.setInterpolator(new LinearInterpolator());
        this.flipDown.setDuration(100);
        this.flipDown.setFillAfter(true);
        // Add header to the list
        this.addHeaderView(this.headerView);
        // setState updates the header views, so it must follow the lookups above.
        this.setState(RefreshState.PULL_TO_REFRESH);
        // Saved so the header animation can hide and later restore the scrollbar.
        this.scrollBarEnabled = this.isVerticalScrollBarEnabled();
        ViewTreeObserver observer = this.headerContent.getViewTreeObserver();
        // Measures the header on its first layout and hides it.
        observer.addOnGlobalLayoutListener(new HeaderLayoutListener(this));
        // The forwarder goes to super because the override above only stores listeners.
        super.setOnItemClickListener(new ListViewItemClickForwarder(this));
    }

    /***
     * Internal interface to set the header offset
     * @param offset - The new offset in pixels
     */
    void setHeaderOffset(float offset) {
        this.pullOffset = offset;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.headerContent.getLayoutParams();
        // Negative margins slide the content up; -headerHeight hides it fully and 0 shows it at
        // rest.
        params.topMargin = Math.round(offset);
        this.headerContent.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean processed = true;
        // Check to ensure no lock is applied
        if(this.pullLocked && RefreshState.REFRESHING == this.state) {
            processed = true;
        } else {
            // Only process if enabled
            if(this.pullEnabled) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only process if the event is at the top of the list view
                        if(this.getFirstVisiblePosition() == 0) {
                            if(RefreshState.REFRESHING != this.state) {
                                this.touchStartY = event.getY();
                                break;
                            }
                        }
                        this.touchStartY = -1;
                        break;
                    case MotionEvent.ACTION_UP:
                        if(-1 != this.touchStartY) {
                            // A release is handled in RELEASE_TO_REFRESH, or at the top of the
                            // list in other states.
                            if((RefreshState.RELEASE_TO_REFRESH == this.state) || (this.getFirstVisiblePosition() == 0)) {
                                switch (this.state) {
                                    case PULL_TO_REFRESH:
                                        // A partial pull springs the header back out of view.
                                        this.animateHeaderOut();
                                        break;
                                    case RELEASE_TO_REFRESH:
                                        // Offset goes to 0 before the state change, because
                                        // without a listener REFRESHING hides the header again and
                                        // that must come last.
                                        this.setHeaderOffset(0);
                                        this.setState(RefreshState.REFRESHING);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(-1 != this.touchStartY) {
                            float y = event.getY();
                            float delta = (y - this.touchStartY);
                            // Effects
                            if(delta > 0) {
                                // Dampen the downward delta and write back to delta variable
                                delta /= 1.7f;
                            }
                            // Reset start-y
                            this.touchStartY = y;
                            // Set a new margin height
                            float offset = Math.max((delta + this.pullOffset), -this.headerContent.getHeight());
                            // While refreshing, don't let the header be pulled
                            // below its anchor point.
                            if((!this.pullLocked) && (RefreshState.REFRESHING == this.state) && (offset > 0)) {
                                offset = 0;
                            }
                            // Write the new header margin to the header
                            this.setHeaderOffset(offset);
                            // Alter state linked values
                            if(RefreshState.PULL_TO_REFRESH == this.state && this.pullOffset > 0) {
                                this.setState(RefreshState.RELEASE_TO_REFRESH);
                                this.arrowImage.clearAnimation();
                                this.arrowImage.startAnimation(this.flipUp);
                            } else if(RefreshState.RELEASE_TO_REFRESH == this.state && this.pullOffset < 0) {
                                this.setState(RefreshState.PULL_TO_REFRESH);
                                this.arrowImage.clearAnimation();
                                this.arrowImage.startAnimation(this.flipDown);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // Unlocked events always reach the list as well, so it scrolls normally.
            processed = super.onTouchEvent(event);
        }
        return(processed);
    }

    private void animateHeaderOut() {
        // With the first item scrolled off, the header is not on screen, so it is hidden at once
        // without animation.
        if(this.getFirstVisiblePosition() > 0) {
            this.setHeaderOffset(-this.headerContent.getHeight());
        } else {
            this.clearAnimation();
            // Absolute pixels: the whole list slides up by the header height over 700 ms,
            // overshooting slightly.
            TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, -this.headerView.getHeight());
            translate.setDuration(700);
            translate.setFillEnabled(true);
            // The list snaps back at the end, by which time the listener has hidden the header
            // through its margin.
            translate.setFillAfter(false);
            translate.setFillBefore(true);
            translate.setInterpolator(new OvershootInterpolator(1.4f));
            translate.setAnimationListener(new HeaderAnimationListener(this));
            this.startAnimation(translate);
        }
    }

    /***
     * Set the current state tracker enumeration.
     * @param currentState - The state value to set
     */
    void setState(final RefreshState currentState) {
        RefreshState last = this.state;
        // Set state always before setting any other visual elements
        this.state = currentState;
        switch(currentState) {
            case PULL_TO_REFRESH:
                // Leaving REFRESHING while the header animates out keeps the visuals until the
                // animation ends; a header hidden at once resets them here.
                if((last != RefreshState.REFRESHING) || (null == this.getAnimation())) {
                    this.progressView.setVisibility(View.GONE);
                    this.arrowImage.setVisibility(View.VISIBLE);
                    this.statusText.setText(this.pullDownLabel);
                }
                break;
            case RELEASE_TO_REFRESH:
                this.progressView.setVisibility(View.GONE);
                this.arrowImage.setVisibility(View.VISIBLE);
                this.statusText.setText(this.releaseLabel);
                break;
            case REFRESHING:
                this.clearAnimation();
                this.progressView.setVisibility(View.VISIBLE);
                this.arrowImage.clearAnimation();
                this.arrowImage.setVisibility(View.GONE);
                this.statusText.setText(this.refreshingLabel);
                // Without a listener the refresh ends at once and the header is hidden.
                if(null == this.refreshListener) {
                    // No listener registered, we'll simply reset state and
                    // hide the header.
                    this.setState(RefreshState.PULL_TO_REFRESH);
                    this.setHeaderOffset(-this.headerContent.getHeight());
                } else {
                    // Start the callback, the API user is expected to call
                    // onRefreshComplete once the content has been updated.
                    this.refreshListener.onRefresh(); // Let the API user commence the update(s)
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs once, on the first scroll, even when no height is known yet.
        if(!this.headerAdjusted) {
            if((headerHeight > 0) && (this.state != RefreshState.REFRESHING)) {
                // headerHeight is static, so it may come from another instance's header.
                this.setHeaderOffset(-headerHeight);
            }
            this.headerAdjusted = true;
        }
    }
}
