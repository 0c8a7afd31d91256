/*
 * Binds FindResultEntity.SXBean records into rows of item_sx_list_view, the largest of these row
 * layouts with fifteen text views, and keeps an alternate list for change() to swap in. The
 * constructor sets the shown and alternate lists, setData2 replaces the alternate, and change()
 * exchanges them. Here change() passes data2 to setNewData whatever it holds, null included.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FindResultEntity;

import java.util.List;

public class SXListAdapter extends BaseQuickAdapter<FindResultEntity.SXBean,BaseViewHolder>{


    /**
     * Holds the outgoing list only for the length of a swap; afterwards it shares its value with
     * data2.
     */
    private List<FindResultEntity.SXBean> data3;
    /**
     * List kept off screen until the next change(), set by the constructor or by setData2.
     */
    private  List<FindResultEntity.SXBean> data2;

    // Swaps the shown list with the alternate list
    public void change(){
        // Order matters here: reading getData() before setNewData keeps the outgoing list, which
        // then becomes the alternate. Example: shown A with alternate B becomes shown B with
        // alternate A.
        data3 = getData();
        setNewData(data2);
        data2 = data3;
    }

    /**
     * Takes effect only at the next change(); the rows on screen are untouched.
     */
    public void setData2(List<FindResultEntity.SXBean> data2) {
        this.data2 = data2;
    }

    public SXListAdapter(List<FindResultEntity.SXBean> data, List<FindResultEntity.SXBean> data2) {
        // data is displayed first, and data2 waits as the alternate.
        super(R.layout.item_sx_list_view,data);
        this.data2 = data2;
    }

    @Override
    protected void convert(BaseViewHolder helper, FindResultEntity.SXBean item) {
        // Each field is set only when it is neither null nor "". An empty field clears the view's
        // text.
        if (!TextUtils.isEmpty( item.getPname()))
            helper.setText(R.id.tv_sx_pname,item.getPname());
        else helper.setText(R.id.tv_sx_pname,"");
        if (!TextUtils.isEmpty(item.getAge()))
            helper.setText(R.id.tv_sx_age,item.getAge());
        else helper.setText(R.id.tv_sx_age,"");
        if (!TextUtils.isEmpty( item.getSex()))
            helper.setText(R.id.tv_sx_sex,item.getSex());
        else helper.setText(R.id.tv_sx_sex,"");
        if (!TextUtils.isEmpty(item.getProvince()))
            helper.setText(R.id.tv_sx_province,item.getProvince());
        else helper.setText(R.id.tv_sx_province,"");
        if (!TextUtils.isEmpty(item.getPostTime()))
            helper.setText(R.id.tv_sx_postTime,item.getPostTime());
        else helper.setText(R.id.tv_sx_postTime,"");
        if (!TextUtils.isEmpty(item.getJtqx()))
            helper.setText(R.id.tv_sx_jtqx,item.getJtqx());
        else helper.setText(R.id.tv_sx_jtqx,"");
        if (!TextUtils.isEmpty( item.getYiwu()))
            helper.setText(R.id.tv_sx_yiwu,item.getYiwu());
        else helper.setText(R.id.tv_sx_yiwu,"");
        if (!TextUtils.isEmpty(item.getLxqk()))
            helper.setText(R.id.tv_sx_lxqk,item.getLxqk());
        else helper.setText(R.id.tv_sx_lxqk,"");
        if (!TextUtils.isEmpty(item.getSortTime()))
            helper.setText(R.id.tv_sx_sortTime,item.getSortTime());
        else helper.setText(R.id.tv_sx_sortTime,"");
        if (!TextUtils.isEmpty((item.getYjdw())))
            helper.setText(R.id.tv_sx_yjdw,item.getYjdw());
        else helper.setText(R.id.tv_sx_yjdw,"");
        if (!TextUtils.isEmpty(item.getYjCode()))
            helper.setText(R.id.tv_sx_yjCode,item.getYjCode());
        else helper.setText(R.id.tv_sx_yjCode,"");
        if (!TextUtils.isEmpty(item.getCourt()))
            helper.setText(R.id.tv_sx_court,item.getCourt());
        else helper.setText(R.id.tv_sx_court,"");
        if (!TextUtils.isEmpty( item.getCaseNo()))
            helper.setText(R.id.tv_sx_caseNo,item.getCaseNo());
        else helper.setText(R.id.tv_sx_caseNo,"");
        // The amount and matchRatio are shown as the raw strings the bean holds, with no
        // formatting.
        if (!TextUtils.isEmpty( item.getObjectAmount()))
            helper.setText(R.id.tv_sx_objectAmount,item.getObjectAmount());
        else helper.setText(R.id.tv_sx_objectAmount,"");
        // All fifteen ids differ, so the writes are independent and their order does not change
        // what a row shows.
        if (!TextUtils.isEmpty((item.getMatchRatio())))
            helper.setText(R.id.tv_sx_matchRatio,item.getMatchRatio());
        else helper.setText(R.id.tv_sx_matchRatio,"");
    }
}
