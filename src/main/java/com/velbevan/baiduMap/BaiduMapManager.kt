/*
 * Runs one-shot Baidu location requests and turns each result into a GetLocationInfo for a single
 * registered listener. startLocation records a start time, builds the client through init on first
 * use, restarts it if it is already running, and starts it. MyLocationListener receives the fix.
 * It fills GetLocationInfo with result "OK" for GPS or network fixes and "FAIL" otherwise, stops
 * the client, and hands the object to the listener set through setBaiduLocationResultListener.
 * That listener must be set before a result arrives, because the callback dereferences it with !!.
 */
package com.velbevan.baiduMap

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.plugin.map.location.BaiduLocationListener
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.w6s.ctxApp

object BaiduMapManager {

    /**
     * Created only in init and shared by startLocation, stopLocation and the listener; being
     * lateinit, any access before init throws UninitializedPropertyAccessException.
     */
    private lateinit var locationClient : LocationClient

    /**
     * One listener instance is registered on every client that init builds.
     */
    private val myListener = MyLocationListener()

    /**
     * Set at each startLocation and subtracted in onReceiveLocation, so the logged "use time"
     * measures from the most recent start.
     */
    private var startTime = 0L

    private var baiduLocationListener: BaiduLocationListener? = null

    fun getBaiduLocationListener(): BaiduLocationListener? {
        return baiduLocationListener
    }

    fun setBaiduLocationResultListener(baiduLocationListener: BaiduLocationListener) {
        this.baiduLocationListener = baiduLocationListener
    }

    /**
     * Builds the client from ctxApp and registers the shared listener. It sets options for
     * address, semantic description, POI list, new-version address data, GPS, high accuracy and
     * one-shot mode with a 5000 ms timeout, and applies them with setLocOption.
     */
    fun init(context: Context) {

        locationClient = LocationClient(ctxApp)

        locationClient.registerLocationListener(myListener)

        //声明LocationClientOption实例并配置定位参数
        val locationOption = LocationClientOption()

        // Address fields must be requested here, or the address, city and district values read in
        // onReceiveLocation have nothing to fill them.
        locationOption.setIsNeedAddress(true)
        locationOption.setIsNeedLocationDescribe(true) // 设置是否需要位置语义化结果，可在BDLocation.getLocationDescribe里得到
        locationOption.setIsNeedLocationPoiList(true) // 设置是否需要POI结果

        locationOption.setOpenGps(true)
        locationOption.setNeedNewVersionRgc(true) // 设置是否需要最新版本的地址信息

        locationOption.locationMode = LocationClientOption.LocationMode.Hight_Accuracy

        // 单次定位
        locationOption.isOnceLocation = true
        //设置近似请求超时时间
        locationOption.timeOut = 5*1000

        locationClient.setLocOption(locationOption)
    }

    /**
     * Can be called repeatedly, since each call resets the timer and restarts a client that is
     * already running.
     */
    fun startLocation() {
        startTime = System.currentTimeMillis()

        // Lazily initialises on the first call, so callers need not call init themselves.
        if (!::locationClient.isInitialized) {
            init(ctxApp)
        }

        // 已启动时先停止再重新启动
        if (locationClient.isStarted) {
            locationClient.stop()
            LogUtil.i("[location] baidu location isStarted then stop -> ")
        }
        locationClient.start()
        LogUtil.i("[location] baidu location start -> ")
    }

    /**
     * Requires init or startLocation to have run first, because the lateinit client is read
     * directly.
     */
    fun stopLocation(context: Context) {
        locationClient.stop()
    }

    /**
     * Nested in the object, so it reads BaiduMapManager's locationClient and startTime directly.
     * It delivers exactly one GetLocationInfo per received location.
     */
    class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(baiduLocation: BDLocation) {
            val endTime = System.currentTimeMillis()

            // Created before the type check so that a failed fix still delivers an object,
            // carrying only result "FAIL".
            val locationInfo = GetLocationInfo()
            //获取定位结果
            if (BDLocation.TypeGpsLocation == baiduLocation.locType || BDLocation.TypeNetWorkLocation == baiduLocation.locType) {

                // 有楼层信息时开启室内定位
                if (null != baiduLocation.floor) {
                    baiduLocation.buildingID
                    baiduLocation.floor
                    locationClient.startIndoorMode()
                }

                val bLocationDescribe = baiduLocation.locationDescribe // 获取语义化描述信息
                val bBuildingName = baiduLocation.buildingName // 获取建筑物名称 (室内支持）
                val bAddrStr = baiduLocation.addrStr // 获取地址信息
                val bCountry = baiduLocation.country // 获取国家
                val bProvince = baiduLocation.province // 获取省份
                val bCity = baiduLocation.city // 获取城市
                val bDistrict = baiduLocation.district // 获取区县
                val bStreet = baiduLocation.street // 获取街道信息
                val bStreetNumber = baiduLocation.streetNumber // 获取街道号码
                val bAdCode = baiduLocation.adCode // 获取城市编码
                val bTown = baiduLocation.town // 获取行政区划乡镇街道
                val bLatitude = baiduLocation.latitude // 获取纬度信息
                val bLontitude = baiduLocation.longitude // 获取经度信息
                locationInfo.longitude = baiduLocation.longitude
                locationInfo.latitude = baiduLocation.latitude
                locationInfo.country = baiduLocation.country
                locationInfo.province = baiduLocation.province
                locationInfo.city = baiduLocation.city
                // Null parts become empty strings and are joined with no separators. For example,
                // province "P", city null, district "D" and the rest null give "PD".
                locationInfo.address = "${bProvince.orEmpty()}${bCity.orEmpty()}${bDistrict.orEmpty()}${bStreet.orEmpty()}${bStreetNumber.orEmpty()}${bLocationDescribe.orEmpty()}"
                locationInfo.district = baiduLocation.district
                locationInfo.street = baiduLocation.street
                locationInfo.longitude = bLontitude
                locationInfo.latitude = bLatitude
                // When no POI region is present, aoiName is left at whatever GetLocationInfo holds
                // by default.
                val poiRegion = baiduLocation.poiRegion
                if (poiRegion != null) {
                    locationInfo.aoiName = poiRegion.name
                }
                locationInfo.result = "OK"
                val locType = baiduLocation.locType
                val locTypeDescription = baiduLocation.locTypeDescription
                // Logs the elapsed milliseconds since startLocation, the device id and the raw
                // BDLocation along with the converted info.
                Logger.i(
                    "BAIDU_LOCATION", "[location] 百度定位 location info, getLocType:" + locType +
                            ", getLocTypeDescription:" + locTypeDescription +
                            " use time : " + (endTime - startTime) +
                            "\nw6s location info ->  " + locationInfo +
                            "\nimei -> " + DeviceUtil.getAndroidDeviceId(ctxApp) +
                            "\naMapLocation detail -> " + baiduLocation + "\n")
            } else {
                locationInfo.result = "FAIL"
            }

            // Stopped before notifying, in line with the one-shot option, so the listener may call
            // startLocation again for a fresh request.
            stopLocation(ctxApp)
            // Throws NullPointerException if no listener was registered before the result arrived.
            getBaiduLocationListener()!!.onResult(locationInfo)
        }

        /**
         * Diagnostic messages are only logged and never reach the result listener.
         */
        override fun onLocDiagnosticMessage(locType: Int, diagnosticType: Int, diagnosticMessage: String) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage)
            LogUtil.i("[location] 百度地图 onLocDiagnosticMessage " + locType + "  " + diagnosticType + "   " + diagnosticMessage)
        }
    }
}
