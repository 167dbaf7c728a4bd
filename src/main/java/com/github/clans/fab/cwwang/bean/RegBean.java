/*
 * Response bean for user calls; it adds one Data object to the inherited success flag and message.
 */
package com.github.clans.fab.cwwang.bean;

/**
 * 登录、注册、用户信息等接口返回的用户
 */
public class RegBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String _id;
        private String logindevices;// 最近登录的设备
        private String nicheng;// 昵称
        /**
         * Points arrive as text and getPoint returns them unparsed, so callers must convert before
         * doing arithmetic.
         */
        private String point;// 积分

        public String get_id() {
            return _id;
        }

        public String getLogindevices() {
            return logindevices;
        }

        public String getNicheng() {
            return nicheng;
        }

        public String getPoint() {
            return point;
        }
    }
}
