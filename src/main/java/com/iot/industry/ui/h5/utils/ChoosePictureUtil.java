/*
 * Launches a picture-picking flow from the given Activity and turns the returned Intent into a Uri
 * array for a web file-upload callback. choose() picks the path by API level. On Lollipop and up
 * it first asks for storage write permission; once granted, it opens a chooser that offers a
 * camera capture into a new Pictures file next to a picker for any file. Below Lollipop it opens
 * an image-only picker. Both paths start the activity with FILECHOOSER_RESULTCODE, and the host
 * passes its onActivityResult arguments to parseChooseResult. mPhotoUri and dataString carry the
 * camera target from launch to result, so one instance must serve both calls.
 */
package com.iot.industry.ui.h5.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.example.permissionlib.PermissionResultListener;
import com.example.permissionlib.PermissionManager;
import com.privivel.delegate.util.SystemUtils;
import com.iot.common.logger.Logger;
import com.iot.industry.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChoosePictureUtil {

    private static final String TAG = "ChoosePictureUtil";
    private Activity mContext;
    /**
     * Request code shared by both launch paths; parseChooseResult returns null for any other code,
     * so results meant for other activities are left alone.
     */
    public final static int FILECHOOSER_RESULTCODE = 0x10;
    /**
     * Content Uri of the file the camera was told to write; assigned only when that file was
     * created, and returned by parseResult when the result Intent has neither data nor clip data.
     */
    private Uri mPhotoUri;
    /**
     * Holds the result Intent's data string after a pick, or the "file:" path of the camera target
     * after a launch; it persists across calls.
     */
    private String dataString;

    public ChoosePictureUtil(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * The listener removes itself on the first result, so a later permission request can't reopen
     * the chooser; if permission is denied nothing is launched and no result comes back.
     */
    public void choose() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PermissionManager.getInstance().addListener(new PermissionResultListener() {
                @Override
                public void onResult(String permission, boolean allow, boolean fromUser) {
                    PermissionManager.getInstance().removeListener(this);
                    if (allow) {
                        openTakePhotoActivity();
                    }
                }
            }).requestPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            openImageChooserActivity();
        }
    }

    /**
     * Returns null for a foreign request code, a cancelled result or an empty result; on Lollipop
     * and up all parsing is delegated to parseResult, below it the single getData() Uri is wrapped
     * in a one-element array.
     */
    public Uri[] parseChooseResult(int requestCode, int resultCode, Intent data) {
        Uri[] newUri = null;
        if (requestCode != FILECHOOSER_RESULTCODE) {
            return null;
        }
        Uri result = null;
        if(data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newUri = parseResult(requestCode, resultCode, data);
        } else {
            if (result != null) {
                newUri = new Uri[1];
                newUri[0] = result;
            }
        }
        return newUri;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Uri[] parseResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        Uri[] results = null;
        if (intent != null && (intent.getData() != null || intent.getClipData() != null)) {
            dataString = intent.getDataString();
            Logger.d("dataString = " + dataString);
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        } else if (mPhotoUri != null) {
            Logger.i("mPhotoUri = " + mPhotoUri.toString());
            results = new Uri[]{mPhotoUri};
        }
        return results;
    }

    /**
     * Pre-Lollipop path: an image-only, openable content picker with no camera option and no
     * permission request.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mContext.startActivityForResult(Intent.createChooser(i, mContext.getString(R.string.unbinding_image_choose)), FILECHOOSER_RESULTCODE);
    }

    /**
     * If the capture intent resolves but its output file can't be created, the intent is dropped
     * and the chooser shows only the file picker; mPhotoUri is set before launch so parseResult
     * can fall back to it.
     */
    private void openTakePhotoActivity() {
        // Create the capture image Intent;
        Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure this device can store the photo somewhere.
        if(takePhoto.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the file where the photo should go.
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePhoto.putExtra("PhotoPath", dataString);
            } catch (IOException e) {
                Logger.i(String.format("Image file creation failed : cause = %s", e.getCause()));
            }
            // Store the file where the photo should go if the file has been created.
            if(photoFile != null) {
                dataString = "file:" +  photoFile.getAbsolutePath();
                // The same content Uri goes to EXTRA_OUTPUT and into mPhotoUri, so the parsed
                // result points at the file the camera wrote.
                mPhotoUri = SystemUtils.getImageContentUri(mContext, photoFile);
                takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);

            } else {
                takePhoto = null;
            }
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(mPhotoUri);
        }

        //Create an file choose intent
        Intent chooseFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFileIntent.setType("*/*");

        //Bundle the camera intent and the file choose intent together in one chooser
        Intent[] extraIntents = takePhoto != null ? new Intent[]{takePhoto} : new Intent[0];
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, chooseFileIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, mContext.getString(R.string.unbinding_image_choose));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        mContext.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    /**
     * The name is a millisecond timestamp plus "_", with createTempFile adding a unique suffix and
     * ".jpg". Returns null rather than throwing when the public Pictures directory is missing and
     * can't be created; the camera option is then dropped.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String dateFormat = "yyyy-MM-dd-HH-mm-ss-SSS";
        String timeStamp = new SimpleDateFormat(dateFormat, Locale.US).format(new Date());
        String imageFileName = timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        boolean pathExist = storageDir.exists();
        if (!pathExist) {
            pathExist = storageDir.mkdirs();
            if (!pathExist) {
                Logger.i("pathExist false");
            }
        }
        if (pathExist) {
            File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            return imageFile;
        }
        return null;
    }
}
