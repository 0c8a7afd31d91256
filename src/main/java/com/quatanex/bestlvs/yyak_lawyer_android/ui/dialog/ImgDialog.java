/*
 * Shows one of three fixed sample images with a matching title in a bottom dialog 385 dp tall,
 * picked by the code given to the constructor. init chooses the image and title, then wires the
 * close button to onClick, which dismisses.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;

import java.util.concurrent.ExecutionException;

public class ImgDialog extends BaseDialogFragment {

    private ImageView iv_finish_btn;
    /**
     * 0 selects img_licence, 1 selects qualification_main, and any other value selects
     * qualification_year; the no-arg constructor keeps 0.
     */
    private int code = 0;
    private ImageView iv;
    private TextView tv_title;

    public ImgDialog() {
    }

    public ImgDialog(int code) {
        this.code = code;
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置弹框大小
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height comes from 385 dp through FontDisplayUtil.dip2px, so the sheet is a fixed size
        // rather than wrapping its content.
        lp.height = FontDisplayUtil.dip2px(getContext(), 385);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        // Rebuilt by the framework, the dialog has lost its code and would show the wrong
        // sample, so it closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
            return;
        }
        iv = view.findViewById(R.id.iv);
        tv_title = view.findViewById(R.id.tv_title);
        // Negative codes and codes of 2 or more all fall through to the last branch.
        if (code == 0) {
            iv.setBackgroundResource(R.mipmap.img_licence);
            tv_title.setText("许可证规范");
        } else if (code == 1) {
            iv.setBackgroundResource(R.mipmap.qualification_main);
            tv_title.setText("主页范例");
        } else {
            tv_title.setText("年检范例");
            iv.setBackgroundResource(R.mipmap.qualification_year);
        }
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        iv_finish_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_img;
    }
}
