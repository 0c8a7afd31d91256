/*
 * Shows the fixed dialog_seal_view layout in a bottom dialog 385 dp tall, with nothing filled in
 * at runtime. init only wires the close button, whose click dismisses through onClick.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;

import java.util.concurrent.ExecutionException;

public class ImgSealDialog extends BaseDialogFragment {

    private ImageView iv_finish_btn;

    @Override
    public void onStart() {
        // Window params are applied in onStart, when the dialog's window exists, each time the
        // dialog starts.
        super.onStart();
        //设置弹框大小
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = FontDisplayUtil.dip2px(getContext(), 385);
        dialogWindow.setAttributes(lp);
    }


    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {

        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        iv_finish_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The close button is the only view using this listener.
        dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_seal_view;
    }
}
