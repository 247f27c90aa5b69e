// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI: the way to the WeChat client.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** False when the request could not be handed to WeChat. */
    boolean sendReq(SendAuth.Req req);
}
