// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelmsg.SendAuth: a WeChat sign-in request.
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req {
        public String scope;
        public String state;
    }
}
