/*
 * Turns a raw response string into an object of the requested type with the app-wide shared Gson;
 * the request hooks do nothing.
 */
package com.github.clans.fab.cwwang.base;

import com.github.clans.fab.cwwang.uitils.Tools;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * xUtils 用它把返回的JSON字符串转成 @HttpResponse 标注的实体
 */
public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // resultType is passed rather than resultClass, so generic targets such as a List of beans
        // keep their element type.
        return Tools.getInstance().getGson().fromJson(result, resultType);
    }
}
