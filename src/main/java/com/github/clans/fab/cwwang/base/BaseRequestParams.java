/*
 * Builds xUtils POST parameters from a key/value map, sending every value as its toString text
 * with cookies enabled. The four-argument form can also turn marked string values into file
 * uploads. Outside production both forms also log the original map as JSON; the parameters sent
 * are the same in either mode.
 */
package com.github.clans.fab.cwwang.base;

import android.content.Context;

import com.github.clans.fab.cwwang.uitils.LLog;
import com.github.clans.fab.cwwang.uitils.Tools;
import com.github.clans.fab.cwwang.uitils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 通用参数请求类
 */

public class BaseRequestParams extends RequestParams {
    /**
     * Marker inside a value that flags it as a local file path.
     */
    public static final String FILE_FLAG_STR = "-minfile-";

    public BaseRequestParams(String url, Context context, Map<String, Object> keyValueMap) {
        super(url);
        // Copying into a HashMap means parameters are added in hash order, not the caller's map
        // order; a null map fails at putAll.
        Map<String, Object> jmap = new HashMap<>();
        jmap.putAll(keyValueMap);
        setUseCookie(true);//设置请求的属性
        if (Utils.isProduction) {
            for (Map.Entry<String, Object> entry : jmap.entrySet()) {
                // Null values are added as null parameters rather than dropped.
                addBodyParameter(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
        } else {
            for (Map.Entry<String, Object> entry : jmap.entrySet()) {
                addBodyParameter(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
            LLog.v("参数：" + Tools.getInstance().toJson(keyValueMap));
        }
    }

    /**
     * Marked values become files only when isFileParam is true.
     */
    public BaseRequestParams(String url, Context context, Map<String, Object> keyValueMap, boolean isFileParam) {
        super(url);
        Map<String, Object> jmap = new HashMap<>();
        jmap.putAll(keyValueMap);
        setUseCookie(true);//设置请求的属性
        if (Utils.isProduction) {
            for (Map.Entry<String, Object> entry : jmap.entrySet()) {
                // A value becomes a file only when isFileParam is set and its text contains the
                // marker; every marker is stripped and the rest is the path, so
                // "-minfile-/sdcard/a.jpg" becomes File("/sdcard/a.jpg"). Without the flag the
                // marked text is sent as-is.
                if (isFileParam && (entry.getValue() != null && entry.getValue().toString() != null && !"".equals(entry.getValue().toString()) && entry.getValue().toString().contains(FILE_FLAG_STR)))
                    addBodyParameter(entry.getKey(), new File(entry.getValue().toString().replace(FILE_FLAG_STR, "")));
                else
                    addBodyParameter(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
        } else {
            for (Map.Entry<String, Object> entry : jmap.entrySet()) {
                if (isFileParam && entry.getValue() != null && entry.getValue().toString() != null && !"".equals(entry.getValue().toString()) && entry.getValue().toString().contains(FILE_FLAG_STR))
                    addBodyParameter(entry.getKey(), new File(entry.getValue().toString().replace(FILE_FLAG_STR, "")));
                else
                    addBodyParameter(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
            LLog.v("参数：" + Tools.getInstance().toJson(keyValueMap));
        }
    }
}
