/*
 * Gives static entry points that start or stop USBService and turn each device command into a JSON
 * request. Most methods queue a task on the shared cached thread pool. The task ends in
 * deviceRequest, which posts the request bytes as a sticky EventBus event for a subscriber to
 * send. Installing an app posts its own event carrying the local file path and name. Requests
 * posted from one task keep their order, but separate calls may run on different pool threads and
 * reach the bus in any order.
 */
package com.draroren.library.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.draroren.library.device.INFO.INFOAuthorize;
import com.draroren.library.device.INFO.INFOBaseDeviceResponse;
import com.draroren.library.device.INFO.INFOIOSBasicResponse;
import com.draroren.library.device.request.ActivationIPhoneRequest;
import com.draroren.library.device.request.ClearIPhoneDataRequest;
import com.draroren.library.device.request.DeviceApplicationInstallRequest;
import com.draroren.library.device.request.DeviceConnectStatusRequest;
import com.draroren.library.device.request.DeviceGetBasicInfoRequest;
import com.draroren.library.device.request.DeviceGetBatteryInfoRequest;
import com.draroren.library.device.request.DeviceGetDiskInfoRequest;
import com.draroren.library.device.request.DeviceGetVersionInfoRequest;
import com.draroren.library.device.request.DeviceGetWifiInfoRequest;
import com.draroren.library.device.request.DeviceHttpResponse;
import com.draroren.library.device.request.DeviceReadyStatusRequest;
import com.draroren.library.device.request.DeviceSocketResponse;
import com.draroren.library.device.request.DeviceTrustStatusRequest;
import com.draroren.library.device.request.DeviceVerifyRequest;
import com.draroren.library.device.request.DeviceVerifyStatusRequest;
import com.draroren.library.device.request.ProxyTransmissionResponse;
import com.draroren.library.device.request.WritePhoneFileRequest;
import com.draroren.library.device.service.USBService;
import com.draroren.library.event.DeviceActionEvent;
import com.draroren.library.utils.AppUtil;
import com.draroren.library.utils.SharedPreferencesHelper;
import com.draroren.library.utils.VersionHelper;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("DefaultLocale")
public class DeviceHelper {
    /**
     * Works out to 1024 × 100 = 102400.
     */
    public static final int pageSize= 1024*100;
    public static final int DLENGHT = 512;

    public static final String FILE_PATH_MANUAL= "/Documents/result.txt";
    /**
     * Target path on the phone for the JSON written by writeAuthorizeFileRequest.
     */
    public static final String FILE_PATH_AUTHORIZE= "/Documents/authorize.device.message";

    /*启动USBHID服务*/
    public static void startDRARORENDevice(Context context) {
        // isServiceRunning is queried twice, once for the log and once for the branch, so the two
        // results come from separate system lookups.
        Logger.d("服务是否运行："+isServiceRunning(context));
        // A running service is not started again; instead an attach request event is posted for it
        // to handle.
        if(isServiceRunning(context)){
            DeviceAttachedRequest();
        }else {
            Intent intent=new Intent(context, USBService.class);
            // From Android 8.0, a background app may not call startService, so
            // startForegroundService is used there, and the service must then enter the foreground
            // soon after starting.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            }else {
                context.startService(intent);
            }
        }

    }
    /*停止USBHID服务*/
    public static void stopDRARORENDevice(Context context) {
        // stopService ends the service however many start calls came before it.
        Intent intent=new Intent(context, USBService.class);
        context.stopService(intent);
    }
    /*
     * 检查服务是否运行
     */
    public static boolean isServiceRunning(Context context) {
        boolean isRunning=false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 200 entries are returned, and on Android 8.0 and later the list holds only this
        // app's own services.
        List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager.getRunningServices(200);
        if(serviceList.size()<=0){
            return false;
        }
        // The loop does not stop at the first match; the result is true if any entry's class name
        // equals USBService's.
        for(ActivityManager.RunningServiceInfo  info:serviceList){
            if (info.service.getClassName().equals(USBService.class.getName())) {
                isRunning=true;
            }
        }
        return isRunning;
    }
    /*设备接入*/
    public static void DeviceAttachedRequest(){
        ExecutorHelper.getExecutorService().execute(()-> {
            // Posting sticky lets a subscriber that registers later still receive this event.
            EventBus.getDefault().postSticky(new DeviceActionEvent.DeviceAttachedRequestEvent());
        });
    }
    /*设备状态请求*/
    public static void iPhoneStatusRequest(){
        // All three requests run in one task, so they are posted in the order connect, trust,
        // ready; the single read methods below each use their own task and have no order between
        // them.
        ExecutorHelper.getExecutorService().execute(()->{
            deviceRequest(new DeviceConnectStatusRequest().toJson());
            deviceRequest(new DeviceTrustStatusRequest().toJson());
            deviceRequest(new DeviceReadyStatusRequest().toJson());
        });

    }
    /*读取初始化状态*/
    public static void readInitStatusRequest(){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new DeviceReadyStatusRequest().toJson());
        });
    }
    /*读取信任状态*/
    public static void readTrustStatusRequest(){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new DeviceTrustStatusRequest().toJson());
        });
    }
    /*读取连接状态*/
    public static void readConnectStatusRequest(){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new DeviceConnectStatusRequest().toJson());
        });
    }

    /*获取基础信息*/
    public static void getIPhoneBasicInfoRequest(){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new DeviceGetBasicInfoRequest().toJson());
        });

    }
    /*获取电池信息*/
    public static void getIPhoneBatteryInfoRequest(){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new DeviceGetBatteryInfoRequest().toJson());
        });

    }
    /*获取磁盘信息*/
    public static void getIPhoneDiskInfoRequest(){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new DeviceGetDiskInfoRequest().toJson());
        });

    }
    /*获取版本信息*/
    public static void getIPhoneVersionInfoRequest(){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new DeviceGetVersionInfoRequest().toJson());
        });

    }
    /*WiFi信息*/
    public static void getIPhoneWiFiInfoRequest(){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new DeviceGetWifiInfoRequest().toJson());
        });

    }
    /*获取基础设备信息*/
    public static void CheckBaseDeviceRequestV31_1(){
        // Six requests are posted in this fixed order on one task, with the verify status request
        // last.
        ExecutorHelper.getExecutorService().execute(()-> {
            /*获取基础设备信息*/
            deviceRequest(new DeviceGetBasicInfoRequest().toJson());
            /*获取电池信息*/
            deviceRequest(new DeviceGetBatteryInfoRequest().toJson());
            /*获取版本信息*/
            deviceRequest(new DeviceGetVersionInfoRequest().toJson());
            /*获取磁盘信息*/
            deviceRequest(new DeviceGetDiskInfoRequest().toJson());
            /*WiFi信息*/
            deviceRequest(new DeviceGetWifiInfoRequest().toJson());

            deviceRequest(new DeviceVerifyStatusRequest().toJson());

        });

    }
    /*写授权文件请求*/
    public static void writeAuthorizeFileRequest(INFOAuthorize authorize){
        // Gson serializes on the caller's thread; only posting the write is queued on the pool.
        String json= new Gson().toJson(authorize);
        writeFileRequest(json,FILE_PATH_AUTHORIZE);
    }
    /*写文件请求*/
    private static void writeFileRequest(String message, String filePath){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new WritePhoneFileRequest(message,filePath).toJson());
        });
    }
    /*写授权文件请求*/
    public static void writeAuthorizeFileRequest(INFOBaseDeviceResponse baseDeviceResponse){
        // The authorization combines cached UDID and application MD5 with the comparison results
        // and basic info from the response.
        INFOAuthorize authorize=new INFOAuthorize();
        authorize.udid= VersionHelper.cacheDeviceUdid();
        authorize.ipaMd5= VersionHelper.cacheApplicationFileMd5();

        // CompareArray must be non-null. An entry whose Type matches one of the five names copies
        // its Status, SValue and RValue; other types are ignored, a repeated type is overwritten
        // by its later entry, and an absent type leaves its fields at their defaults.
        for(INFOBaseDeviceResponse.CompareArrayBean compareArrayBean:baseDeviceResponse.CompareArray){
            if("ROM".equals(compareArrayBean.Type)){
                authorize.romStatus=compareArrayBean.Status;
                authorize.romSValue=compareArrayBean.SValue;
                authorize.romRValue=compareArrayBean.RValue;
            }
            if("RAM".equals(compareArrayBean.Type)){
                authorize.ramStatus=compareArrayBean.Status;
                authorize.ramSValue=compareArrayBean.SValue;
                authorize.ramRValue=compareArrayBean.RValue;
            }
            if("WMAC".equals(compareArrayBean.Type)){
                authorize.wmacStatus=compareArrayBean.Status;
                authorize.wmacSValue=compareArrayBean.SValue;
                authorize.wmacRValue=compareArrayBean.RValue;
            }
            if("BMAC".equals(compareArrayBean.Type)){
                authorize.bmacStatus=compareArrayBean.Status;
                authorize.bmacSValue=compareArrayBean.SValue;
                authorize.bmacRValue=compareArrayBean.RValue;
            }
            if("NAME".equals(compareArrayBean.Type)){
                authorize.modelStatus=compareArrayBean.Status;
                authorize.modelSValue=compareArrayBean.SValue;
                authorize.modelRValue=compareArrayBean.RValue;
            }
        }
        // DeviceInfo and its Basic part must be non-null.
        INFOIOSBasicResponse basicResponse=baseDeviceResponse.DeviceInfo.Basic;
        authorize.IMEI=basicResponse.IMEI;
        authorize.serialNumber=basicResponse.SerialNumber;
        // String concatenation of serial and whole seconds, e.g. serial "F2" at 5000123 ms gives
        // 5000 and "F25000".
        authorize.sequences=basicResponse.SerialNumber+System.currentTimeMillis()/1000;
        writeAuthorizeFileRequest(authorize);
    }
    /*恢复出厂设置*/
    public static void clearIPhoneDataRequest(){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new ClearIPhoneDataRequest().toJson());
        });

    }
    /*设备验证请求*/
    public static void phoneDetailMes(){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new DeviceVerifyRequest().toJson());
        });
    }
    /*设备激活*/
    public static void activationIPhoneRequest(){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new ActivationIPhoneRequest().toJson());
        });

    }
/*************************************************通用请求**************************************************************/
    /*设备请求*/
    private static void deviceRequest(String request){
        // The request is encoded with the platform default charset. EventBus keeps only the latest
        // sticky event per class, but each post still reaches the subscribers registered at that
        // moment.
        EventBus.getDefault().postSticky(new DeviceActionEvent.DeviceRequestEvent(request.getBytes()));
    }

    /*应用安装*/
    public static void installApp(String bundle, String path){
        // The path is saved synchronously before the file is queued for the box.
        SharedPreferencesHelper.setParam(AppUtil.getApp(),"SPKEY_ApplicationFilePath",path);

        // No box message asks for the file, so an install asks for it:
        // USBService sends the file to the box in pages and the install request once the box holds
        // it. The callers know the file by its MD5 (the bundle) alone, so that is its version.
        ExecutorHelper.getExecutorService().execute(()-> {
            // The file name is the last path segment, e.g. "/a/b/app.ipa" gives "app.ipa".
            EventBus.getDefault().postSticky(new DeviceActionEvent.DeviceRequestApplicationFileEvent(path, new File(path).getName(), bundle));
        });
    }

    /*应用安装请求，文件已在盒子上*/
    public static void installAppRequest(String bundle){
        // Posts on the caller's thread instead of the pool.
        deviceRequest(new DeviceApplicationInstallRequest(bundle).toJson());
    }


    public static void deviceHttpResponse(String Uuid,String Content,String path,String bundle){
        ExecutorHelper.getExecutorService().execute(()-> {
            // Argument order differs from this method's: the constructor takes path, bundle, Uuid,
            // Content.
            deviceRequest(new DeviceHttpResponse(path,bundle,Uuid,Content).toJson());
        });
    }


    /**
     * Overload for text content; the byte[] overload below is chosen when the caller passes raw
     * bytes.
     */
    public static void deviceSocketResponse(String Uuid,String Content){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new DeviceSocketResponse(Uuid,Content).toJson());
        });

    }

    public static void proxyTransmissionResponse(String Uuid, byte[] Content){
        ExecutorHelper.getExecutorService().execute(()-> {
            // The raw bytes are passed unchanged to ProxyTransmissionResponse, which builds the
            // JSON.
            deviceRequest(new ProxyTransmissionResponse(Uuid,Content).toJson());
        });

    }
    /**
     * The compiler picks this overload over the String one by the static type of the second
     * argument.
     */
    public static void deviceSocketResponse(String uuid, byte[] data){
        ExecutorHelper.getExecutorService().execute(()-> {
            deviceRequest(new DeviceSocketResponse(uuid,data).toJson());
        });

    }
}
