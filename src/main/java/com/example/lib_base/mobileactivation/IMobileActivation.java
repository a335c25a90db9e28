package com.example.lib_base.mobileactivation;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import java.io.IOException;

/**
 * Requests to the activation daemon. MobileActivation polls for each reply, so a call can block
 * about two seconds before giving up.
 */
public interface IMobileActivation {

    public NSDictionary startService() throws Exception;

    public void handleActivationInfo(NSObject result);

    public NSDictionary createTunnel1ActivationInfo(NSDictionary session);

    public NSDictionary createActivationInfo();

    public int deactivate();

    public String getActivationState();

    public NSDictionary createTunnel1SessionInfo();

    public int handleActivationInfoWithSession(NSData activationResponse, NSDictionary activationResponseHeaders) throws IOException;

}
