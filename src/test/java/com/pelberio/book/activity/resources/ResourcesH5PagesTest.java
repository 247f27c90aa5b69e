/*
 * Starts the resources' web-page activities and checks their bridge answers and the server
 * requests behind their pages. The comments and notices are checked by sending the same request
 * names to the stub server with appRequest, as the logged-in reader. The category chooser is
 * checked through the result its goBack bridge call sets before the activity finishes.
 */
package com.pelberio.book.activity.resources;

import static com.pelberio.book.PTestSupport.appRequest;
import static com.pelberio.book.PTestSupport.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.alvotro.android.library.view.custom.CommonTopView;

import com.pelberio.book.PTestSupport;
import com.telravan.book.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xwalk.core.XWalkView;

/** The resources' H5 pages: a code's comments (list and add), the user's notices, and the category chooser's answer. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesH5PagesTest extends PTestSupport {

    @Test
    public void commentsNoticesAndCategories() throws Exception {
        // Comments are submitted as the logged-in reader, so the login comes first.
        PTestSupport.login("13800000002", "reader02");
        // the code viewer's "comments" hands the code on as extras (gotoResourceComment)
        Intent intent = new Intent().putExtra("qrcodeId", "G100").putExtra("qrcodeName", "The River Town").putExtra("codeNumber", "G9787000000011");
        ResourcesCommentH5Activity comments = PTestSupport.start(ResourcesCommentH5Activity.class, intent);
        XWalkView view = comments.findViewById(R.id.activity_base_webview_wv);
        // getExtras answers its callback with the intent's extras as one JSON object.
        JSONObject extras = callbackArgument(bridge(view, "getExtras", new JSONObject(), true));
        assertEquals("G100", extras.getString("qrcodeId"));
        Map<String, String> params = new HashMap<>();
        // The code's qrcodeId is sent to the server as goodsId.
        params.put("goodsId", extras.getString("qrcodeId"));
        assertTrue(appRequest("getGoodsComments", params).toString().contains("A quiet, lovely story."));
        params.put("commentContent", "Read it twice.");
        assertEquals("200", appRequest("submitGoodsComment", params).getString("code"));
        // Removing the comment text turns the same parameters back into a plain list request,
        // which must now hold the new comment.
        params.remove("commentContent");
        assertTrue(appRequest("getGoodsComments", params).toString().contains("Read it twice."));

        ResourcesNoticeH5Activity notices = PTestSupport.start(ResourcesNoticeH5Activity.class, null);
        // The notices screen takes its title from a string resource, shown in the top view's
        // centre text.
        assertEquals(notices.getString(R.string.resource_notice_title),
                ((CommonTopView) notices.findViewById(R.id.activity_base_webview_ctv)).getCenterTv().getText().toString());
        params.clear();
        params.put("type", "comment");
        assertTrue(appRequest("getMessages", params).toString().contains("The reading is very clear.")); // U1001's, on the goods she commented on

        ResourcesCategoryH5Activity categories = PTestSupport.start(ResourcesCategoryH5Activity.class, null);
        assertTrue(appRequest("getGoodsCategory", new HashMap<String, String>()).toString().contains("\"categoryName\":\"Literature\""));
        // goBack with resultCode -1, which is RESULT_OK, sets the activity's result with
        // categoryId copied into the result intent, and then finishes the activity.
        bridge(categories.findViewById(R.id.activity_base_webview_wv), "goBack",
                new JSONObject().put("resultCode", -1).put("categoryId", "C1"), false);
        assertTrue(categories.isFinishing());
        assertEquals(-1, shadowOf(categories).getResultCode());
        assertEquals("C1", shadowOf(categories).getResultIntent().getStringExtra("categoryId"));
    }

    /** The first argument of the page's callback: SskSdkJsBridge.callback(1,[argument]); */
    private static JSONObject callbackArgument(String script) throws Exception {
        // Takes what lies between the first "[" and the last "]", so an object argument that
        // itself holds arrays still parses. A script with no brackets makes substring throw.
        return new JSONObject(script.substring(script.indexOf("[") + 1, script.lastIndexOf("]")));
    }
}
