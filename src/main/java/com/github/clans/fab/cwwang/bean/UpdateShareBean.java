/*
 * Carries update and share settings inside a Data object, on top of whatever BaseBean supplies.
 * Data groups version details, the forced-update version and log, changelog and tip text, the APK
 * URL and download mode, share text, image and target URL, and a reminder flag. Only plain getters
 * and setters exist, so nothing is validated or derived. Each value is whatever the caller or a
 * deserializer stored, and unset strings read null.
 */
package com.github.clans.fab.cwwang.bean;

public class UpdateShareBean extends BaseBean {
    public Data getData() {
        return data;
    }

    /**
     * Null until set, so callers must check getData() before reading any of its fields.
     */
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Declared as a non-static inner class, so a Data instance is bound to an enclosing
     * UpdateShareBean.
     */
    public class Data {
        private String shareTitle;
        private String shareMsg;

        public String getMustUpdateVersion() {
            return mustUpdateVersion;
        }

        public void setMustUpdateVersion(String mustUpdateVersion) {
            this.mustUpdateVersion = mustUpdateVersion;
        }

        public String getIsShowupdateTips() {
            return isShowupdateTips;
        }

        public void setIsShowupdateTips(String isShowupdateTips) {
            this.isShowupdateTips = isShowupdateTips;
        }

        /**
         * mustUpdateVersion is a string while nowVersionCode is an int, so comparing the two needs
         * a conversion outside this class.
         */
        private String mustUpdateVersion;
        private String isShowupdateTips;

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        private String apkUrl;

        public boolean ishashowUpdateMsg() {
            return ishashowUpdateMsg;
        }

        public void setIshashowUpdateMsg(boolean ishashowUpdateMsg) {
            this.ishashowUpdateMsg = ishashowUpdateMsg;
        }

        /**
         * Starts false; only setIshashowUpdateMsg or deserialized data turns it on.
         */
        private boolean ishashowUpdateMsg = false;//是否有小红点的提醒

        public String getApkDownLoadMode() {
            return apkDownLoadMode;
        }

        /**
         * The download mode here is a string, while InstallApkBean.APKINFO keeps its download mode
         * as an int, so the two cannot be passed between each other without conversion.
         */
        public void setApkDownLoadMode(String apkDownLoadMode) {
            this.apkDownLoadMode = apkDownLoadMode;
        }

        //更新和下载的方式
        private String apkDownLoadMode;

        public String getMustUpdateLog() {
            return mustUpdateLog;
        }

        public void setMustUpdateLog(String mustUpdateLog) {
            this.mustUpdateLog = mustUpdateLog;
        }

        private String mustUpdateLog;
        private String nowVersionName;
        private String changeLog;

        public String getNowVersionName() {
            return nowVersionName;
        }

        public void setNowVersionName(String nowVersionName) {
            this.nowVersionName = nowVersionName;
        }

        public String getChangeLog() {
            return changeLog;
        }

        public void setChangeLog(String changeLog) {
            this.changeLog = changeLog;
        }

        public int getNowVersionCode() {
            return nowVersionCode;
        }

        public void setNowVersionCode(int nowVersionCode) {
            this.nowVersionCode = nowVersionCode;
        }

        /**
         * An int that reads 0 until set, unlike the string fields of Data, which read null.
         */
        private int nowVersionCode;

        private String updateTips;
        private String bookImgbefore;

        public String getUpdateTips() {
            return updateTips;
        }

        public void setUpdateTips(String updateTips) {
            this.updateTips = updateTips;
        }


        public String getBookImgbefore() {
            return bookImgbefore;
        }

        public void setBookImgbefore(String bookImgbefore) {
            this.bookImgbefore = bookImgbefore;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareMsg() {
            return shareMsg;
        }

        public void setShareMsg(String shareMsg) {
            this.shareMsg = shareMsg;
        }

        public String getShareImgUrl() {
            return shareImgUrl;
        }

        public void setShareImgUrl(String shareImgUrl) {
            this.shareImgUrl = shareImgUrl;
        }

        public String getShareTargetUrl() {
            return shareTargetUrl;
        }

        public void setShareTargetUrl(String shareTargetUrl) {
            this.shareTargetUrl = shareTargetUrl;
        }

        private String shareImgUrl;
        /**
         * The share fields are independent strings; none is required, and any not set stays null.
         */
        private String shareTargetUrl;
    }
}
