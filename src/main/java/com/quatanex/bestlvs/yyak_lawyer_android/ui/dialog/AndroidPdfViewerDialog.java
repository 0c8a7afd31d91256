/*
 * Shows a PDF full-screen inside a dialog. The entity's image flag decides the source: a local
 * file, or a remote address turned into a Uri. The entity comes from the constructor. init, called
 * by the base class, looks up the views and starts loading, and the close button dismisses the
 * dialog.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.UriUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class AndroidPdfViewerDialog extends BaseDialogFragment {

    private PDFView pdfView;

    private RelativeLayout remote_pdf_root;

    private ImageView iv_finish_btn;

    /**
     * Page the viewer opens on. Nothing in this class changes it, so loading starts at index 0,
     * the first page.
     */
    private int page = 0;

    private ImageEntity entity;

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


    /**
     * Used when the system re-creates the dialog; entity is then null, which init already handles
     * with the no-link toast.
     */
    public AndroidPdfViewerDialog() {
    }

    public AndroidPdfViewerDialog(ImageEntity entity) {
        this.entity = entity;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        pdfView = view.findViewById(R.id.pdfView);
        remote_pdf_root = view.findViewById(R.id.remote_pdf_root);
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        // The close button is wired before the null check, so the dialog can still be closed when
        // there is nothing to show.
        iv_finish_btn.setOnClickListener(this);
        if (entity == null) {
            ToastUtils.showLong("没有有效的查看链接");
            return;
        }
        // Flag 0 loads the file at the local path; any other value loads the remote URL through
        // UriUtils.getUri. Both paths use vertical swipe paging and double-tap zoom.
        if (entity.getImageFlag() == 0) {
            pdfView.fromFile(new File(entity.getImageLocalUrl()))
                    .defaultPage(page)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .load();
        }else {
            pdfView.fromUri(UriUtils.getUri(getContext(), entity.getImageRemoteUrl()))
                    .defaultPage(page)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .load();
        }


    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_android_pdf_view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for views that registered this dialog as their listener; only the
        // close button does.
        switch (v.getId()){
            case R.id.iv_finish_btn:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
