/*
 * Shows a full-screen gallery of image URLs, paged horizontally with one image per swipe and
 * opening at the index set through setPosition. The URL list is used as given, with no filtering.
 * Tapping an image or the close icon dismisses the dialog. A dialog rebuilt through the
 * no-argument constructor has no list and closes itself in init.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.BigImgAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.CustomRecyclerView;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 放大查看图片
 */
public class CaseDetailBigImgDialog extends BaseDialogFragment {

    private CustomRecyclerView rv;

    private ImageView iv_finish_btn;

    private int position;

    private BigImgAdapter bigImgAdapter;

    /**
     * Kept by reference from the constructor. An empty list still opens an empty pager; only null
     * closes the dialog.
     */
    private List<String> mList;

    public CaseDetailBigImgDialog() {
    }

    public CaseDetailBigImgDialog(List<String> urls) {
        this.mList = urls;
    }

    /**
     * Index into the URL list. It must be set before the view is built, because init reads it once
     * for the initial scroll.
     */
    public void setPosition(int position) {
        this.position = position;
    }


    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        // Rebuilt by the framework, the dialog has lost its URLs, so it closes.
        if (mList == null) {
            dismissAllowingStateLoss();
            return;
        }
        rv = view.findViewById(R.id.rv);
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // Makes each fling settle on a single image.
        pagerSnapHelper.attachToRecyclerView(rv);
        bigImgAdapter = new BigImgAdapter(mList,getContext());
        rv.setAdapter(bigImgAdapter);
        // Opens at the chosen image without animation.
        rv.scrollToPosition(position);
        // Adapter taps and the close icon both dismiss with state loss allowed, so closing works
        // even after the host has saved its state.
        bigImgAdapter.setOnBigImgAdapterListener(new BigImgAdapter.OnBigImgAdapterListener() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });

        iv_finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_big_img;
    }

    @Override
    public void onClick(View v) {

    }
}
