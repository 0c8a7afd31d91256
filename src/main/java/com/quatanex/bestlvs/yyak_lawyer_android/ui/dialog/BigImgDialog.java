/*
 * Shows a full-screen gallery of image entities, paged horizontally one image per swipe and
 * opening at a chosen index. The constructor keeps only entries whose file type is not "2", so
 * every index, including the one from setPosition, refers to this filtered list. Tapping an image
 * or the close icon dismisses the dialog. A dialog rebuilt through the no-argument constructor has
 * no list and closes itself in init.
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
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.BigImgEntityAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.CustomRecyclerView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 放大查看图片
 */
public class BigImgDialog extends BaseDialogFragment {

    private CustomRecyclerView rv;

    private ImageView iv_finish_btn;

    /**
     * Index into the filtered list to scroll to on open; defaults to 0.
     */
    private int position;

    private BigImgEntityAdapter bigImgAdapter;

    private List<ImageEntity> mList;

    /**
     * Leaves mList null, which init treats as the signal to close.
     */
    public BigImgDialog() {
    }

    public BigImgDialog(List<ImageEntity> data) {
        this.mList = getImageOnlyEntity(data);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Must be called after the list-taking constructor, since the lookup searches mList.
     */
    public void setPosition(ImageEntity entity) {
        this.position = getImagePosition(entity);
    }

    /**
     * Returns the index of the first entry equal to entity, or 0 if none matches. For data [A, B
     * with file type "2", C], mList is [A, C]: C gives 1, while B, being filtered out, gives 0, as
     * a null entity or an empty list does.
     */
    private int getImagePosition(ImageEntity entity){
        int position = 0;
        if (entity == null || mList == null || mList.isEmpty()){
            return position;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (entity.equals(mList.get(i))){
                return i;
            }
        }
        return position;
    }

    /**
     * 仅获取图片（排除fileType为"2"的条目）
     */
    private List<ImageEntity> getImageOnlyEntity(List<ImageEntity> data){
        // Always returns a new list, empty for null or empty input, so mList is never null after
        // the list-taking constructor.
        List<ImageEntity> mList = new ArrayList<>();
        if (data == null || data.isEmpty()){
            return mList;
        }
        for (ImageEntity datum : data) {
            // Calling equals on the literal "2" handles a null file type, and such an entry is
            // kept as an image.
            if ("2".equals(datum.getFileType())){
                continue;
            }
            mList.add(datum);
        }
        return mList;
    }


    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        // Rebuilt by the framework, the dialog has lost its images, so it closes.
        if (mList == null) {
            dismissAllowingStateLoss();
            return;
        }
        rv = view.findViewById(R.id.rv);
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        // Snaps scrolling so each fling settles on exactly one image, which gives the pager
        // behaviour.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rv);
        bigImgAdapter = new BigImgEntityAdapter(mList,getContext());
        rv.setAdapter(bigImgAdapter);
        // Jumps to the starting image without animation.
        rv.scrollToPosition(position);
        // A tap reported by the adapter closes the dialog. dismissAllowingStateLoss also works
        // after the host has saved its state.
        bigImgAdapter.setOnBigImgAdapterListener(new BigImgEntityAdapter.OnBigImgAdapterListener() {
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
