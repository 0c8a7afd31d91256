/*
 * Shows the cache size and clears the cache on confirm when the cache row is selected. Two rows
 * act as check boxes: tapping one flips its boolean and swaps its icon between gray_thumb and
 * ic_pay_selected. The clear button reads only flag2, the bottom row, and closes the screen
 * whether or not anything was cleared.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DataClearManager;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;

public class ClearCacheActivity extends BaseActivity {

    private Button btn_clear;
    private IDetailTitleBar i_title_bar;
    /**
     * Both start false, so neither row is selected when the screen opens.
     */
    private boolean flag1, flag2;
    private ImageView iv_top_left, iv_bottom_left;
    private TextView tv_bottom_m, tv_top_m;
    private RelativeLayout rl_cache_top, rl_cache_bottom;

    @Override
    public int bindLayout() {
        return R.layout.activity_clear_cache;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        iv_top_left = findViewById(R.id.iv_top_left);
        iv_bottom_left = findViewById(R.id.iv_bottom_left);
        btn_clear = findViewById(R.id.btn_clear);
        i_title_bar = findViewById(R.id.i_title_bar);
        tv_bottom_m = findViewById(R.id.tv_bottom_m);
        tv_top_m = findViewById(R.id.tv_top_m);
        rl_cache_top = findViewById(R.id.rl_cache_top);
        rl_cache_bottom = findViewById(R.id.rl_cache_bottom);
        i_title_bar.setActivity(this);


        // The size from DataClearManager is shown as returned; if reading it throws, the stack
        // trace is printed and the label keeps its layout text.
        try {
            tv_bottom_m.setText(DataClearManager.getTotalCacheSize(ClearCacheActivity.this) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        btn_clear.setOnClickListener(this);
        rl_cache_bottom.setOnClickListener(this);
        rl_cache_top.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                if (DoubleClickUtil.isDoubleClick(1000))
                    return;

                // Clearing runs only when the bottom row is selected; afterwards the label is set
                // to "0M" instead of being measured again.
                if (flag2){
                    DataClearManager.clearAllCache(ClearCacheActivity.this);
                    showToast("清理成功");
                    tv_bottom_m.setText("0M");
                }
                // Finishes on every tap that is not a double tap, so a tap with nothing selected
                // just closes the screen.
                finish();
                break;
            case R.id.rl_cache_top:
                // The flag is flipped before the icon is chosen, so the icon shows the new state:
                // going from false to true shows ic_pay_selected.
                flag1 = !flag1;
                if (!flag1) {
                    iv_top_left.setBackgroundResource(R.drawable.gray_thumb);
                } else {
                    iv_top_left.setBackgroundResource(R.mipmap.ic_pay_selected);
                }
                break;
            case R.id.rl_cache_bottom:
                // This flag decides whether the clear button deletes the cache.
                flag2 = !flag2;
                if (!flag2) {
                    iv_bottom_left.setBackgroundResource(R.drawable.gray_thumb);
                } else {
                    iv_bottom_left.setBackgroundResource(R.mipmap.ic_pay_selected);
                }
                break;
        }
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

}
