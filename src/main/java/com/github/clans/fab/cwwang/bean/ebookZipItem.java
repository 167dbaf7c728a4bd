/*
 * Describes one extracted e-book archive: the extracted path and original file name, the unzip
 * folder name and path, its key, English and Chinese names, version and the isZhengshiban flag. It
 * is a Serializable value holder with plain getters and setters only, so nothing is derived or
 * checked.
 */
package com.github.clans.fab.cwwang.bean;

import java.io.Serializable;

public class ebookZipItem implements Serializable {
    /**
     * All string fields start empty rather than null, so a getter called before its setter returns
     * "", though a later setter may still store null.
     */
    private String srcPath = "";//提取出来后的地址
    private String srcFileName = "";//原始文件名,包含后缀
    private String unzipFolderName = "";//解压到的文件夹名称
    private String unzipPath = "";//解压到的文件夹路径
    private String keyName = "";//真实密码
    private String ebookname = "";//英文名称
    private String ebookChname = "";//中文名称
    /**
     * -1 marks that no version has been set; setEbookversion is the only way to change it.
     */
    private int ebookversion = -1;

    public boolean isZhengshiban() {
        return isZhengshiban;
    }

    public void setZhengshiban(boolean zhengshiban) {
        isZhengshiban = zhengshiban;
    }

    /**
     * Starts false. The setter drops the is prefix and the getter keeps the field name, following
     * the usual boolean bean naming.
     */
    private boolean isZhengshiban = false;

    public String getEbookChname() {
        return ebookChname;
    }

    public void setEbookChname(String ebookChname) {
        this.ebookChname = ebookChname;
    }

    public String getEbookname() {
        return ebookname;
    }

    public void setEbookname(String ebookname) {
        this.ebookname = ebookname;
    }

    public int getEbookversion() {
        return ebookversion;
    }

    public void setEbookversion(int ebookversion) {
        this.ebookversion = ebookversion;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getSrcFileName() {
        return srcFileName;
    }

    public void setSrcFileName(String srcFileName) {
        this.srcFileName = srcFileName;
    }

    public String getUnzipFolderName() {
        return unzipFolderName;
    }

    public void setUnzipFolderName(String unzipFolderName) {
        this.unzipFolderName = unzipFolderName;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
}
