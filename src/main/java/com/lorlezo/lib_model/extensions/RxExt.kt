package com.lorlezo.lib_model.extensions

import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Work on the io scheduler, results on the main thread.
 */
fun <T> Observable<T>.ioToMainThread(): Observable<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

@JvmName("ioToMainThreadOf")
fun <T> ioToMainThread(observable: Observable<T>): Observable<T> = observable.ioToMainThread()

/**
 * Work and results both on the io scheduler (fire-and-forget requests).
 */
fun <T> Observable<T>.subIo(): Observable<T> {
    return subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
}

/**
 * Runs [block] on the main thread after [millis] ms. Disposing the result cancels it.
 */
fun waitMillsUI(millis: Long, block: () -> Unit): Disposable {
    return Observable.timer(millis, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ block() }, { it.printStackTrace() })
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs [block] on the main thread: at once when already there, otherwise posted to it.
 */
fun uiThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        mainHandler.post(block)
    }
}
