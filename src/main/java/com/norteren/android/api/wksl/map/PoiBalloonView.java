/*
 * Popup view that inflates its layout into itself and shows an item's title and snippet above the
 * item's map point. The overlay creates it once, calls bind for each tapped item and attaches a
 * click listener to the content area. The close image gets its own listener, which only hides the
 * view. The bottom offset is applied as bottom padding, so the content is lifted by that many
 * pixels above the anchor point.
 */
package com.norteren.android.api.wksl.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.norteren.android.api.LayoutIds;
import com.norteren.android.api.ViewIds;

/**
 * The view that displays the item details in a balloon popup.
 */
public final class PoiBalloonView extends FrameLayout implements InfoWindow
{

  /**
   * Clickable content area; setCloseListener attaches to this view, not to the close image.
   */
  private View content;
	private TextView title;
	private TextView snippet;

	/**
	 * Make sure the appropriate layout is inflated and wire a listener on the
	 * close button.
	 * 
	 * @param context
	 *          Used to create the popup.
	 * @param bottomOffset
	 *          The bottom offset.
	 */
	public PoiBalloonView(Context context, int bottomOffset)
	{
		super(context);

		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.balloonOverlay, this);

		content = findViewById( ViewIds.balloonContent );
    // setBottomOffset only changes padding, so its place among the view lookups does not matter.
    setBottomOffset( bottomOffset );
		title = (TextView) findViewById( ViewIds.balloonTitle );
		snippet = (TextView) findViewById( ViewIds.balloonSnippet );
		
		ImageView closeImage = (ImageView) findViewById( ViewIds.balloonClose );
		closeImage.setOnClickListener( new BalloonCloseListener( this ) );
	}
	
	@Override
	public final void setBottomOffset( int pxOffset )
	{
	  // Keeps the other three paddings and replaces only the bottom one: an offset of 40 leaves 40
	  // px between the content and the anchor point.
	  setPadding( getPaddingLeft(), getPaddingTop(), getPaddingRight(), pxOffset );
	}
	
	@Override
	public final void setCloseListener( OnClickListener listener )
	{
	  content.setOnClickListener( listener );
	}

	/**
	 * Shows the balloon with the item's title and snippet, hiding whichever of
	 * them is null.
	 */
	@Override
	public final void bind ( OverlayItem item )
	{
		setVisibility( View.VISIBLE );
		if (item.getTitle() != null)
		{
			title.setVisibility(View.VISIBLE);
			title.setText(item.getTitle());
		}
		else
		{
			title.setVisibility(View.GONE);
		}

		if (item.getSnippet() != null)
		{
			snippet.setVisibility(View.VISIBLE);
			snippet.setText(item.getSnippet());
		}
		else
		{
			snippet.setVisibility(View.GONE);
		}
		// Showing or hiding the text views changes the balloon's size, so a new layout pass is
		// requested.
		requestLayout();
	}

  @Override
  public final View getView() {
    return this;
  }
}
