/*
 * Resolves the single path, inside the app's private files directory, where a voice message is
 * recorded; every call returns the same path.
 */
package fr.welvatro.ofe.navigation;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public final class StorageUtils {

    private StorageUtils() { }

    /**
     * The one file the vocal application is recorded to, in the app's private files.
     */
    public static String getRecordFilePath(Context context) {
        return new File(context.getFilesDir(), "message_vocal.mp4").getAbsolutePath();
    }
}
