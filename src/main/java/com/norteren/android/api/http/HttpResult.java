/*
 * Holds one response's headers as a name-to-value map together with its body stream, as built by
 * the GET helper.
 */
package com.norteren.android.api.http;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public final class HttpResult {
    /**
     * The response's header fields.
     */
    private Map headers = new HashMap();

    /**
     * The response's contents.
     */
    private InputStream content;

    public HttpResult(Header[] headers, InputStream inputStream) {
        if (this.headers != null) {
            for (int i = 0; i < headers.length; i++) {
                // Later headers with the same name overwrite earlier ones in the map.
                this.headers.put(headers[i].getName(), headers[i].getValue());
            }
        }

        content = inputStream;
    }

}
