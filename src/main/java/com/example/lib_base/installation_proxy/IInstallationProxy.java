/*
 * Contract for the installation proxy client. start opens the service and reports a ReceiveType.
 * Each command method builds one request plist with a Command key and optional ClientOptions.
 * applyOptions, setReturnAttributes and emptyDictionary help callers fill those options before
 * passing them to a command.
 */
package com.example.lib_base.installation_proxy;

import com.dd.plist.NSDictionary;
import com.example.lib_base.ReceiveType;

public interface IInstallationProxy {

    // region 基本交互
    ReceiveType start() throws Exception;
    // endregion 基本交互

    // region 构造上传数据

    NSDictionary restoreCapabilities(String[] capabilities, NSDictionary options);

    String fetchString(NSDictionary requestOptions);


    void removeArchive(String bundleID, NSDictionary requestOptions, byte[] d);

    /**
     * 安装指定位置的ipa包
     */
    void install(String packagePath, NSDictionary options, byte[] d);

    NSDictionary lookup(String[] bundleIDS, NSDictionary requestOptions);

    NSDictionary lookupArchives(NSDictionary options);

    /**
     * optionsCmd holds alternating keys and values.
     */
    void applyOptions(NSDictionary requestOptions, String[] optionsCmd);

    void setReturnAttributes(NSDictionary requestOptions, String[] returnAttrib);

    void restoreApplication(String bundleID, NSDictionary options, byte[] d);

    NSDictionary emptyDictionary();

    NSDictionary uninstall(String bundleID, NSDictionary requestOptions);

    void archive(String bundleId, NSDictionary requestOptions, byte[] d);

    NSDictionary browse(NSDictionary requestOptions);

    String fetchStatus(NSDictionary requestOptions);

    void upgrade(String packagePath, NSDictionary requestOptions, byte[] d);

    // endregion 构造上传数据
}
