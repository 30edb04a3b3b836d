/*
 * Provides the file helpers behind the hot update: an MD5 check for downloaded archives, the
 * private update directory, zip extraction confined to a target folder, and copying and deleting
 * whole trees. unzip resolves every entry through resolveEntry before writing it. copyRecursively
 * clears its destination first, so a copy replaces rather than merges.
 */
package dalrenor.reactnative.hotupdate;

import android.content.Context;
import android.util.Log;

import dalrenor.HybridConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils2 {
    /**
     * Streams the file in 1024-byte chunks into MD5 and returns uppercase hex. It returns null
     * when the file cannot be read or any other exception occurs, and the stream is closed in
     * every case.
     */
    public static String computeMd5(String filePath) {
        InputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }
            byte [] md5Bytes = digest.digest();

            return toHex(md5Bytes).toUpperCase();
        } catch (Exception e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each byte is masked to 0-255 and padded to two digits, so 0x0A gives "0A" rather than "A"
     * and a 16-byte digest always yields 32 characters.
     */
    private static String toHex(byte[] digest) {
        String hash = "";
        for(byte aux : digest) {
            int b = aux & 0xff;
            if (Integer.toHexString(b).length() == 1) hash += "0";
            hash += Integer.toHexString(b);
        }
        return hash.toUpperCase();
    }

    /**
     * Reads UpdateManager2.appContext, so UpdateManager2.init must run first; the folder under the
     * app's files directory is created on demand.
     */
    public static File getUpdateDir() {
        Context mContext = UpdateManager2.appContext;
        File filesDir = mContext.getFilesDir();
        File updateDir = new File(filesDir, "reactnativecnhotupdate");
        if (!updateDir.exists()) {
            updateDir.mkdirs();
        }
        return updateDir;
    }

    /**
     * Returns true only when it created the directory; an existing directory and a failed mkdirs
     * both give false.
     */
    static boolean ensureDir(File file) {
        if (!file.exists()) {
            return file.mkdirs();
        }
        return false;
    }

    /**
     * 解压缩一个文件
     *
     * @param zipFile 要解压的压缩文件
     * @param folderPath 解压缩的目标目录
     * @throws IOException 当解压缩过程出错时抛出
     */
    public static void unzip(String zipFile, String folderPath) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry entry;

        while( (entry = zis.getNextEntry()) != null ) {
            String filename = entry.getName();

            // 需要判断是否是文件夹
            if (entry.isDirectory()) {
                // Directory entry names end with a slash, so "mod/img/" becomes "mod/img" before
                // the folder is created.
                int lastIndex = filename.lastIndexOf("/");
                if (lastIndex != -1) {
                    filename = filename.substring(0, lastIndex);
                }
                File mkdir = resolveEntry(folderPath, filename);
                mkdir.mkdirs();


            } else {
                Log.i(HybridConstants.LOG_TAG, folderPath + File.separator + filename);
                // A non-directory entry first gets its parent folders and an empty file; the
                // output stream then truncates that file and fills it from the current entry.
                File file = resolveEntry(folderPath, filename);
                if (!file.exists()) {
                    Log.i(HybridConstants.LOG_TAG, "Create the file:" + folderPath + File.separator + filename);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // 获取文件的输出流
                FileOutputStream fos = new FileOutputStream(file);
                // 读取（字节）字节到缓冲区
                int len;
                byte[] buffer = new byte[1024];

                // 从ZipInputStream中读取字节
                while ((len = zis.read(buffer)) != -1) {
                    // 把缓冲区的字节写入到FileOutputStream
                    fos.write(buffer, 0, len);
                    fos.flush();
                }

                // 关闭处理和FileOutputStream
                fos.close();
            }
        }
        zis.close();
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved. For target /data/up,
     * "../x" resolves to /data/x and throws. The separator suffix keeps /data/upx from passing as
     * a child.
     */
    private static File resolveEntry(String folderPath, String filename) throws IOException {
        String basePath = new File(folderPath).getCanonicalPath();
        File target = new File(folderPath + File.separator + filename);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + filename);
        }
        return target;
    }

    public static void copyRecursively(File src, File dest) throws IOException {
        if(!src.exists()){
            return ;
        }
        // The destination is removed first, whether it is a file or a folder, so the result is an
        // exact copy of src; a missing src leaves dest untouched.
        if(dest.exists()){
            if(!dest.isDirectory()){
                dest.delete();
            }else{
                deleteRecursively(dest);
            }
        }
        if(src.isDirectory()){
            if(!dest.exists()){
                dest.mkdirs();
            }
            String [] files = src.list();
            for(int i=0; i< files.length; i++){
                copyRecursively(new File(src, files[i]), new File(dest, files[i]));
            }
        }else{
            copyFile(src, dest);
        }
    }

    /**
     * Opening the output truncates any existing target, and bytes are copied in 1024-byte chunks.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(targetFile);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Deletes children depth first because File.delete cannot remove a non-empty folder. Returns
     * whether srcFile itself was deleted, which is false when it did not exist.
     */
    public static boolean deleteRecursively(File srcFile) {
        if (srcFile.exists()) {
            File[] files = srcFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return srcFile.delete();
    }
}
