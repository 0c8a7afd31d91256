/*
 * Lets the user pick a saved payee from a list, or open the screen for adding a new one, inside a
 * full-width dialog anchored to the bottom. The payee list and the selection callback come through
 * the constructor. init binds the list to a RecyclerView through PayeeListAdapter and wires the
 * item, add and close clicks. Picking a row hands that row's account name, account number and
 * deposit bank to the callback and closes the dialog.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.PayeeListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnPayeeListListener;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AddPayeeActivity;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class PayeeListDialog extends BaseDialogFragment {

    private LinearLayout ll_add_payee;
    private RecyclerView rv;
    private PayeeListAdapter payeeListAdapter;
    /**
     * Shared with the adapter, so the position from an item click indexes the same entries the
     * adapter shows.
     */
    private List<PayeeEntity.DataBean> list;
    private OnPayeeListListener onPayeeListListener;
    private ImageView iv_finish_btn;

    public PayeeListDialog() {
    }

    public PayeeListDialog(List<PayeeEntity.DataBean> list,OnPayeeListListener onPayeeListListener) {
        this.list = list;
        this.onPayeeListListener=onPayeeListListener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_payee_list;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.dimAmount=0.5f;//背景灰色暗度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width with content height keeps the sheet only as tall as its rows and the add
        // entry.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        rv= view.findViewById(R.id.rv);
        ll_add_payee= view.findViewById(R.id.ll_add_payee);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        payeeListAdapter = new PayeeListAdapter(list);
        rv.setAdapter(payeeListAdapter);
        // The handler reads the row back from list by position rather than from the adapter
        // argument.
        payeeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismissal sits inside this check, so with no callback a tap on a row leaves the
                // dialog open.
                if(onPayeeListListener!=null){
                    onPayeeListListener.onClick(
                            list.get(position).getAccount(),
                            list.get(position).getAccountNumber(),
                            list.get(position).getDepositBank()
                    );
                    dismissAllowingStateLoss();
                }
            }
        });
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        iv_finish_btn.setOnClickListener(this);
        ll_add_payee.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish_btn:
                //收到点击事件就关闭,和点击屏幕关闭功能类似
                dismissAllowingStateLoss();
                break;
            case R.id.ll_add_payee:
                // Starts AddPayeeActivity with the int extra "flag" set to 1, then dismisses this
                // dialog.
                Intent intent = new Intent(getActivity(), AddPayeeActivity.class);
                intent.putExtra("flag",1);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;

        }
    }
}
