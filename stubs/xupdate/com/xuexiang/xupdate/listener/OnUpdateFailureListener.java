// Stand-in for XUpdate (JitPack com.github.xuexiangjys:XUpdate, not served): update failure
// callback.
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
