/*
 * Binds system notices: the creation time string exactly as stored, the content, and an unread
 * marker.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter.message;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomSystemMsgEntity;

import java.util.List;

/**
 * @Description: 系统列表
 */
public class SystemMessageAdapter extends BaseQuickAdapter<RoomSystemMsgEntity, BaseViewHolder> {

    public SystemMessageAdapter(List<RoomSystemMsgEntity> data) {
        super(R.layout.item_system_message_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomSystemMsgEntity item) {
        helper.setText(R.id.tv_time, item.getCreateDt());
        helper.setText(R.id.tv_msg, item.getContent());
        // The marker is visible only when readFlag is exactly "0"; null or any other value hides
        // it, and the constant-first equals never throws on null.
        helper.getView(R.id.tv_message_num).setVisibility("0".equals(item.getReadFlag()) ? View.VISIBLE : View.GONE);
    }
}
