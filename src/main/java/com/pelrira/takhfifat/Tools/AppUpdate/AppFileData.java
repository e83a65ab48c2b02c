package com.pelrira.takhfifat.Tools.AppUpdate;

/**
 * An app version: the installed one, or the one that Gson reads from the server's version.txt.
 */
public class AppFileData {

    /**
     * Field names must match the JSON keys in version.txt, since Gson fills fields by name.
     */
    private int versionCode;
    private String versionName;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
