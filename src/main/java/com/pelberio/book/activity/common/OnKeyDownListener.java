/*
 * Lets fragments consume key presses that an activity or fragment forwards through Util. Util
 * walks a FragmentManager's fragments from last to first and asks each visible one that implements
 * OnKeyDownListener to handle the key. If none does and the back stack is not empty, it pops the
 * back stack. The two public overloads only choose which manager to search: the activity's support
 * manager or a fragment's child manager.
 */
package com.pelberio.book.activity.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import java.util.List;

public interface OnKeyDownListener {
    boolean onKeyDown(int keyCode, KeyEvent event);

    class Util {
        private static boolean handleKeyDownEvent(FragmentManager manager, int keyCode, KeyEvent event) {
            List<Fragment> fragmentList = manager.getFragments();
            // A null fragment list means there is nothing to ask, so the key is reported as
            // unhandled.
            if (fragmentList == null) {
                return false;
            }

            // Reverse order asks the most recently added fragment first, and the first one
            // returning true stops the walk.
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment fragment = fragmentList.get(i);
                if (isFragmentHandled(fragment, keyCode, event)) {
                    return true;
                }
            }

            // When no fragment consumes the key, one back-stack entry is popped. For example, two
            // entries leave one, while zero entries return false so the caller can fall back to
            // its default.
            int back = manager.getBackStackEntryCount();
            if (back > 0) {
                manager.popBackStack();
                return true;
            }
            return false;
        }

        public static boolean handleKeyDownEvent(Fragment fragment, int keyCode, KeyEvent event) {
            return handleKeyDownEvent(fragment.getChildFragmentManager(), keyCode, event);
        }

        public static boolean handleKeyDownEvent(FragmentActivity activity, int keyCode, KeyEvent event) {
            return handleKeyDownEvent(activity.getSupportFragmentManager(), keyCode, event);
        }

        private static boolean isFragmentHandled(Fragment fragment, int keyCode, KeyEvent event) {
            // Both isVisible and getUserVisibleHint must hold, so hidden fragments and fragments
            // marked not user-visible never get the key.
            if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()) {
                if (fragment instanceof OnKeyDownListener) {
                    return ((OnKeyDownListener) fragment).onKeyDown(keyCode, event);
                }
            }

            return false;
        }
    }
}
