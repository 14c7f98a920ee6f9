package com.lorlezo.lib_model.util;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.lorlezo.lib_model.base.BaseApplication;

import java.io.File;

/**
 * Storage folders of the app. Each path is created on first use. The static fields serve callers
 * that read them as values; the getters are the same paths.
 */
public class AppTypeUtil {

    public static final String videoDownLoadPath = getVideoDownLoadPath();
    public static final String imageCutOutPath = getImageCutOutPath();

    /**
     * The app's own folder on external storage (no permission needed), or the internal files folder
     * when external storage is unavailable.
     */
    public static String getAppRootDir() {
        Context context = BaseApplication.Companion.context();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Where course videos are downloaded for offline playback. */
    public static String getVideoDownLoadPath() {
        return ensure(getAppRootDir() + "/video_download");
    }

    /** Where cropped images (avatars, comment pictures) are written. */
    public static String getImageCutOutPath() {
        return ensure(getAppRootDir() + "/image_cut_out");
    }

    private static String ensure(String path) {
        FileUtils.createOrExistsDir(path);
        return path;
    }
}
