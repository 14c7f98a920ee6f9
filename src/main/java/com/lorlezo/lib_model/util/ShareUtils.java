package com.lorlezo.lib_model.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;

/**
 * Sharing to WeChat, Moments, QQ and other apps. This build carries no share SDK (the Umeng share
 * stand-in cannot share), so every share is reported to the listener as failed, asynchronously as
 * the SDK would. Saving a picture to the album works.
 */
public class ShareUtils {

    public enum SHARE_TYPE {
        WEIXIN, WEIXIN_CIRCLE, QQ
    }

    /** Targets of shareImage. */
    public static final int TO_WX_FRIEND = 1;
    public static final int TO_WX_AROUND = 2;
    public static final int TO_QQ = 3;
    public static final int TO_SINA = 4;
    public static final int TO_XHS = 5;
    public static final int TO_SAVE = 6;

    /** Result codes of ShareListener.onCallback. */
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    /**
     * Share results. Callers implement either the typed methods or onCallback.
     */
    public interface ShareListener {
        default void onReuslt(SHARE_TYPE type) {
        }

        default void onCancel(SHARE_TYPE type) {
        }

        default void onError(SHARE_TYPE type, Throwable throwable) {
        }

        default void onCallback(int code) {
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void fail(SHARE_TYPE type, ShareListener listener) {
        if (listener == null) return;
        MAIN.post(() -> {
            listener.onError(type, new IllegalStateException("分享服务不可用"));
            listener.onCallback(FAILED);
        });
    }

    public static void shareWeiXin(Activity activity, String title, String desc, String imgUrl, String url, ShareListener listener) {
        fail(SHARE_TYPE.WEIXIN, listener);
    }

    public static void shareWeiXinCircle(Activity activity, String title, String desc, String imgUrl, String url, ShareListener listener) {
        fail(SHARE_TYPE.WEIXIN_CIRCLE, listener);
    }

    public static void shareQQ(Activity activity, String title, String desc, String imgUrl, String url, ShareListener listener) {
        fail(SHARE_TYPE.QQ, listener);
    }

    /** A WeChat mini-program card; [webUrl] is the page shown by old WeChat versions. */
    public static void shareWxMini(Activity activity, String path, String webUrl, String miniId, String title, String desc,
                                   String imgUrl, ShareListener listener) {
        fail(SHARE_TYPE.WEIXIN, listener);
    }

    public static void sharePicWeiXin(Activity activity, String imgUrl, ShareListener listener) {
        fail(SHARE_TYPE.WEIXIN, listener);
    }

    public static void sharePicWeiXin(Activity activity, Bitmap bitmap, ShareListener listener) {
        fail(SHARE_TYPE.WEIXIN, listener);
    }

    public static void sharePicWeiXinCircle(Activity activity, Bitmap bitmap, ShareListener listener) {
        fail(SHARE_TYPE.WEIXIN_CIRCLE, listener);
    }

    /**
     * Shares what [view] shows to [target]; TO_SAVE saves it to the album instead.
     */
    public static void shareImage(View view, Activity activity, int target, ShareListener listener) {
        if (target == TO_SAVE) {
            boolean saved = ImageUtils.save2Album(ImageUtils.view2Bitmap(view), Bitmap.CompressFormat.PNG) != null;
            if (listener != null) listener.onCallback(saved ? SUCCESS : FAILED);
            return;
        }
        SHARE_TYPE type = target == TO_WX_AROUND ? SHARE_TYPE.WEIXIN_CIRCLE : target == TO_QQ ? SHARE_TYPE.QQ : SHARE_TYPE.WEIXIN;
        fail(type, listener);
    }
}
