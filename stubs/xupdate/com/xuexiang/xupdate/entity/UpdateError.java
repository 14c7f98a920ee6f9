// Stand-in for XUpdate (JitPack com.github.xuexiangjys:XUpdate, not served): why an update check
// ended without an update.
package com.xuexiang.xupdate.entity;

public class UpdateError extends Exception {

    public UpdateError(String message) {
        super(message);
    }
}
