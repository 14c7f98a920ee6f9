package com.lorlezo.gaodemap

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

/**
 * One AMap location client for the app: set up with [initLocation], released with [destroyLocation].
 * The last fix is kept in [locationLat]/[locationLng] (0.0 until a fix arrives).
 */
class LocationClient private constructor(context: Context) {

    private val appContext: Context = context.applicationContext
    private var client: AMapLocationClient? = null
    private var callback: ((AMapLocation?) -> Unit)? = null
    private var listener1: AMapLocationListener? = null

    var locationLat = 0.0
        private set
    var locationLng = 0.0
        private set

    private val listener = AMapLocationListener { location ->
        if (location != null && location.errorCode == 0) {
            locationLat = location.latitude
            locationLng = location.longitude
        }
        listener1?.onLocationChanged(location)
        callback?.invoke(location)
    }

    /** Creates the client if needed; [callback] receives every location result. */
    fun initLocation(callback: ((AMapLocation?) -> Unit)? = null) {
        if (callback != null) this.callback = callback
        if (client != null) return
        client = try {
            // Throws while the user has not agreed to AMap's privacy terms.
            AMapLocationClient(appContext)
        } catch (e: Exception) {
            null
        }
        client?.setLocationOption(AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isNeedAddress = true
            interval = 2000
        })
        client?.setLocationListener(listener)
    }

    /** A second listener, told of every result besides the callback of [initLocation]. */
    fun setLocationListener1(listener: AMapLocationListener) {
        listener1 = listener
    }

    fun startLocation() {
        initLocation()
        client?.startLocation()
    }

    fun stopLocation() {
        client?.stopLocation()
    }

    fun destroyLocation() {
        client?.stopLocation()
        client?.onDestroy()
        client = null
        callback = null
        listener1 = null
    }

    companion object {
        @Volatile
        private var instance: LocationClient? = null

        @JvmStatic
        fun getInstance(context: Context): LocationClient =
            instance ?: synchronized(this) {
                instance ?: LocationClient(context).also { instance = it }
            }
    }
}
