package com.welvatro.android.commons.fontabletext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.Styleable;

/**
 * 
 * An extension of TextView that supports asset fonts loading.
 *
 * <p>The font must be part of the assets in your application and you must
 * fully define its path including extension : ie bryant-italic-extended.ttf, Roboto-Black.ttf.</p>
 *
 *
 */
public class FontableTextView extends TextView {

    /**
     *
     * Creates a FontableTextView without loading a font.
     *
     * @param context Context in which this View will exist.
     */
	public FontableTextView(Context context) {
		// No attributes here, so no font is loaded; call loadFont afterwards if one is needed.
		super(context);
	}

    /**
     *
     * Creates a FontableTextView and loads the font
     * whose path is given in the attributes, if any.
     *
     * @param context Context in which this View will exist.
     * @param attrs  AttributeSet, usually obtained from XML.
     */
    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    /**
     * Creates a FontableTextView and loads the font
     * whose path is given in the attributes, if any.
     *
     * @param context Context in which this View will exist.
     * @param attrs  AttributeSet, usually obtained from XML.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may
     *                 either be an attribute resource, whose value will be retrieved
     *                 from the current theme, or an explicit style resource.
     */
    public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    /**
     * Load the TextView's typeface.
     *
     * @param context The Context to use to load the typeface from assets.
     * @param attrs  The attribute set to get the typeface path from.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray array =
                context.obtainStyledAttributes(attrs, Styleable.FontableTextView);

        // The font attribute holds the asset path. It is null when the
        // attribute is absent, and loadFont then does nothing.
        String font = array.getString(R.styleable.FontableTextView_font);
        loadFont(context, font);

        array.recycle();
    }

    /**
     * Loads a font from the assets folder
     *
     * @param context The Context to use
     * @param font The font to load. It should be the full font name within your application assets, including the
     *               extension. ie bryant-italic-extended.ttf, Roboto-Black.ttf.
     * @return <code>true</code> if the typeface was created and set,
     * 			<code>false</code> otherwise
     */
    public final boolean loadFont(Context context, String font) {

        boolean isLoaded = false;

        // With a null font, neither paint flags nor typeface change and false is returned.
        if (null != font) {
            // Enable subpixel text rendering
            int oldFlags = getPaintFlags();
            // The subpixel flag is set before loading, so it stays set even when loading fails.
            setPaintFlags(oldFlags | Paint.SUBPIXEL_TEXT_FLAG);

            // Creating the typeface to be used with this TextView
            Typeface typeface = null;
            try {
                // createFromAsset throws when the asset cannot be read; the error is logged, false
                // is returned and the current typeface is kept.
                typeface = Typeface.createFromAsset(context.getAssets(), font);
            } catch (Exception e) {
                Log.e("FontableTextView", "Could not get typeface: " + e.getMessage());
                return isLoaded;
            }
            setTypeface(typeface);
            isLoaded = true;
        }

        return isLoaded;
    }
}
