/*
 * Lazily created singleton that starts an in-app update check. It gives the config from
 * UpdateConfig.getConfig() the version endpoint and a parser that turns the JSON reply into an
 * Update. It also sets a strategy that shows the update and download dialogs without installing on
 * its own, then starts the check. A flag blocks repeat calls for 10 seconds after each accepted
 * call.
 */
package com.garrofen.util;

import com.garrofen.constants.Config;
import com.pelreza.updataplus.UpdateBuilder;
import com.pelreza.updataplus.UpdateConfig;
import com.pelreza.updataplus.base.UpdateParser;
import com.pelreza.updataplus.base.UpdateStrategy;
import com.pelreza.updataplus.model.Update;
import com.garrofen.business.user.bean.UpdateAppBean;
import com.garrofen.business.user.bean.UpdateAppConfigBean;
import com.draroren.library.utils.AppUtil;

public class UpdateHelper {
    private static final String TAG = "UpdateHelper";

    private static volatile UpdateHelper instance;

    /**
     * Set when checkUpdate proceeds and cleared by a main-thread post 10 s later, whether or not
     * the check has finished.
     */
    private boolean isRequesting;


    public static UpdateHelper getInstance() {
        if (instance == null) {
            synchronized (UpdateHelper.class) {
                if (instance == null) {
                    instance = new UpdateHelper();
                }
            }
        }
        return instance;
    }

    private UpdateHelper() {
    }

    private String getBaseUrl() {
        String baseUrl;
        if (ObjectUtils.isEqual("2", "2")) {
            baseUrl = Config.getServerHost();
        } else if (ObjectUtils.isEqual("2", "3")) {
            baseUrl = "https://preview.service.example";
        } else {
            baseUrl = "https://www.service.example";
        }
        return baseUrl;
    }

    private void resetRequesting() {
        isRequesting = false;
    }

    public void checkUpdate() {
        // A second call within the 10 s window returns without checking.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        ThreadUtils.postDelayed(this::resetRequesting, 10000);

        UpdateConfig.getConfig().
                setUrl(getBaseUrl() + "/api/support/app/getLastVersion?packageName=FXExpressRecycleApp&os=android")
                .setUpdateParser(new UpdateParser() {
                    // Returns null unless the reply parses to a bean with code 0 and non-null
                    // data.
                    @Override
                    public Update parse(String response) {
                        LogUtils.logPairIgnored(TAG, "response-->" + response);
                        UpdateAppConfigBean updateAppBean = GsonUtil.fromJson(response, UpdateAppConfigBean.class);
                        Update update = null;
                        if (updateAppBean != null && updateAppBean.getCode() == 0 && updateAppBean.getData() != null) {
                            LogUtils.logPairIgnored(TAG, updateAppBean.toString());
                            UpdateAppBean updateAppBeanData = updateAppBean.getData();
                            String versionName = updateAppBeanData.getVersion();
                            // The version code is the version name with its dots removed: "1.2.10"
                            // becomes "1210" and then 1210, with 0 passed as the default if the
                            // conversion fails.
                            String[] split = versionName.split("\\.");
                            StringBuilder sbVersionCode = new StringBuilder();
                            for (String s : split) {
                                sbVersionCode.append(s);
                            }
                            String versionCode = sbVersionCode.toString();
                            update = new Update();
                            update.setUpdateUrl(updateAppBeanData.getPkgFileUrl()); //下载url
                            update.setUpdateContent(updateAppBeanData.getVersionDescription());
                            update.setVersionName(versionName);
                            update.setVersionCode(ConvertUtils.toInt(versionCode, 0));
                            update.setPackageName(AppUtil.getApp().getPackageName());
                            // The forced flag comes straight from the server data, while setIgnore
                            // is always given false.
                            update.setForced(updateAppBeanData.getForced());
                            update.setIgnore(false);
                            LogUtils.logPairIgnored(TAG, update.toString());
                        }
                        return update;
                    }
                })
                .setUpdateStrategy(new UpdateStrategy() {
                    // No auto install, and both the update and download dialogs are shown for
                    // every update.
                    @Override
                    public boolean isAutoInstall() {
                        return false;
                    }

                    @Override
                    public boolean isShowDownloadDialog() {
                        return true;
                    }

                    @Override
                    public boolean isShowUpdateDialog(Update update) {
                        return true;
                    }
                });
        UpdateBuilder.create().check(); // 开始更新
    }
}
