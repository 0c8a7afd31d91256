/*
 * Lists court levels by type name and highlights the level whose type code matches the value
 * passed to setCourtLevel. The match is made on the code, while the row displays the name.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CourtLevelListEntity;

import java.util.List;

public class DialogCourtLevelAdapter extends BaseQuickAdapter<CourtLevelListEntity.DataBean, BaseViewHolder> {

    /**
     * Holds the type code of the selected level, not its name; null leaves every row in the normal
     * text color.
     */
    private String courtLevel;

    public void setCourtLevel(String courtLevel) {
        this.courtLevel = courtLevel;
    }

    public DialogCourtLevelAdapter(List<CourtLevelListEntity.DataBean> data) {
        super(R.layout.item_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourtLevelListEntity.DataBean item) {
        TextView view = helper.getView(R.id.item_city_tv);
        if (null != courtLevel) {
            // equals is called on the stored code, so a null item code simply counts as no match.
            if (courtLevel.equals(item.getTypeCode())) {
                view .setTextColor(Color.parseColor("#3480E2"));
                view.setBackgroundColor(Color.parseColor("#F6F7FB"));
            } else {
                view.setTextColor(Color.parseColor("#222222"));
            }
        } else {
            view.setTextColor(Color.parseColor("#222222"));
        }
        view.setText(item.getTypeName());
    }
}
