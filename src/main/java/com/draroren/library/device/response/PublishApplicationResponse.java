/*
 * Response to an application chunk upload, carrying an INFOPublishResponse payload.
 */
package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOPublishResponse;

public class PublishApplicationResponse extends Response<INFOPublishResponse> {
}
