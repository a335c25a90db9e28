/*
 * Typed Response whose INFO payload is an INFOActivationAccount; adds no members.
 */
package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOActivationAccount;

public class ActivationAccountRequest extends Response<INFOActivationAccount> {
}
