/*
 * Bottom sheet listing strings in a RecyclerView. Tapping a row passes the string to
 * OnStringListener and closes the sheet, and the close icon only closes it. A title given through
 * setTextTitle before showing is applied in init, while setTitle writes to the view directly.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.DialogStringAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnStringListener;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 备注：弹窗
 */
public class ExecuteTypeDialog extends BaseDialogFragment {

    /**
     * Set only by the two-argument constructor; the no-arg constructor leaves the list and the
     * listener null.
     */
    private List<String> list;
    private RecyclerView rv;
    private DialogStringAdapter dialogStringAdapter;
    private ImageView iv_finish_btn;
    private OnStringListener onStringListener;
    private TextView tv_title;
    private String textTitle;


    //配置dialog
    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // WRAP_CONTENT lets the sheet's height follow the length of the list.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public ExecuteTypeDialog() {
    }

    public ExecuteTypeDialog(List<String> list, OnStringListener onStringListener) {
        this.list = list;
        this.onStringListener = onStringListener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_guanxiadi;
    }

    public void setTitle(String title){
        // This works only after init has bound tv_title; before the view exists, use setTextTitle,
        // which init applies.
        tv_title.setText(title);
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {

        rv = view.findViewById(R.id.rv);
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        tv_title = view.findViewById(R.id.tv_title);
        // A null or empty title keeps the layout's own text.
        if(!TextUtils.isEmpty(textTitle)){
            tv_title.setText(textTitle);
        }
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        dialogStringAdapter = new DialogStringAdapter(list);
        rv.setAdapter(dialogStringAdapter);

        iv_finish_btn.setOnClickListener(this);

        dialogStringAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a listener a tap does nothing, and the sheet stays open.
                if(null != onStringListener){
                    onStringListener.onClickString(list.get(position));
                    dismissAllowingStateLoss();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only iv_finish_btn is registered with this listener, so any click that reaches here
        // closes the sheet.
        dismissAllowingStateLoss();
    }

}
