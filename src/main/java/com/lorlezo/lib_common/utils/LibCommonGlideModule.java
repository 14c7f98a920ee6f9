package com.lorlezo.lib_common.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's annotation processor generates GlideApp (and GlideRequests /
 * GlideRequest) in this package from it.
 */
@GlideModule
public final class LibCommonGlideModule extends AppGlideModule {

    /**
     * No Glide v3 modules are declared in the manifest, so it is not scanned.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
