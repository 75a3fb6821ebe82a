// Stand-in for com.mvc.imagepicker.ImagePicker (Mariovc ImagePicker, JitPack only, not served).
// Called members only. pickImage starts a chooser for ACTION_GET_CONTENT image/* from a Fragment;
// the results read back the picked image: as a file path (content is copied into the cache
// folder when the picker hands back no file) and as a Bitmap scaled down no further than the
// minimum size set with setMinQuality.
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImagePicker {
    /** Request code of the pick; results with another code are not ours. */
    public static final int PICK_IMAGE_ID = 234;

    private static int minWidth = 0;
    private static int minHeight = 0;

    private ImagePicker() {
    }

    public static void setMinQuality(int minWidth, int minHeight) {
        ImagePicker.minWidth = minWidth;
        ImagePicker.minHeight = minHeight;
    }

    public static void pickImage(Fragment fragment, String chooserTitle) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(Intent.createChooser(pick, chooserTitle), PICK_IMAGE_ID);
    }

    /** Path of the picked image, or null when the result is not a successful pick. */
    public static String getImagePathFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_ID || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File out = new File(context.getCacheDir(), "picked_image." + (ext == null ? "jpg" : ext));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    /**
     * The picked image decoded, halved as often as it stays at least minWidth x minHeight (full size while
     * no minimum is set);
     * null when the result is not a successful pick or cannot be decoded.
     */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        String path = getImagePathFromResult(context, requestCode, resultCode, data);
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (minWidth > 0 && minHeight > 0
                && options.outWidth / (sample * 2) >= minWidth && options.outHeight / (sample * 2) >= minHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
