/*
 * Lists cases under claim in two tabs, one for single cases and one for case packages, inside a
 * custom tab bar header. initView pairs two tab entries with two fragments by index and hands both
 * lists to the bar's tab layout, which shows the chosen fragment in R.id.fl. initListener styles
 * the titles so the selected one is larger and white and the other smaller and grey. It keeps that
 * styling in step as tabs change.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.ICustomTabLayout;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.InTheClaimCasePackageTwoFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.InTheClaimCaseTwoFragment;

import java.util.ArrayList;

/**
 * 案件列表
 */
public class InTheClaimCaseActivity extends BaseActivity {
    private ICustomTabLayout i_custom_tb;
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_in_the_claim_case;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        i_custom_tb = findViewById(R.id.i_custom_tb);
        i_custom_tb.setActivity(this);
        mCustomTabEntities.add(new CustomTabBean("申领中案件 ", R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
        mCustomTabEntities.add(new CustomTabBean("申领中案件包 ", R.mipmap.tb_bfight_pond, R.mipmap.tb_dark_pond));
        mFragmentList.add(new InTheClaimCaseTwoFragment());
        mFragmentList.add(new InTheClaimCasePackageTwoFragment());
        // Tab i shows fragment i, so the entry list and fragment list must stay in the same order.
        i_custom_tb.c_tab_layout.setTabData(mCustomTabEntities, this, R.id.fl, mFragmentList);
    }

    @Override
    public void initListener() {
        // Initial styling marks tab 0 as selected: 17 and white for it, 15 and #C5C0C0 for tab 1.
        i_custom_tb.c_tab_layout.getTitleView(0).setTextSize(17);
        i_custom_tb.c_tab_layout.getTitleView(0).setTextColor(Color.parseColor("#FFFFFFFF"));
        i_custom_tb.c_tab_layout.getTitleView(1).setTextSize(15);
        i_custom_tb.c_tab_layout.getTitleView(1).setTextColor(Color.parseColor("#C5C0C0"));
        i_custom_tb.c_tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only two tabs exist, so every position other than 0 is styled as tab 1 selected;
                // picking position 1 swaps the sizes to 15 and 17 and swaps the colours likewise.
                if (position == 0) {
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextSize(17);
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextColor(Color.parseColor("#FFFFFFFF"));
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextSize(15);
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextColor(Color.parseColor("#C5C0C0"));
                } else {
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextSize(15);
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextColor(Color.parseColor("#C5C0C0"));
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextSize(17);
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextColor(Color.parseColor("#FFFFFFFF"));
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }
}
