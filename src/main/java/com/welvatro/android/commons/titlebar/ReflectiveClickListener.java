/*
 * Turns a title-bar button click into a reflective call to a public method taking one int on the
 * object returned by the title bar's getContext(), passing the button id. The method is found by
 * name on the first click and cached in a field. A missing method, an access failure or an
 * exception thrown inside the called method is rethrown as IllegalStateException.
 */
package com.welvatro.android.commons.titlebar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ReflectiveClickListener implements TitleBar.onTitleButtonClickListener {
	
	final TitleBar titleBar;
	
	ReflectiveClickListener(TitleBar titleBar, String methodName) {
		this.titleBar = titleBar;
		this.methodName = methodName;
	}
	
	private final String methodName;
    private Method method;
    
	@Override
	public final void onButtonClicked(int buttonId) {
		// Lookup happens only once, so a missing method shows up on the first click rather than
		// when the listener is built.
		if (method == null) {
            try {
                method = titleBar.getContext().getClass().getMethod(methodName, int.class);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException("Could not find a method " + methodName + "(int) in the activity", e);
            }
		}
		
        try {
            method.invoke(titleBar.getContext(), buttonId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Could not execute non public method of the activity", e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Could not execute method of the activity", e);
        }
	}
}
