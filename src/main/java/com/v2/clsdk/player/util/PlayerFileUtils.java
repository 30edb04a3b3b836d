/*
 * Copies the player's plugin ini files from the app's assets into its private files directory and
 * returns their absolute paths. Each line has its first LibDir token replaced with the app's
 * native library directory, and every line is written with a CRLF ending. The files directory path
 * is cached in a static field on the first copy that gets as far as opening an asset.
 * getPlayerPluginIniFilePath must run before getArcPluginIniFilePath for that cache to be set.
 */
package com.v2.clsdk.player.util;

import android.content.Context;
import android.text.TextUtils;

import com.v2.clsdk.common.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PlayerFileUtils {

    private static final String TAG = "PlayerUtils";

    public static final String MV3PLUGIN_INI = "MV3Plugin.ini";
    public static final String ARCPLUGIN_INI = "ArcPlugin.ini";

    /**
     * Null until a copy call has opened an asset; after that it holds the files directory with a
     * trailing separator.
     */
    private static String AppFilesDir;

    /**
     * Copy failures are only logged, so the returned path is produced even when the file was not
     * written.
     */
    public static String getPlayerPluginIniFilePath(Context context) {
        copyFileFromAssetWithReplace(context, "mv3plugin.ini", MV3PLUGIN_INI);
        copyFileFromAssetWithReplace(context, "arcplugin.ini", ARCPLUGIN_INI);
        return new File(AppFilesDir, MV3PLUGIN_INI).getAbsolutePath();
    }

    /**
     * If AppFilesDir is still null, new File(null, name) resolves the bare file name against the
     * working directory rather than the files directory.
     */
    public static String getArcPluginIniFilePath() {
        return new File(AppFilesDir, ARCPLUGIN_INI).getAbsolutePath();
    }
    /**
     * 拷贝 assets 目录下文件到 files 目录下，并将其中的 LibDir 替换为 native 库目录
     *
     * @param fileName assets 目录下资源文件名
     */
    private static void copyFileFromAssetWithReplace(Context context, String fileName, String targetName) {
        // 判断 context 是否为空
        if (context == null) {
            LogUtil.debug(TAG, String.format("Copy asset file failed, context=[%s]", context));
            return;
        }
        try {
            // 通过 AssetManager 获取文件输入流
            InputStream okIS = context.getAssets().open(fileName);
            // Set only after open succeeds, so a missing asset leaves the cache unset.
            if (TextUtils.isEmpty(AppFilesDir)) {
                AppFilesDir = context.getFilesDir().getAbsolutePath() + File.separator;
            }
            File desFileDir = new File(AppFilesDir);
            if (!desFileDir.exists()) {
                desFileDir.mkdirs();
            }
            File desfile = new File(desFileDir, targetName);
            // An existing target is left untouched, so a changed asset or a new native library
            // directory is not picked up once the file exists.
            if (!desfile.exists()) {
                String libDir = context.getApplicationInfo().nativeLibraryDir;
                BufferedReader reader = new BufferedReader(new InputStreamReader(okIS, "gb2312"));
                FileOutputStream okFOS = new FileOutputStream(desfile);
                StringBuilder lineBuilder = new StringBuilder();
                String readLine;
                // For example, a line "Path=LibDir/x.so" is written as
                // "Path=<nativeLibraryDir>/x.so" followed by CRLF. Only the first LibDir on each
                // line is replaced.
                while ((readLine = reader.readLine()) != null) {
                    // The builder is cleared for every line so that no text from the previous line
                    // carries over.
                    lineBuilder.delete(0, lineBuilder.length());
                    lineBuilder.append(readLine.replaceFirst("LibDir", libDir));
                    lineBuilder.trimToSize();
                    lineBuilder.append("\r\n");
                    // The input was decoded as GB2312, but getBytes() encodes with the platform
                    // default charset, so the output encoding can differ from the asset's.
                    byte[] buf = lineBuilder.toString().getBytes();
                    okFOS.write(buf, 0, buf.length);
                }
                // 关闭流
                okIS.close();
                okFOS.flush();
                okFOS.close();
            }
        } catch (IOException e) {
            LogUtil.debug(TAG, String.format("Copy asset file failed, file=[%s], message=[%s]", fileName, e.getMessage()));
        }
    }
}
