/*
 * Describes an available update: version, download URL and MD5 for both the IPA and the zip, plus
 * a force-upgrade flag and upgrade text.
 */
package com.draroren.library.cloud.response;

public class VersionResponse {

    public String ipaVersion;
    public String ipaUrl;
    public String zipUrl;
    public boolean forceUpgrade;
    public String ipaMd5;
    public String descUpgrade;
    public String zipVersion;
    public String zipRevision;
    public String zipMd5;

}
