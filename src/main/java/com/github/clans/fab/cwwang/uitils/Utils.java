/*
 * Static helpers for string and list checks, a stored device ID, number formatting, the storage
 * permission and save directories. It also holds global settings: the debug flag, the backend base
 * URL and the current context.
 */
package com.github.clans.fab.cwwang.uitils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.github.clans.fab.cwwang.wiget.YziFile;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

/**
 * 通用工具与全局设置
 */
public class Utils {
    // 开发版：打开xUtils调试和请求日志
    public static final boolean isProduction = false;

    // 后台地址，指向本机；运行或测试时可用 -Dbaseurl=... 或直接赋值改掉
    public static String BaseUrl = System.getProperty("baseurl", "http://localhost:8080/");

    // 最近创建或回到前台的页面，由 BaseActivity 设置
    public static Context context;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * 字符串非空、非空白且不是 "null"（拼接 null 得到的文本）
     */
    public static boolean isStrCanUse(String str) {
        // Trims before both comparisons, so "   " and " null " are both rejected along with null
        // and "".
        return str != null && !"".equals(str.trim()) && !"null".equals(str.trim());
    }

    public static boolean isListCanUse(List list) {
        return list != null && list.size() > 0;
    }

    /**
     * 设备标识：首次使用时生成一个UUID存起来，之后每次启动都返回同一个
     */
    public static String getDeviceId(Context context) {
        // The ID lives under the "deviceid" key. If the app's data is cleared, the next call
        // generates and stores a new UUID.
        String deviceId = SharePreferenceUtil.getSharedStringData(context, "deviceid");
        if (!isStrCanUse(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SharePreferenceUtil.setSharedStringData(context, "deviceid", deviceId);
        }
        return deviceId;
    }

    /**
     * 服务器返回的数字ID如 "12.0" 转成整数 12
     */
    public static int getnormaoValue(String value) {
        // Parses as a double, then the int cast truncates toward zero: "12.0" gives 12, "12.9"
        // gives 12, "-1.5" gives -1. Null or non-numeric input throws.
        return (int) Double.parseDouble(value);
    }

    /**
     * 保留两位小数
     */
    public static String get2Dec(double value) {
        // The pattern always shows two decimals: 1.5 gives "1.50", and 0.125 gives "0.12" under
        // DecimalFormat's half-even rounding. The decimal separator follows the default locale.
        return new DecimalFormat("0.00").format(value);
    }

    public static String[] convertStrToArray(String str, String sep) {
        // sep is a regular expression, so "." or "|" must be escaped; String.split also drops
        // trailing empty pieces.
        return str.split(sep);
    }

    /**
     * 没有存储读写权限时申请
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission is checked, but read and write are both requested. The answer
        // arrives in the activity's onRequestPermissionsResult with request code 1.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * 下载的安装包、分享的图片的保存目录，不存在时创建
     *
     * @param isSdFirst sd卡可用时存到sd卡，否则存到内部存储
     * @param subName   子目录名，为空时用 "save"
     */
    public static File getFileSaveDirOfFile(Context context, boolean isSdFirst, String subName) {
        File root = context.getFilesDir();
        // The internal files directory is kept when isSdFirst is false or external storage is not
        // mounted.
        if (isSdFirst && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        }
        // A subName that is blank or "null" becomes "save".
        File dir = new File(root.getPath() + YziFile.YEZI_SUB + "/" + (isStrCanUse(subName) ? subName : "save"));
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so the returned directory may not exist if creation
            // fails.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 已下载的更新包可直接安装（xUtils 下载完成后才把临时文件改成目标文件名）
     */
    public static boolean isTryInstallYzbaoFromCache() {
        return true;
    }

    /**
     * 已下载的推荐应用安装包可直接安装
     */
    public static boolean isTryInstallBrowserFromCache() {
        return true;
    }

    /**
     * 记录是否为正式版
     */
    public static void saveZhshban(Context context, boolean isZhshban) {
        // Stored under the "zhshban" key and committed right away.
        SharePreferenceUtil.setSharedBooleanData(context, "zhshban", isZhshban);
    }
}
