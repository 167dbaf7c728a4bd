/*
 * Holds a server response made of display switches and a list of downloadable app entries. The
 * annotation hands parsing to JsonResponseParser, which fills the fields through this class.
 * Callers then read the switches and walk apkinfolist, where each APKINFO gives a package name, a
 * label, dialog text, a download mode and a URL. Nothing is checked or defaulted here, so every
 * getter returns null, or 0 for downloadMode, until a value is set.
 */
package com.github.clans.fab.cwwang.bean;

import com.github.clans.fab.cwwang.base.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * The xUtils HttpResponse annotation names JsonResponseParser as the parser for requests whose
 * result type is this class.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class InstallApkBean implements Serializable {

    private String shareurl;
    /**
     * The switches are kept as strings, so callers compare text values; no boolean conversion
     * happens here.
     */
    private String isshowpay;

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getIsshowpay() {
        return isshowpay;
    }

    public void setIsshowpay(String isshowpay) {
        this.isshowpay = isshowpay;
    }

    private String isshowad;
    private String isshowinstallapk;
    private String ifinstalltozhshi;

    public String getIsshowad() {
        return isshowad;
    }

    public void setIsshowad(String isshowad) {
        this.isshowad = isshowad;
    }

    public String getIsshowinstallapk() {
        return isshowinstallapk;
    }

    public void setIsshowinstallapk(String isshowinstallapk) {
        this.isshowinstallapk = isshowinstallapk;
    }

    public String getIfinstalltozhshi() {
        return ifinstalltozhshi;
    }

    public void setIfinstalltozhshi(String ifinstalltozhshi) {
        this.ifinstalltozhshi = ifinstalltozhshi;
    }

    /**
     * Null until a response or setApkinfolist fills it, so callers must check it before iterating.
     */
    private List<APKINFO> apkinfolist;

    /**
     * A non-static inner class, so each instance is tied to an enclosing InstallApkBean.
     */
    public class APKINFO {
        private String pkgname;
        private String name;
        private String dialoagtext;
        /**
         * Unlike the string switches above, the download mode is an int and reads 0 until set.
         */
        private int downloadMode;
        private String downloadurl;

        public String getPkgname() {
            return pkgname;
        }

        public void setPkgname(String pkgname) {
            this.pkgname = pkgname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDialoagtext() {
            return dialoagtext;
        }

        public void setDialoagtext(String dialoagtext) {
            this.dialoagtext = dialoagtext;
        }

        public int getDownloadMode() {
            return downloadMode;
        }

        public void setDownloadMode(int downloadMode) {
            this.downloadMode = downloadMode;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

    }


    public List<APKINFO> getApkinfolist() {
        return apkinfolist;
    }

    public void setApkinfolist(List<APKINFO> apkinfolist) {
        this.apkinfolist = apkinfolist;
    }
}
