package com.pelreza.updataplus.model;

/**
 * One offered app version, as the UpdateParser read it from the server.
 */
public class Update {
    private String updateUrl;
    private String updateContent;
    private String versionName;
    private int versionCode;
    private String packageName;
    /**
     * A forced update can't be put off: its dialogs can't be dismissed.
     */
    private boolean forced;
    /**
     * Offers "ignore this version" in the update dialog.
     */
    private boolean ignore;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    @Override
    public String toString() {
        return "Update{updateUrl='" + updateUrl + "', updateContent='" + updateContent
                + "', versionName='" + versionName + "', versionCode=" + versionCode
                + ", packageName='" + packageName + "', forced=" + forced + ", ignore=" + ignore + '}';
    }
}
