package com.draroren.library.device.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.IBinder;

import com.blankj.utilcode.util.FileIOUtils;
import com.draroren.library.device.DRARORENUtil;
import com.draroren.library.device.DeviceHelper;
import com.draroren.library.device.ExecutorHelper;
import com.draroren.library.device.IHIDAction;
import com.draroren.library.device.INFO.INFODeviceHttpRequest;
import com.draroren.library.device.INFO.INFOPhoneFileResponse;
import com.draroren.library.device.INFO.INFOPublishResponse;
import com.draroren.library.device.request.PublishApplicationRequest;
import com.draroren.library.device.response.DeletePhoneFileResponse;
import com.draroren.library.device.response.DeviceHttpRequest;
import com.draroren.library.device.response.ReadPhoneFileResponse;
import com.draroren.library.device.response.Response;
import com.draroren.library.device.response.WritePhoneFileResponse;
import com.draroren.library.event.DeviceActionEvent;
import com.draroren.library.event.DeviceStatusEvent;
import com.draroren.library.utils.VersionHelper;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.syteno.library.IMuxdAction;
import com.syteno.library.SyteNoUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The link between the app and the USB libraries. It starts DRARORENUtil (the inspection box) and
 * SyteNoUtil (an iPhone on the cable directly), writes every DeviceRequestEvent to the one that
 * has a device, and turns every answer into the DeviceActionEvent the app subscribes to.
 * Started by DeviceHelper.startDRARORENDevice, stopped by stopDRARORENDevice.
 */
public class USBService extends Service {
    private static final String CHANNEL_ID = "draroren_usb";
    private static final int NOTIFICATION_ID = 0x0525;

    /**
     * Both USB utils are process-wide singletons that keep their callback, so the callback is one
     * shared object too; it only posts events.
     */
    private static final DeviceAction ACTION = new DeviceAction();

    /** The check app's file on its way to the box; null when none is. */
    private volatile DeviceActionEvent.DeviceRequestApplicationFileEvent applicationFile;
    private volatile byte[] applicationData;

    @Override
    public void onCreate() {
        super.onCreate();
        // startForegroundService requires this soon after the start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "USB", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("USB")
                    .build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        }
        EventBus.getDefault().register(this);
        DRARORENUtil.initDRAROREN(getApplication(), ACTION);
        try {
            SyteNoUtil.initSyteNo(getApplication(), ACTION);
        } catch (Throwable t) {
            // The direct link needs the native shalou-jni library; the box works without it.
            Logger.t("USBLib").e(t, "SyteNoUtil.initSyteNo 失败");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * The USB utils stay registered: they cannot be set up a second time in this process.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * DeviceHelper posts requests sticky, so one posted before this service subscribed is sent
     * too; it is removed once sent.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onDeviceRequest(DeviceActionEvent.DeviceRequestEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        SyteNoUtil syteNo = SyteNoUtil.getInstance();
        if (syteNo != null && syteNo.isDeviceAvailable()) {
            syteNo.sendData(event.data);
            return;
        }
        DRARORENUtil draroren = DRARORENUtil.getInstance();
        if (draroren != null) {
            draroren._write_draroren(event.data);
        }
    }

    /**
     * Sent by startDRARORENDevice when this service already runs: ask again for the device on the
     * cable, which reports it attached once more.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onDeviceAttachedRequest(DeviceActionEvent.DeviceAttachedRequestEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        DRARORENUtil draroren = DRARORENUtil.getInstance();
        if (draroren != null && draroren.getUsbDevice() != null) {
            draroren.requestPermission();
        }
        SyteNoUtil syteNo = SyteNoUtil.getInstance();
        if (syteNo != null) {
            syteNo.requestPermission();
        }
    }

    /**
     * An iPhone on the cable directly reads the file from its path (INFOInstallRequest); the box
     * is sent it, a page of DeviceHelper.pageSize at a time, the first one here. A file that can't
     * be read is not sent, and the install request finds the box without it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onApplicationFile(DeviceActionEvent.DeviceRequestApplicationFileEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        SyteNoUtil syteNo = SyteNoUtil.getInstance();
        byte[] data = FileIOUtils.readFile2BytesByStream(event.filePath);
        if (syteNo != null && syteNo.isDeviceAvailable() || data == null) {
            DeviceHelper.installAppRequest(event.fileVersion);
            return;
        }
        applicationData = data;
        applicationFile = event;
        publishApplicationPage(0);
    }

    /**
     * The box answers each page with its index and the page count: the next page goes out, or,
     * once the box holds the last, the install request. A page the box fails fails the install.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPublishApplication(DeviceActionEvent.PublishApplicationResponseEvent event) {
        DeviceActionEvent.DeviceRequestApplicationFileEvent file = applicationFile;
        INFOPublishResponse info = event.response == null ? null : event.response.getINFO();
        if (file == null) {
            return;
        }
        if (info == null) {
            applicationFile = null;
            EventBus.getDefault().post(new DeviceActionEvent.InstallApplicationResponseEvent(event.json));
        } else if (info.getFileIndex() + 1 < info.getFileTotal()) {
            publishApplicationPage(info.getFileIndex() + 1);
        } else {
            applicationFile = null;
            DeviceHelper.installAppRequest(file.fileVersion);
        }
    }

    /** Pages count from 0; each carries the file's name, version and whole length. */
    private void publishApplicationPage(int index) {
        byte[] data = applicationData;
        int size = DeviceHelper.pageSize;
        byte[] page = Arrays.copyOfRange(data, index * size, Math.min(data.length, (index + 1) * size));
        DRARORENUtil draroren = DRARORENUtil.getInstance();
        if (draroren != null) {
            draroren._write_draroren(new PublishApplicationRequest(index, (data.length + size - 1) / size, page,
                    applicationFile.fileVersion, applicationFile.fileName, data.length).toJson().getBytes());
        }
    }

    private static class DeviceAction implements IHIDAction, IMuxdAction {
        private final Gson gson = new Gson();
        private OkHttpClient httpClient;

        @Override
        public void HIDAttached(UsbDevice device) {
            EventBus.getDefault().post(new DeviceStatusEvent.DeviceAttachedEvent(device));
        }

        @Override
        public void HIDConnected(UsbDevice device) {
            EventBus.getDefault().post(new DeviceStatusEvent.DeviceConnectedEvent(device));
        }

        @Override
        public void HIDDisConnected(UsbDevice device) {
            EventBus.getDefault().post(new DeviceStatusEvent.DeviceDisconnectedEvent(device));
        }

        @Override
        public void HIDDetached(UsbDevice device) {
            EventBus.getDefault().post(new DeviceStatusEvent.DeviceDetachedEvent(device));
        }

        @Override
        public void HIDTransfer(String content) {
            dispatch(content);
        }

        @Override
        public void MuxdAttached(UsbDevice device) {
            HIDAttached(device);
        }

        @Override
        public void MuxdDetached(UsbDevice device) {
            HIDDetached(device);
        }

        @Override
        public void MuxdConnected(UsbDevice device) {
            HIDConnected(device);
        }

        @Override
        public void MuxdDisConnected(UsbDevice device) {
            HIDDisConnected(device);
        }

        /**
         * "" means a frame is still incomplete.
         */
        @Override
        public void MuxdTransfer(String json) {
            if (json != null && !json.isEmpty()) {
                dispatch(json);
            }
        }

        /**
         * Picks the event by the answer's TYPE. Status answers go to CommonDeviceResponseEvent,
         * which the app reads by TYPE; answers of no known TYPE go there too.
         */
        private void dispatch(String json) {
            Response<?> response;
            try {
                response = gson.fromJson(json, Response.class);
            } catch (Throwable t) {
                Logger.t("USBLib").e(t, "解析异常 %s", json);
                return;
            }
            if (response == null || response.TYPE == null) {
                Logger.t("USBLib").d("无效数据 %s", json);
                return;
            }
            EventBus bus = EventBus.getDefault();
            switch (response.TYPE) {
                case "DeviceAppendResponse":
                    VersionHelper.cacheDeviceUdid(response.UDID);
                    bus.post(new DeviceActionEvent.CommonDeviceResponseEvent(json));
                    break;
                case "DeviceConnectStatusResponse":
                    bus.post(new DeviceActionEvent.ReadConnectStatusResponseEvent(json));
                    bus.post(new DeviceActionEvent.CommonDeviceResponseEvent(json));
                    break;
                case "DeviceTrustStatusResponse":
                    bus.post(new DeviceActionEvent.ReadTrustStatusResponseEvent(json));
                    bus.post(new DeviceActionEvent.CommonDeviceResponseEvent(json));
                    break;
                case "DeviceReadyStatusResponse":
                    bus.post(new DeviceActionEvent.ReadInitStatusResponseEvent(json));
                    bus.post(new DeviceActionEvent.CommonDeviceResponseEvent(json));
                    break;
                case "DeviceVerifyResponse":
                    bus.post(new DeviceActionEvent.CheckBaseDeviceResponseEvent(json));
                    break;
                case "DeviceApplicationInstallResponse":
                    bus.post(new DeviceActionEvent.InstallApplicationResponseEvent(json));
                    break;
                case "InstallSoftwareResponse":
                    bus.post(new DeviceActionEvent.InstallSoftwareResponseEvent(json));
                    break;
                case "CheckVersionResponse":
                    bus.post(new DeviceActionEvent.CheckVersionResponseEvent(json));
                    break;
                case "ScanUSBDeviceResponse":
                    bus.post(new DeviceActionEvent.ScanUSBDeviceResponseEvent(json));
                    break;
                case "PublishApplicationResponse":
                    bus.post(new DeviceActionEvent.PublishApplicationResponseEvent(json));
                    break;
                case "PublishSoftwareResponse":
                    bus.post(new DeviceActionEvent.PublishSoftwareResponseEvent(json));
                    break;
                case "ReadDeviceDigestResponse":
                    bus.post(new DeviceActionEvent.ReadDeviceDigestResponseEvent(json));
                    break;
                case "DeviceGetBasicInfoResponse":
                    bus.post(new DeviceActionEvent.GetIPhoneBasicInfoResponseEvent(json));
                    break;
                case "DeviceGetBatteryInfoResponse":
                    bus.post(new DeviceActionEvent.GetIPhoneBatteryInfoResponseEvent(json));
                    break;
                case "GetIPhoneDiskInfoResponse":
                    bus.post(new DeviceActionEvent.GetIPhoneDiskInfoResponseEvent(json));
                    break;
                case "GetIPhoneVersionInfoResponse":
                    bus.post(new DeviceActionEvent.GetIPhoneVersionInfoResponseEvent(json));
                    break;
                case "GetIPhoneWiFiInfoResponse":
                    bus.post(new DeviceActionEvent.GetIPhoneWiFiInfoResponseEvent(json));
                    break;
                case "GetiPhoneCrashLogResponse":
                    bus.post(new DeviceActionEvent.GetiPhoneCrashLogResponseEvent(json));
                    break;
                case "ActivationIPhoneResponse":
                    bus.post(new DeviceActionEvent.ActivationIPhoneResponseEvent(json));
                    break;
                case "ClearIPhoneDataResponse":
                    bus.post(new DeviceActionEvent.ClearIPhoneDataResponseEvent(json));
                    break;
                case "ReadDeviceMcuIDResponse":
                    bus.post(new DeviceActionEvent.ReadDeviceMcuIDResponseEvent(json));
                    break;
                case "StartAuthorizeResponse":
                    bus.post(new DeviceActionEvent.StartAuthorizeResponseEvent(json));
                    break;
                case "ReadPhoneFileResponse": {
                    ReadPhoneFileResponse read = gson.fromJson(json, ReadPhoneFileResponse.class);
                    INFOPhoneFileResponse file = read.getINFOFile();
                    if (file != null && DeviceHelper.FILE_PATH_AUTHORIZE.equals(file.filePath)) {
                        bus.post(new DeviceActionEvent.ReadAuthorizeResponseEvent(json, read));
                    } else {
                        bus.post(new DeviceActionEvent.ReadManualDeviceResponseEvent(json, read));
                    }
                    break;
                }
                case "WritePhoneFileResponse":
                    bus.post(new DeviceActionEvent.WriteAuthorizeFileResponseEvent(json,
                            gson.fromJson(json, WritePhoneFileResponse.class)));
                    break;
                case "DeletePhoneFileResponse":
                    bus.post(new DeviceActionEvent.DeleteManualDeviceResponseEvent(json,
                            gson.fromJson(json, DeletePhoneFileResponse.class)));
                    break;
                case "DeviceHttpRequest":
                    serveHttp(gson.fromJson(json, DeviceHttpRequest.class));
                    break;
                default:
                    bus.post(new DeviceActionEvent.CommonDeviceResponseEvent(json));
                    break;
            }
        }

        /**
         * The box asks the app to make an HTTP call for it; the body that comes back is sent to
         * the box with the url it answers.
         */
        private void serveHttp(DeviceHttpRequest request) {
            INFODeviceHttpRequest info = request.getINFO();
            if (info == null || info.url == null) return;
            ExecutorHelper.getExecutorService().execute(() -> {
                String content;
                try {
                    if (httpClient == null) httpClient = new OkHttpClient();
                    String method = info.method == null ? "GET" : info.method.toUpperCase();
                    RequestBody body = "GET".equals(method) || "HEAD".equals(method) ? null
                            : RequestBody.create(info.request == null ? "" : info.request, MediaType.parse("application/json; charset=utf-8"));
                    Request httpRequest = new Request.Builder().url(info.url).method(method, body).build();
                    try (okhttp3.Response httpResponse = httpClient.newCall(httpRequest).execute()) {
                        content = httpResponse.body() == null ? "" : httpResponse.body().string();
                    }
                } catch (Throwable t) {
                    Logger.t("USBLib").e(t, "Http 请求失败 %s", info.url);
                    content = "";
                }
                DeviceHelper.deviceHttpResponse(request.UDID, content, info.url, null);
            });
        }
    }
}
