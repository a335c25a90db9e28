package com.pelreza.updataplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import com.pelreza.updataplus.base.UpdateParser;
import com.pelreza.updataplus.base.UpdateStrategy;
import com.pelreza.updataplus.model.Update;
import com.pelreza.updataplus.util.ActivityManager;
import com.pelreza.updataplus.util.L;
import com.pelreza.updataplus.util.SafeDialogHandle;
import com.pelreza.updataplus.util.UpdatePreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One update run with the settings of UpdateConfig: GET the check url, parse the answer, and when
 * a newer version is offered ask (per the strategy), download the APK and start its install.
 * Needs ActivityManager.init at app start for the context and the activity the dialogs show on.
 */
public final class UpdateBuilder {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final UpdateConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdateBuilder(UpdateConfig config) {
        this.config = config;
    }

    public static UpdateBuilder create() {
        return new UpdateBuilder(UpdateConfig.getConfig());
    }

    /**
     * Starts the check; everything after the request runs when the answer comes.
     */
    public void check() {
        final UpdateParser parser = config.getUpdateParser();
        if (config.getUrl() == null || parser == null || config.getUpdateStrategy() == null) {
            L.format("Update check skipped:%s", "url, parser or strategy not set");
            return;
        }
        CLIENT.newCall(new Request.Builder().url(config.getUrl()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.error(e, "Update check failed:%s", config.getUrl());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    final Update update = parser.parse(body == null ? null : body.string());
                    mainHandler.post(() -> onChecked(update));
                } catch (Exception e) {
                    L.error(e, "Update answer not read:%s", config.getUrl());
                }
            }
        });
    }

    private void onChecked(Update update) {
        Context context = ActivityManager.getInstance().getContext();
        if (update == null || context == null || update.getVersionCode() <= currentVersionCode(context)) {
            return;
        }
        // A version the user chose to ignore is offered again only when it is forced.
        if (!update.isForced() && UpdatePreference.getIgnoreVersions().contains(String.valueOf(update.getVersionCode()))) {
            return;
        }
        if (config.getUpdateStrategy().isShowUpdateDialog(update)) {
            showUpdateDialog(update);
        } else {
            download(update);
        }
    }

    private static long currentVersionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            return 0;
        }
    }

    private void showUpdateDialog(final Update update) {
        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + update.getVersionName())
                .setMessage(update.getUpdateContent())
                .setCancelable(!update.isForced())
                .setPositiveButton("立即更新", (dialog, which) -> download(update));
        if (!update.isForced()) {
            builder.setNegativeButton("以后再说", null);
            if (update.isIgnore()) {
                builder.setNeutralButton("忽略此版本", (dialog, which) -> UpdatePreference.addIgnoreVersion(update.getVersionCode()));
            }
        }
        SafeDialogHandle.showSafely(builder.create());
    }

    private void download(final Update update) {
        final Context context = ActivityManager.getInstance().getContext();
        final UpdateStrategy strategy = config.getUpdateStrategy();
        final ProgressDialog progress = strategy.isShowDownloadDialog() ? makeProgressDialog(update) : null;
        if (progress != null) {
            SafeDialogHandle.showSafely(progress);
        }
        File dir = new File(context.getCacheDir(), "update");
        final File apk = new File(dir, update.getPackageName() + "_" + update.getVersionName() + ".apk");
        CLIENT.newCall(new Request.Builder().url(update.getUpdateUrl()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.error(e, "Update download failed:%s", update.getUpdateUrl());
                mainHandler.post(() -> SafeDialogHandle.dismissSafely(progress));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("can't make " + dir);
                    }
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (progress != null && total > 0) {
                                final int percent = (int) (done * 100 / total);
                                mainHandler.post(() -> progress.setProgress(percent));
                            }
                        }
                    }
                    mainHandler.post(() -> {
                        SafeDialogHandle.dismissSafely(progress);
                        onDownloaded(update, apk, strategy);
                    });
                } catch (IOException e) {
                    L.error(e, "Update download failed:%s", update.getUpdateUrl());
                    mainHandler.post(() -> SafeDialogHandle.dismissSafely(progress));
                }
            }
        });
    }

    private ProgressDialog makeProgressDialog(Update update) {
        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("正在下载 " + update.getVersionName());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(!update.isForced());
        return dialog;
    }

    private void onDownloaded(final Update update, final File apk, UpdateStrategy strategy) {
        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (strategy.isAutoInstall() || activity == null) {
            install(apk);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("下载完成")
                .setMessage("新版本 " + update.getVersionName() + " 已下载，是否安装？")
                .setCancelable(!update.isForced())
                .setPositiveButton("立即安装", (dialog, which) -> install(apk));
        if (!update.isForced()) {
            builder.setNegativeButton("以后再说", null);
        }
        SafeDialogHandle.showSafely(builder.create());
    }

    /**
     * Hands the APK to the package installer; from Android 7 through the app's FileProvider
     * ("<package>.fileProvider", which must share the cache "update" folder).
     */
    private static void install(File apk) {
        Context context = ActivityManager.getInstance().getContext();
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            } else {
                uri = Uri.fromFile(apk);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            L.error(e, "Install not started:%s", apk);
        }
    }
}
