/*
 * Object exposed to page scripts; it holds only the Context it was built with.
 */
package com.norteren.android.api.webview;

import android.content.Context;

public final class JavaScriptBridge {
    private Context context;

    JavaScriptBridge(Context c){
        this.context = c;
    }

}
