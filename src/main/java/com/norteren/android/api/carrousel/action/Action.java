package com.norteren.android.api.carrousel.action;

import android.os.Parcelable;

/**
 * Represents an action to be performed when the user selected the corresponding
 * button in the carousel
 *
 */
public interface Action extends Parcelable {
	/**
	 * Runs when the selected carrousel item is clicked. Parcelable lets the action travel inside
	 * an Intent.
	 */
	void perform();
}
