/*
 * Generic in-app browser that opens the address passed in the launching intent under EXTRA_URL.
 * doActivityBusiness reads and loads that address. The more button built in
 * doCustomerDataAndListener opens a drop-down with refresh and copy actions, and the mask view
 * stays visible while the drop-down is open. The copy action uses the starting address kept in
 * startUrl, not the page currently shown.
 */
package com.pelberio.book.activity.common;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.alvotro.android.library.view.custom.PopupMenu;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebBrowserActivity extends SskBridgeWebviewActivity {

    public static final String EXTRA_URL = "url";
    /**
     * Holds the address from the launching intent once doActivityBusiness runs, and can be null
     * when the extra is missing; later in-page navigation never changes it, so copy always gives
     * the first address.
     */
    private String startUrl = "";

    @Override
    public void initCommonTopLeftIv(ImageView leftIv) {
        // Calling super first keeps whatever the superclass sets up on leftIv; only the image is
        // changed to a close icon.
        super.initCommonTopLeftIv(leftIv);
        leftIv.setImageResource(R.drawable.ic_action_clear);
    }

    @Override
    protected void doCustomerDataAndListener() {
        commonTopView.getRightIv().setImageResource(R.drawable.ic_action_more_vert);
        commonTopView.getRightIv().setVisibility(View.VISIBLE);
        commonTopView.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on every tap and attached to the activity SskSdk currently
                // tracks.
                PopupMenu popupMenu = new PopupMenu(SskSdk.mCurrentActivity);
                List<PopupMenu.Item> menuItems = new ArrayList<>();
                menuItems.add(new PopupMenu.Item(R.id.web_browser_popup_refresh_id,
                        R.drawable.ic_action_autorenew, R.string.web_browser_popup_refresh));
                menuItems.add(new PopupMenu.Item(R.id.web_browser_popup_copy_id,
                        R.drawable.ic_action_content_copy, R.string.web_browser_popup_copy));
                popupMenu.addMenuItem(menuItems)
                        .onBeforeShowListener(new PopupMenu.OnBeforeShowListener() {
                            @Override
                            public void onBeforeShow(PopupWindow popupWindow) {
                                mask.setVisibility(View.VISIBLE);
                            }
                        })
                        .onDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mask.setVisibility(View.GONE);
                            }
                        })
                        .onMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int index, PopupMenu.Item item) {
                                switch (item.getId()) {
                                    case R.id.web_browser_popup_refresh_id:
                                        // Mode 0 asks XWalkView for an ordinary reload rather than
                                        // one that bypasses the cache.
                                        webview.reload(0);
                                        break;
                                    case R.id.web_browser_popup_copy_id:
                                        ClipboardManager cm = (ClipboardManager)
                                                getSystemService(CLIPBOARD_SERVICE);
                                        // getSystemService can return null, so the copy is
                                        // reported as failed instead of calling into a missing
                                        // service.
                                        if (cm != null) {
                                            // Logs both the current and the original page address
                                            // for debugging, though only startUrl is copied.
                                            Logger.d(TAG, String.format(Locale.getDefault(),
                                                    "webview地址：url=%s,originalUrl=%s",
                                                    webview.getUrl(), webview.getOriginalUrl()
                                            ));
                                            cm.setText(startUrl);
                                            ToastUtils.show("复制成功");
                                        } else {
                                            ToastUtils.show("无法复制");
                                        }
                                        break;
                                }
                            }
                        })
                        .showAsDropDown(commonTopView.getRightIv(), -160, 0, 85);
            }
        });
    }

    @Override
    public void doActivityBusiness() {
        startUrl = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty extra leaves the web view unloaded, so the page stays blank.
        if (StringUtils.isNotEmpty(startUrl)) {
            webview.loadUrl(startUrl);
        }
    }

    @Override
    protected boolean overrideTitleByWeb() {
        return true;
    }
}
