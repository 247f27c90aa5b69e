/*
 * Base response handler for app requests. Its override returns the SDK handler's waiting dialog
 * unchanged, as a public method of this class.
 */
package com.pelberio.book.http.response;

import cn.telvinex.android.library.ssk.platform.http.handler.SskBaseResponseHandler;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * App接口响应处理，等待窗口可由包装它的处理逻辑取用
 */
public class SskAppBaseResponseHandler extends SskBaseResponseHandler {

    @Override
    public MaterialDialog createWaitingDialog() {
        return super.createWaitingDialog();
    }
}
