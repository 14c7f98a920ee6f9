package com.lorlezo.module_tiku_online.helper

import androidx.appcompat.app.AppCompatActivity
import com.lorlezo.lib_model.bean.online.ExportTabInfoBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.model.AllModelSingleton
import io.reactivex.disposables.CompositeDisposable

/**
 * Asks whether questions can be exported: the account's switch and, per question tab, whether the
 * tab may be exported. [fromType] 0 is the wrong-question book. The request ends with the
 * activity.
 */
class ExportHelper(private val activity: AppCompatActivity, private val fromType: Int) {

    private val disposables = CompositeDisposable()

    init {
        activity.lifecycle.addObserver(object : androidx.lifecycle.LifecycleEventObserver {
            override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
                if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) disposables.clear()
            }
        })
    }

    /**
     * [callback] gets the account switch (is_export "1") and the tabs; a failed request reports
     * no export.
     */
    fun init1(appId: String, appType: String, callback: (Boolean, List<ExportTabInfoBean>) -> Unit) {
        disposables.add(AllModelSingleton.iiKuLineModel.getExportInfo(if (fromType == 0) "wrong" else "tiku")
            .ioToMainThread()
            .subscribe({
                callback(it.is_export == "1", it.tab_list ?: emptyList())
            }, {
                callback(false, emptyList())
            }))
    }
}
