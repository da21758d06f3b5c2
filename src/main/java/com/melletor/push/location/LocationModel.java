/*
 * Wraps an AMap location client for continuous positioning and passes each fix to an
 * OnLocationResultListener. The constructor builds the client with default options and registers
 * locationListener. startLocation then rewrites the shared option object through resetOption,
 * pushes it to the client again and starts updates; stopLocation halts them. Each callback builds
 * a readable report into locationResult and reports success or failure to the listener depending
 * on the error code. sHA1 separately computes the app's signing-certificate fingerprint as
 * colon-separated hex.
 */
package com.melletor.push.location;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationQualityReport;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 高德定位模块
 */

public class LocationModel {

    /**
     * Used by initLocation and by sHA1, which reaches the package manager through it.
     */
    private Context mContext = null;
    /**
     * Null until initLocation succeeds and again after destroyLocation; startLocation and
     * stopLocation depend on this.
     */
    private AMapLocationClient locationClient = null;
    /**
     * A single option object is shared: resetOption changes it in place, so it has to be passed to
     * the client again afterwards.
     */
    private AMapLocationClientOption locationOption = null;
    private OnLocationResultListener mOnLocationResultListener = null;

    /**
     * Last report text built by the listener; set to null when the callback gets a null location.
     */
    private String locationResult = "";

    /**
     * Setup errors are only printed. In that case locationClient stays null: startLocation catches
     * the resulting exception, and stopLocation does nothing.
     */
    public LocationModel(Context context, OnLocationResultListener onLocationResultListener) {
        try {
            mContext = context;
            mOnLocationResultListener = onLocationResultListener;
            initLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The client must exist before the option and listener are attached; any exception here goes
     * to the constructor's catch.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(mContext);
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Gives continuous updates every 2000 ms with a 30000 ms network timeout and address
        // lookup; startLocation replaces several of these through resetOption before starting.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // Static setter on the option class, so it does not go through mOption and is not carried
        // by the returned object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//可选，设置逆地理信息的语言，默认值为默认语言（根据所在地区选择语言）
        return mOption;
    }

    /**
     * 重置
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        /**
         * 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
         * 注意：只有在高精度模式下的单次定位有效，其他方式无效
         */
        locationOption.setGpsFirst(false);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(false);
        // 设置是否单次定位
        locationOption.setOnceLocation(false);
        //设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        locationOption.setOnceLocationLatest(false);
        //设置是否使用传感器
        locationOption.setSensorEnable(false);
        //设置定位间隔(毫秒)
        try {
            // The interval moves from the default 2000 ms to 30000 ms, and the cache enabled in
            // getDefaultOption is switched off above. Each of these two setters has its own try,
            // so a failure in one still lets the other run.
            locationOption.setInterval(Long.valueOf(30000));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            locationOption.setHttpTimeOut(Long.valueOf(30000));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls resetOption before every start, so the client always gets the 30000 ms settings; the
     * option is set again because resetOption only changes the local object. If setup failed, the
     * null option or client throws here and the exception is only printed.
     */
    public void startLocation() {
        try {
            resetOption();
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a live client; after destroyLocation or a failed setup, locationClient is null.
     */
    public void stopLocation() {
        // 停止定位
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // Frees the client and drops both references, so later stopLocation calls do nothing and
        // startLocation ends in its catch.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        // Error code 0 counts as success and the fix goes to onLocationSuccess; any other code
        // sends getLocationDetail to onLocationFail. The listener is called before the quality
        // report is appended, and locationResult is replaced only once the whole text is built.
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                StringBuffer sb = new StringBuffer();
                if (loc.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + loc.getLocationType() + "\n");
                    sb.append("经    度    : " + loc.getLongitude() + "\n");
                    sb.append("纬    度    : " + loc.getLatitude() + "\n");
                    sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + loc.getProvider() + "\n");

                    sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + loc.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + loc.getSatellites() + "\n");
                    sb.append("国    家    : " + loc.getCountry() + "\n");
                    sb.append("省            : " + loc.getProvince() + "\n");
                    sb.append("市            : " + loc.getCity() + "\n");
                    sb.append("城市编码 : " + loc.getCityCode() + "\n");
                    sb.append("区            : " + loc.getDistrict() + "\n");
                    sb.append("区域 码   : " + loc.getAdCode() + "\n");
                    sb.append("地    址    : " + loc.getAddress() + "\n");
                    sb.append("兴趣点    : " + loc.getPoiName() + "\n");
                    //定位完成的时间
                    sb.append("定位时间: " + LocationUtils.formatUTC(loc.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");

                    if (mOnLocationResultListener != null) {
                        mOnLocationResultListener.onLocationSuccess(loc);
                    }

                } else {
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + loc.getErrorCode() + "\n");
                    sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                    sb.append("错误描述:" + loc.getLocationDetail() + "\n");

                    if (mOnLocationResultListener != null) {
                        mOnLocationResultListener.onLocationFail(loc.getLocationDetail());
                    }

                }

                // The quality report is appended for both successful and failed results.
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(loc.getLocationQualityReport().isWifiAble() ? "开启"
                        : "关闭").append("\n");
                // Codes that getGPSStatusString does not handle add an empty status text.
                sb.append("* GPS状态：").append(getGPSStatusString(loc.getLocationQualityReport().getGPSStatus())).append("\n");
                sb.append("* GPS星数：").append(loc.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("* 网络类型：" + loc.getLocationQualityReport().getNetworkType()).append("\n");
                sb.append("* 网络耗时：" + loc.getLocationQualityReport().getNetUseTime()).append("\n");
                sb.append("****************").append("\n");
                //定位之后的回调时间
                sb.append("回调时间: " + LocationUtils.formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");

                locationResult = sb.toString();
            } else {
                // A null location clears the report and sends a fixed message instead of a
                // location detail.
                locationResult = null;
                if (mOnLocationResultListener != null) {
                    mOnLocationResultListener.onLocationFail("locationResult = null");
                }
            }

        }
    };

    /**
     * Hashes the first signing certificate with SHA-1 and writes each byte as two uppercase hex
     * digits followed by a colon, then cuts the last colon. For bytes 0x0A and 0xFF the loop
     * builds "0A:FF:" and the method returns "0A:FF". Any failure is printed and null is returned.
     */
    public String sHA1() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();

            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Integer.toHexString drops the leading zero, so 0x0A would give "A" without this
                // padding.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * onLocationFail gets either the AMap location detail or the fixed text "locationResult =
     * null".
     */
    public interface OnLocationResultListener {
        void onLocationSuccess(AMapLocation loc);

        void onLocationFail(String errorMsg);
    }


    /**
     * Turns a quality-report GPS status code into a readable message; unhandled codes give an
     * empty string.
     */
    private String getGPSStatusString(int statusCode) {
        String str = "";
        switch (statusCode) {
            case AMapLocationQualityReport.GPS_STATUS_OK:
                str = "GPS状态正常";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPROVIDER:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case AMapLocationQualityReport.GPS_STATUS_OFF:
                str = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_MODE_SAVING:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPERMISSION:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
        }
        return str;
    }
}
