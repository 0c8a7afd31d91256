/*
 * Lists city entries and highlights the one whose value equals the name set through setName, with
 * blue text on a light grey background. Every other row gets dark text on white.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GPSProvinceEntity;

import java.util.List;

public class GpsCityAdapter extends BaseQuickAdapter<GPSProvinceEntity.DataBean, BaseViewHolder> {
    /**
     * setName does not refresh the list, so rows must be rebound before a new highlight appears.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GpsCityAdapter(List<GPSProvinceEntity.DataBean> data) {
        super(R.layout.item_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GPSProvinceEntity.DataBean item) {
        TextView cityTV = helper.getView(R.id.item_city_tv);
        cityTV.setText("" + item.getValue());
        // equals is called on the item's value, so a null name matches no row.
        if (item.getValue().equals(name)) {
            cityTV.setTextColor(Color.parseColor("#3480E2"));
            cityTV.setBackgroundColor(Color.parseColor("#F6F7FB"));
        } else {
            cityTV.setTextColor(Color.parseColor("#222222"));
            cityTV.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
    }
}
