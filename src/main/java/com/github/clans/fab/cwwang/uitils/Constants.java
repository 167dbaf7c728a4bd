/*
 * Shared keys for values stored through SharePreferenceUtil, plus two limits: how many times a
 * book may be opened, and how many books may be downloaded.
 */
package com.github.clans.fab.cwwang.uitils;

public class Constants {
    // SharedPreferences 的键
    public static final String CONFIG_STR = "config_str";// 配置信息
    public static final String BOOKIMGBEFORE_STR = "bookimgbefore_str";// 书本封面图片前缀
    public static final String LOGIN_USER_STR = "login_user_str";// 登录用户信息
    /**
     * Compared with LONGIN_LIMIT_TIME: once the stored count reaches 3, opening a book leads to
     * login instead, as BooksTest shows.
     */
    public static final String LONGIN_LIMIT_TIME_NAME = "longin_limit_time_name";// 打开书本的次数
    /**
     * Compared with MAXDOWNLOADBOOK, which is 10.
     */
    public static final String NDLNUMSTR = "ndlnumstr";// 已下载的书本数
    public static final String ishaveShare = "ishaveShare";
    public static final String ishaveShareOneUse = "ishaveShareOneUse";
    public static final String shareurl = "shareurl";
    public static final String userusenum = "userusenum";// 打开示例书本的次数

    // 未登录最多可打开书本的次数
    public static final int LONGIN_LIMIT_TIME = 3;
    // 最多可下载的书本数
    public static final int MAXDOWNLOADBOOK = 10;
}
