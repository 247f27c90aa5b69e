/*
 * Exercises MainActivity's four tabs against the stub book server as a guest. Home shows the saved
 * last-read code, and on a second start a banner built from ads fetched during the first.
 * Resources lists goods and narrows them by a search by name. Community loads its local H5 page
 * into a web view, and the user tab sends a menu tap to LoginActivity. Static state that earlier
 * tests may leave behind (login, click debounce) is reset first. Network results are waited for
 * with a polling helper that advances the main looper.
 */
package com.pelberio.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import bookserver.BookServer;

import cn.alvotro.android.library.view.custom.PullRecyclerView;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.WebBrowserActivity;
import com.pelberio.book.activity.login.LoginActivity;
import com.pelberio.book.activity.resources.CodeViewerActivity;
import com.telravan.book.R;
import com.youth.banner.Banner;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity's tabs: the home banner and last-read code, the resources list and its search, the community page, the user menu. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the stub server on the bookserver.dir directory once, before the tests of this
        // class.
        BookServer.start(new File(System.getProperty("bookserver.dir")));
    }

    /**
     * Checks the condition before each round, so a condition that already holds returns at once.
     * Otherwise it runs up to 200 rounds, each advancing the main looper by 100 ms and sleeping 20
     * ms so network answers can land, and returns the final check for the caller's assertTrue.
     */
    private static boolean await(Supplier<Boolean> what) throws InterruptedException {
        for (int i = 0; i < 200 && !what.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return what.get();
    }

    /**
     * Grants the permissions MainActivity may request, so no permission prompt stands in the way;
     * setup takes the activity through create, start and resume.
     */
    private static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabsShowBannerLastReadResourcesCommunityAndUserMenu() throws Exception {
        SskAppGlobalVariables.setLoginInfo(null, null); // a guest, whatever an earlier test left
        // ButterKnife's click debounce is static: a click of an earlier test may have left it off
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // Saved before startMain, which creates the home tab that displays this code; the code
        // number is the extra the viewer is expected to receive.
        SskAppGlobalVariables.configure.setLastReadCode("G9787000000011", "The River Town");
        MainActivity main = startMain();
        // home: the last-read code, which reopens it
        TextView lastRead = main.findViewById(R.id.activity_main_last_read_code_name_tv);
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_last_read_rl).getVisibility());
        assertTrue(lastRead.getText().toString().contains("The River Town"));
        lastRead.performClick();
        // The click starts the viewer at once, so this reads the intent without waiting.
        Intent code = shadowOf(main).getNextStartedActivity();
        assertEquals(CodeViewerActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("G9787000000011", code.getStringExtra("codeNumber"));
        // home: the ads fetched from the server fill the banner of the next start
        assertTrue(await(() -> !SskAppGlobalVariables.getAdInfos().isEmpty()));
        main = startMain();
        Banner banner = main.findViewById(R.id.activity_main_ad_banner);
        // The test treats the banner's child 1 as its title TextView and child 0 as its ViewPager
        // of pages.
        assertTrue(((TextView) banner.getChildAt(1)).getText().toString().startsWith("Reading week"));
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra(WebBrowserActivity.EXTRA_URL).startsWith("https://www.books-service.example/")); // a web address

        // resources: the goods list, then a search by name
        main.findViewById(R.id.activity_main_toolbar_resource_iv).performClick();
        RecyclerView list = ((PullRecyclerView) main.findViewById(R.id.fragment_main_resource_code_rv)).getRecyclerView();
        // The list fills asynchronously; at least 3 items shows the unfiltered goods list loaded
        // before the search narrows it.
        assertTrue(await(() -> list.getAdapter().getItemCount() >= 3));
        EditText search = main.findViewById(R.id.fragment_main_resource_search_et);
        search.setText("Autumn");
        // Fires the search the way the keyboard's search key would; the stub data is expected to
        // match exactly one item for "Autumn".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
        // A RecyclerView builds no view holders until it is measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("G9787000000028", shadowOf(main).getNextStartedActivity().getStringExtra("codeNumber"));

        // community: its H5 page in the web view
        main.findViewById(R.id.activity_main_toolbar_community_iv).performClick();
        // The community tab is page index 2 of the toolbar pager.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.activity_main_toolbar_vp)).getCurrentItem());
        WebView web = findWebView(main.getWindow().getDecorView());
        assertNotNull(web);

        // user: not logged in, so a menu entry asks for the login first
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.activity_main_toolbar_user_iv).performClick();
        // As a guest, the user tab shows the not-logged-in label in place of a name.
        assertEquals("未登录", ((TextView) main.findViewById(R.id.fragment_user_name)).getText().toString());
        RecyclerView menu = main.findViewById(R.id.fragment_user_menus_irv);
        // Measured and laid out for the same reason as the resource list, so the first menu row
        // has a view holder to click.
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches the view tree depth-first for the WebView whose last loaded URL is the community
     * page, skipping any other WebView, and returns null if none matches.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView && "file:///android_asset/hybrid/community/index.html".equals(shadowOf((WebView) view).getLastLoadedUrl())) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
