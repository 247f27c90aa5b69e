// Stand-in for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity: an activity whose window
// holds a SlidingMenu with the content view above and the behind view as its menu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends Activity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        slidingMenu.setContent(view);
    }

    /**
     * Calling this is optional in this stub, whereas the library throws at onPostCreate if no
     * behind view was set in onCreate.
     */
    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
    }

    public void toggle() {
        slidingMenu.toggle(true);
    }
}
