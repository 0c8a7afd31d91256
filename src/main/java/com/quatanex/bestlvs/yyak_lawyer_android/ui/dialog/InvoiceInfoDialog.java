/*
 * Shows company invoicing details from an entity given to the constructor in a bottom dialog. The
 * user can copy them as labelled text or open the invoice image full screen. init binds the views
 * and fills them from the entity, and the three clickable views all route to onClick, which
 * branches on the view id. When the no-arg constructor was used, no entity is present and init
 * dismisses at once.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceInfoEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import java.util.concurrent.ExecutionException;

public class InvoiceInfoDialog extends BaseDialogFragment {

    private ImageView iv_finish_btn;
    private TextView tv_companyName;
    private TextView tv_taxNo;
    private TextView tv_address;
    private TextView tv_telephoneNumber;
    private TextView tv_depositBank;
    private TextView tv_bankAccount;
    private TextView tv_project;
    private TextView tvPrev;
    private TextView tvCopy;
    /**
     * Set only by the constructor; init and the preview branch both read it.
     */
    private InvoiceInfoEntity.DataBean mDataInfo;

    @Override
    public void onStart() {
        super.onStart();
        //设置弹框大小
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public InvoiceInfoDialog(InvoiceInfoEntity.DataBean dataInfo) {
        mDataInfo = dataInfo;

    }

    public InvoiceInfoDialog() {
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        if (mDataInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        tv_companyName = view.findViewById(R.id.tv_companyName);
        tv_taxNo = view.findViewById(R.id.tv_taxNo);
        tv_address = view.findViewById(R.id.tv_address);
        tv_telephoneNumber = view.findViewById(R.id.tv_telephoneNumber);
        tv_depositBank = view.findViewById(R.id.tv_depositBank);
        tv_bankAccount = view.findViewById(R.id.tv_bankAccount);
        tv_project = view.findViewById(R.id.tv_project);
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        tvCopy = view.findViewById(R.id.tv_copy);
        tvPrev = view.findViewById(R.id.item_prev_btn);
        iv_finish_btn.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvPrev.setOnClickListener(this);

        // A null getter result shows as empty text, and the copy branch then copies it as empty.
        tv_companyName.setText(mDataInfo.getCompanyName());
        tv_taxNo.setText(mDataInfo.getTaxNo());
        tv_address.setText(mDataInfo.getAddress());
        tv_telephoneNumber.setText(mDataInfo.getTelephoneNumber());
        tv_depositBank.setText(mDataInfo.getDepositBank());
        tv_bankAccount.setText(mDataInfo.getBankAccount());
        tv_project.setText(mDataInfo.getProject());
    }

    @Override
    public void onClick(View v) {
        // The copied text is built from the TextViews rather than from mDataInfo, so it matches
        // what is on screen, one labelled field per line.
        if (R.id.tv_copy == v.getId()) {
            // 复制文字内容到剪贴板
            // 获取剪贴板管理器
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建一个剪贴数据，并设置到剪贴板
            ClipData clip = ClipData.newPlainText("Label",
                    "【名称】" + tv_companyName.getText().toString() + "\n" +
                    "【税号】" + tv_taxNo.getText().toString() + "\n" +
                    "【单位地址】" + tv_address.getText().toString() + "\n" +
                    "【电话号码】" + tv_telephoneNumber.getText().toString() + "\n" +
                    "【开户银行】" + tv_depositBank.getText().toString() + "\n" +
                    "【银行账户】" + tv_bankAccount.getText().toString() + "\n" +
                    "【项目名称】" + tv_project.getText().toString());
            // Replaces whatever was on the clipboard before.
            clipboard.setPrimaryClip(clip);
            // 提示用户文字已复制
            ToastUtils.showToast(getContext(), "复制成功");
        }else if (R.id.item_prev_btn == v.getId()) {
            // 查看大图
            Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            PhotoView photoView = new PhotoView(getContext());
            dialog.setContentView(photoView);
            // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
            Glide.with(this).load(mDataInfo.getUrl()).into(photoView);
            photoView.setOnClickListener(v1 -> dialog.dismiss());
            dialog.show();
        }else {
            // Any other id, which here means the close button, dismisses.
            dismissAllowingStateLoss();
        }

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_invoice_info;
    }
}
