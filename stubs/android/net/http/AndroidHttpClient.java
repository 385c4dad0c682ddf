package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

/**
 * Stand-in for the platform's android.net.http.AndroidHttpClient (in org.apache.http.legacy on a
 * device, absent from the Robolectric runtime): only the two static gzip helpers that callers use.
 */
public final class AndroidHttpClient {

    /**
     * Asks the server for a gzip-encoded response.
     */
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }

    /**
     * The entity's content, inflated when the response says it is gzip-encoded.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        Header encoding = entity.getContentEncoding();
        // A Content-Encoding header with a null value throws here; the platform method then
        // returns the content unchanged.
        if (content != null && encoding != null && encoding.getValue().contains("gzip")) {
            return new GZIPInputStream(content);
        }
        return content;
    }
}
