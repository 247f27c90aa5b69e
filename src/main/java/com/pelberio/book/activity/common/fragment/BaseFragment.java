/*
 * Base for fragments that inflate a layout from getLayoutId, bind its annotated views with
 * ButterKnife, then hand the view to doOnCreateView for subclass setup. It also offers helpers
 * that start activities from the activity SskSdk currently tracks, including the login screen and
 * the in-app browser with a URL extra.
 */
package com.pelberio.book.activity.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.alvotro.android.library.common.util.ActivityUtils;
import cn.telvinex.android.library.ssk.platform.SskSdk;

import com.pelberio.book.activity.common.OnKeyDownListener;
import com.pelberio.book.activity.common.WebBrowserActivity;
import com.pelberio.book.activity.login.LoginActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements OnKeyDownListener {
    public static final String TAG = BaseFragment.class.getName();

    @LayoutRes
    public abstract int getLayoutId();

    protected abstract void doOnCreateView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(getLayoutId(), null);
        // Binding runs before doOnCreateView, so subclasses can use their bound fields there.
        ButterKnife.bind(this, view);
        doOnCreateView(view);
        return view;
    }

    public void startActivity(Class<? extends Activity> clazz, Map<String, Serializable> params){
        // Starts from SskSdk.mCurrentActivity rather than this fragment's own activity.
        ActivityUtils.startActivity(SskSdk.mCurrentActivity, clazz, params);
    }

    protected void startLoginActivity(){
        startActivity(LoginActivity.class, null);
    }

    protected void startWebBrowserActivity(String url){
        Map<String,Serializable> extras = new HashMap<>();
        extras.put(WebBrowserActivity.EXTRA_URL, url);
        startActivity(WebBrowserActivity.class, extras);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // By default the key is left unhandled; subclasses return true to consume it.
        return false;
    }
}
