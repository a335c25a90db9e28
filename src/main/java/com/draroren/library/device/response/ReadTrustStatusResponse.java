/*
 * Response whose INFO payload is an INFOTrustStatusResponse, readable as a message.
 */
package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOTrustStatusResponse;

public class ReadTrustStatusResponse extends Response<INFOTrustStatusResponse> {

}
