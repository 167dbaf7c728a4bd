/*
 * Gson target for a translation response: a list of entries, each pairing source text src with its
 * translation dst. Only dst has a getter.
 */
package com.github.clans.fab.cwwang.bean;

import java.util.List;

/**
 * 百度翻译接口的结果，每段原文 src 对应译文 dst
 */
public class FanyiBean {
    private List<Trans_result> trans_result;

    public List<Trans_result> getTrans_result() {
        return trans_result;
    }

    public static class Trans_result {
        private String src;
        private String dst;

        public String getDst() {
            return dst;
        }
    }
}
