// Stand-in for XUpdate (JitPack com.github.xuexiangjys:XUpdate, not served): FileUtils.getUriForFile,
// a content Uri for a file that another app may open (utilcodex's FileProvider on Android N+).
package com.xuexiang.xupdate.utils;

import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

public class FileUtils {

    public static Uri getUriForFile(File file) {
        return UriUtils.file2Uri(file);
    }
}
