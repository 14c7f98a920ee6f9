// Stand-in for Matisse 0.5.x (not served; isSelectAvatar comes from the project's fork):
// collects the selection options, and forResult starts the system picker
// (Intent.ACTION_GET_CONTENT) for the chosen mime types, allowing several items when more than
// one may be selected. The options that shape Matisse's own gallery screen are kept only.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private Set<MimeType> mimeTypes = EnumSet.allOf(MimeType.class);
    private int maxSelectable = 1;
    boolean countable;
    boolean capture;
    CaptureStrategy captureStrategy;
    int orientation;
    ImageEngine imageEngine;
    boolean showSingleMediaType;
    boolean originalable;
    int originalMaxSize;
    boolean selectAvatar;

    SelectionCreator(Matisse matisse) {
        this.matisse = matisse;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return choose(mimeTypes, true);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        // mediaTypeExclusive is dropped here; in Matisse it stops images and videos from being
        // picked together.
        this.mimeTypes = mimeTypes;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        this.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        originalable = enable;
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        originalMaxSize = size;
        return this;
    }

    public SelectionCreator isSelectAvatar(boolean selectAvatar) {
        this.selectAvatar = selectAvatar;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        List<String> types = new ArrayList<>();
        for (MimeType mimeType : mimeTypes) {
            types.add(mimeType.toString());
        }
        boolean allImages = mimeTypes.containsAll(MimeType.ofImage());
        intent.setType(allImages || types.size() != 1 ? "image/*" : types.get(0));
        if (!allImages && types.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        // The system picker gets no upper limit, so a user may pick more than maxSelectable items;
        // Matisse's own gallery stops at that count.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        Activity activity = matisse.getActivity();
        Fragment fragment = matisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
