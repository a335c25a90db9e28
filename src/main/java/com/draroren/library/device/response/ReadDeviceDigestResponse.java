/*
 * Response whose INFO payload is an INFOReadDeviceDigestResponse; adds no members.
 */
package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOReadDeviceDigestResponse;

public class ReadDeviceDigestResponse extends Response<INFOReadDeviceDigestResponse> {
}
