/*
 * Holds the success flag and message shared by the response beans that extend it; Gson fills them
 * from JSON fields of the same names.
 */
package com.github.clans.fab.cwwang.bean;

/**
 * 接口返回的公共部分：是否成功和提示信息
 */
public class BaseBean {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
