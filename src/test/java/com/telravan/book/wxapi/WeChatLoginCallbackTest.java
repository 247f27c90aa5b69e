package com.telravan.book.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.pelberio.book.PTestSupport;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.login.LoginActivity;
import com.pelberio.book.bean.LoginType;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** WeChat's answer to a sign-in reaches WXEntryActivity, which hands the code to the login screen; only a bound account signs in. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginCallbackTest extends PTestSupport {

    /** The intent WeChat sends back after the user allows the sign-in: the SendAuth.Resp in its extras, signed as WeChat signs it. */
    public static Intent fromWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    /** The login screen sent the user to WeChat (its button does that only with WeChat installed) and WeChat answers with the code. */
    private static void weChatAnswers(ActivityController<LoginActivity> login, String code) {
        login.pause();
        ReflectionHelpers.setStaticField(LoginActivity.class, "oAuthType", LoginType.WEIXIN);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(code)).setup().get().isFinishing());
        login.resume();
    }

    @Test
    public void codeSignsInOnlyTheAccountItIsBoundTo() throws Exception {
        SskAppGlobalVariables.setLoginInfo(null, null);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

        weChatAnswers(login, "wx-unknown");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("微信登录失败"));
        assertEquals("微信登录失败[错误码=404,错误提示=该账号未绑定]", ShadowToast.getTextOfLatestToast());
        assertFalse(SskAppGlobalVariables.isLogin());

        weChatAnswers(login, "wx-union-1002");
        waitFor(login.get()::isFinishing);
        assertEquals("U1002", SskAppGlobalVariables.getLoginUserId());
        assertEquals(LoginType.WEIXIN, SskAppGlobalVariables.getLoginType());
    }
}
