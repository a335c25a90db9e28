/*
 * Wraps each JSON message received from the USB device in a typed event object, and each outgoing
 * request in a holder of raw bytes or file details. Every response event hands the raw string to a
 * shared base that logs it and keeps it in json. Most subclasses then parse it with Gson into
 * their own response type inside a try block, so a malformed message leaves response null instead
 * of throwing out of the constructor. Several constructors also forward the parsed UDID or INFO to
 * CloudManager, or pass a value to VersionHelper, so building one of those events has side effects
 * beyond holding data. A few events take an already parsed response from the caller instead.
 */
package com.draroren.library.event;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.draroren.library.cloud.CloudManager;
import com.draroren.library.device.INFO.INFOConnectStatusResponse;
import com.draroren.library.device.response.ActivationIPhoneResponse;
import com.draroren.library.device.response.CheckVersionResponse;
import com.draroren.library.device.response.ClearIPhoneDataResponse;
import com.draroren.library.device.response.DeletePhoneFileResponse;
import com.draroren.library.device.response.DeviceApplicationInstallResponse;
import com.draroren.library.device.response.DeviceConnectstatusResponse;
import com.draroren.library.device.response.DeviceGetBasicInfoResponse;
import com.draroren.library.device.response.DeviceGetBatteryInfoResponse;
import com.draroren.library.device.response.DeviceReadyStatusResponse;
import com.draroren.library.device.response.DeviceVerifyResponse;
import com.draroren.library.device.response.GetIPhoneDiskInfoResponse;
import com.draroren.library.device.response.GetIPhoneVersionInfoResponse;
import com.draroren.library.device.response.GetIPhoneWiFiInfoResponse;
import com.draroren.library.device.response.GetiPhoneCrashLogResponse;
import com.draroren.library.device.response.InstallSoftwareResponse;
import com.draroren.library.device.response.PublishApplicationResponse;
import com.draroren.library.device.response.PublishSoftwareResponse;
import com.draroren.library.device.response.ReadConnectStatusResponse;
import com.draroren.library.device.response.ReadDeviceDigestResponse;
import com.draroren.library.device.response.ReadDeviceMcuIDResponse;
import com.draroren.library.device.response.ReadPhoneFileResponse;
import com.draroren.library.device.response.ReadTrustStatusResponse;
import com.draroren.library.device.response.ScanUSBDeviceResponse;
import com.draroren.library.device.response.StartAuthorizeResponse;
import com.draroren.library.device.response.WritePhoneFileResponse;
import com.draroren.library.utils.VersionHelper;

public class DeviceActionEvent {
    /**
     * Common base of all response events. Being private, it can only be extended inside this
     * class, while its public subclasses are the types callers actually handle.
     */
    private static class DeviceResponseEvent {
        public String json;

        private DeviceResponseEvent(String data) {
            // Calls data.length() before anything else, so a null string throws here, before any
            // subclass try block exists to catch it.
            Logger.t("USBLib").d("USB接收数据:%d --> %s", data.length(), data);
            json = data;
        }
    }

    public static class DeviceRequestEvent {
        /**
         * Raw bytes meant for the device; the constructor stores the given array itself, not a
         * copy, so later changes by the caller show through.
         */
        public byte[] data;

        public DeviceRequestEvent(byte[] data) {
            this.data = data;
        }
    }

    /**
     * Shared holder for a file's path, name and version. The two public subclasses below add
     * nothing, so only their type tells a software file from an application file.
     */
    private static class DeviceRequestFileEvent {
        public String filePath;
        public String fileName;
        public String fileVersion;

        public DeviceRequestFileEvent(String filePath, String fileName, String fileVersion) {
            this.filePath = filePath;
            this.fileName = fileName;
            this.fileVersion = fileVersion;
        }
    }

    public static class DeviceRequestSoftwareFileEvent extends DeviceRequestFileEvent {
        public DeviceRequestSoftwareFileEvent(String filePath, String fileName, String fileVersion) {
            super(filePath, fileName, fileVersion);
        }
    }

    public static class DeviceRequestApplicationFileEvent extends DeviceRequestFileEvent {
        public DeviceRequestApplicationFileEvent(String filePath, String fileName, String fileVersion) {
            super(filePath, fileName, fileVersion);
        }
    }

    /**
     * Carries no data; receiving an instance of this type is the whole message.
     */
    public static class DeviceAttachedRequestEvent {
    }


    /**
     * Keeps only the raw json without parsing it, for messages that have no dedicated response
     * type in this class.
     */
    public static class CommonDeviceResponseEvent extends DeviceResponseEvent {

        public CommonDeviceResponseEvent(String data) {
            super(data);
        }
    }


    public static class CheckVersionResponseEvent extends DeviceResponseEvent {
        public CheckVersionResponse response;

        // 是否需要更新程序
        public boolean needUpdateApplication = false;

        // 是否需要更新系统
        public boolean needUpdateSoftware = false;


        /**
         * Both flags start false and are only set after a successful parse, so any failure (bad
         * JSON, null response or null INFO) reads as no update needed. The application flag is
         * assigned first, so if the software check throws, the application result is kept while
         * the software flag stays false.
         */
        public CheckVersionResponseEvent(String data) {
            super(data);

            try {
                // A new Gson is built for every event. Gson.fromJson returns null for empty input,
                // which makes the getINFO() call below throw and be caught.
                Gson gson = new Gson();
                response = gson.fromJson(data, CheckVersionResponse.class);

                needUpdateApplication = VersionHelper.isNewApplicationVersion(response.getINFO().appVersion);
                needUpdateSoftware = VersionHelper.isNewSoftwareVersion(response.getINFO().softVersion, response.getINFO().softRevision);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    public static class InsertUsbResponseEvent extends DeviceResponseEvent {
        /**
         * Null whenever parsing fails, as in every parsing event here, so code reading the event
         * must check response before use.
         */
        public DeviceConnectstatusResponse response;

        public InsertUsbResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, DeviceConnectstatusResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }

    /**
     * Parses into DeviceVerifyResponse and has no other side effects.
     */
    public static class CheckBaseDeviceResponseEvent extends DeviceResponseEvent {
        public DeviceVerifyResponse response;

        public CheckBaseDeviceResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, DeviceVerifyResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    public static class ScanUSBDeviceResponseEvent extends DeviceResponseEvent {
        public ScanUSBDeviceResponse response;

        public ScanUSBDeviceResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, ScanUSBDeviceResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    /**
     * The publish and install events below only parse their JSON; none of them passes anything to
     * CloudManager or VersionHelper.
     */
    public static class PublishApplicationResponseEvent extends DeviceResponseEvent {
        public PublishApplicationResponse response;

        public PublishApplicationResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, PublishApplicationResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    public static class PublishSoftwareResponseEvent extends DeviceResponseEvent {
        public PublishSoftwareResponse response;

        public PublishSoftwareResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, PublishSoftwareResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    public static class ReadDeviceDigestResponseEvent extends DeviceResponseEvent {
        public ReadDeviceDigestResponse response;

        public ReadDeviceDigestResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, ReadDeviceDigestResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    public static class InstallSoftwareResponseEvent extends DeviceResponseEvent {
        public InstallSoftwareResponse response;

        public InstallSoftwareResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, InstallSoftwareResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    public static class InstallApplicationResponseEvent extends DeviceResponseEvent {
        public DeviceApplicationInstallResponse response;

        public InstallApplicationResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, DeviceApplicationInstallResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }

    public static class ReadInitStatusResponseEvent extends DeviceResponseEvent {
        public DeviceReadyStatusResponse response;

        /**
         * Parses first, then sends the UDID to CloudManager. If parsing yields null, reading
         * response.UDID throws, the catch logs it and CloudManager is not called.
         */
        public ReadInitStatusResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, DeviceReadyStatusResponse.class);
                CloudManager.getInstance().initVerifyResponse(response.UDID);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }

    public static class ReadConnectStatusResponseEvent extends DeviceResponseEvent {
        public ReadConnectStatusResponse response;

        public ReadConnectStatusResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, ReadConnectStatusResponse.class);
                // If the message has no INFO object, info is null and the next line throws, so
                // neither the cache call nor initVerifyResponse runs.
                INFOConnectStatusResponse info = response.getINFO();
                // Any ConnectStatus other than 1 passes an empty string to
                // VersionHelper.cacheDeviceUdid before CloudManager is updated. For example, a
                // status of 0 makes both calls, while a status of 1 skips the cache call and only
                // makes the CloudManager call.
                if (info.ConnectStatus != 1) {
                    VersionHelper.cacheDeviceUdid("");
                }
                CloudManager.getInstance().initVerifyResponse(response.UDID);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }

    public static class ReadTrustStatusResponseEvent extends DeviceResponseEvent {
        public ReadTrustStatusResponse response;

        public ReadTrustStatusResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, ReadTrustStatusResponse.class);
                // Same UDID handoff as the two events above; a parse failure skips it.
                CloudManager.getInstance().initVerifyResponse(response.UDID);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }

    public static class DeleteManualDeviceResponseEvent extends DeviceResponseEvent {
        public DeletePhoneFileResponse response;

        /**
         * Unlike the parsing events, these file-response events get their response already built
         * from the caller, so json is only logged and stored, never read again, and response is
         * null only if the caller passes null.
         */
        public DeleteManualDeviceResponseEvent(String data, DeletePhoneFileResponse response) {
            super(data);
            this.response = response;
        }
    }

    public static class ReadManualDeviceResponseEvent extends DeviceResponseEvent {
        public ReadPhoneFileResponse response;

        public ReadManualDeviceResponseEvent(String data, ReadPhoneFileResponse response) {
            super(data);
            this.response = response;
        }
    }


    /**
     * Uses the same ReadPhoneFileResponse type as ReadManualDeviceResponseEvent; only the event
     * class separates the two reads.
     */
    public static class ReadAuthorizeResponseEvent extends DeviceResponseEvent {
        public ReadPhoneFileResponse response;

        public ReadAuthorizeResponseEvent(String data, ReadPhoneFileResponse response) {
            super(data);
            this.response = response;
        }
    }


    public static class WriteAuthorizeFileResponseEvent extends DeviceResponseEvent {
        public WritePhoneFileResponse response;

        /**
         * Holds the caller's WritePhoneFileResponse as given; no parsing or side effects happen
         * here.
         */
        public WriteAuthorizeFileResponseEvent(String data, WritePhoneFileResponse response) {
            super(data);
            this.response = response;
        }
    }

    public static class GetIPhoneBasicInfoResponseEvent extends DeviceResponseEvent {
        public DeviceGetBasicInfoResponse response;

        public GetIPhoneBasicInfoResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, DeviceGetBasicInfoResponse.class);
                // Passes the parsed INFO to CloudManager.updateVerifyResponse. The battery, disk,
                // version and WiFi events below do the same with their own INFO, so each of these
                // five events forwards its part as it arrives.
                CloudManager.getInstance().updateVerifyResponse(response.getINFO());
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }

    public static class GetIPhoneBatteryInfoResponseEvent extends DeviceResponseEvent {
        public DeviceGetBatteryInfoResponse response;

        public GetIPhoneBatteryInfoResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, DeviceGetBatteryInfoResponse.class);
                // A missing INFO is passed on as null here, since only a null response, not a null
                // INFO, throws before this call.
                CloudManager.getInstance().updateVerifyResponse(response.getINFO());
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }

    public static class GetIPhoneDiskInfoResponseEvent extends DeviceResponseEvent {
        public GetIPhoneDiskInfoResponse response;

        public GetIPhoneDiskInfoResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, GetIPhoneDiskInfoResponse.class);
                // Reached only when parsing succeeds; otherwise the exception skips the
                // CloudManager update.
                CloudManager.getInstance().updateVerifyResponse(response.getINFO());
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }

    public static class GetIPhoneVersionInfoResponseEvent extends DeviceResponseEvent {
        public GetIPhoneVersionInfoResponse response;

        public GetIPhoneVersionInfoResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, GetIPhoneVersionInfoResponse.class);
                CloudManager.getInstance().updateVerifyResponse(response.getINFO());
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    public static class GetIPhoneWiFiInfoResponseEvent extends DeviceResponseEvent {
        public GetIPhoneWiFiInfoResponse response;

        public GetIPhoneWiFiInfoResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, GetIPhoneWiFiInfoResponse.class);
                // The last of the five events that forward INFO to CloudManager.
                CloudManager.getInstance().updateVerifyResponse(response.getINFO());
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    /**
     * The crash log, activation, clear data and MCU ID events only parse their JSON and touch no
     * shared state.
     */
    public static class GetiPhoneCrashLogResponseEvent extends DeviceResponseEvent {
        public GetiPhoneCrashLogResponse response;

        public GetiPhoneCrashLogResponseEvent(String data) {
            super(data);
            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, GetiPhoneCrashLogResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    public static class ActivationIPhoneResponseEvent extends DeviceResponseEvent {
        public ActivationIPhoneResponse response;

        public ActivationIPhoneResponseEvent(String data) {
            super(data);
            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, ActivationIPhoneResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    public static class ClearIPhoneDataResponseEvent extends DeviceResponseEvent {
        public ClearIPhoneDataResponse response;

        public ClearIPhoneDataResponseEvent(String data) {
            super(data);
            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, ClearIPhoneDataResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }


    public static class ReadDeviceMcuIDResponseEvent extends DeviceResponseEvent {
        public ReadDeviceMcuIDResponse response;

        public ReadDeviceMcuIDResponseEvent(String data) {
            super(data);
            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, ReadDeviceMcuIDResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }

    /**
     * Like the other parsing events, errors are only logged, so a caller can tell a failed parse
     * only by response being null.
     */
    public static class StartAuthorizeResponseEvent extends DeviceResponseEvent {
        public StartAuthorizeResponse response;

        public StartAuthorizeResponseEvent(String data) {
            super(data);

            try {
                Gson gson = new Gson();
                response = gson.fromJson(data, StartAuthorizeResponse.class);
            } catch (Throwable e) {
                Logger.t("USBLib").e(e, "解析异常");
            }
        }
    }
}
