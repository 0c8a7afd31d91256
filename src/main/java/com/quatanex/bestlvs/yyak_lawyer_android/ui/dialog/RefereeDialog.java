/*
 * Bottom sheet that lists entries in a RecyclerView through DialogBeanAdapter; tapping one hands
 * that DataBean to OnBeanListener, when set, and then dismisses. The list and listener come only
 * from the two-argument constructor, and the title shows the layout's own text unless setTextTitle
 * supplied a non-empty one.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.DialogBeanAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnBeanListener;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 底部选择弹窗（裁判结果、判决结果、执行阶段等）：列出每项的 value，点中后把该 DataBean 经
 * OnBeanListener 交回并关闭。与 ExecuteTypeDialog 同一布局。
 */
public class RefereeDialog extends BaseDialogFragment {

    private List<RefereeAndSentenceEntity.DataBean> list;
    private OnBeanListener onBeanListener;
    private String textTitle;

    /**
     * Leaves list and listener null, so the adapter receives null and taps call no listener.
     */
    public RefereeDialog() {
    }

    /**
     * The list is kept as given, and positions tapped later index into this same list.
     */
    public RefereeDialog(List<RefereeAndSentenceEntity.DataBean> list, OnBeanListener onBeanListener) {
        this.list = list;
        this.onBeanListener = onBeanListener;
    }

    /**
     * 在 show 之前设置。
     */
    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_guanxiadi;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        RecyclerView rv = view.findViewById(R.id.rv);
        TextView tv_title = view.findViewById(R.id.tv_title);
        // An empty or null title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(textTitle)) {
            tv_title.setText(textTitle);
        }
        view.findViewById(R.id.iv_finish_btn).setOnClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        DialogBeanAdapter adapter = new DialogBeanAdapter(list);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onBeanListener != null) {
                    // position comes from the adapter built on the same list, so it indexes the
                    // entry that was tapped.
                    onBeanListener.onClickBean(list.get(position));
                }
                // Dismisses even without a listener, so a tap always closes the sheet.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 只有关闭按钮挂了这个监听
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        // Full width along the bottom, with height following the list.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
