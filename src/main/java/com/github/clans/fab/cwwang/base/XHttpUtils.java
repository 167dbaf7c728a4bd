/*
 * Singleton that forwards POST requests to xUtils' HTTP manager with a BaseRequestCallBack.
 */
package com.github.clans.fab.cwwang.base;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XHttpUtils {
    private XHttpUtils xHttpUtils;

    /*
     * 静态内部类持有的单例
     */
    public static XHttpUtils getInstance() {
        // The holder class loads only on the first call, and class initialization creates the
        // instance once.
        return HttpRequestHolder.INSTANCE;
    }

    private static class HttpRequestHolder {
        public static final XHttpUtils INSTANCE = new XHttpUtils();
    }

    public void doHttpPost(BaseRequestParams params, BaseRequestCallBack callBack) {
        x.http().post(params, callBack);
    }

    /**
     * Returns the Cancelable so the caller can abort; cancelling leads to the callback's
     * onCancelled.
     */
    public Callback.Cancelable doHttpPost2(BaseRequestParams params, BaseRequestCallBack callBack) {
        return x.http().post(params, callBack);
    }

    public void doHttpPost(RequestParams params, BaseRequestCallBack callBack) {
        x.http().post(params, callBack);
    }

}
