/*
 * Response whose INFO payload is a list of crash-log entries, each holding time and message.
 */
package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOiPhoneCrashLogResponse;

import java.util.List;

public class GetiPhoneCrashLogResponse extends Response <List<INFOiPhoneCrashLogResponse>>{


}
