package com.quatanex.bestlvs.yyak_lawyer_android.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.AndroidPdfViewerDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.BigImgDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.RealPathFromUriUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 附件（图片/PDF）选择控件：网格显示已有附件和新选的附件，可添加、删除、点击查看。
 * 添加时可拍照、从相册选图或选择PDF文件，结果由页面的onActivityResult转交给本控件。
 * <p>
 * Records from the server (imageFlag 1, imageNo = their sort) are shown as they are; a removed
 * one is reported by getDeleteSort. Picked files become new records (imageFlag 0, local path,
 * imageRemoteUrl = the file name to upload under), kept in getAddRecordMap by local path.
 */
public class FileRecordView extends RecyclerView {

    /**
     * Four tiles per row. The add tile takes the slot after the last record.
     */
    private static final int SPAN_COUNT = 4;
    /**
     * Maximum number of records shown (kept + added) until setMaxNum changes it.
     */
    private static final int DEFAULT_MAX_NUM = 9;

    /**
     * Display order of kept and added records. Positions 0..size-1 are records, and the add tile,
     * when shown, sits at size.
     */
    private final List<ImageEntity> mRecords = new ArrayList<>();
    /**
     * Insertion order gives getAddRecord its order. Keying by local path rejects picking the same
     * file twice.
     */
    private final Map<String, ImageEntity> mAddRecordMap = new LinkedHashMap<>();
    /**
     * Holds only imageNo values of removed server records. Removed new records are simply
     * forgotten.
     */
    private final List<String> mDeleteSort = new ArrayList<>();
    private final RecordAdapter mAdapter = new RecordAdapter();
    private boolean mReadOnly;
    private int mMaxNum = DEFAULT_MAX_NUM;
    private int mViewIndex;
    private Fragment mFragment;
    /**
     * The file the camera writes into. It is set when the camera starts and cleared when its
     * result comes back.
     */
    private File mCameraFile;

    public FileRecordView(@NonNull Context context) {
        this(context, null);
    }

    public FileRecordView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileRecordView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        setNestedScrollingEnabled(false);
        setAdapter(mAdapter);
    }

    /**
     * In a fragment, pickers are started from the fragment so that its onActivityResult gets the
     * result (and hands it to this view); viewers use its child fragment manager.
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Index of this view among several on one screen. Request codes are Constant.M_CAMERA_CODE,
     * M_PHOTO_ALBUM_CODE and M_SEL_PDF_CODE plus the index, so each view only takes results of the
     * pickers it started.
     */
    public void setmViewIndex(int viewIndex) {
        mViewIndex = viewIndex;
    }

    /**
     * Lowering the maximum below the current count removes nothing. It only hides the add tile and
     * blocks further adds.
     */
    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Read-only hides the add tile and the delete buttons; records can still be opened.
     */
    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the given records (usually those already on the server) and forgets earlier added
     * and deleted records.
     */
    public void initFileList(List<ImageEntity> list) {
        mRecords.clear();
        mAddRecordMap.clear();
        mDeleteSort.clear();
        if (list != null) {
            for (ImageEntity entity : list) {
                if (TextUtils.isEmpty(entity.getImageUrl())) {
                    // These are the caller's own objects; imageUrl is filled on them and they are
                    // kept, not copied. Flag 0 takes the local path, any other flag the remote
                    // one.
                    entity.setImageUrl(entity.getImageFlag() == 0 ? entity.getImageLocalUrl() : entity.getImageRemoteUrl());
                }
                mRecords.add(entity);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * True while at least one record is shown, kept or newly added.
     */
    public boolean hasRecord() {
        return !mRecords.isEmpty();
    }

    /**
     * Newly picked records, in the order they were added.
     */
    public List<ImageEntity> getAddRecord() {
        return new ArrayList<>(mAddRecordMap.values());
    }

    /**
     * Newly picked records by local path; the entries are the same objects getAddRecord returns.
     */
    public Map<String, ImageEntity> getAddRecordMap() {
        // The map itself is returned, not a copy.
        return mAddRecordMap;
    }

    /**
     * The imageNo (server sort) of each server record removed since initFileList.
     */
    public List<String> getDeleteSort() {
        return new ArrayList<>(mDeleteSort);
    }

    private int cameraCode() {
        // Each view index must stay small enough that a base code plus the index never equals
        // another kind's code for some other index.
        return Constant.M_CAMERA_CODE + mViewIndex;
    }

    private int albumCode() {
        return Constant.M_PHOTO_ALBUM_CODE + mViewIndex;
    }

    private int fileCode() {
        return Constant.M_SEL_PDF_CODE + mViewIndex;
    }

    /**
     * Takes the result of a picker this view started (other request codes and cancelled results
     * are ignored) and adds the picked file as a new record. A path already shown is not added
     * twice.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Prefix for the upload name, so two picks rarely share a name, e.g. the milliseconds
        // followed by "photo.png".
        long now = System.currentTimeMillis();
        if (requestCode == cameraCode()) {
            // The camera may report success without writing anything. A missing or empty file is
            // not added.
            if (mCameraFile != null && mCameraFile.exists() && mCameraFile.length() > 0) {
                addRecord(mCameraFile.getAbsolutePath(), Constant.RECORD_TYPE.PHOTO, now + "camera.jpg");
            }
            mCameraFile = null;
        } else if (requestCode == albumCode() || requestCode == fileCode()) {
            Uri uri = data == null ? null : data.getData();
            String path = RealPathFromUriUtils.getRealPathFromUri(getContext(), uri);
            // An unresolved or missing address adds nothing.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            String ext = getExtension(path);
            // Only the listed image extensions become photos. Anything else becomes a PDF record,
            // and no extension gives a name ending in ".pdf", e.g. ".../scan" becomes
            // "<millis>file.pdf".
            if (isImageExtension(ext)) {
                addRecord(path, Constant.RECORD_TYPE.PHOTO, now + "photo." + ext);
            } else {
                addRecord(path, Constant.RECORD_TYPE.PDF, now + "file." + (ext.isEmpty() ? "pdf" : ext));
            }
        }
    }

    private void addRecord(String localPath, String fileType, String remoteName) {
        // Duplicates are checked only against newly added paths. Once the maximum is reached,
        // picks are dropped without notice.
        if (mAddRecordMap.containsKey(localPath) || mRecords.size() >= mMaxNum) {
            return;
        }
        ImageEntity entity = new ImageEntity();
        entity.setImageFlag(0);
        entity.setImageLocalUrl(localPath);
        entity.setImageRemoteUrl(remoteName);
        entity.setImageUrl(localPath);
        entity.setFileType(fileType);
        mAddRecordMap.put(localPath, entity);
        mRecords.add(entity);
        mAdapter.notifyDataSetChanged();
    }

    private void removeRecord(ImageEntity entity) {
        // A second tap on an already removed record does nothing, so no imageNo is reported twice.
        if (!mRecords.remove(entity)) {
            return;
        }
        // Flag 0 means not yet uploaded, so it just leaves the upload map. A server record without
        // imageNo is removed from view but not reported.
        if (entity.getImageFlag() == 0) {
            mAddRecordMap.remove(entity.getImageLocalUrl());
        } else if (entity.getImageNo() != null) {
            mDeleteSort.add(entity.getImageNo());
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean canAdd() {
        return !mReadOnly && mRecords.size() < mMaxNum;
    }

    private void showPickDialog() {
        Context context = getContext();
        String[] items = {
                context.getString(R.string.widget_file_record_take_photo),
                context.getString(R.string.widget_file_record_pick_photo),
                context.getString(R.string.widget_file_record_pick_pdf)};
        new AlertDialog.Builder(context).setItems(items, (dialog, which) -> {
            // The branches follow the order of items: camera, album, PDF.
            if (which == 0) {
                takePhoto();
            } else if (which == 1) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                start(intent, albumCode());
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                start(intent, fileCode());
            }
        }).show();
    }

    /**
     * The photo is written to Pictures in the app's external files dir, shared with the camera
     * through the FileProvider (authority: package name + ".fileprovider").
     */
    private void takePhoto() {
        Context context = getContext();
        // getExternalFilesDir returns null when external storage is unavailable. The internal
        // files dir is the fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mCameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            // getUriForFile throws IllegalArgumentException when the directory is not covered by
            // the provider's paths. The catch below turns that into a toast.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mCameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write into the shared file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            start(intent, cameraCode());
        } catch (IllegalArgumentException e) {
            mCameraFile = null;
            ToastUtils.showToast(context, context.getString(R.string.widget_file_record_no_app));
        }
    }

    /**
     * When there is neither a fragment nor an activity, nothing starts. ActivityNotFoundException
     * means no app handles the intent.
     */
    private void start(Intent intent, int requestCode) {
        try {
            if (mFragment != null) {
                mFragment.startActivityForResult(intent, requestCode);
            } else {
                Activity activity = findActivity();
                if (activity != null) {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.widget_file_record_no_app));
        }
    }

    /**
     * A PDF opens in the PDF viewer; an image opens the picture pager over all shown images.
     */
    private void openRecord(ImageEntity entity) {
        FragmentManager fm = findFragmentManager();
        if (fm == null) {
            return;
        }
        if (isFileRecord(entity)) {
            new AndroidPdfViewerDialog(entity).show(fm, "FileRecordView_pdf");
            return;
        }
        List<ImageEntity> images = new ArrayList<>();
        for (ImageEntity record : mRecords) {
            if (!isFileRecord(record)) {
                images.add(record);
            }
        }
        BigImgDialog dialog = new BigImgDialog(images);
        // The position counts images only. With records [PDF, A, B], tapping B gives 1.
        dialog.setPosition(images.indexOf(entity));
        dialog.show(fm, "FileRecordView_img");
    }

    private FragmentManager findFragmentManager() {
        if (mFragment != null) {
            // Child dialogs of the fragment go through its child manager, so they follow its
            // lifecycle.
            return mFragment.getChildFragmentManager();
        }
        Activity activity = findActivity();
        return activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager() : null;
    }

    private Activity findActivity() {
        Context context = getContext();
        // The view's context may be wrapped (e.g. by a theme wrapper), so the chain is unwrapped
        // until an Activity is found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A record is a (PDF) file when its type is "2" or its address ends in ".pdf"; the rest are
     * images.
     */
    private static boolean isFileRecord(ImageEntity entity) {
        if (Constant.RECORD_TYPE.PDF.equals(entity.getFileType())) {
            return true;
        }
        String path = entity.getImageFlag() == 0 ? entity.getImageLocalUrl() : entity.getImageRemoteUrl();
        return "pdf".equals(getExtension(path));
    }

    /**
     * Drops any query, and only looks for a dot after the last '/': "a/b.PDF?x=1" gives "pdf",
     * "dir.v2/file" gives "".
     */
    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean isImageExtension(String ext) {
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
            case "heic":
                return true;
            default:
                return false;
        }
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {

        @Override
        public int getItemCount() {
            // Plus one for the add tile while adding is allowed.
            return mRecords.size() + (canAdd() ? 1 : 0);
        }

        @NonNull
        @Override
        public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_file_record_item, parent, false);
            return new RecordHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
            if (position >= mRecords.size()) {
                // 添加按钮
                holder.ivFile.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.GONE);
                holder.tvAdd.setVisibility(View.VISIBLE);
                GradientDrawable border = new GradientDrawable();
                // Stroke is 2 px, not dp.
                border.setStroke(2, getContext().getResources().getColor(R.color.widget_file_record_border));
                holder.tvAdd.setBackground(border);
                holder.itemView.setOnClickListener(v -> {
                    // Checked again at click time, because the state may have changed since
                    // binding.
                    if (canAdd()) {
                        showPickDialog();
                    }
                });
                return;
            }
            final ImageEntity entity = mRecords.get(position);
            // Holders are reused, so every branch sets the visibility of all three views.
            holder.tvAdd.setVisibility(View.GONE);
            holder.ivFile.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(mReadOnly ? View.GONE : View.VISIBLE);
            if (isFileRecord(entity)) {
                holder.ivFile.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.ivFile.setImageResource(R.mipmap.pdf);
            } else {
                holder.ivFile.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Object source = null;
                if (entity.getImageFlag() == 0) {
                    // Local records load from the file, server records from the redirected
                    // address. With no address the source stays null.
                    source = entity.getImageLocalUrl() == null ? null : new File(entity.getImageLocalUrl());
                } else if (entity.getImageRemoteUrl() != null) {
                    source = RetrofitManager.redirect(entity.getImageRemoteUrl());
                }
                Glide.with(holder.ivFile).load(source).error(R.mipmap.ic_error_stance).into(holder.ivFile);
            }
            holder.itemView.setOnClickListener(v -> openRecord(entity));
            holder.ivDelete.setOnClickListener(v -> {
                // Checked again at click time, in case read-only was set after binding.
                if (!mReadOnly) {
                    removeRecord(entity);
                }
            });
        }
    }

    private static class RecordHolder extends RecyclerView.ViewHolder {
        final ImageView ivFile;
        final TextView tvAdd;
        final ImageView ivDelete;

        RecordHolder(View itemView) {
            super(itemView);
            ivFile = itemView.findViewById(R.id.iv_record_file);
            tvAdd = itemView.findViewById(R.id.tv_record_add);
            ivDelete = itemView.findViewById(R.id.iv_record_delete);
        }
    }
}
