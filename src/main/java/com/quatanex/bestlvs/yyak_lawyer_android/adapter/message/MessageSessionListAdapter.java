/*
 * Binds conversation list rows from stored RoomMessageListEntity records: name, last message,
 * formatted last time, an unread badge, an avatar chosen by session type, and a pinned marker.
 * Every changeable view is set in both branches, so recycled rows never keep an earlier row's
 * state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.CmnStringUtils;

import java.util.List;

public class MessageSessionListAdapter extends BaseQuickAdapter<RoomMessageListEntity, BaseViewHolder> {

    public MessageSessionListAdapter(List<RoomMessageListEntity> data) {
        super(R.layout.item_message_session_list_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomMessageListEntity item) {
        helper.setText(R.id.tv_name, item.getSessionName());
        helper.setText(R.id.tv_message, item.getLastMessage());
        TextView messageNum = helper.getView(R.id.message_num);
        // The badge is hidden for a null or zero count; counts above 99 show "99+", so 150 gives
        // "99+" and 42 gives "42".
        if (item.getOffReadCount() == null || item.getOffReadCount() == 0) {
            messageNum.setVisibility(View.GONE);
        } else {
            messageNum.setVisibility(View.VISIBLE);
            if (item.getOffReadCount() > 99) {
                messageNum.setText("99+");
            } else {
                messageNum.setText(item.getOffReadCount().toString());
            }
        }
        ((TextView) helper.getView(R.id.tv_time)).setText(CmnStringUtils.convMsgDispDate(item.getLastMessageTime()));

        ImageView imageView = helper.getView(R.id.iv_head);
        // sessionType 1 gets ic_service_head_on_lin; every other value gets the group-chat icon.
        if (item.getSessionType() == 1) {
            imageView.setImageResource(R.mipmap.ic_service_head_on_lin);
        } else {
            imageView.setImageResource(R.mipmap.ic_group_chat);
        }
        String toppingDate = item.getToppingDate();
        ImageView iv_top = helper.getView(R.id.iv_top);
        // Any non-empty toppingDate shows the pinned marker; null or "" hides it.
        if (TextUtils.isEmpty(toppingDate)) {
            iv_top.setVisibility(View.GONE);
        } else {
            iv_top.setVisibility(View.VISIBLE);
        }

    }
}
