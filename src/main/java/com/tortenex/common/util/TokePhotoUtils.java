/*
 * Holds one process-wide helper, built by init, that opens the album route through ARouter and
 * then sends the picture to the system crop activity. pickImage and pickPhoto differ only in the
 * request code they start the album with. The crop methods fix the aspect ratio and the request
 * code the crop result comes back under. Each crop writes to a new file in the cache's crop
 * folder, and getCropFile reports that file until the next crop starts.
 */
package com.tortenex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;

/**
 * Picks a picture through the album (/common/album, whose result carries "picture.result") and
 * crops it with the system's crop screen into cropFile. A crop reports back as 202, a photo-list
 * crop as 204.
 */
public class TokePhotoUtils {
    /**
     * This must match the authority of a FileProvider declared for the app, or getUriForFile
     * throws.
     */
    private static final String AUTHORITY = "com.tortenex.common.FileProvider";
    /**
     * Null until init runs; getInstance never creates it.
     */
    private static TokePhotoUtils instance;
    private final Context context;
    private File cropFile;

    private TokePhotoUtils(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // The application context is kept so that the helper holds no activity.
        instance = new TokePhotoUtils(context.getApplicationContext());
    }

    public static TokePhotoUtils getInstance() {
        return instance;
    }

    /** Opens the album; the picked path comes back to the activity as request 201. */
    public void pickImage(Activity activity) {
        ARouter.getInstance().build("/common/album").navigation(activity, 201);
    }

    /** Opens the album for the photo list; the picked path comes back as request 203. */
    public void pickPhoto(Activity activity) {
        ARouter.getInstance().build("/common/album").navigation(activity, 203);
    }

    /** A 1:1 crop, reported as 202; pickRequest is the request the picture came from. */
    public void cropSquare(Activity activity, Uri source, int pickRequest) {
        crop(activity, source, 1, 1, 202);
    }

    /** A 16:9 crop, reported as 202. */
    public void cropRect(Activity activity, Uri source, int pickRequest) {
        crop(activity, source, 16, 9, 202);
    }

    /** A 1:1 crop for the photo list, reported as 204. */
    public void cropPhoto(Activity activity, Uri source, int pickRequest) {
        crop(activity, source, 1, 1, 204);
    }

    /** The file the last crop wrote. */
    public File getCropFile() {
        return cropFile;
    }

    private void crop(Activity activity, Uri source, int aspectX, int aspectY, int resultCode) {
        File dir = new File(context.getCacheDir(), "crop");
        dir.mkdirs();
        // A timestamped name gives each crop its own file. cropFile is replaced as soon as a crop
        // starts, before any result arrives.
        cropFile = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        // A Uri without a scheme is taken as a bare file path and turned into a content Uri of the
        // FileProvider. A Uri with a scheme goes to the crop activity unchanged.
        Uri input = source.getScheme() == null
                ? FileProvider.getUriForFile(context, AUTHORITY, new File(source.getPath())) : source;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // The cropped picture is not returned in the result intent; it is written to cropFile
        // through its content Uri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, AUTHORITY, cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // These grants let the crop activity read the input Uri and write the output Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The given code is the request code, so onActivityResult sees 202 or 204.
        activity.startActivityForResult(intent, resultCode);
    }
}
