/*
 * Builds a title bar from an inflated layout with an optional title text and icon, plus left and
 * right image buttons that each may carry an overlay icon. The constructor reads the XML
 * attributes once and configures those child views. Button clicks go through onClick, which
 * reports id 1 for left and 2 for right to the current listener. That listener comes either from
 * the onButtonClick attribute, as a ReflectiveClickListener, or from
 * setOnTitleButtonClickListener. Layout pads the centre content symmetrically so it stays centred
 * between the two sides.
 */
package com.welvatro.android.commons.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.Dimen;
import com.welvatro.android.commons.Ids;
import com.welvatro.android.commons.Layouts;
import com.welvatro.android.commons.Styleable;
import com.welvatro.android.commons.fontabletext.FontableTextView;

public class TitleBar extends FrameLayout implements OnClickListener {
	
	protected ImageView leftButton;
	protected ImageView rightButton;
	protected ProgressBar leftProgress;
	protected ProgressBar rightProgress;

	private FontableTextView titleText;
	private CharSequence title;
	
	private ImageView titleIcon;
	private Drawable icon;
	
	private View contentView;
	protected ImageView leftIcon;
	protected ImageView rightIcon;
	protected View leftSpacer;
	protected View rightSpacer;

	private onTitleButtonClickListener clickListener;
	
    /**
     * Child views must exist in the inflated layout under the Ids used here, otherwise the
     * findViewById results are null and the calls on them fail.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        inflate(context, Layouts.titleBar, this);
        
        contentView = findViewById(Ids.titleContent);
        
        leftSpacer = findViewById(Ids.leftSpacer);
        rightSpacer = findViewById(Ids.rightSpacer);
		        
        leftButton = (ImageView) findViewById(Ids.leftButton);
		leftButton.setOnClickListener(this);
		
		rightButton = (ImageView) findViewById(Ids.rightButton);
		rightButton.setOnClickListener(this);
		        
        titleText = (FontableTextView) findViewById(Ids.titleText);
        titleIcon = (ImageView) findViewById(Ids.titleIcon);
        
        leftProgress = (ProgressBar) findViewById(Ids.leftProgress);
        rightProgress = (ProgressBar) findViewById(Ids.rightProgress);
        
        // The attributes must be read before recycle() below; every attribute here is optional and
        // has a fallback or a "not set" check.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.titleBar, 0, 0);        
        
        title = a.getText(R.styleable.titleBar_title);
        icon = a.getDrawable(R.styleable.titleBar_titleIcon);
        
		// Text size falls back to the Dimen.titleTextSize resource and is applied in raw pixels,
		// so the value is not scaled again.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelOffset(R.styleable.titleBar_titleTextSize, getResources().getDimensionPixelSize(Dimen.titleTextSize)));
        titleText.loadFont(getContext(), a.getString(R.styleable.titleBar_font));
        
        ColorStateList fontColor = a.getColorStateList(R.styleable.titleBar_titleTextColor);
        if (fontColor != null) {
        	titleText.setTextColor(fontColor);
        }
        
        // -1 marks an unset attribute for fontStyle, maxLines and the resource ids; any other
        // value is applied.
        int fontStyle = a.getInt(R.styleable.titleBar_fontStyle, -1);
        if (-1 != fontStyle) {
        	titleText.setTypeface(titleText.getTypeface(), fontStyle);
        }
        
        // When maxLines is set, text that overflows is cut at the end with an ellipsis.
        int maxLines = a.getInt(R.styleable.titleBar_maxLines, -1);
        if (-1 != maxLines) {
        	titleText.setMaxLines(maxLines);
        	titleText.setEllipsize(TruncateAt.END);
        }
        
        // A button becomes visible only when its image is given; otherwise it keeps whatever
        // visibility the layout declares.
        int leftButtonSrc = a.getResourceId(R.styleable.titleBar_leftButtonSrc, -1);
        int rightButtonSrc = a.getResourceId(R.styleable.titleBar_rightButtonSrc, -1);
        
        if (-1 != leftButtonSrc) {
        	leftButton.setImageResource(leftButtonSrc);
        	leftButton.setVisibility(View.VISIBLE);
        }
        
        if (-1 != rightButtonSrc) {
        	rightButton.setImageResource(rightButtonSrc);
        	rightButton.setVisibility(View.VISIBLE);
        }
        
        int leftIconSrc = a.getResourceId(R.styleable.titleBar_leftIconSrc, -1);
        int rightIconSrc = a.getResourceId(R.styleable.titleBar_rightIconSrc, -1);
        
        // This must come after the button setup above, because the icon copies its button's
        // visibility: an icon given without a button image keeps the layout's button visibility,
        // and with it the icon is shown.
        if (-1 != leftIconSrc) {
        	setButtonImage(leftIconSrc, 1);
        }
        
        if (-1 != rightIconSrc) {
        	setButtonImage(rightIconSrc, 2);
        }
        
        // Name of a method of the hosting activity, called by reflection on button clicks
        final String clickMethodName = a.getString(R.styleable.titleBar_onButtonClick);
        // A later setOnTitleButtonClickListener call replaces this reflective listener.
        clickListener = (clickMethodName != null ? new ReflectiveClickListener(this, clickMethodName) : null);
        
        a.recycle();

        // Applies the title and icon read above, hiding whichever of the two is absent.
        refreshTitle();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	
    	// Both sides get the wider spacer's width, so the content stays centred; for example, a
    	// 48px left spacer and a 0px right spacer give 48px padding on each side.
    	if (changed) {
    		int contentPaddingHorizontal = Math.max(leftSpacer.getMeasuredWidth(), rightSpacer.getMeasuredWidth());
    		contentView.setPadding(contentPaddingHorizontal, contentView.getPaddingTop(), contentPaddingHorizontal, contentView.getPaddingBottom());
    	}
    }
    
	@Override
	public void onClick(View v) {
		// With no listener, clicks are ignored; clicks from views other than the two buttons are
		// ignored too.
		if (null != clickListener) {
			if (v == leftButton) {
				clickListener.onButtonClicked(1);
			} else if (v == rightButton) {
				clickListener.onButtonClicked(2);
			}
		}
	}
	
	/**
	 * Passing null hides the title text view.
	 */
	public final void setTitle(String title) {
		this.title = title;
		this.refreshTitle();
	}
	
	public final void setOnTitleButtonClickListener(onTitleButtonClickListener onTitleButtonClickListener) {
		this.clickListener = onTitleButtonClickListener;
	}

	/**
	 * The right icon is only shown if it was created earlier from the rightIconSrc attribute;
	 * otherwise the field is still null and is skipped.
	 */
	public final void showTrashButton() {
		this.rightButton.setImageResource(R.drawable.button_trash);
		this.rightButton.setVisibility(View.VISIBLE);
		if (rightIcon != null) {
			rightIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * buttonId follows the same 1 = left, 2 = right convention as onClick; the icon view is looked
	 * up lazily on first use.
	 */
	private void setButtonImage(int imageRes, int buttonId) {
        switch(buttonId) {
	    	case 1: {
		    	if (leftIcon == null) {
		    		leftIcon = (ImageView) findViewById(Ids.leftIcon);
		    	}	    		
	    		leftIcon.setImageResource(imageRes);
	    		leftIcon.setVisibility(leftButton.getVisibility());
	    		break;
	    	}
	    	case 2: {
		    	if (rightIcon == null) {
		    		rightIcon = (ImageView) findViewById(Ids.rightIcon);
		    	}	    		
	    		rightIcon.setImageResource(imageRes);
	    		rightIcon.setVisibility(rightButton.getVisibility());
	    		break;
	    	}
	    	default: {
	    		// Other ids only log a warning and change nothing.
	    		Log.w(TitleBar.class.getSimpleName(), "Unknown button id : " +buttonId);
	    		break;
	    	}
        }
	}

    /**
     * Visibility follows the fields: a null title or icon uses GONE, so it takes no layout space.
     */
    private void refreshTitle() {
        if (null != title) {
        	titleText.setText(title);
        	titleText.setVisibility(View.VISIBLE);
        } else {
        	titleText.setVisibility(View.GONE);
        }
        
		if (null != icon) {
			titleIcon.setImageDrawable(icon);
			titleIcon.setVisibility(View.VISIBLE);
		} else {
			titleIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Receives 1 for the left button and 2 for the right one.
	 */
	public interface onTitleButtonClickListener {
		void onButtonClicked(int buttonId);
	}

}
