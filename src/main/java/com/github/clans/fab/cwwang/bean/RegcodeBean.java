/*
 * Response bean whose data field is a single string, the registration code.
 */
package com.github.clans.fab.cwwang.bean;

/**
 * 注册验证码，data 是验证码本身
 */
public class RegcodeBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
