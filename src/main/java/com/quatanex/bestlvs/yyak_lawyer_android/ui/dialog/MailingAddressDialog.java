/*
 * Shows a contact's name, phone and address from a download-list bean in a dialog pinned to the
 * bottom of the screen. The bean arrives through the constructor, init copies its three fields
 * into text views, onStart sizes and dims the window, and the close icon dismisses it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DownloadListEntity;

import java.util.concurrent.ExecutionException;

public class MailingAddressDialog extends BaseDialogFragment {
    private TextView tv_Name,tv_phone,tv_address;
    private ImageView iv_finish_btn;
    /**
     * Source of the three displayed values; it stays null when the no-argument constructor is
     * used.
     */
    private DownloadListEntity.DataBean mDataInfo;

    public MailingAddressDialog(DownloadListEntity.DataBean mDataInfo) {
        this.mDataInfo = mDataInfo;
    }

    /**
     * Used by the framework when it re-creates the fragment; no bean is available then, so the
     * dialog closes itself in init.
     */
    public MailingAddressDialog() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_mailing_address;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        tv_Name = view.findViewById(R.id.tv_contact);
        tv_phone = view.findViewById(R.id.tv_telephone);
        tv_address = view.findViewById(R.id.tv_address);
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        // The listener is attached before the null check, so it is in place even on the path that
        // dismisses at once.
        iv_finish_btn.setOnClickListener(this);

        // Guards the three getter calls below: with no bean there is nothing to show, so the
        // dialog closes instead of reading a null reference.
        if (mDataInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        tv_Name.setText(mDataInfo.getEmpName());
        tv_phone.setText(mDataInfo.getEmpTel());
        tv_address.setText(mDataInfo.getEmpAdr());
    }

    @Override
    public void onClick(View v) {
        //收到点击事件就关闭,和点击屏幕关闭功能类似
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Reapplied on each start: bottom gravity, half dim, full width and content height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.dimAmount=0.5f;//背景灰色暗度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }
}
