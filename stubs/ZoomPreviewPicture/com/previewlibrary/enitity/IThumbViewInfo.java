// Stand-in for ZoomPreviewPicture (not served): one image to preview, with the on-screen bounds
// of the thumbnail it was opened from.
package com.previewlibrary.enitity;

import android.graphics.Rect;

public interface IThumbViewInfo {
    String getUrl();

    Rect getBounds();
}
