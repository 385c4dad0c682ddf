package com.welvatro.android.commons.coverflow;

/**
 * Adapter used to bind bitmaps to a CoverFlow.
 * 
 */

public abstract class BaseCoverFlowAdapter extends BitmapAdapter {	
	
	/**
	 * Log tag taken from the class name, so it follows renames.
	 */
	private static final String tag = BaseCoverFlowAdapter.class.getSimpleName();
}
