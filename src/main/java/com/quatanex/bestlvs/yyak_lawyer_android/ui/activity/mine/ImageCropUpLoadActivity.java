/*
 * Lets the user crop the picture whose path arrives in the "path" extra, save the crop as a JPEG
 * and pass it to the presenter for upload. The crop view is loaded in initView. Pressing the right
 * button clips the view and writes the file, and only after the save finishes does it ask the
 * presenter to upload, which reads the file back through getFile. On success the saved path is
 * posted as an ImageCropSuccessEvent and the screen closes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DebugUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.github.garretia.LikeQQCropView;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.ImageCropUpLoadContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ImageCropSuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.mine.ImageCropUpLoadModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.mine.ImageCropUpLoadPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.BitmapUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ImageCropUpLoadActivity extends BaseActivity<ImageCropUpLoadPresenter> implements ImageCropUpLoadContract.ImageCropUpLoadView {
    private IDetailTitleBar i_title_bar;
    private LikeQQCropView likeView;
    private Button btn_cancel, btn_right;
    /**
     * Assigned on each confirm press before saving, and returned by getFile, so it is null until
     * the first press.
     */
    private File file;
    private String path;

    @Override
    public int bindLayout() {
        return R.layout.activity_image_crop_upload;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_right = findViewById(R.id.btn_right);

        path = getIntent().getStringExtra("path");
        likeView = findViewById(R.id.likeView);
        // The picture is scaled to the width held in MyApplication.width.
        likeView.setBitmapForWidth(path, MyApplication.width);

        mPresenter = new ImageCropUpLoadPresenter(new ImageCropUpLoadModel(), this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        btn_cancel.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_right:
                // When this check returns true the press is ignored, and nothing is clipped or
                // saved.
                if (DebugUtils.isObjectSelected(1000)) {
                    return;
                }
                Bitmap bitmap = likeView.clip();
                // The name is the current time in milliseconds, so each press writes a new file at
                // the root of external storage; a press at millis value 12345 writes 12345.jpg.
                file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg");
                BitmapUtils.saveBitmap(file, bitmap, ImageCropUpLoadActivity.this, new BitmapUtils.OnListenerFinish() {
                    @Override
                    public void onFinish() {
                        // The upload starts inside the finish callback, so the presenter reads the
                        // file only after saveBitmap reports it done.
                        mPresenter.uploadModifyPhoto();
                    }
                });
                break;
        }
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public void onSuccess() {
        // String concatenation turns the File into its path text, which is what subscribers such
        // as the profile screen receive.
        String saveFile = file+"";
        EventBus.getDefault().post(new ImageCropSuccessEvent(saveFile));
        Log.d("testBoss","path   :   "+saveFile);
        finish();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }
}
