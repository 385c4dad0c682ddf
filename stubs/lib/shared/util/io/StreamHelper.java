package lib.shared.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Stand-in for an outside I/O helper library: the member the hybrid-app library calls.
 */
public final class StreamHelper {

    /**
     * Copies input to output until the end of input.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        IOUtils.copy(input, output);
    }
}
