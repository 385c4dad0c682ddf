/*
 * Stand-in for the helper library's HTTP response stream (lib.http.entity.io.stream), which can't
 * be had here: wraps a response entity's content stream and reads and closes it as is.
 */
package lib.http.entity.io.stream;

import java.io.FilterInputStream;
import java.io.InputStream;

public class ResponseInputStream extends FilterInputStream {

    public ResponseInputStream(InputStream in) {
        super(in);
    }
}
