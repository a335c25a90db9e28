/*
 * Raw, untyped Response subclass, so getINFO returns a plain Object.
 */
package com.draroren.library.device.response;

public class StartAuthorizeResponse extends Response {
}
