/*
 * A RadioGroup that builds its own row or column of RadioButtons in the constructor from XML
 * attributes: button count, texts, backgrounds, icons and icon positions, text styling, and
 * optional divider views between buttons. Each button is tagged with its index. Check changes
 * reach onCheckedChanged, which turns them into that index for an OnButtonActionListener. In
 * uncheck mode 1 the selection is cleared after each notification, so a button acts like a push
 * button. With equal sizing on, onMeasure sizes the bar from its widest button, and weight 1
 * spreads the space among the buttons.
 */
package com.welvatro.android.commons.radiobuttonbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.Dimen;
import com.welvatro.android.commons.Drawables;
import com.welvatro.android.commons.Styleable;

public class RadioButtonBar extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    public RadioButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        /*
         * Initialize default values
         */
        dividerWidth = -1;
        // These defaults only hold until the attribute reads below overwrite them; dividerWidth
        // keeps -1 when no divider background is given.
        textSize = -1;
        textStyle = -1;
        uncheckMode = 0;
        equalSizeButtons = false;
        listener = null;

        // The bar listens to its own check changes; RadioGroup keeps a single such listener, so
        // replacing it from outside would stop onButtonAction calls.
        setOnCheckedChangeListener(this);

        /*
         * Retrieve default values from styleable
         */
        final TypedArray attributeArray = context.obtainStyledAttributes(attrs, Styleable.RadioButtonBar, 0, 0);
        // Orientation must be set before createButtons, which picks every button's and divider's
        // layout params from getOrientation(); the default is horizontal.
        setOrientation(attributeArray.getInt(R.styleable.RadioButtonBar_orientation, LinearLayout.HORIZONTAL));

        /*
         * Track the number of buttons
         */
        buttonCount = attributeArray.getInt(R.styleable.RadioButtonBar_buttonCount, 2);

        /*
         * Define a flag to make every button the same size
         */
        equalSizeButtons = attributeArray.getBoolean(R.styleable.RadioButtonBar_equalSizeButtons, true);

        /*
         * Define the size of the text
         */
        textSize = attributeArray.getDimensionPixelSize(R.styleable.RadioButtonBar_textSize, getResources().getDimensionPixelSize(Dimen.defaultTextSize));

        /*
         * Define the color of the text
         */
        textColors = attributeArray.getColorStateList(R.styleable.RadioButtonBar_textColor);

        /*
         * Define the text style
         */
        textStyle = attributeArray.getInt(R.styleable.RadioButtonBar_textStyle, -1);

        /*
         * Define the background of the different divider
         */
        dividerBackground = attributeArray.getResourceId(R.styleable.RadioButtonBar_dividerBackground, -1);
        // A divider width is only read when a divider background exists, defaulting to 1 pixel;
        // without one no divider views are ever created.
        if (-1 != dividerBackground) {
            dividerWidth = attributeArray.getDimensionPixelOffset(R.styleable.RadioButtonBar_dividerWidth, 1);
        }

        /*
         * Define the behaviour of the button once it's pressed
         * (stay pressed or toggle the button)
         */
        uncheckMode = attributeArray.getInt(R.styleable.RadioButtonBar_uncheckMode, 0);

        /*
         * Defines the text of every buttons
         */
        final CharSequence[] textBar = attributeArray.getTextArray(R.styleable.RadioButtonBar_buttonTexts);

        /*
         * Retrieve the background of the left, middle and right button
         */
        final int leftButtonBackground = attributeArray.getResourceId(R.styleable.RadioButtonBar_leftButtonBackground, -1);
        // -1 marks a missing resource id here and in every background, icon and position value
        // below.
        final int middleButtonBackground = attributeArray.getResourceId(R.styleable.RadioButtonBar_middleButtonBackground, -1);
        final int rightButtonBackground = attributeArray.getResourceId(R.styleable.RadioButtonBar_rightButtonBackground, -1);

        /*
         * If a background is define, we create an array with the three backgrounds
         */
        int[] backgroundBar = null;
        // Per-button backgrounds are built only when both end backgrounds are given; a missing
        // middle one leaves -1, which means the default background. Example: buttonCount 4 gives
        // [left, middle, middle, right]; with buttonCount 1 index 0 is also buttonCount - 1, so
        // the right background wins.
        if ((-1 != leftButtonBackground) && (-1 != rightButtonBackground)) {
            backgroundBar = new int[buttonCount];
            backgroundBar[0] = leftButtonBackground;
            backgroundBar[buttonCount - 1] = rightButtonBackground;
            if (2 < buttonCount) {
                for (int i = 1; i < (buttonCount - 1); i++) {
                    backgroundBar[i] = middleButtonBackground;
                }
            }
        }

        // One TypedValue is reused for the three array lookups below; each getValue call
        // overwrites it.
        final TypedValue value = new TypedValue();

        /*
         * Defines the background of each buttons
         */
        if (attributeArray.getValue(R.styleable.RadioButtonBar_buttonBackgrounds, value)) {
            // value.data is used as the resource id of the referenced array.
            final TypedArray backgroundArray = context.getResources().obtainTypedArray(value.data);
            // An explicit list replaces the one built from the end backgrounds; a shorter list is
            // logged and ignored, keeping that fallback. Entries beyond buttonCount are kept but
            // never read.
            if (backgroundArray.length() >= buttonCount) {
                backgroundBar = new int[backgroundArray.length()];

                for (int i = 0; i < backgroundArray.length(); i++) {
                    // An entry that is not a resource gives -1, so that button gets the default
                    // background.
                    backgroundBar[i] = backgroundArray.getResourceId(i, -1);
                }
            }
            else {
                Log.e("RadioButtonBar", "Size of backgrounds array must be equal or bigger than the number of button in the buttonbar");
            }
        }

        /*
         * Defines the icons of each buttons
         */
        int[] iconBar = null;
        if (attributeArray.getValue(R.styleable.RadioButtonBar_buttonIcons, value)) {
            final TypedArray imageArray = context.getResources().obtainTypedArray(value.data);
            // Same length rule as the backgrounds; a -1 entry leaves that button without an icon.
            if (imageArray.length() >= buttonCount) {
                iconBar = new int[imageArray.length()];
                for (int i = 0; i < imageArray.length(); i++) {
                    iconBar[i] = imageArray.getResourceId(i, -1);
                }
            }
            else {
                Log.e("RadioButtonBar", "Size of images array must be equal or bigger than the number of button in the buttonbar");
            }
        }

        /*
         * Defines the icons position of each buttons
         */
        int[] positionBar = null;
        if (attributeArray.getValue(R.styleable.RadioButtonBar_iconPositions, value)) {
            // Positions are plain integers rather than resource ids; createButtons maps 0 to 3
            // onto the left, top, right and bottom icon slots.
            positionBar = context.getResources().getIntArray(value.data);

            // A short list is dropped entirely, so every icon then falls back to the left side.
            if (positionBar.length < buttonCount) {
                Log.e("RadioButtonBar", "Size of image positions array  must be equal or bigger than the number of button in the buttonbar");
                positionBar = null;
            }
        }

        // All attributes have been read; attributeArray must not be used after recycling.
        attributeArray.recycle();

        // Buttons are created last, once every field they read has been set.
        createButtons(context,textBar, backgroundBar, iconBar, positionBar);
    }

    /*
     * Private attributes
     */
    private final int buttonCount;
    /**
     * Drawable resource for the divider views; -1 means no dividers.
     */
    private int     dividerBackground;
    /**
     * Divider thickness in pixels along the bar's orientation; onMeasure adds it once per
     * non-RadioButton child.
     */
    private int     dividerWidth;
    /**
     * Pixel size, applied with COMPLEX_UNIT_PX so it is not scaled again.
     */
    private int     textSize;
    /**
     * Null means every button text is black.
     */
    private ColorStateList textColors;
    /**
     * Typeface style passed to setTypeface; -1 keeps each button's own style.
     */
    private int     textStyle;
    /**
     * 1 clears the check after each notification; any other value leaves the pressed button
     * checked.
     */
    private int     uncheckMode;
    /**
     * When true, onMeasure fixes the bar's size and horizontal buttons get zero width, so weight
     * alone divides the space.
     */
    private boolean equalSizeButtons;

    /**
     * Null means check changes are not reported.
     */
    private OnButtonActionListener listener;

    /**
     * Replaces any earlier listener; null turns notifications off.
     */
    public final void setOnButtonActionListener(OnButtonActionListener listener) {
        this.listener = listener;
    }

    /**
     * Buttons are found by the Integer tag set in createButtons. The index must be from 0 to
     * buttonCount - 1, or findViewWithTag finds no button and the cast result is null.
     * The button is checked as a press checks it: the group's check(int) would report the
     * unchecked button and then the new one twice.
     */
    public final void checkButton(int buttonIndex) {
        RadioButton button = (RadioButton)this.findViewWithTag(Integer.valueOf(buttonIndex));

        // This goes through onCheckedChanged, so the listener hears this index, and in uncheck
        // mode 1 the check is cleared again right away.
        button.setChecked(true);
    }


    @Override
    public void setClickable(boolean clickable) {
        // The group's own clickable flag does not reach its children, so each button is updated
        // too.
        super.setClickable(clickable);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View v = getChildAt(i);
            // Divider views are plain Views, not CompoundButtons, so they are left alone.
            if (v instanceof CompoundButton) {
                v.setClickable(clickable);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 'minimalWidth' ends up holding the largest button extent along the orientation, so it is
        // a height in a vertical bar.
        if (equalSizeButtons) {
            int minimalWidth = 0;
            int count = 0;
            int dividerTotal = 0;
            int childWidth = 0;
            int childCount = getChildCount();

            for (int i = 0; i < childCount; i++)
            {
                View v = getChildAt(i);

                if (v instanceof RadioButton)
                {
                    // Each button is measured with the bar's own specs to learn its natural size
                    // before the spec is narrowed.
                    v.measure(widthMeasureSpec, heightMeasureSpec);

                    if (getOrientation() == HORIZONTAL) {
                        childWidth = v.getMeasuredWidth();
                    }
                    else {
                        childWidth = v.getMeasuredHeight();
                    }

                    count++;
                    minimalWidth = (minimalWidth < childWidth) ? childWidth : minimalWidth;
                }
                else {
                    dividerTotal += dividerWidth;
                }
            }

            int size;
            if (getOrientation() == HORIZONTAL) {
                size = MeasureSpec.getSize(widthMeasureSpec);
                // Example: buttons 80, 120 and 100 px wide, two 2 px dividers and 10 px padding on
                // each side give min(size, 120 * 3 + 4 + 20) = 384, so a 400 px spec becomes
                // exactly 384.
                minimalWidth = Math.min(size, ((minimalWidth * count) + dividerTotal + getPaddingLeft() + getPaddingRight()));

                // EXACTLY pins the bar to that size; with weight 1 and zero width per button, the
                // space left after dividers and padding is split evenly.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(minimalWidth, MeasureSpec.EXACTLY);
            }
            else {
                size = MeasureSpec.getSize(heightMeasureSpec);
                minimalWidth = Math.min(size, ((minimalWidth * count) + dividerTotal + getPaddingTop() + getPaddingBottom()));

                heightMeasureSpec = MeasureSpec.makeMeasureSpec(minimalWidth, MeasureSpec.EXACTLY);
            }
        }

        // Children are laid out under the spec, replaced here when equal sizing is on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Buttons get no id in createButtons; RadioGroup gives each added RadioButton one, which
        // findViewById relies on here.
        final RadioButton button = (RadioButton)findViewById(checkedId);
        // A cleared selection (-1) or a button being unchecked is no action.
        if ((null == button) || !button.isChecked()) {
            return;
        }
        // The Integer tag set in createButtons is the zero-based button index.
        int position = (Integer)button.getTag();

        if (null != listener) {
            listener.onButtonAction(position);
        }

        // In mode 1 the selection is cleared right after notifying. A checked RadioButton does not
        // change when pressed again, and the group unchecks its checked id before a press reports,
        // so clearing it lets the same button fire on every press.
        if (1 == uncheckMode) {
            // clearCheck reports id -1 back to this method, which returns early because
            // findViewById finds no view for it.
            clearCheck();
        }
    }

    /**
     * Builds buttonCount RadioButtons in order, tagging each with its index, and after every
     * button but the last adds a divider when a divider background is set. Each optional array is
     * read by button index, with null or -1 meaning the default.
     */
    private void createButtons(Context context, CharSequence[] textBar, int[] backgroundBar,
            int[] iconBar, int[] positionBar) {
        // A short text array is dropped entirely, leaving every button without text; a longer one
        // is accepted and its extra entries are ignored.
        if ((null != textBar) && (buttonCount > textBar.length)) {
             Log.e("RadioButtonBar", "Button text array is not the correct size (must be same size as button number)");
             textBar = null;
        }

        for (int i = 0; i < buttonCount; i++) {
            // Each non-null array here has at least buttonCount entries, either checked in the
            // constructor or built with that length, so index i is in range.
            final CharSequence text = ((null == textBar) ? null : textBar[i]);
            final int background = ((null == backgroundBar) ? -1 : backgroundBar[i]);
            final int icon = ((null == iconBar) ? -1 : iconBar[i]);
            final int position = ((null == positionBar) ? -1 : positionBar[i]);

            final RadioButton button = new RadioButton(context);

            // An Integer tag is required: checkButton looks buttons up by it and onCheckedChanged
            // casts it back to the index.
            button.setTag(Integer.valueOf(i));
            button.setGravity(Gravity.CENTER);
            button.setSingleLine();

            // For avoiding long text to overflow the div.
            button.setEllipsize(TextUtils.TruncateAt.END);

            if (null != textColors) {
                button.setTextColor(textColors);
            } else {
                button.setTextColor(Color.BLACK);
            }
            // textSize always holds a pixel value by now, from the attribute or the default
            // dimension.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // An empty drawable replaces the radio circle, so only background, text and icon show.
            button.setButtonDrawable(new EmptyButtonDrawable(this));
            button.setPadding(0, 0, 0, 0);

            if (-1 != background) {
                button.setBackgroundResource(background);
            }
            else {
                button.setBackgroundResource(Drawables.defaultButtonBackground);
            }

            if (-1 != icon) {
                // 0 to 3 select the left, top, right and bottom slots; -1 (no position list) and
                // any other value put the icon on the left.
                switch (position) {
                case 0:
                    button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                    break;
                case 1:
                    button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
                    break;
                case 2:
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
                    break;
                case 3:
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, icon);
                    break;
                default:
                    button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                    break;
                }
            }

            if (-1 != textStyle) {
                // The style is applied on top of the button's current typeface.
                button.setTypeface(button.getTypeface(), textStyle);
            }

            if (null != text) {
                button.setText(text);
            }

            RadioGroup.LayoutParams layout;
            if (getOrientation() == HORIZONTAL) {
                // Horizontal buttons get zero width under equal sizing so weight 1 alone shares
                // the width; otherwise they wrap their content and weight splits what is left.
                layout = new LayoutParams(((equalSizeButtons) ? 0 : LayoutParams.WRAP_CONTENT), LayoutParams.FILL_PARENT);
            }
            else {
                // Vertical buttons always take zero height and share the height by weight.
                layout = new LayoutParams(LayoutParams.FILL_PARENT, 0);
            }
            layout.weight = 1;
            addView(button, layout);

            // All radio button without the last will have a divider
            if ((-1 != dividerBackground) && ((buttonCount - 1) != i)) {
                // Dividers are plain Views, so onMeasure counts them by dividerWidth and
                // setClickable skips them.
                final View divider = new View(context);
                divider.setBackgroundResource(dividerBackground);

                if (getOrientation() == HORIZONTAL) {
                    // Divider thickness runs along the orientation: a width in a horizontal bar
                    // and a height in a vertical one.
                    addView(divider, new RadioGroup.LayoutParams(dividerWidth, LayoutParams.FILL_PARENT));
                }
                else {
                    addView(divider, new RadioGroup.LayoutParams(LayoutParams.FILL_PARENT, dividerWidth));
                }
            }
        }
    }
}
