/*
 * Downloads one remote PDF into the cache directory on an IO thread and shows it in a PDFView on
 * the main thread. The constructor keeps the first non-blank address of a comma-separated list;
 * init names the cache file from that address's hash, starts the download and keeps the
 * Disposable. onDestroyView disposes it so a late result does not reach destroyed views. A missing
 * address or any download error leaves the failure text in tv_status.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 全屏预览一份远程 PDF（参考案例文书）：先下载到缓存目录，再用 PDFView 显示。
 * fileUrl 含多个以逗号分隔的地址时只预览第一个。
 */
public class PdfPreviewDialog extends BaseDialogFragment {

    private String fileUrl;
    private PDFView pdfView;
    /**
     * Carries the failure text; hidden only once a download succeeds.
     */
    private TextView tv_status;
    /**
     * Stays null when there is no address, since init returns before subscribing.
     */
    private Disposable disposable;

    /**
     * 系统重建时使用；此时没有 fileUrl，init 显示预览失败。
     */
    public PdfPreviewDialog() {
    }

    public PdfPreviewDialog(String fileUrlList) {
        if (fileUrlList != null) {
            // Pieces are trimmed and blank ones skipped, e.g. " , a.pdf,b.pdf" gives "a.pdf"; a
            // null or all-blank list leaves fileUrl null.
            for (String s : fileUrlList.split(",")) {
                if (!TextUtils.isEmpty(s.trim())) {
                    fileUrl = s.trim();
                    break;
                }
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_pdf_preview;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        pdfView = view.findViewById(R.id.pdfView);
        tv_status = view.findViewById(R.id.tv_status);
        view.findViewById(R.id.tv_close).setOnClickListener(this);
        if (TextUtils.isEmpty(fileUrl)) {
            tv_status.setText(R.string.ad_pdf_failed);
            return;
        }
        // The same address always maps to the same name, "pdf_preview_" plus the hex hash, so
        // reopening it overwrites the earlier copy.
        final File file = new File(getContext().getCacheDir(), "pdf_preview_" + Integer.toHexString(fileUrl.hashCode()) + ".pdf");
        // Any exception thrown by download reaches the error lambda, which shows the failure text.
        disposable = Observable.fromCallable(() -> download(fileUrl, file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(f -> {
                    tv_status.setVisibility(View.GONE);
                    pdfView.fromFile(f)
                            .defaultPage(0)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .load();
                }, e -> tv_status.setText(R.string.ad_pdf_failed));
    }

    /**
     * 经 App 的 OkHttpClient 下载（服务地址设置对它生效），写到 target。
     */
    private static File download(String url, File target) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response even when the status check throws.
        try (Response response = RetrofitManager.getInstance().getClient().newCall(request).execute()) {
            // A non-success status or a missing body becomes an IOException carrying the HTTP
            // code, routed to the subscriber's error path.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(target)) {
                // Copies 8192 bytes at a time until read returns -1 at end of stream.
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
        }
        return target;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        // Fills the window in both directions with a half-strength dim.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
