/*
 * Renders a row of case-pool filter controls in which one kind of item is a search box and every
 * other item is a dropdown-style tab. For a search item, tapping the icon or pressing the
 * keyboard's search or done action passes the typed text to the listener's onCaseSearch. For a
 * tab, a tap passes the row position to onAdapterChange. The tab's colors and arrow icon follow
 * the item's two flags. The listener is read only when a click happens, so it can be set after the
 * adapter is attached.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondAdapterEntity;

import java.util.List;

public class CasePondAdapter extends BaseQuickAdapter<CasePondAdapterEntity, BaseViewHolder> {
    /**
     * Null until set; every click handler checks it and does nothing while it is missing.
     */
    private CasePondAdapterListener casePondAdapterListener;

    public CasePondAdapter(List<CasePondAdapterEntity> data) {
        super(R.layout.item_case_pond, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CasePondAdapterEntity item) {
        LinearLayout ll_case = helper.getView(R.id.ll_case);
        RelativeLayout rl_find = helper.getView(R.id.rl_find);
        // Each branch sets the visibility of both containers, so a recycled view that last showed
        // the other kind of item is switched over.
        if (item.isSearch()) {
            ll_case.setVisibility(View.GONE);
            rl_find.setVisibility(View.VISIBLE);
            EditText et_case = helper.getView(R.id.et_case);
            ImageView iv_case = helper.getView(R.id.iv_case);
            iv_case.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (casePondAdapterListener != null) {
                        casePondAdapterListener.onCaseSearch(et_case.getText().toString());
                    }
                }
            });
            et_case.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                // Returning true consumes the search or done action; any other action returns
                // false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (casePondAdapterListener != null) {
                        casePondAdapterListener.onCaseSearch(et_case.getText().toString());
                    }
                    return true;
                }
                return false;
            });
        } else {
            ll_case.setVisibility(View.VISIBLE);
            rl_find.setVisibility(View.GONE);
            LinearLayout ll = helper.getView(R.id.ll);
            TextView tv = helper.getView(R.id.tv);
            ImageView iv = helper.getView(R.id.iv);
            tv.setText(item.getTitle());
            // flag1 is tested first, so an item with both flags gets the white-on-blue selected
            // style; flag2 alone gives blue text, and neither flag gives gray.
            if (item.isFlag1()) {
                ll_case.setBackgroundResource(R.drawable.ic_blue_case_select_bg);
                tv.setTextColor(Color.WHITE);
                iv.setBackgroundResource(R.mipmap.ic_pull_down_w);
            } else if (item.isFlag2()) {
                tv.setTextColor(Color.parseColor("#3480E2"));
                ll_case.setBackgroundResource(R.drawable.ic_blue2_case_select_bg);
                iv.setBackgroundResource(R.mipmap.ic_pull_down_b);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                ll_case.setBackgroundResource(R.drawable.ic_gray_case_select_bg);
                iv.setBackgroundResource(R.mipmap.ic_pull_down_g);
            }

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (casePondAdapterListener != null) {
                        // The position is read at click time rather than bind time, so it matches
                        // the row's current place in the list.
                        casePondAdapterListener.onAdapterChange(helper.getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setCasePondAdapterListener(CasePondAdapterListener casePondAdapterListener) {
        this.casePondAdapterListener = casePondAdapterListener;
    }

    /**
     * Callbacks for tab taps, which receive the adapter position, and for searches, which receive
     * the text typed in the box.
     */
    public interface CasePondAdapterListener {
        void onAdapterChange(int pos);

        void onCaseSearch(String context);
    }
}
