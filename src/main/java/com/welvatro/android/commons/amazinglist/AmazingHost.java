/*
 * Marker type for the list that an AmazingAdapter is attached to.
 */
package com.welvatro.android.commons.amazinglist;

public interface AmazingHost {

}
