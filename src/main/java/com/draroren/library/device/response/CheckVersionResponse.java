/*
 * Response for the upgrade check, carrying an INFOVersionResponse payload with version strings.
 */
package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOVersionResponse;

public class CheckVersionResponse extends Response<INFOVersionResponse> {

}
