package com.pelsatra.lotu.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Starts the gallery (request 10), the camera (11, the shot goes to tempFile) and the crop of a
 * picture to a 300x300 square (12, the bitmap comes back in the "data" extra). The results come
 * to the activity's onActivityResult. A file goes to the other app as a content address of the
 * app's FileProvider (res/xml/photo_paths.xml), with a grant, since a file:// address may not
 * leave the app.
 */
public class PhotoUtil {
    private static final String TAG = "PhotoUtil";

    public static final int REQUEST_GALLERY = 10;
    public static final int REQUEST_CAMERA = 11;
    public static final int REQUEST_CROP = 12;

    private static final String AUTHORITY = "com.pelsatra.lotu.fileprovider";

    /** Where the camera writes its shot. */
    public static File tempFile;

    public static void gallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public static void camera(Activity activity) {
        tempFile = new File(activity.getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, tempFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void crop(Uri uri, Activity activity) {
        if ("file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(activity, AUTHORITY, new File(uri.getPath()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
