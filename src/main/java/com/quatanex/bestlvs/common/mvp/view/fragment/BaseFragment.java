/*
 * Fragment base that inflates the layout id a subclass returns and then runs the subclass's setup
 * hooks. It also implements the toast and status bar callbacks that presenters can call. The
 * presenter field is never assigned here, so subclasses must set it.
 */
package com.quatanex.bestlvs.common.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quatanex.bestlvs.common.mvp.presenter.IPresenter;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;

public abstract class BaseFragment<P extends IPresenter> extends Fragment implements IView, IFragment, View.OnClickListener {
    protected P mPresenter;
    protected View mView;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(bindLayout(), container, false);
        // Views are set up first, before data loading and listener wiring, and both of those later
        // hooks run against the inflated root.
        initView(mView);
        initData();
        initListener();
        return mView;
    }

    @Override
    public void showToast(String msg) {
        // Uses getContext, so this only shows a toast while the fragment is attached.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void whiteStatusBar() {
        StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
    }
}
