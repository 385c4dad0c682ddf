/*
 * Callback that RadioButtonBar calls with the zero-based index of a newly checked button.
 */
package com.welvatro.android.commons.radiobuttonbar;

public interface OnButtonActionListener {
    public void onButtonAction(int position);
}
