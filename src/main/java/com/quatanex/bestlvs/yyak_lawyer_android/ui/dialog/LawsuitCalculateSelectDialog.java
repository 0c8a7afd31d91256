/*
 * Shows a full-width dialog pinned to the top of the screen with ten fixed text options, and
 * reports the text and position number (1 to 10) of a tapped option to a registered listener. init
 * looks up every view from the inherited view field and then routes all of their clicks to this
 * fragment's single onClick handler. onStart positions and sizes the window once the dialog
 * exists. Tapping the container or the cancel card dismisses the dialog, while tapping an option
 * only notifies the listener and leaves the dialog open.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;

import java.util.concurrent.ExecutionException;

public class LawsuitCalculateSelectDialog extends BaseDialogFragment {
    /**
     * Tapping this container dismisses the dialog, the same as tapping the cancel card.
     */
    private RelativeLayout rl;
    private CardView cv_bottom_cancel;

    /**
     * Option views; the digit in each field name is the id that onClick passes to the listener
     * when that view is tapped.
     */
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private TextView tv_9;
    private TextView tv_10;

    /**
     * Optional; while it is null, option taps are ignored and only the dismissing clicks have an
     * effect.
     */
    private LawsuitCalculateSelectListener lawsuitCalculateSelectListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_lawsuit_calculate;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        rl = view.findViewById(R.id.rl);
        rl.setAlpha((float) 100);
        cv_bottom_cancel = view.findViewById(R.id.cv_bottom_cancel);

        tv_1 = view.findViewById(R.id.tv_1);
        tv_2 = view.findViewById(R.id.tv_2);
        tv_3 = view.findViewById(R.id.tv_3);
        tv_4 = view.findViewById(R.id.tv_4);
        tv_5 = view.findViewById(R.id.tv_5);
        tv_6 = view.findViewById(R.id.tv_6);
        tv_7 = view.findViewById(R.id.tv_7);
        tv_8 = view.findViewById(R.id.tv_8);
        tv_9 = view.findViewById(R.id.tv_9);
        tv_10 = view.findViewById(R.id.tv_10);

        // Must run after all the lookups above, because initListener dereferences every field and
        // would throw on a view that was not yet assigned.
        initListener();
    }

    private void initListener() {
        cv_bottom_cancel.setOnClickListener(this);
        rl.setOnClickListener(this);

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_7.setOnClickListener(this);
        tv_8.setOnClickListener(this);
        tv_9.setOnClickListener(this);
        tv_10.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The attributes are changed after super.onStart(), once the dialog window has been built;
        // the edited params only take effect when they are written back by setAttributes below.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity= Gravity.TOP;
        // The offset is measured from the top edge because gravity is TOP; for example, if dp_133
        // resolves to 399 px and MyApplication.result is 72, the window starts 327 px down.
        lp.y= getResources().getDimensionPixelSize(R.dimen.dp_133) - MyApplication.result;        //这里数字代表距边界的距离
        // Dims the content behind the window to half strength.
        lp.dimAmount = 0.5f;
        // -1 is WindowManager.LayoutParams.MATCH_PARENT, so the window spans the full width and
        // height.
        lp.width=- 1;
        lp.height=- 1;
        dialogWindow.setAttributes(lp);
    }


    @Override
    public void onClick(View view) {
        // Each option case passes its own fixed number, so a listener can branch on the id instead
        // of comparing the displayed text.
        switch (view.getId()) {
            case R.id.rl:
            case R.id.cv_bottom_cancel:
                // dismissAllowingStateLoss still closes the dialog after the host's state has been
                // saved, in the case where dismiss() would throw.
                dismissAllowingStateLoss();
                break;

            case R.id.tv_1:
                if (lawsuitCalculateSelectListener != null) {
                    // The text is read at click time, so it reflects whatever the layout or later
                    // code last put in the view.
                    lawsuitCalculateSelectListener.onChange(tv_1.getText().toString(), 1);
                }
                break;

            case R.id.tv_2:
                if (lawsuitCalculateSelectListener != null) {
                    lawsuitCalculateSelectListener.onChange(tv_2.getText().toString(), 2);
                }
                break;

            case R.id.tv_3:
                if (lawsuitCalculateSelectListener != null) {
                    lawsuitCalculateSelectListener.onChange(tv_3.getText().toString(), 3);
                }
                break;

            case R.id.tv_4:
                if (lawsuitCalculateSelectListener != null) {
                    lawsuitCalculateSelectListener.onChange(tv_4.getText().toString(), 4);
                }
                break;

            case R.id.tv_5:
                if (lawsuitCalculateSelectListener != null) {
                    lawsuitCalculateSelectListener.onChange(tv_5.getText().toString(), 5);
                }
                break;

            case R.id.tv_6:
                if (lawsuitCalculateSelectListener != null) {
                    lawsuitCalculateSelectListener.onChange(tv_6.getText().toString(), 6);
                }
                break;

            case R.id.tv_7:
                if (lawsuitCalculateSelectListener != null) {
                    lawsuitCalculateSelectListener.onChange(tv_7.getText().toString(), 7);
                }
                break;

            case R.id.tv_8:
                if (lawsuitCalculateSelectListener != null) {
                    lawsuitCalculateSelectListener.onChange(tv_8.getText().toString(), 8);
                }
                break;

            case R.id.tv_9:
                if (lawsuitCalculateSelectListener != null) {
                    lawsuitCalculateSelectListener.onChange(tv_9.getText().toString(), 9);
                }
                break;

            case R.id.tv_10:
                if (lawsuitCalculateSelectListener != null) {
                    lawsuitCalculateSelectListener.onChange(tv_10.getText().toString(), 10);
                }
                break;
        }
    }

    /**
     * Can be set before or after showing, because onClick reads the field at every tap.
     */
    public void setLawsuitCalculateSelectListener(LawsuitCalculateSelectListener lawsuitCalculateSelectListener) {
        this.lawsuitCalculateSelectListener = lawsuitCalculateSelectListener;
    }

    /**
     * name is the tapped view's current text and id is its fixed position from 1 to 10.
     */
    public interface LawsuitCalculateSelectListener {
        void onChange(String name, int id);
    }
}
