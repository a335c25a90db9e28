/*
 * Drives one USB-attached device through library services. attach opens a TCP-backed instruction
 * channel and a LockDown connection, which every later call uses. activateDevice pairs the device
 * and starts a session. queryGestalt opens a DiagnosticsRelay and keeps its answer.
 * getPowerSource, getCameraInfo and getSensorInfo reuse the relay that queryGestalt stores, so
 * attach must succeed before any other call and queryGestalt must run before those three lookups.
 */
package com.xs.detectphone.device_info;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import androidx.lifecycle.MutableLiveData;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.example.lib_base.ReceiveType;
import com.example.lib_base.base.BaseInstruction;
import com.example.lib_base.base.usb.DeviceInfo;
import com.example.lib_base.diagnostics_relay.DiagnosticsRelay;
import com.example.lib_base.house_arrest.HouseArrest;
import com.example.lib_base.lockdown.LockDown;
import com.xs.detectphone.installer.IIosInstaller;
import com.xs.detectphone.installer.IosInstaller;

public class IosMobileDevice implements IIosMobileDevice {
    private Context context;
    private BaseInstruction instruction;
    private LockDown lockDown;
    /**
     * Posted true only after lockDown.connect returns. A failed attach posts nothing, and
     * postValue delivers the value to observers asynchronously.
     */
    public MutableLiveData<Boolean> connected = new MutableLiveData<>();
    private DiagnosticsRelay diagnosticsRelay;
    /**
     * The MobileGestalt answer of the last queryGestalt (its hardware values).
     */
    private NSDictionary gestalt;
    private DeviceInfo usbDeviceInfo;
    private IIosInstaller installer;

    public IosMobileDevice(Context context) {
        this.context = context;
    }

    /**
     * Builds the key list sent with the gestalt request. QualityInspectionModel.fromDictionary
     * reads these same keys, so a key the answer lacks becomes an empty field there.
     */
    private NSArray buildGestaltKeys() {
        String keys[] = new String[]{
                "RegulatoryModelNumber",
                "SerialNumber", "ModelNumber", "RegionInfo", "MLBSerialNumber",
                "BatterySerialNumber", "WifiAddress", "BluetoothAddress",
                "EthernetMacAddress", "DeviceColor", "DeviceHousingColor",
                "BluetoothAddress", "marketing-name", "PxEDp0oOasJ92F/V7YBa8A",
                "ProductType", "qlcdNkarcGLcbW3HvBhwaA", "nWFV2qG2TjSuH7vZFCdi4w",
        };

        NSObject[] objs = new NSObject[keys.length];
        for (int i = 0; i < keys.length; i++) {
            objs[i] = new NSString(keys[i]);
        }
        return new NSArray(objs);
    }

    /**
     * Writes the first length bytes as two upper-case hex digits each, so {0x0A, 0xFF} gives
     * "0AFF". length must not exceed bytes.length.
     */
    private String toHexString(byte[] bytes, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(String.format("%02X", bytes[i]));
        }
        return builder.toString();
    }

    /**
     * Builds the USB DeviceInfo, a TCP instruction and a LockDown over it, then connects. Any
     * exception is printed and swallowed, so fields assigned before the failure keep their new
     * values and connected is not posted.
     */
    @Override
    public void attach(UsbDevice device) {
        try {
            this.usbDeviceInfo = new DeviceInfo(device);
            this.instruction = (BaseInstruction) new BaseInstruction.Builder()
                    .withContext(context)
                    .createTcp()
                    .build();
            this.lockDown = new LockDown(instruction);
            lockDown.connect(usbDeviceInfo);
            connected.postValue(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseInstruction getInstruction() {
        return instruction;
    }

    public LockDown getLockDown() {
        return lockDown;
    }

    public NSDictionary getGestalt() {
        return gestalt;
    }

    /**
     * Asks lockdown for SysCfgData. An answer carrying an Error key yields parseConfig(null);
     * otherwise the Value bytes are parsed. An answer with neither key leaves value null, and the
     * bytes() call then throws NullPointerException.
     */
    @Override
    public QualityInspectionModel readSysCfgData() {
        NSDictionary data = lockDown.getValue("com.apple.mobile.internal", "SysCfgData");
        if (data.get("Error") != null) {
            return SysCfgDataParser.parseConfig(null);
        }
        NSData value = (NSData) data.get("Value");
        return SysCfgDataParser.parseConfig(value.bytes());
    }

    @Override
    public ReceiveType installApp(String tipoora, String localIpa, IosInstaller.InstallResult callback) throws Exception {
        this.installer = new IosInstaller(lockDown, instruction, tipoora, localIpa);
        return installer.install(context, callback);
    }

    /**
     * Pairs first and starts a session only when pairing returns SUCCESS. Any other pair result is
     * returned unchanged, and any exception becomes ERROR.
     */
    @Override
    public ReceiveType activateDevice() {
        try {
            ReceiveType pair = lockDown.pair();
            if (pair == ReceiveType.SUCCESS) {
                return lockDown.startSession();
            }
            return pair;
        } catch (Exception e) {
            e.printStackTrace();
            return ReceiveType.ERROR;
        }
    }

    @Override
    public boolean disconnect() {
        return false;
    }

    /**
     * Re-applies the lockdown connection with SSL on, then opens a new DiagnosticsRelay that
     * replaces any earlier one, and requests the keys from buildGestaltKeys. The inner
     * MobileGestalt dictionary is stored in gestalt and converted. If that entry is absent,
     * diagnostics is null and fromDictionary throws.
     */
    @Override
    public QualityInspectionModel queryGestalt() throws Exception {
        lockDown.applyConnection();
        lockDown.setSslEnabled(true);
        diagnosticsRelay = new DiagnosticsRelay(lockDown);
        diagnosticsRelay.connect();
        NSDictionary gestaltData = diagnosticsRelay.getMobileGestalt(buildGestaltKeys());
        NSDictionary diagnostics = (NSDictionary) gestaltData.get("MobileGestalt");
        gestalt = diagnostics;

        return QualityInspectionModel.fromDictionary(diagnostics);
    }

    /**
     * 获取电源信息
     */
    public NSDictionary getPowerSource() {
        // The loop runs over a one-entry list, so this returns that service's answer or null.
        String[] services = new String[]{"IOPMPowerSource"};

        NSDictionary info = null;
        for (String service : services) {
            info = diagnosticsRelay.getIORegistry(null, service);
            if (info != null) {
                break;
            }
        }
        return info;
    }

    /**
     * 获取摄像头信息
     */
    public NSDictionary getCameraInfo() {
        // Tries the services in order from H13 down to H6 and returns the first non-null answer,
        // or null when none answers.
        String[] services = new String[]{"AppleH13CamIn", "AppleH12CamIn", "AppleH11CamIn", "AppleH10CamIn",
                "AppleH9CamIn", "AppleH8CamIn", "AppleH7CamIn", "AppleH6CamIn"};


        NSDictionary info = null;
        for (String service : services) {
            info = diagnosticsRelay.getIORegistry(service, null);
            if (info != null) {
                break;
            }
        }
        return info;
    }

    /**
     * 传感器
     */
    public NSDictionary getSensorInfo() {
        // Falls back to the second service only when the first answers null.
        NSDictionary info = diagnosticsRelay.getIORegistry(null, "AppleMesa");
        if (info == null) {
            info = diagnosticsRelay.getIORegistry(null, "AppleSandDollar");
        }
        return info;
    }

    /**
     * 查看指定app的文档
     */
    public void accessAppDocuments() {
        // Repeats the lockdown and SSL steps of queryGestalt before starting the service; the
        // result read by getResult is not kept.
        lockDown.applyConnection();
        lockDown.setSslEnabled(true);
        HouseArrest houseArrest = new HouseArrest(lockDown);
        // A start failure is printed, and no command is sent afterwards.
        try {
            houseArrest.start();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        houseArrest.sendCommand("VendDocuments", "com.example.sampleapp");
        houseArrest.getResult();
    }

}
