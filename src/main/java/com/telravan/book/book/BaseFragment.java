/*
 * Base fragment that fixes the view-setup order for its subclasses. onCreateView calls createView
 * and stores the result in mView, then runs FirstInitViews, SecondInitEvents and ThirdInitAction
 * in that order before returning the view. findViewById searches mView, so it only works once
 * createView has returned a view. The context and activity are kept only when the matching
 * constructor is used; the no-argument constructor leaves both null.
 */
package com.telravan.book.book;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;

    protected View mView;

    public BaseFragment() {

    }

    public BaseFragment(Context context) {
        super();
        mContext = context;
    }

    public BaseFragment(ApplicationContext application, Activity activity, Context context) {
        super();
        mContext = context;
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = createView(inflater, container, savedInstanceState);
        FirstInitViews();
        SecondInitEvents();
        ThirdInitAction();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化所有的View
     */
    protected abstract void FirstInitViews();

    /**
     * 初始化所有的Event
     */
    protected abstract void SecondInitEvents();

    /**
     * 为View装载各个控件
     */
    protected abstract void ThirdInitAction();
}
