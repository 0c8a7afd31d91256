/*
 * Shows invoice records in a RecyclerView. Each row shows the code, the request time, the amount
 * and a colored status badge, plus a row of forward, resend and refund buttons only when the
 * status is "F". Tapping a row opens a detail dialog for that invoice id. Resend and refund each
 * open a confirm dialog whose listener posts a JSON body through the Retrofit API on an IO thread,
 * reads the reply on the main thread, and calls the registered refresh listener when resultCode is
 * 0. Forward enqueues the file with the system DownloadManager, waits for the completion broadcast
 * that carries its own download id, then shares the file through a FileProvider URI. Every path
 * uses the Context captured in onCreateViewHolder, so no row action can run before a holder has
 * been created.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceRecordEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.InvoiceDetailDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.RefundConfirmDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.ResendInvoiceConfirmDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URL;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The adapter keeps the caller's list by reference and never changes it, so the caller must mutate
 * that list and then call a notify method to change what is shown.
 */
public class InvoiceRecordAdapter extends RecyclerView.Adapter<InvoiceRecordAdapter.ViewHolder> {

    /**
     * Stays null until the first onCreateViewHolder call and is overwritten on each later call;
     * every toast, dialog, color lookup, download and share in the holders reads this field.
     */
    private Context context;
    private List<InvoiceRecordEntity> invoiceRecords;
    /**
     * Optional; when it is null, a successful resend or refund still shows its toast but nothing
     * reloads the list.
     */
    private OnInvoiceActionListener onInvoiceActionListener;

    /**
     * Called only from the resend and refund reply handlers, and only when the server answers with
     * resultCode 0.
     */
    public interface OnInvoiceActionListener {
        void onRefreshList();
    }

    public void setOnInvoiceActionListener(OnInvoiceActionListener listener) {
        this.onInvoiceActionListener = listener;
    }

    /**
     * The list must not be null, because getItemCount calls size on it with no check.
     */
    public InvoiceRecordAdapter(List<InvoiceRecordEntity> invoiceRecords) {
        this.invoiceRecords = invoiceRecords;
    }

    /**
     * 智能格式化价格显示
     * 流程：
     * 1. 格式化为两位小数 -> 2. 移除尾随零 -> 3. 移除末尾小数点 -> 4. 返回整数或小数
     * @param price 价格数值
     * @return 格式化后的价格字符串
     */
    private String formatPrice(double price) {
        // 首先检查是否为整数
        if (price == (long) price) {
            // 如果是整数，直接返回整数格式
            return String.format("%d", (long) price);
        }

        // 如果有小数，先格式化为两位小数
        String priceStr = String.format("%.2f", price);

        // 移除末尾的0
        while (priceStr.endsWith("0") && priceStr.contains(".")) {
            // Drops one trailing zero per pass, e.g. 12.50 → "12.50" → "12.5"; the contains check
            // stops the loop from eating zeros of the integer part of a string with no dot.
            priceStr = priceStr.substring(0, priceStr.length() - 1);
        }

        // 如果以小数点结尾，也移除
        if (priceStr.endsWith(".")) {
            // Reached when the value is not whole but rounds to two zero decimals, e.g. 12.001 →
            // "12.00" → loop gives "12." → this step gives "12".
            priceStr = priceStr.substring(0, priceStr.length() - 1);
        }

        // Whole numbers never get here; e.g. 100.0 returns "100" through the first branch and 99.9
        // returns "99.9" from here.
        return priceStr;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captures the context from the parent; the holders read it through the adapter field
        // rather than from their own itemView.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.item_invoice_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes the live list, so the list must not shrink without a matching notify
        // call, or get throws IndexOutOfBoundsException.
        InvoiceRecordEntity invoiceRecord = invoiceRecords.get(position);
        holder.bind(invoiceRecord);
    }

    @Override
    public int getItemCount() {
        return invoiceRecords.size();
    }

    /**
     * An inner (non-static) class so that each holder can read the adapter's context and listener
     * fields directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvInvoiceCode;
        private TextView tvInvoiceDt;
        private TextView tvAmount;
        private TextView tvStatus;
        private LinearLayout llActionButtons;
        private LinearLayout btnForward, btnResend, btnRefund;
        private TextView btnForwardIcon, btnResendIcon, btnRefundIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvInvoiceCode = itemView.findViewById(R.id.tv_invoice_code);
            tvInvoiceDt = itemView.findViewById(R.id.tv_invoice_dt);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvStatus = itemView.findViewById(R.id.tv_status);
            llActionButtons = itemView.findViewById(R.id.ll_action_buttons);
            btnForward = itemView.findViewById(R.id.btn_forward);
            btnResend = itemView.findViewById(R.id.btn_resend);
            btnRefund = itemView.findViewById(R.id.btn_refund);
            btnForwardIcon = itemView.findViewById(R.id.btn_forward_icon);
            btnResendIcon = itemView.findViewById(R.id.btn_resend_icon);
            btnRefundIcon = itemView.findViewById(R.id.btn_refund_icon);
        }

        /**
         * Holders are recycled, so every view and every click listener is set again on each bind;
         * a branch that left a view unchanged would show the state of an earlier record.
         */
        public void bind(InvoiceRecordEntity invoiceRecord) {
            // 设置标题
            tvTitle.setText("发票申请");

            // 设置发票代码
            String invoiceCode = invoiceRecord.getInvoiceCode();
            // A null or empty code hides the line with GONE, so the row takes up no space for it,
            // and a later record with a code shows it again.
            if (invoiceCode != null && !invoiceCode.isEmpty()) {
                tvInvoiceCode.setText("发票代码: " + invoiceCode);
                tvInvoiceCode.setVisibility(View.VISIBLE);
            } else {
                tvInvoiceCode.setVisibility(View.GONE);
            }

            // 设置时间和金额
            tvInvoiceDt.setText("申请时间: " + invoiceRecord.getInvoiceDt());
            // The amount goes through formatPrice, e.g. 100.0 shows "¥100" and 99.9 shows "¥99.9".
            tvAmount.setText("发票金额: ¥" + formatPrice(invoiceRecord.getAmount()));

            // 设置状态和按钮显示
            setStatusAndActions(invoiceRecord.getStatus(), invoiceRecord.getStatusName());

            // 设置按钮图标颜色（白色）
            setupButtonIcons();

            // 设置按钮点击事件
            setupButtonClickListeners(invoiceRecord);

            // 设置整个项目的点击事件
            itemView.setOnClickListener(v -> {
                // 显示发票详情弹窗
                InvoiceDetailDialog dialog = new InvoiceDetailDialog(context, invoiceRecord.getInvoiceId());
                // The dialog receives only the invoice id, not the record, so any detail it shows
                // comes from that id.
                dialog.show();
            });
        }

        /**
         * status must not be null, because a switch on a null String throws NullPointerException;
         * codes not listed fall to the gray style with no buttons, like B, D and R.
         */
        private void setStatusAndActions(String status, String statusName) {
            int backgroundColor;
            int strokeColor;

            switch (status) {
                case "A":
                case "E":
                    // A,E类：橙色状态，无操作按钮
                    backgroundColor = context.getResources().getColor(R.color.status_orange);
                    strokeColor = context.getResources().getColor(R.color.status_orange_solid);
                    llActionButtons.setVisibility(View.GONE);
                    break;
                case "B":
                case "D":
                case "R":
                    // B,D,R类：灰色状态，无操作按钮
                    backgroundColor = context.getResources().getColor(R.color.status_gray);
                    strokeColor = context.getResources().getColor(R.color.status_gray_solid);
                    llActionButtons.setVisibility(View.GONE);
                    break;
                case "F":
                    // F类：绿色状态，有操作按钮
                    backgroundColor = context.getResources().getColor(R.color.status_green);
                    strokeColor = context.getResources().getColor(R.color.status_green_solid);
                    // "F" is the only status that makes the action row visible; every other branch
                    // hides it, so recycled rows never keep buttons from a previous "F" record.
                    llActionButtons.setVisibility(View.VISIBLE);
                    break;
                default:
                    // 默认情况
                    backgroundColor = context.getResources().getColor(R.color.status_gray);
                    strokeColor = context.getResources().getColor(R.color.status_gray_solid);
                    llActionButtons.setVisibility(View.GONE);
                    break;
            }

            // 设置状态文字和背景
            tvStatus.setText(statusName);
            // The text uses the same color as the stroke, so the label and its border match.
            tvStatus.setTextColor(strokeColor);

            // 设置圆角边框背景
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // GradientDrawable takes the radius and the stroke width in pixels, so these sizes
            // vary with screen density.
            drawable.setCornerRadius(48);
            drawable.setColor(backgroundColor);
            drawable.setStroke(2, strokeColor);
            // A new drawable is built on each bind, so rows never share one mutable background.
            tvStatus.setBackground(drawable);
        }

        /**
         * The glyphs and the white color are set again on each bind; they do not depend on the
         * record.
         */
        private void setupButtonIcons() {
            // 设置转发按钮图标和颜色
            FontAwesomeUtil.setIcon(btnForwardIcon, "\uf1e0", FontAwesomeUtil.IconType.SOLID);
            btnForwardIcon.setTextColor(context.getResources().getColor(R.color.white));

            // 设置重发按钮图标和颜色
            FontAwesomeUtil.setIcon(btnResendIcon, "\uf1d8", FontAwesomeUtil.IconType.SOLID);
            btnResendIcon.setTextColor(context.getResources().getColor(R.color.white));

            // 设置退票按钮图标和颜色
            FontAwesomeUtil.setIcon(btnRefundIcon, "\uf0e2", FontAwesomeUtil.IconType.SOLID);
            btnRefundIcon.setTextColor(context.getResources().getColor(R.color.white));
        }

        // 实现按钮点击事件
        private void setupButtonClickListeners(InvoiceRecordEntity invoiceRecord) {
            // 转发按钮点击事件
            btnForward.setOnClickListener(v -> {
                // Each of the three lambdas captures the record passed to this bind and replaces
                // any earlier listener, so a recycled row acts on its current record.
                forwardInvoice(invoiceRecord);
            });

            // 重发发票邮件按钮点击事件
            btnResend.setOnClickListener(v -> {
                resendInvoiceMail(invoiceRecord);
            });

            // 退票按钮点击事件
            btnRefund.setOnClickListener(v -> {
                refundInvoice(invoiceRecord);
            });
        }

        // 重发发票邮件功能
        private void resendInvoiceMail(InvoiceRecordEntity invoiceRecord) {
            // The dialog is prefilled with the record's id and email; the API call uses whatever
            // pair the dialog passes back to the listener.
            ResendInvoiceConfirmDialog dialog = new ResendInvoiceConfirmDialog(
                    context,
                    invoiceRecord.getInvoiceId(),
                    invoiceRecord.getEmail()
            );

            dialog.setOnResendConfirmListener((invoiceId, email) -> callResendInvoiceAPI(invoiceId, email));

            dialog.show();
        }

        // 调用重发发票邮件API
        private void callResendInvoiceAPI(String invoiceId, String email) {
            // The try covers only the synchronous work of building the JSON and the call; network
            // and server failures come back later through onError or onNext.
            try {
                JSONObject requestData = new JSONObject();
                requestData.put("invoiceId", invoiceId);
                requestData.put("email", email);

                // OkHttp 3 form of create with the media type first; the body is the JSON text in
                // UTF-8.
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        requestData.toString()
                );

                // The request runs on the IO scheduler and the callbacks run on the main thread,
                // which the toasts and the list refresh need.
                RetrofitManager.getInstance()
                        .getRetrofit()
                        .create(API.class)
                        .resendInvoiceMail(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Shown as soon as the subscription starts, before any reply
                                // arrives.
                                Toast.makeText(context, "正在重新发送发票...", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                try {
                                    // string() reads the whole body at once; it can be read only
                                    // one time.
                                    String response = responseBody.string();
                                    JSONObject jsonResponse = new JSONObject(response);
                                    // getInt throws when resultCode is missing or not a number,
                                    // and the catch below turns that into a generic failure toast.
                                    int resultCode = jsonResponse.getInt("resultCode");

                                    // 0 is the only success code; any other value shows the
                                    // server's message.
                                    if (resultCode == 0) {
                                        Toast.makeText(context, "发票重新发送成功", Toast.LENGTH_SHORT).show();

                                        // 刷新列表数据
                                        if (onInvoiceActionListener != null) {
                                            onInvoiceActionListener.onRefreshList();
                                        }
                                    } else {
                                        // optString falls back to the given text when resultMsg is
                                        // absent.
                                        String resultMsg = jsonResponse.optString("resultMsg", "重新发送失败");
                                        Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "重新发送失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Reached for transport or HTTP errors; no refresh happens here.
                                e.printStackTrace();
                                Toast.makeText(context, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                                // 网络请求完成
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "请求参数错误", Toast.LENGTH_SHORT).show();
            }
        }

        // 退票功能
        private void refundInvoice(InvoiceRecordEntity invoiceRecord) {
            // Only the id is passed in; the reason comes back from the dialog through the
            // listener.
            RefundConfirmDialog dialog = new RefundConfirmDialog(context, invoiceRecord.getInvoiceId());

            dialog.setOnRefundConfirmListener((invoiceId, reason) -> callRefundInvoiceAPI(invoiceId, reason));

            dialog.show();
        }

        // 调用退票API
        private void callRefundInvoiceAPI(String invoiceId, String reason) {
            try {
                JSONObject requestData = new JSONObject();
                requestData.put("invoiceId", invoiceId);
                // The reason text is sent under the key "retTxt".
                requestData.put("retTxt", reason);

                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        requestData.toString()
                );

                // Same pipeline as the resend call: IO thread for the request and the main thread
                // for the callbacks.
                RetrofitManager.getInstance()
                        .getRetrofit()
                        .create(API.class)
                        .refundInvoice(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                Toast.makeText(context, "正在申请退票...", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                try {
                                    String response = responseBody.string();
                                    JSONObject jsonResponse = new JSONObject(response);
                                    // A missing or non-numeric resultCode throws here and ends in
                                    // the generic refund-failure toast.
                                    int resultCode = jsonResponse.getInt("resultCode");

                                    if (resultCode == 0) {
                                        // 成功
                                        Toast.makeText(context, "退票申请成功", Toast.LENGTH_SHORT).show();

                                        // 刷新列表数据
                                        if (onInvoiceActionListener != null) {
                                            // The list reloads only after a confirmed success; a
                                            // failed refund leaves the row as it is.
                                            onInvoiceActionListener.onRefreshList();
                                        }
                                    } else {
                                        // 失败
                                        String resultMsg = jsonResponse.optString("resultMsg", "退票申请失败");
                                        Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "退票申请失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                Toast.makeText(context, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                                // 网络请求完成
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "请求参数错误", Toast.LENGTH_SHORT).show();
            }
        }
        // 下载发票文件并分享到微信
        private void forwardInvoice(InvoiceRecordEntity invoiceRecord) {
            // Rows with a null or empty URL get a toast and never start a download.
            if (invoiceRecord.getUrl() != null && !invoiceRecord.getUrl().isEmpty()) {
                Log.d("InvoiceRecordAdapter", "record.getUrl(): " + invoiceRecord.getUrl());
                Toast.makeText(context, "正在下载发票文件...", Toast.LENGTH_SHORT).show();

                // 获取文件名
                String fileName = getFileNameFromUrl(invoiceRecord.getUrl());
                // fileName also picks the MIME type and the place the file is saved, so a name
                // without an extension leads to application/octet-stream.
                Log.d("InvoiceRecordAdapter", "fileName: " + fileName);

                // 下载文件并分享到微信
                downloadFileWithHttpURLConnection(invoiceRecord.getUrl(), fileName);
            } else {
                Toast.makeText(context, "发票文件不存在", Toast.LENGTH_SHORT).show();
            }
        }

        // 从URL中获取文件名
        private String getFileNameFromUrl(String url) {
            try {
                // new URL throws for input it cannot parse, e.g. a string with no protocol, and
                // that case uses the timestamp name.
                URL urlObj = new URL(url);
                String path = urlObj.getPath();
                // Takes what follows the last slash of the path, e.g. "/files/a.pdf" gives
                // "a.pdf"; a path that is empty or ends with a slash gives "".
                String fileName = path.substring(path.lastIndexOf('/') + 1);

                // 如果文件名为空，生成一个默认名称
                if (fileName.isEmpty()) {
                    // The fallback always gets a .pdf extension, so its MIME type resolves to
                    // application/pdf.
                    fileName = "invoice_" + System.currentTimeMillis() + ".pdf";
                }

                return fileName;
            } catch (Exception e) {
                // 如果解析失败，使用时间戳生成文件名
                return "invoice_" + System.currentTimeMillis() + ".pdf";
            }
        }

        // 使用DownloadManager下载文件，完成后分享
        private void downloadFileWithHttpURLConnection(String url, String fileName) {
            try {
                Log.d("InvoiceRecordAdapter", "开始使用DownloadManager下载: " + url);

                // The address that is enqueued is whatever RetrofitManager.redirect returns for
                // url, not url itself.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(RetrofitManager.redirect(url)));
                request.setTitle("发票文件");
                request.setDescription("正在下载发票文件");

                // The file goes to the app's own external Downloads folder, under the bare file
                // name.
                String destinationPath = "/" + fileName;
                request.setDestinationInExternalFilesDir(context,
                        Environment.DIRECTORY_DOWNLOADS, destinationPath);

                request.setAllowedOverMetered(true);
                request.setAllowedOverRoaming(true);
                // The same extension table also sets the share intent's type later, so the
                // download and the share agree.
                request.setMimeType(getMimeType(fileName));

                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // enqueue returns at once; this id is the only link between the request and the
                // completion broadcast.
                long downloadId = downloadManager.enqueue(request);

                Log.d("InvoiceRecordAdapter", "DownloadManager开始下载，ID: " + downloadId);

                // 注册下载完成广播接收器
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The broadcast fires for every download on the device, so only the one
                        // whose id equals ours is handled; a missing extra reads as -1.
                        long receivedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        if (receivedId == downloadId) {
                            Log.d("InvoiceRecordAdapter", "下载完成，ID: " + receivedId);

                            // 查询下载结果
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(receivedId);
                            // The id filter makes the cursor hold at most this one download.
                            Cursor cursor = downloadManager.query(query);

                            // An empty cursor skips the status checks but still reaches close and
                            // the unregister step.
                            if (cursor.moveToFirst()) {
                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    // The local URI is a file: URI, so getPath yields a file
                                    // system path.
                                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                    Log.d("InvoiceRecordAdapter", "下载成功，文件URI: " + localUri);

                                    // 获取文件路径并分享
                                    File downloadedFile = new File(Uri.parse(localUri).getPath());
                                    // If that path does not exist, the same name is tried in the
                                    // public Downloads folder.
                                    if (!downloadedFile.exists()) {
                                        downloadedFile = new File(Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_DOWNLOADS), fileName);
                                    }

                                    if (downloadedFile.exists()) {
                                        shareToWeChat(downloadedFile);
                                    } else {
                                        Toast.makeText(context, "文件下载完成，但无法找到文件", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (status == DownloadManager.STATUS_FAILED) {
                                    // Only success and failure give feedback; any other status
                                    // ends silently after the cursor is closed.
                                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                                    Log.e("InvoiceRecordAdapter", "下载失败，原因代码: " + reason);
                                    Toast.makeText(context, "下载失败: " + getDownloadFailedReason(reason), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Closed on every path, including the empty-cursor case.
                            cursor.close();

                            // 注销广播接收器
                            try {
                                // context here is the onReceive parameter, which shadows the
                                // adapter field; the receiver stays registered until a broadcast
                                // for its own id arrives.
                                context.unregisterReceiver(this);
                            } catch (Exception e) {
                                Log.e("InvoiceRecordAdapter", "注销广播接收器失败: " + e.getMessage());
                            }
                        }
                    }
                };

                // Registered right after enqueue; each forward tap adds its own receiver with its
                // own id.
                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                context.registerReceiver(receiver, filter);

            } catch (Exception e) {
                Log.e("InvoiceRecordAdapter", "创建下载请求失败: " + e.getMessage(), e);
                Toast.makeText(context, "下载失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // 获取MIME类型
        private String getMimeType(String fileName) {
            // Lower-cases the extension after the last dot, e.g. "Invoice.PDF" gives "pdf"; a name
            // with no dot, or one ending in a dot, gives "" and falls to the default type.
            String extension = "";
            int lastDotIndex = fileName.lastIndexOf('.');
            if (lastDotIndex >= 0) {
                extension = fileName.substring(lastDotIndex + 1).toLowerCase();
            }

            switch (extension) {
                case "pdf":
                    return "application/pdf";
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "png":
                    return "image/png";
                case "doc":
                case "docx":
                    return "application/msword";
                case "xls":
                case "xlsx":
                    return "application/vnd.ms-excel";
                case "ppt":
                case "pptx":
                    return "application/vnd.ms-powerpoint";
                case "txt":
                    return "text/plain";
                case "zip":
                    return "application/zip";
                default:
                    return "application/octet-stream";
            }
        }

        // 获取下载失败原因描述
        private String getDownloadFailedReason(int reason) {
            // Turns a DownloadManager error code into user-facing text; any code not listed gets
            // the generic unknown-error message.
            switch (reason) {
                case DownloadManager.ERROR_CANNOT_RESUME:
                    return "无法恢复下载";
                case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                    return "未找到存储设备";
                case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                    return "文件已存在";
                case DownloadManager.ERROR_FILE_ERROR:
                    return "文件错误";
                case DownloadManager.ERROR_HTTP_DATA_ERROR:
                    return "HTTP数据错误";
                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                    return "存储空间不足";
                case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                    return "重定向次数过多";
                case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                    return "未处理的HTTP代码";
                default:
                    return "未知错误";
            }
        }

        // 分享到微信方法
        private void shareToWeChat(File file) {
            try {
                // Returns before building any URI when the target package cannot be found.
                if (!isWeChatInstalled()) {
                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType(getMimeType(file.getName()));

                // The authority is the package name plus ".fileprovider" and must match a provider
                // in the manifest; a file outside the provider's paths throws, which the catch
                // below turns into a toast.
                Uri fileUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileprovider",
                        file
                );

                // Grants the receiving app read access to the content URI for this intent only.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // setPackage limits the chooser to that single package, so no other app is
                // offered.
                shareIntent.setPackage("com.tencent.mm");

                context.startActivity(Intent.createChooser(shareIntent, "分享到微信"));

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "分享失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // 检查微信是否已安装
        private boolean isWeChatInstalled() {
            try {
                // Only NameNotFoundException maps to false; any other exception reaches the try in
                // shareToWeChat.
                context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
