/*
 * Response for device activation, carrying an INFOActivationAccount payload; adds no members.
 */
package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOActivationAccount;

public class ActivationIPhoneResponse extends Response<INFOActivationAccount> {
}
