/*
 * Shows the strings handed to the constructor as a bottom-sheet list and reports the tapped string
 * to a listener. The list comes in through the constructor, and the title and listener come in
 * through setters, before the dialog's views are built. init looks up the views, fills the
 * RecyclerView and wires the close button, whose click reaches onClick and dismisses. onStart then
 * sizes the window. Tapping an item only calls the listener and does not dismiss.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class GuanXiadiDialog extends BaseDialogFragment {

    private RecyclerView rv;
    /**
     * The adapter is built on this same list, so the position a click reports is the index used to
     * look up the chosen string.
     */
    private List<String> list;
    private DialogStringAdapter dialogStringAdapter;
    private OnStringListener onStringListener;
    private ImageView iv_finish_btn;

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

    private TextView tv_title;

    /**
     * Read only in init, so it must be set before the views are built; a null or empty title
     * leaves the layout's own text in place.
     */
    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    private String textTitle;

    public void setOnStringListener(OnStringListener onStringListener) {
        this.onStringListener = onStringListener;
    }

    public GuanXiadiDialog(List<String> list) {
        this.list = list;
    }

    public GuanXiadiDialog() {
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        rv = view.findViewById(R.id.rv);
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        tv_title = view.findViewById(R.id.tv_title);
        // Rebuilt by the framework, the dialog has lost its list and listener, so it closes.
        if (list == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (!TextUtils.isEmpty(textTitle)) {
            tv_title.setText(textTitle);
        }
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        dialogStringAdapter = new DialogStringAdapter(list);
        rv.setAdapter(dialogStringAdapter);
        iv_finish_btn.setOnClickListener(this);
        dialogStringAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener set, taps do nothing; the caller decides inside the callback
                // whether to close the dialog.
                if (onStringListener != null) {
                    onStringListener.onClickString(list.get(position));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses this listener, so any click here closes the dialog.
        dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_guanxiadi;
    }
}
