/*
 * Shows two tab pages inside the custom tab layout, each backed by its own fragment placed in the
 * R.id.fl container, and restyles the tab titles so the selected one stands out. initView fills
 * the tab entries and the fragment list in matching order and passes them to setTabData.
 * initListener then reads title views 0 and 1, so it has to run after initView. The selection
 * state lives only in each title's text size and color, and the remaining view callbacks do
 * nothing.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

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
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.WorkAttentionCaseTwoLeftFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.WorkAttentionCaseTwoRightFragment;

import java.util.ArrayList;

public class WorkAttentionCaseActivity extends BaseActivity {

    private ICustomTabLayout i_custom_tb;
    /**
     * Tab entries and fragments are paired by index: entry 0 shows fragment 0 and entry 1 shows
     * fragment 1, so both lists must keep the same order and length.
     */
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_attention_case;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this,false);

        i_custom_tb = findViewById(R.id.i_custom_tb);

        i_custom_tb.setActivity(this);


        mCustomTabEntities.add(new CustomTabBean("关注案件 ",R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
        mCustomTabEntities.add(new CustomTabBean("关注案件包 ",R.mipmap.tb_bfight_pond,R.mipmap.tb_dark_pond));

        mFragmentList.add(new WorkAttentionCaseTwoLeftFragment());
        mFragmentList.add(new WorkAttentionCaseTwoRightFragment());

        // Passes both paired lists and the container id in one call, which is what lets the tab
        // layout swap the visible fragment as tabs change.
        i_custom_tb.c_tab_layout.setTabData(mCustomTabEntities,this,R.id.fl, mFragmentList);

    }

    @Override
    public void initListener() {

        // The initial styling marks tab 0 as selected (17sp, opaque white) and tab 1 as unselected
        // (15sp, grey). These values must match the branches in onTabSelect so the first paint and
        // later switches look the same.
        i_custom_tb.c_tab_layout.getTitleView(0).setTextSize(17);;
        i_custom_tb.c_tab_layout.getTitleView(0).setTextColor(Color.parseColor("#FFFFFFFF"));

        i_custom_tb.c_tab_layout.getTitleView(1).setTextSize(15);
        i_custom_tb.c_tab_layout.getTitleView(1).setTextColor(Color.parseColor("#C5C0C0"));

        i_custom_tb.c_tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 0 gets the selected style and position 1 the unselected one. Any other
                // position falls into the else branch as tab 1, which only holds while there are
                // exactly two tabs.
                if (position == 0){
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextSize(17);;
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextColor(Color.parseColor("#FFFFFFFF"));

                    i_custom_tb.c_tab_layout.getTitleView(1).setTextSize(15);
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextColor(Color.parseColor("#C5C0C0"));

                }else {
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextSize(17);;
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextColor(Color.parseColor("#FFFFFFFF"));

                    i_custom_tb.c_tab_layout.getTitleView(0).setTextSize(15);
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextColor(Color.parseColor("#C5C0C0"));
                }
            }

            // Reselecting a tab changes nothing, because its selected style is already applied.
            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }
}
