/*
 * Response bean used for both category lists and book lists. Each Data item carries an ID, its
 * parent category ID, a Chinese name, a download URL template, a cover URL and a download count.
 * Only ID and ParentId have setters, so they are the only fields callers can rewrite after
 * parsing.
 */
package com.github.clans.fab.cwwang.bean;

import java.util.List;

/**
 * 书本分类列表和书本列表，data 的每一项是一个分类或一本书
 */
public class downloadbookBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String ID;
        private String ParentId;// 所属分类的ID
        private String namech;// 中文名称
        private String downloadurl;// 下载地址，[key] 换成书本ID
        private String imageurl;// 封面
        /**
         * Stays 0 when the JSON omits it, because Gson leaves int fields at their default.
         */
        private int downloadnum;// 下载次数

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String parentId) {
            ParentId = parentId;
        }

        public String getNamech() {
            return namech;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public String getImageurl() {
            return imageurl;
        }

        public int getDownloadnum() {
            return downloadnum;
        }
    }
}
