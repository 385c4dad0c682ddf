/*
 * Clickable horizontal layout that inflates a text label and an icon and fills them from the
 * caption and icon attributes of the ImageButton styleable.
 */
package fr.welvatro.ofe.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

public class ImageButton extends LinearLayout {
    private TextView labelView;
    private ImageView iconView;
    private CharSequence text;
    private Drawable icon;

    /**
     * The only constructor takes an AttributeSet, the form that layout inflation calls.
     */
    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
        setOrientation(HORIZONTAL);

        inflate(context, R.layout.view_image_button, this);
        this.labelView = (TextView) findViewById(R.id.btn_text);
        this.iconView = (ImageView) findViewById(R.id.btn_image);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageButton, 0, 0);
        this.text = ta.getText(R.styleable.ImageButton_caption);
        // When an attribute is unset, the text or image that the inflated layout defines is left
        // as it is.
        if (text != null) {
            labelView.setText(text);
        }

        this.icon = ta.getDrawable(R.styleable.ImageButton_icon);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        // Both attributes are read before recycling, since the TypedArray must not be used after
        // recycle().
        ta.recycle();
    }
}
