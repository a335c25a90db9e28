/*
 * Holds one version-check result: text fields for description, version, version number, package
 * name and app name, a forced flag, a package file url, and a list of InstallAppBean entries.
 * Every value goes through a plain getter and setter pair with no validation, and @Keep stops code
 * shrinking from removing or renaming its members.
 */
package com.garrofen.bean.app;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class VersionCheckResultBean {

    private String versionDescription;
    private String version;
    private String packageName;
    private String appName;
    /**
     * Kept as a String, so nothing here parses it or orders it against another version number; any
     * such comparison is up to the caller.
     */
    private String versionNum;
    /**
     * Defaults to false when never set.
     */
    private boolean forced;
    private String pkgFileUrl;
    /**
     * Null when never set; the getter returns and the setter stores the same list reference, so a
     * change made through either side shows in the bean.
     */
    private List<InstallAppBean> serviceInstalls;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPkgFileUrl() {
        return pkgFileUrl;
    }

    public List<InstallAppBean> getServiceInstalls() {
        return serviceInstalls;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public boolean isForced() {
        return forced;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPkgFileUrl(String pkgFileUrl) {
        this.pkgFileUrl = pkgFileUrl;
    }

    public void setServiceInstalls(List<InstallAppBean> serviceInstalls) {
        this.serviceInstalls = serviceInstalls;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    @Override
    public String toString() {
        // serviceInstalls is appended through the list's own toString, which for standard lists
        // prints each InstallAppBean.toString, or prints null when unset.
        return "VersionCheckResultBean{" +
                "versionDescription='" + versionDescription + '\'' +
                ", version='" + version + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", versionNum='" + versionNum + '\'' +
                ", forced=" + forced +
                ", pkgFileUrl='" + pkgFileUrl + '\'' +
                ", serviceInstalls=" + serviceInstalls +
                '}';
    }
}
