/*
 * Response whose INFO payload is an INFOGetIPhoneVerifyInfoResponse; adds no members.
 */
package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOGetIPhoneVerifyInfoResponse;

public class GetIPhoneVerifyInfoResponse extends Response<INFOGetIPhoneVerifyInfoResponse> {

}
