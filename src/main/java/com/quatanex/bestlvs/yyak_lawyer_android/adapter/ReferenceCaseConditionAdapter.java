/*
 * Binds a list of case condition entries and styles each row from its two flags. flag1 gives the
 * white-on-blue first-level look; otherwise flag2 gives the selected second-level look in blue;
 * otherwise the row gets the gray unselected look. Tapping the inner ll area reports the row's
 * position to the listener, which is left to update the entries and refresh.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseConditionAdapterEntity;

import java.util.List;

public class ReferenceCaseConditionAdapter extends BaseQuickAdapter<ReferenceCaseConditionAdapterEntity, BaseViewHolder> {

    private ReferenceCaseCondtionAdapterListener referenceCaseCondtionAdapterListener;

    public ReferenceCaseConditionAdapter(List<ReferenceCaseConditionAdapterEntity> referenceCaseConditionAdapterEntityList) {
        super(R.layout.item_reference_case_condition, referenceCaseConditionAdapterEntityList);

    }

    @Override
    protected void convert(BaseViewHolder helper, ReferenceCaseConditionAdapterEntity item) {
        // Made visible on every bind, so a recycled row never stays hidden.
        LinearLayout linearLayout = helper.getView(R.id.ll_case);
        linearLayout.setVisibility(View.VISIBLE);
        LinearLayout ll = helper.getView(R.id.ll);
        TextView title = helper.getView(R.id.tv);
        ImageView imageView = helper.getView(R.id.iv);
        title.setText(item.getTitle());
        // flag1 is checked first, so an entry with both flags set shows the first-level style.
        if (item.isFlag1()) { //一级标题
            linearLayout.setBackgroundResource(R.drawable.ic_blue_case_select_bg);
            title.setTextColor(Color.WHITE);
            imageView.setBackgroundResource(R.mipmap.ic_pull_down_w);
        } else if (item.isFlag2()) { //二级标选中题
            title.setTextColor(Color.parseColor("#3480E2"));
            linearLayout.setBackgroundResource(R.drawable.ic_blue2_case_select_bg);
            imageView.setBackgroundResource(R.mipmap.ic_pull_down_b);
        } else { //二级标未选中题
            title.setTextColor(Color.parseColor("#333333"));
            linearLayout.setBackgroundResource(R.drawable.ic_gray_case_select_bg);
            imageView.setBackgroundResource(R.mipmap.ic_pull_down_g);

        }
        // A new listener is attached on each bind. getBindingAdapterPosition is read at click
        // time, so the reported position matches the row's current place; without a listener, taps
        // do nothing.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (referenceCaseCondtionAdapterListener != null)
                    referenceCaseCondtionAdapterListener.onAdapterChange(helper.getBindingAdapterPosition());
            }
        });

    }

    public interface ReferenceCaseCondtionAdapterListener {
        void onAdapterChange(int position);
    }

    public void setReferenceCaseCondtionAdapterListener(ReferenceCaseCondtionAdapterListener referenceCaseCondtionAdapterListener) {
        this.referenceCaseCondtionAdapterListener = referenceCaseCondtionAdapterListener;
    }
}
