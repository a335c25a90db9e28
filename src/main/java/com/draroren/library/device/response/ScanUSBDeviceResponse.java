/*
 * Response whose INFO payload describes one scanned USB device; adds no members.
 */
package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOScanUSBDeviceResponse;

public class ScanUSBDeviceResponse extends Response<INFOScanUSBDeviceResponse> {


}
