/*
 * Gives the folder that ringtone copies are written to, calling mkdirs on every call; the tests
 * look for copies by file name under this path.
 */
package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageHelper {
    /** The folder that ringtone copies go to, the app's own external ringtones folder, created when missing. */
    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
