/*
 * Rebuilds a new file from an old file and a patch through a native library that is loaded when
 * the class initializes.
 */
package dalrenor.reactnative;

import java.io.File;

public class BsdiffUtils {
    static {
        System.loadLibrary("clxbspatch");
    }

    private static native int patch(String old, String neww, String patchPath);

    /**
     * @param oldPath      旧安装包路径
     * @param newPath      新安装包路径
     * @param patchPath    补丁包路径
     */
    public static boolean applyPatch(String oldPath, String newPath, String patchPath) {

        File oldApk = new File(oldPath);
        File newApk = new File(newPath);
        File patch = new File(patchPath);
        // Missing inputs fail early, and only a native result of 0 counts as success.
        if (!oldApk.exists() || !patch.exists()) {
            return false;
        }
        if (newApk.exists()) {
            newApk.delete();
        }
        return patch(oldPath, newPath, patchPath) == 0;
    }
}
