/*
 * Shows a court-level picker anchored to the top of the screen, below a 177dp band. It fetches the
 * levels with an authorized POST and puts a "不限" entry with an empty code first. The caller passes
 * the current selection through setSelCourtLevel before showing, and the adapter gets it both at
 * init and after each load. Picking a row posts a sticky DialogCourtLevelSelEvent carrying that
 * row, while tapping the band posts one with no row. The dialog is registered on EventBus from
 * init until onDestroy, and it also closes on any DialogCasePondFinishEvent.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.DialogCourtLevelAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CourtLevelListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogCasePondFinishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogCourtLevelSelEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 备注：弹窗
 */
public class CourtLevelDialog extends BaseDialogFragment {

    /**
     * The adapter is built on this same list, and onSuccess refills it in place, so after a load
     * index 0 is always the "不限" entry.
     */
    private List<CourtLevelListEntity.DataBean> mCourtLevelList = new ArrayList<>();
    private RecyclerView rv;
    private DialogCourtLevelAdapter dialogCourtLevelAdapter;
    /**
     * The selected code defaults to empty, which matches the code given to the "不限" entry.
     */
    private String mSelCourtLevel = "";

    public void setSelCourtLevel(String mSelCourtLevel) {
        this.mSelCourtLevel = mSelCourtLevel;
    }


    //配置dialog
    @Override
    public void onStart() {
        super.onStart();
        // The top edge sits at dp_177 minus MyApplication.result, and the height is
        // MyApplication.height minus dp_177; with dp_177 = 500px and a height of 2000px, the
        // dialog is 1500px tall.
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        int result1 = getResources().getDimensionPixelSize(R.dimen.dp_177);
        params.y = result1 - MyApplication.result;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = MyApplication.height - result1;
        // A not-focusable window does not take key input focus, so key events go to the focusable
        // window behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(params);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_court_level;
    }


    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {

        //订阅事件
        EventBus.getDefault().register(this);

        View vv = view.findViewById(R.id.vv);
        // The alpha uses the 0–255 scale, so 30 leaves the band's background about 12% opaque.
        vv.getBackground().setAlpha(30);

        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        dialogCourtLevelAdapter = new DialogCourtLevelAdapter(mCourtLevelList);
        dialogCourtLevelAdapter.setCourtLevel(mSelCourtLevel);
        rv.setAdapter(dialogCourtLevelAdapter);


        // Dismissing from the band posts a plain, non-sticky event with no selected row.
        vv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DialogCourtLevelSelEvent());
                dismissAllowingStateLoss();
            }
        });

        dialogCourtLevelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A sticky post keeps the last choice in EventBus, so a subscriber that registers
                // later still receives it; position indexes mCourtLevelList, where 0 is "不限".
                EventBus.getDefault().postSticky(new DialogCourtLevelSelEvent(mCourtLevelList.get(position)));
                dismissAllowingStateLoss();
            }
        });

        // The list stays empty until the response arrives.
        getCourtLevel();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    //订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dialogCasePondFinish(DialogCasePondFinishEvent dialogCasePondFinishEvent) {
        // Delivered on the main thread, as the threadMode requires, so the dialog can be dismissed
        // here directly.
        dismissAllowingStateLoss();

    }


    //获取法院级别
    private void getCourtLevel(){
        // The tag ties the request to this dialog instance, so OkGo can cancel it by tag.
        PostRequest<String> request = OkGo.<String>post("https://lawyer-api.example/api/reference/getLevel").tag(this);
        // The token is read from the default SPUtils store under the key "token".
        request.headers("Authorization", SPUtils.getInstance().getString("token")+"");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Clearing first and then re-adding "不限" keeps repeated loads from duplicating
                // entries.
                mCourtLevelList.clear();
                CourtLevelListEntity.DataBean allDataBean = new CourtLevelListEntity.DataBean();
                allDataBean.setTypeName("不限");
                allDataBean.setTypeCode("");
                mCourtLevelList.add(allDataBean);
                // If the response's data is null, only the "不限" entry is shown.
                CourtLevelListEntity courtLevelListEntity = new Gson().fromJson(response.body().toString(), CourtLevelListEntity.class);
                List<CourtLevelListEntity.DataBean> mData = courtLevelListEntity.getData();
                if (null != mData) {
                    mCourtLevelList.addAll(mData);
                }

                // The selection is applied again before the refresh, so the new rows render
                // against it.
                dialogCourtLevelAdapter.setCourtLevel(mSelCourtLevel);
                dialogCourtLevelAdapter.setNewData(mCourtLevelList);
            }

            @Override
            public void onError(Response<String> response) {
                // Only the base handling runs here, so the list keeps whatever it held before the
                // request.
                super.onError(response);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


}
