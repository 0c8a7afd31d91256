/*
 * Binds chat messages to seven row layouts keyed by item type. Types 1–3 are other people's text,
 * file and image rows, and types 4–6 are the user's own text, file-or-image and image rows. Type 7
 * reuses the type 1 layout but matches no case in convert, so only its time header is filled.
 * convert first decides whether to show a time header by comparing the message timestamp with the
 * running mTime, then fills the row by type, passing file rows to setFileMessage and image rows to
 * setImagItem. Because mTime changes during binding, header visibility depends on the order in
 * which rows are bound.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter.message;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.MessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomFileEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyTimeUtils;

import java.util.Date;
import java.util.List;

/**
 * @Description: 聊天
 */
public class ChatAdapter extends BaseMultiItemQuickAdapter<MessageEntity, BaseViewHolder> {

    /**
     * File records; convert only checks whether this is null or empty, and that check decides
     * whether type 2 rows get a download status label.
     */
    private List<RoomFileEntity> mList;

    /**
     * Replaces the file list and rebinds every row so type 2 labels reflect the new list.
     */
    public void setmList(List<RoomFileEntity> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    private Context context;
    /**
     * Reference timestamp in milliseconds for time headers. It starts at the constructor's value
     * and is overwritten by each message whose header is shown, so it carries state from one
     * convert call to the next.
     */
    private long mTime;
    /**
     * The current user's avatar URL, reloaded from preferences on every bind and used by the type
     * 4–6 rows.
     */
    private String profilePhoto;

    public ChatAdapter(List<MessageEntity> data, Context context, long time) {
        super(data);
        this.context = context;
        this.mTime = time;

        // Maps each view type number to its layout; type 7 shares the type 1 layout.
        addItemType(1, R.layout.item_message_type1);
        addItemType(2, R.layout.item_message_type2);
        addItemType(3, R.layout.item_message_type3);
        addItemType(4, R.layout.item_message_type4);
        addItemType(5, R.layout.item_message_type5);
        addItemType(6, R.layout.item_message_type6);
        addItemType(7, R.layout.item_message_type1);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageEntity item) {
        TextView textView = helper.getView(R.id.tv_time);
        // The header shows when the message is at least 300000 ms (five minutes) from mTime in
        // either direction, or sits at position 0. For example, with mTime at 10:00, a 10:03
        // message has a 180000 ms gap and stays hidden, while a 10:06 message shows and moves
        // mTime to 10:06.
        if (Math.abs(this.mTime - item.getTimestamp()) >= 1000 * 60 * 5 || helper.getPosition() == 0) {
            textView.setVisibility(View.VISIBLE);
            // The format is chosen by a signed difference: getChatTime only when mTime is at least
            // 86400000 ms (one day) ahead of the message, so a message later than mTime always
            // gets getChatHTime.
            String times = (mTime - item.getTimestamp()) >= 1000 * 60 * 60 * 24 ? MyTimeUtils.getChatTime(new Date(item.getTimestamp())) : MyTimeUtils.getChatHTime(new Date(item.getTimestamp()));
            textView.setText(times);
            // Moving mTime here makes the next header relative to this shown one rather than to
            // the starting time.
            this.mTime = item.getTimestamp();
        } else {
            textView.setVisibility(View.GONE);
        }


        profilePhoto = RetrofitManager.redirect(SPUtils.getInstance().getString("profilePhoto"));
        switch (helper.getItemViewType()) {
            case 1: // 别人文本
                helper.setText(R.id.tv_name, "" + item.getContent().getFromName());
                helper.setText(R.id.tv_message, item.getContent().getMessage());
                break;
            case 2: // 别人文件
                TextView fileDown = helper.getView(R.id.tv_file_is_down);
                // With no file list, or an empty one, the label is not set at all and keeps
                // whatever text the view already holds.
                if (mList != null && mList.size() != 0) {
                    // fileStatus 2 shows "downloaded", 1 shows "downloading", and any other value
                    // shows "not downloaded".
                    if (2 == item.getFileStatus()) {
                        fileDown.setText("已下载");
                    } else if (1 == item.getFileStatus()) {
                        fileDown.setText("下载中");
                    } else {
                        fileDown.setText("未下载");
                    }
                }

                helper.setText(R.id.tv_name, "" + item.getContent().getFromName());
                setFileMessage(helper, item);
                // The animated indicator shows only while fileStatus is 1, the same value that
                // labels the row as downloading.
                helper.getView(R.id.iv_file_gif).setVisibility(1 == item.getFileStatus() ? View.VISIBLE : View.GONE);
                if (1 == item.getFileStatus()) {
                    Glide.with(this.context).load(R.mipmap.gif_chat_message).into((ImageView) helper.getView(R.id.iv_file_gif));
                }
                break;
            case 3: // 别人图片
                helper.setText(R.id.tv_name, "" + item.getContent().getFromName());
                setImagItem(helper, item);
                break;
            case 4: // 我文本
                Glide.with(context).load(profilePhoto).into((ImageView) helper.getView(R.id.iv_head));
                helper.setText(R.id.tv_name, "我");
                helper.setText(R.id.tv_message, item.getContent().getMessage());
                // For own text messages the indicator shows whenever isSuccess is false.
                helper.getView(R.id.iv_gif).setVisibility(item.isSuccess ? View.GONE : View.VISIBLE);
                if (!item.isSuccess)
                    Glide.with(context).load(R.mipmap.gif_chat_message).into((ImageView) helper.getView(R.id.iv_gif));
                break;
            case 5: // 我文件 / 图片
                Glide.with(context).load(profilePhoto).into((ImageView) helper.getView(R.id.iv_head));
                helper.setText(R.id.tv_name, "我");
                // Own attachments named .png, .jpeg or .jpg are shown as an image card instead of
                // a file row; the return skips the file-row setup below.
                if (isFileImg(item)) {
                    helper.getView(R.id.ll_item_type).setVisibility(View.GONE);
                    helper.getView(R.id.cv_item_img).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_file_gif).setVisibility(View.GONE);

                    setImagItem(helper, item);
                    return;
                }
                helper.getView(R.id.ll_item_type).setVisibility(View.VISIBLE);
                helper.getView(R.id.cv_item_img).setVisibility(View.GONE);
                setFileMessage(helper, item);

                // isSuccess drives both the indicator and the "sent" / "not sent" label, and the
                // animation is loaded only in the unsent case.
                helper.getView(R.id.iv_file_gif).setVisibility(item.isSuccess ? View.GONE : View.VISIBLE);
                if (item.isSuccess) {
                    helper.setText(R.id.tv_file_is_down, "已发送");
                } else {
                    helper.setText(R.id.tv_file_is_down, "未发送");
                    Glide.with(context).load(R.mipmap.gif_chat_message).into((ImageView) helper.getView(R.id.iv_file_gif));
                }
                break;
            case 6: // 我图片
                helper.setText(R.id.tv_name, "我");
                Glide.with(context).load(profilePhoto).into((ImageView) helper.getView(R.id.iv_head));

                setImagItem(helper, item);
                break;
        }
    }

    /**
     * Registers click and long-click on ll_item_type so the adapter's listeners receive them,
     * picks an icon from the file extension, shortens long names and sets the size text.
     */
    private void setFileMessage(BaseViewHolder helper, MessageEntity item) {
        ImageView ivIc = helper.getView(R.id.iv_file_ic);
        helper.addOnClickListener(R.id.ll_item_type);
        helper.addOnLongClickListener(R.id.ll_item_type);

        String name = item.getContent().getFile().getName();

        // The default icon is set first and each matching check overrides it. The checks are
        // case-sensitive, so a name ending in ".PDF" keeps the default icon.
        ivIc.setBackgroundResource(R.mipmap.ic_file);
        if (name.endsWith(".txt")) {
            ivIc.setBackgroundResource(R.mipmap.txt);
        }
        if (name.endsWith(".xlsx")) {
            ivIc.setBackgroundResource(R.mipmap.xls);
        }
        if (name.endsWith(".doc")) {
            ivIc.setBackgroundResource(R.mipmap.word);
        }
        if (name.endsWith(".docx")) {
            ivIc.setBackgroundResource(R.mipmap.word);
        }
        if (name.endsWith(".pdf")) {
            ivIc.setBackgroundResource(R.mipmap.pdf);
        }
        // Names of 35 or more characters become the first 19 characters, "..", and the last 8,
        // which is 29 characters that keep the extension visible; a 40-character name drops its
        // middle 13 characters.
        if (name.length() >= 35) {
            name = name.substring(0, 19) + ".." + name.substring(name.length() - 8);
            helper.setText(R.id.tv_file_name, name);
        } else {
            helper.setText(R.id.tv_file_name, name);
        }
        helper.setText(R.id.tv_file_size, item.getContent().getFile().getSmartSize());
    }

    /**
     * Only acts when imgUrl is non-null: it sizes the ImageView from a width encoded in the URL,
     * loads the image and, for type 6, sets the sending indicator. A null URL leaves the view
     * untouched.
     */
    private void setImagItem(BaseViewHolder helper, MessageEntity item) {
        MessageEntity.ContentBean.FileBean file = item.getContent().getFile();
        if (file.getImgUrl() != null) {
            ImageView imageView = helper.getView(R.id.iv);
            helper.addOnClickListener(R.id.iv);

            // 添加 宽 和高  格式为：300x400
            String[] nameParts = file.getImgUrl().split("_");
            // Takes the text after the last '_', cuts it at the first '.', then splits on 'x'. For
            // example, "a_b_300x400.jpg" gives "300x400.jpg", then "300x400", then ["300", "400"].
            String[] lastPartAndExt = nameParts[nameParts.length - 1].split("\\.");
            String[] size = lastPartAndExt[0].split("x");

            int imgWidth = 200;   // 默认宽度
            // A width of more than three characters falls back to 200 dp; otherwise it is parsed
            // directly as dp, and parseInt throws NumberFormatException if it is not digits. The
            // encoded height is never read.
            if (size[0].length() > 3) {
                imgWidth = 200;
            } else {
                imgWidth = Integer.parseInt(size[0]);
            }

            // 修改 ImageView  LayoutParams
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // Height is always 200 dp, whatever the URL says.
            fl.height = FontDisplayUtil.dip2px(context, 200);
            fl.width = FontDisplayUtil.dip2px(context, imgWidth);
            imageView.setLayoutParams(fl);

            Glide.with(context).load(RetrofitManager.redirect(file.getImgUrl())).into(imageView);
            // Only type 6 rows have their sending indicator handled here; types 3 and 5 skip it.
            if (helper.getItemViewType() == 6) {
                if (!item.isSuccess)
                    Glide.with(context).load(R.mipmap.gif_chat_message).into((ImageView) helper.getView(R.id.iv_gif));
                helper.getView(R.id.iv_gif).setVisibility(item.isSuccess ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Lower-cases the name first, so the extension match ignores case, unlike the icon checks in
     * setFileMessage.
     */
    private static boolean isFileImg(MessageEntity item) {
        String name = item.getContent().getFile().getName().toLowerCase();
        return name.endsWith(".png") || name.endsWith(".jpeg") || name.endsWith(".jpg");
    }
}
