/*
 * Drives three walks under Robolectric at phone size, each from a different family's first screen
 * through to a sign-in, and checks every clickable control of each screen reached. Every step goes
 * through open, tap or touch: open builds the activity an intent names and checks it, tap finds a
 * shown control, touches it and opens the screen it starts, and touch scrolls the control into
 * view, dispatches a down and up at its centre and lets frames settle. checkControls and
 * assertUsable do the checking, with hit-testing done by touched and within. Login state sits in
 * statics, so tearDown clears it for the next test.
 */
package com.telravan.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import bookserver.BookServer;
import butterknife.internal.DebouncingOnClickListener;
import com.pelberio.book.PTestSupport;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.LauncherActivity;
import com.selveno.digit.book.SStub;
import com.selveno.digit.book.SelectActivity;
import com.selveno.digit.book.constants.UrlConstans;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.Screens;
import com.telravan.book.book.activities.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ways in from each family's start on a phone of 360 x 740 dp, followed by touches at the centre of each control:
 * every control that a screen on the way shows has a size, lies on the screen (or in a view that scrolls it there),
 * and a touch at its centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {

    @Before
    public void setUp() throws Exception {
        SStub.start();
        Application app = app(); // the user accepts every permission prompt
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void tearDown() {
        BookServer.stopServer();
        // ApplicationContext keeps the login flag and session in statics, which outlive the test;
        // without this reset the next test would start signed in.
        ApplicationContext.isLogin = false;
        ApplicationContext.session = "";
    }

    @Test
    public void tFromTheSplashThroughTheGuideTheMainMenuAndTheSignIn() throws Exception {
        Activity splash = open(new Intent(app(), LoadingActivity.class));
        Activity guide = open(Screens.nextScreen(splash));
        // The guide's button is looked up only among shown views, so the pager is driven to its
        // last page before the tap.
        swipeToTheEnd(guide, R.id.vp_guide);
        Activity main = tap(guide, R.id.btn_once_show);
        // Each tap opens and checks a screen that is not kept; the following taps touch main
        // again, whose activity stays created and laid out.
        tap(main, R.id.iv_resource);
        tap(main, R.id.iv_chat);
        tap(main, R.id.iv_scan);
        Activity user = tap(main, R.id.iv_person);
        tap(user, R.id.rl_user_setting);
        Activity login = tap(user, R.id.rl_user_person_info);
        tap(login, R.id.ibtn_login_regist);
        // signIn waits on ApplicationContext.isLogin, so the wallet tap below runs only once the
        // sign-in has been answered.
        signIn(login, "13800000001", "reader01");
        tap(user, R.id.rl_user_my_wallet);
    }

    @Test
    public void sFromTheServerChoiceThroughTheGuideTheMainMenuAndTheSignIn() throws Exception {
        Activity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        checkControls(select.getWindow().getDecorView());
        // The loading screen's intent is the one SelectActivity started during setup, taken from
        // its shadow rather than waited for.
        Intent loading = shadowOf(select).getNextStartedActivity();
        UrlConstans.setHeadUrl("http://localhost/jlzyw-mobile"); // the stub on this machine
        // The head URL is set before the loading screen opens, so the requests of the screens
        // after it use the URL given just above.
        Activity guide = open(Screens.nextScreen(open(loading)));
        swipeToTheEnd(guide, R.id.vp_guide);
        Activity main = tap(guide, R.id.btn_once_show);
        tap(main, R.id.iv_main_setting_icon);
        tap(main, R.id.iv_main_book_manage_icon);
        Activity login = tap(main, R.id.iv_main_user_icon);
        signIn(login, "13800000002", "reader02");
        tap(main, R.id.iv_main_book_city_icon);
    }

    @Test
    public void pFromTheLauncherThroughTheTabsAndTheSignIn() throws Exception {
        PTestSupport.startServer();
        // ButterKnife's debouncer clears this static on a click and sets it again from a posted
        // runnable; setting it here keeps a click pending from an earlier test from swallowing
        // this test's first touch.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        SskAppGlobalVariables.setLoginInfo(null, null); // a guest, whatever an earlier test left
        Activity main = open(Screens.nextScreen(open(new Intent(app(), LauncherActivity.class))));
        // The toolbar icons switch tabs inside main without starting an activity, so the window is
        // checked again after each of these touches.
        touch(main, main.findViewById(R.id.activity_main_toolbar_resource_iv));
        checkControls(main.getWindow().getDecorView());
        Activity login = tap(main, R.id.fragment_main_resource_notice_rl);
        ((EditText) login.findViewById(R.id.activity_login_username_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.activity_login_password_et)).setText("reader01");
        touch(login, login.findViewById(R.id.activity_login_login_btn_rl));
        // waitFor returns Boolean.FALSE after 10 s without a login, which makes assertTrue fail.
        assertTrue(Screens.waitFor(SskAppGlobalVariables::isLogin));
        touch(main, main.findViewById(R.id.activity_main_toolbar_community_iv));
        checkControls(main.getWindow().getDecorView());
        touch(main, main.findViewById(R.id.activity_main_toolbar_user_iv));
        checkControls(main.getWindow().getDecorView());
    }

    /** Types the phone and password into T's or S's login screen (the same views) and touches the login button. */
    private static void signIn(Activity login, String phone, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        touch(login, login.findViewById(R.id.ibtn_login));
        // If no login arrives within 10 s, waitFor hands back false and this assertion fails.
        assertTrue(Screens.waitFor(() -> ApplicationContext.isLogin));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the screen that intent names; the screen, checked. */
    private static Activity open(Intent intent) throws InterruptedException {
        // The cast is unchecked because the class comes from the intent's class name; a class that
        // is not an Activity fails only when the activity is built.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) classOf(intent);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        SStub.idle(1000);
        // checkControls runs after the SStub.idle wait, so it sees the screen as it stands then,
        // not just as setup left it.
        checkControls(activity.getWindow().getDecorView());
        return activity;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // nextScreen drops intents without a component, so getComponent is non-null here; a
            // missing class becomes an AssertionError that fails the test with its cause.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches the control with id on from's screen; the screen that opens, checked. */
    private static Activity tap(Activity from, int id) throws InterruptedException {
        // findViewById would stop at the first view with the id even if it were hidden, such as
        // the same id on another pager page, so shown searches only views that are shown.
        View control = shown(from.getWindow().getDecorView(), id);
        // The message uses the resource name because the control is null when this fails.
        assertNotNull(from.getResources().getResourceEntryName(id) + " doesn't show", control);
        touch(from, control);
        // nextScreen is null when the touch starts no screen within 10 s.
        Intent next = Screens.nextScreen(from);
        assertNotNull(name(control) + " opens no screen", next);
        return open(next);
    }

    /** The shown view with id under view (a pager holds one per page). */
    private static View shown(View view, int id) {
        // isShown also requires every ancestor to be visible, so a view inside a hidden page never
        // matches; the search is depth-first and the first match in child order wins.
        if (view.getId() == id && view.isShown()) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** A finger's touch at the control's centre, once the view that scrolls it (if any) shows it. */
    private static void touch(Activity on, View control) throws InterruptedException {
        View root = on.getWindow().getDecorView();
        // With immediate set, each scrolling ancestor jumps to show the control's own rectangle
        // without animating.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Passing false makes even a scrolled control prove here that it lies on screen and is not
        // covered, since the touch below goes to its centre.
        assertUsable(root, control, false);
        // Window coordinates serve as touch coordinates because the decor view sits at the
        // window's origin; a control at (100, 200) of 80 x 40 px is touched at (140, 220).
        int[] centre = centre(control);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        // The up comes 50 ms after the down, well inside the long-press delay, so the views see a
        // tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        settle(root);
    }

    /** Runs the main looper and draws the screen's frames for half a second, so that a pager's page slides in. */
    private static void settle(View root) throws InterruptedException {
        // One bitmap the size of the window is reused for every frame.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Ten rounds of 50 ms make the half second; drawing calls computeScroll, which is how a
        // ViewPager advances its scroller.
        for (int i = 0; i < 10; i++) {
            SStub.idle(50);
            root.draw(new Canvas(frame));
        }
    }

    /** Drags the pager with id right to left until its last page shows. */
    private static void swipeToTheEnd(Activity on, int id) throws InterruptedException {
        ViewPager pager = on.findViewById(id);
        View root = on.getWindow().getDecorView();
        // One swipe runs per page, so the last one falls on the final page and leaves it there.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            int[] centre = centre(pager);
            long now = SystemClock.uptimeMillis();
            // The drag starts a third of the width right of centre and moves ten steps of
            // width/15, ending a third left of centre; for 1080 px that is +360 to -360 in steps
            // of 72 within 100 ms, fast enough to fling to the next page.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centre[0] + pager.getWidth() / 3f, centre[1], 0));
            for (int step = 1; step <= 10; step++) {
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE,
                        centre[0] + pager.getWidth() / 3f - step * pager.getWidth() / 15f, centre[1], 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP,
                    centre[0] - pager.getWidth() / 3f, centre[1], 0));
            settle(root);
        }
        // The pager must end on its last index, count - 1.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        checkControls(root);
    }

    /** Checks every shown control with an id on the screen that root holds. */
    private static void checkControls(View root) {
        checkControls(root, root, false);
    }

    private static void checkControls(View root, View view, boolean scrolled) {
        // An INVISIBLE or GONE view prunes its whole subtree from the check.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only clickable views with an id are checked; any view whose ancestor scrolls is checked
        // for size alone.
        if (view.isClickable() && view.getId() != View.NO_ID) assertUsable(root, view, scrolled);
        if (!(view instanceof ViewGroup)) return;
        // The flag, once set, passes to all descendants; a ViewPager counts because its other
        // pages lie outside the screen.
        boolean scrolls = scrolled || view instanceof ScrollView || view instanceof AbsListView
                || view instanceof RecyclerView || view instanceof ViewPager;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) checkControls(root, ((ViewGroup) view).getChildAt(i), scrolls);
    }

    /** The control has a size and, unless a view scrolls it, lies on the screen where a touch at its centre reaches it. */
    private static void assertUsable(View root, View control, boolean scrolled) {
        assertTrue(name(control) + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        if (scrolled) return;
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The control's whole rectangle, in window coordinates, must fit inside the decor view's
        // size.
        assertTrue(name(control) + " lies off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= root.getWidth() && at[1] + control.getHeight() <= root.getHeight());
        int[] centre = centre(control);
        View touched = touched(root, centre[0], centre[1]);
        // The centre touch passes when nothing clickable is there, when the hit view lies inside
        // the control (a clickable child), or when the control lies inside it (a clickable row
        // around it).
        assertTrue(name(control) + " is covered by " + name(touched), touched == null || within(touched, control) || within(control, touched));
    }

    /** The view that takes a touch at x, y: the topmost clickable one. */
    private static View touched(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view that is not visible, or that does not contain the point, takes no touch.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            // Children are tried last first, since a later child is drawn over an earlier one;
            // only index order counts here, not elevation.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View touched = touched(((ViewGroup) view).getChildAt(i), x, y);
                if (touched != null) return touched;
            }
        }
        // A non-clickable view passes the touch on, so the deepest clickable view wins and its
        // parent is tried only when no child takes the point.
        return view.isClickable() ? view : null;
    }

    private static boolean within(View view, View ancestor) {
        // The walk ends when getParent returns a non-View such as the view root, or null; a view
        // counts as within itself.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) return true;
        }
        return false;
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Integer division rounds down, so a width of 81 puts the centre 40 px in.
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static String name(View view) {
        // touched may be null, and the covered message is built even when the assertion passes.
        if (view == null) return "nothing";
        // Views without an id show only their class and their screen's class.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        return view.getClass().getSimpleName() + " " + id + " of " + view.getContext().getClass().getSimpleName();
    }
}
