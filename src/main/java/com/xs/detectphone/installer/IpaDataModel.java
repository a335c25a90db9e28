/*
 * Pulls install data out of an IPA file on local storage. readPlistFromIpa scans the zip entries
 * for one exact name and parses that entry as a property list, returning null on any read or parse
 * failure. load uses it for the app's Info.plist, for iTunesMetadata.plist and for the .sinf
 * entry. It derives the sinf path and the device staging path from the executable name and bundle
 * identifier, then hands the parts to the Builder. Each read reopens the archive, so load reads
 * the file three times.
 */
package com.xs.detectphone.installer;

import android.content.Context;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class IpaDataModel{
  private NSData sinfData;
  private NSDictionary metadata;
  private String sinfPath;
  private String stagingPath;
  private String bundleId;
  private String ipaName;
  private String packageName;

  private static final String STAGING_PREFIX = "PublicStaging/";

  /**
   * Copies each builder field, so later builder calls do not change this model; only the setters
   * below can.
   */
  public IpaDataModel(IpaDataModel.Builder builder) {
    this.sinfData = builder.sinfData;
    this.metadata = builder.metadata;
    this.sinfPath = builder.sinfPath;
    this.stagingPath = builder.stagingPath;
    this.bundleId = builder.bundleId;
    this.ipaName = builder.ipaName;
    this.packageName = builder.packageName;
  }

  /**
   * Null when the archive has no iTunesMetadata.plist or it cannot be parsed; a root that is not a
   * dictionary throws ClassCastException.
   */
  private static NSDictionary readMetadata(Context context,String ipaDir,String ipaName ) {
    NSObject plist = readPlistFromIpa(context,"iTunesMetadata.plist",ipaDir,ipaName);
    return  (plist != null ? (NSDictionary)plist : null);
  }

  private static NSDictionary readInfoPlist(Context context,String ipaDir,String ipaName) {
    // The app folder name is fixed, so only archives containing
    // Payload/PreInspectionOffline.app/Info.plist load; a missing entry yields null.
    NSObject plist = readPlistFromIpa(context,"Payload/PreInspectionOffline.app/Info.plist",ipaDir,ipaName);
    return (NSDictionary)plist;
  }

  private static NSObject readPlistFromIpa(Context context,String plistName,String ipaDir,String ipaName )  {
    try{
      InputStream fileInputStream = new FileInputStream(ipaDir+"/"+ipaName);
      try (ZipInputStream zis = new ZipInputStream(fileInputStream)) {
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
          // Names must match exactly, including case and the Payload/ prefix.
          if (!ze.getName().equals(plistName)) continue;
          // Parses the bytes of the current entry; returning here closes the zip stream and then
          // the file through finally.
          return PropertyListParser.parse(zis);
        }
      }finally {
        fileInputStream.close();
      }
    }catch (IOException exception){
      // Every failure is printed and swallowed, so callers only ever see null.
      exception.printStackTrace();
    } catch (ParserConfigurationException exception) {
      exception.printStackTrace();
    } catch (SAXException exception) {
      exception.printStackTrace();
    } catch (PropertyListFormatException exception) {
      exception.printStackTrace();
    } catch (ParseException exception) {
      exception.printStackTrace();
    }
    return null;
  }

  private static NSData readSinf(Context context,String sinfName, String path,
      String ipaDir,
     String ipaName ) {
    // The .sinf entry goes through the plist parser and is cast to NSData; a missing entry gives
    // null, and any other root type throws ClassCastException.
    NSObject plist = readPlistFromIpa(context,path,ipaDir,ipaName);
    return  (plist != null ? (NSData)plist : null);
  }

  public static IpaDataModel load(Context context,String ipaDir,String ipaName){
    NSDictionary info = readInfoPlist(context,ipaDir,ipaName);
    NSDictionary metadata = readMetadata(context,ipaDir,ipaName);
    // Only a missing Info.plist stops the load; missing metadata just leaves that field null.
    if (info == null) {
      throw new NullPointerException("Could not parse Info.plist!");
    } else {
      NSString executable = (NSString)info.get("CFBundleExecutable");
      NSString bundleIdentifier = (NSString)info.get("CFBundleIdentifier");
      // Example: executable App and identifier com.a.b give Payload/App.app/SC_Info/com.a.b.sinf
      // and PublicStaging/com.a.b; a missing key throws NullPointerException at getContent.
      String sinfPath = "Payload/" + executable.getContent() + ".app/SC_Info/" + bundleIdentifier.getContent() + ".sinf";
      String stagingPath = "PublicStaging/" + bundleIdentifier.getContent();
      NSData sinfData = readSinf(context,executable.getContent() + ".sinf",sinfPath,ipaDir,ipaName);
      // Only metadata, sinf data, staging path and bundle ID are set, so the other getters return
      // null for a loaded model.
      return (new IpaDataModel.Builder()).withMetadata(metadata).withSinfData(sinfData).withStagingPath(stagingPath).withBundleId(bundleIdentifier.getContent()).build();
    }
  }

  public String getBundleId() {
    return this.bundleId;
  }

  public String getIpaName() {
    return this.ipaName;
  }

  public String getSinfPath() {
    return this.sinfPath;
  }

  public String getPackageName() {
    return this.packageName;
  }

  public String getStagingPath() {
    return this.stagingPath;
  }

  public NSData getSinfData() {
    return this.sinfData;
  }

  public NSDictionary getMetadata() {
    return this.metadata;
  }

  public void setSinfPath(String sinfPath) {
    this.sinfPath = sinfPath;
  }

  public void setStagingPath(String stagingPath) {
    this.stagingPath = stagingPath;
  }

  public void setSinfData(NSData sinfData) {
    this.sinfData = sinfData;
  }

  public void setBundleId(String bundleId) {
    this.bundleId = bundleId;
  }

  public void setMetadata(NSDictionary metadata) {
    this.metadata = metadata;
  }

  /**
   * Each with-method stores one field and returns the same builder for chaining; fields never set
   * stay null.
   */
  public static class Builder {
    private NSData sinfData;
    private NSDictionary metadata;
    private String sinfPath;
    private String stagingPath;
    private String bundleId;
    private String ipaName;
    private String packageName;

    public IpaDataModel build() {
      return new IpaDataModel(this);
    }

    public IpaDataModel.Builder withIpaName(String ipaName){
      this.ipaName = ipaName;
      return this;
    }

    public IpaDataModel.Builder withSinfPath(String sinfPath) {
      this.sinfPath = sinfPath;
      return this;
    }

    public IpaDataModel.Builder withPackageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    public IpaDataModel.Builder withStagingPath(String stagingPath) {
      this.stagingPath = stagingPath;
      return this;
    }

    public IpaDataModel.Builder withSinfData(NSData sinfData) {
      this.sinfData = sinfData;
      return this;
    }

    public IpaDataModel.Builder withBundleId(String bundleId) {
      this.bundleId = bundleId;
      return this;
    }

    public IpaDataModel.Builder withMetadata(NSDictionary metadata) {
      this.metadata = metadata;
      return this;
    }
  }
}
