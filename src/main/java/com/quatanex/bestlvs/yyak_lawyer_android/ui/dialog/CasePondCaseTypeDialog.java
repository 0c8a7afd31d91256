/*
 * Offers a two-level picker of case types for the case-pond screen: a two-tab header for the first
 * and second level over one list whose contents switch between the levels. init seeds the current
 * choice from static fields on CasePondFragment, requests the first level from the server and
 * wires the listeners; picking a first-level item requests its children and moves to tab 1.
 * Confirm writes the names back to CasePondFragment and posts a DialogToLiftFragmentEvent with the
 * label and codes. Results and close signals travel over EventBus, so the dialog registers in init
 * and unregisters in onDestroy.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CaseTypeAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseTypeListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CasePondFragmentChange;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogCasePondFinishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogToLiftFragmentEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.CasePondFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CasePondCaseTypeDialog extends BaseDialogFragment {
    private CommonTabLayout type_tb;
    private RecyclerView type_rv;
    private Button btn_anew,btn_notarize;
    /**
     * Holds the same CustomTabBean objects as customTabBeans, so setTitle on one of those followed
     * by type_tb.notifyDataSetChanged() renames a tab.
     */
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    /**
     * Each list is rebuilt by its loader with a "不限" entry with empty code at index 0, then the
     * server items; item clicks index these lists directly by adapter position.
     */
    private List<HomeCaseTypeListEntity.DataBean> mTypeList1 = new ArrayList<>();//一级类型
    private List<HomeCaseTypeListEntity.DataBean> mTypeList2 = new ArrayList<>();//二级类型
    private CaseTypeAdapter caseTypeAdapter;
    private Handler mHandler = new Handler();
    /**
     * Which level the list shows: 0 for the first level, 1 for the second; set by tab selection
     * and by picking a first-level item.
     */
    int flag;
    /**
     * Current selection; names double as tab titles, and the placeholder names "一级类别"/"二级类别" with
     * empty codes mean nothing is picked at that level.
     */
    String type1Name = "一级类型";
    String type2Name = "二级类型";
    String type1Code = "";
    String type2Code = "";
    String adCode;
    private List<CustomTabBean> customTabBeans = new ArrayList<>();
    /**
     * Top offset of the window in pixels; 0 makes onStart use the dp_133 dimension instead.
     */
    private int topLength = 0;


    /**
     * Only takes effect if called before onStart, which reads it to place and size the window.
     */
    public void setTopLength(int topLength) {
        this.topLength = topLength;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        // Needed for dialogCasePondFinish to receive events; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        View viewViewById = view.findViewById(R.id.vv);
        // vv is a translucent backdrop (background alpha 30 of 255); tapping it acts as cancel in
        // onClick.
        viewViewById.getBackground().setAlpha(30);
        viewViewById.setOnClickListener(this);
        type_tb = view.findViewById(R.id.type_tb);
        type_rv = view.findViewById(R.id.type_rv);
        btn_anew = view.findViewById(R.id.btn_anew);
        btn_notarize = view.findViewById(R.id.btn_notarize);

        type_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts on the still-empty first-level list, which getOneType fills when its
        // response arrives.
        caseTypeAdapter = new CaseTypeAdapter(mTypeList1);
        type_rv.setAdapter(caseTypeAdapter);

        // The previous selection is kept in CasePondFragment's static fields, so reopening the
        // dialog shows the same titles and codes.
        type2Code = CasePondFragment.type2Code;
        type1Code = CasePondFragment.type1Code;
        type1Name = CasePondFragment.type1Name;
        type2Name = CasePondFragment.type2Name;


        customTabBeans.add(new CustomTabBean(type1Name,R.mipmap.tb_bfight_home,R.mipmap.tb_dark_home));
        customTabBeans.add(new CustomTabBean(type2Name,R.mipmap.tb_bfight_home,R.mipmap.tb_dark_home));
        mCustomTabEntities.addAll(customTabBeans);

        type_tb.setTabData(mCustomTabEntities);


        getOneType();//获取一级类型

        initListener();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_case_pond_type;
    }

    @Override
    public void onClick(View view) {
         switch (view.getId()){
             case R.id.vv:

                 // Cancel: notifies the fragment without a selection and closes, discarding the
                 // working selection instead of writing it back.
                 EventBus.getDefault().post(new CasePondFragmentChange());
                 EventBus.getDefault().post(new DialogToLiftFragmentEvent());
                 dismissAllowingStateLoss();
                 break;
             case R.id.btn_anew:
                 // Reset restores the placeholders and empty codes, shows the first-level list on
                 // tab 0 and drops the loaded children; nothing is posted and the dialog stays
                 // open.
                 type1Name = "一级类别";
                 type2Name = "二级类别";
                 type1Code = "";
                 type2Code = "";
                 caseTypeAdapter.setName("");
                 caseTypeAdapter.setNewData(mTypeList1);
                 type_tb.setCurrentTab(0);
                 customTabBeans.get(0).setTitle(type1Name);
                 customTabBeans.get(1).setTitle(type2Name);
                 flag = 0;
                 mTypeList2.clear();
                 type_tb.notifyDataSetChanged();
                 break;
             case R.id.btn_notarize:
                 // Names are stored before the branch, so even the no-selection cases leave
                 // CasePondFragment holding the current names; the codes are not stored here.
                 CasePondFragment.type1Name = type1Name;
                 CasePondFragment.type2Name = type2Name;
                 // No selection, either both names empty or both still placeholders, is reported
                 // as the generic label "案件类型" with no codes.
                 if(TextUtils.isEmpty(type1Name) && TextUtils.isEmpty(type2Name)) {
                     DialogToLiftFragmentEvent toLiftFragmentEvent = new DialogToLiftFragmentEvent("案件类型", 2, 0);
                     EventBus.getDefault().post(toLiftFragmentEvent);
                     dismissAllowingStateLoss();
                     return;
                 }else if(type1Name.equals("一级类别")
                         && type2Name.equals("二级类别")) {
                     DialogToLiftFragmentEvent toLiftFragmentEvent = new DialogToLiftFragmentEvent("案件类型", 2, 0);
                     EventBus.getDefault().post(toLiftFragmentEvent);
                     dismissAllowingStateLoss();
                     return;
                 }else{
                     type_tb.notifyDataSetChanged();
                     if(TextUtils.isEmpty(type1Name) && TextUtils.isEmpty(type2Name)){
                         ToastUtils.showToast(getContext(),"请选择类别");
                     }else if(!TextUtils.isEmpty(type2Code)){
                         DialogToLiftFragmentEvent toLiftFragmentEvent = new DialogToLiftFragmentEvent(type1Name+"|"+type2Name,2,0);
                         toLiftFragmentEvent.caseType2 = type2Code;
                         toLiftFragmentEvent.caseType1 = type1Code;
                         EventBus.getDefault().post(toLiftFragmentEvent);
                     }else{
                         DialogToLiftFragmentEvent toLiftFragmentEvent = new DialogToLiftFragmentEvent(type1Name,2,0);
                         toLiftFragmentEvent.caseType1 = type1Code;
                         toLiftFragmentEvent.caseType2 = type2Code;
                         EventBus.getDefault().post(toLiftFragmentEvent);
                     }
                     dismissAllowingStateLoss();
                 }
                 break;
         }
    }

    private void initListener() {
        btn_anew.setOnClickListener(this);
        btn_notarize.setOnClickListener(this);

        caseTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(flag == 0){
                    // At level 0, "不限" clears both levels and stays on tab 0, with flag still 0
                    // and no child request.
                    if(mTypeList1.get(position).getCaseTypeName().equals("不限")){
                        type1Name = "一级类别";
                        type1Code = "";
                        caseTypeAdapter.setName("不限");
                        caseTypeAdapter.notifyDataSetChanged();
                        customTabBeans.get(0).setTitle(type1Name);
                        customTabBeans.get(1).setTitle("二级类别");
                        type2Name = "二级类别";
                        type2Code = "";
                        mTypeList2.clear();
                    }else{
                        // Any other first-level item is recorded, the second level is reset to its
                        // placeholder, and the view moves to tab 1 while its children are
                        // requested.
                        type1Name = mTypeList1.get(position).getCaseTypeName();
                        type1Code = mTypeList1.get(position).getCaseTypeCode();
                        caseTypeAdapter.setName(type1Name);
                        caseTypeAdapter.notifyDataSetChanged();
                        customTabBeans.get(0).setTitle(type1Name);
                        customTabBeans.get(1).setTitle("二级类别");
                        type2Name = "二级类别";
                        type2Code = "";
                        mTypeList2.clear();
                        // From now on item clicks read mTypeList2, which stays empty until
                        // getTwoType answers; the flag 1 branch below covers that gap.
                        flag = 1;
                        type_tb.setCurrentTab(1);
                        getTwoType(type1Code);//获取二级类型
                    }
                }else if(flag == 1){
                    // An empty mTypeList2 means the second-level list has not loaded yet, so
                    // position still refers to the first-level list shown and is treated as a
                    // first-level choice, whose children are then loaded.
                    if(mTypeList2.size()!=0){
                        // The "不限" entry is recorded as type2Name with an empty code, but the tab
                        // title is left as it was.
                        type2Name = mTypeList2.get(position).getCaseTypeName();
                        type2Code = mTypeList2.get(position).getCaseTypeCode();
                        caseTypeAdapter.setName(type2Name);
                        caseTypeAdapter.notifyDataSetChanged();
                        if(!mTypeList2.get(position).getCaseTypeName().equals("不限")){
                            customTabBeans.get(1).setTitle(type2Name);
                        }
                    }else if(mTypeList1.size()!=0){
                        type_tb.setCurrentTab(1);
                        type1Name = mTypeList1.get(position).getCaseTypeName();
                        type1Code = mTypeList1.get(position).getCaseTypeCode();
                        caseTypeAdapter.setName(type1Name);
                        caseTypeAdapter.notifyDataSetChanged();
                        customTabBeans.get(0).setTitle(type1Name);
                        customTabBeans.get(1).setTitle("二级类别");
                        type2Name = "二级类别";
                        type2Code = "";
                        getTwoType(type1Code);//获取二级类型
                    }
                }
                // Applies any setTitle calls made above to the tab header.
                type_tb.notifyDataSetChanged();

            }
        });

        type_tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The tab position doubles as the level flag.
                flag = position;

                if(position == 0){
                    // A loaded list is reused; an empty one is requested again instead.
                    if(mTypeList1.size()!=0){
                        caseTypeAdapter.setName(type1Name);
                        caseTypeAdapter.setNewData(mTypeList1);

                    }else{
                        getOneType();
                    }

                }else if(position == 1){
                    if(mTypeList2.size()!=0){
                        caseTypeAdapter.setName(type2Name);
                        caseTypeAdapter.setNewData(mTypeList2);
                    }else if(TextUtils.isEmpty(type1Code)){
                        type_tb.setCurrentTab(0);
                        ToastUtils.showToast(getContext(),"请选择一级类别");
                    }else{
                        getTwoType(type1Code);//获取二级类型

                    }
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    private void getOneType() {
        Map<String, Object> objectMap = new HashMap<>();
        // The body is an empty JSON object, "{}".
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(objectMap).toString());

        API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
        api.postRequestCaseTypeList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeCaseTypeListEntity>() {
                    @Override
                    public void onSuccess(HomeCaseTypeListEntity homeCaseTypeListEntity) {

                        // Only resultCode 0 changes the list; other codes, and errors (onErrors is
                        // empty), leave the current list as it is and show no message.
                        if(homeCaseTypeListEntity.getResultCode()==0){
                            mTypeList1.clear();
                            // Prepends "不限" with an empty code, so choosing position 0 means no
                            // filter at this level.
                            HomeCaseTypeListEntity.DataBean dataBean = new HomeCaseTypeListEntity.DataBean();
                            dataBean.setCaseTypeCode("");
                            dataBean.setCaseTypeName("不限");
                            mTypeList1.add(dataBean);
                            mTypeList1.addAll(homeCaseTypeListEntity.getData());
                            caseTypeAdapter.setName(type1Name);
                            caseTypeAdapter.setNewData(mTypeList1);
                        }


                    }

                    @Override
                    public void onErrors(Throwable e) {

                    }
                });
    }

    private void getTwoType(String typ1Code) {
        Map<String, Object> objectMap = new HashMap<>();
        // The body is a JSON object with the single key typ1Code holding the chosen first-level
        // code.
        objectMap.put("typ1Code", typ1Code);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(objectMap).toString());
        API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
        api.postRequestCaseTypeList2(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeCaseTypeListEntity>() {
                    @Override
                    public void onSuccess(HomeCaseTypeListEntity data) {

                        if(data.getResultCode()==0){
                            // Same shape as the first level: "不限" with an empty code at index 0,
                            // then the children; on success the adapter switches to this list.
                            mTypeList2.clear();
                            HomeCaseTypeListEntity.DataBean dataBean = new HomeCaseTypeListEntity.DataBean();
                            dataBean.setCaseTypeCode("");
                            dataBean.setCaseTypeName("不限");
                            mTypeList2.add(dataBean);
                            mTypeList2.addAll(data.getData());
                            caseTypeAdapter.setName(type2Name);
                            caseTypeAdapter.setNewData(mTypeList2);
                        }

                    }

                    @Override
                    public void onErrors(Throwable e) {

                    }
                });
    }
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Anchored to the top edge, full width, and pushed down by topOffset minus
        // MyApplication.result.
        layoutParams.gravity = Gravity.TOP;
        // topLength 0 falls back to the dp_133 dimension.
        int topOffset = topLength ==0 ? getResources().getDimensionPixelSize(R.dimen.dp_133):topLength;
        layoutParams.y = topOffset - MyApplication.result;
        layoutParams.dimAmount = 0.5f;
        //设置窗口大小
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.dp_300);

        // The height runs from the offset to MyApplication.height; e.g. a height of 2000 and a
        // topOffset of 400 give 1600 pixels.
        layoutParams.height = MyApplication.height - topOffset;
        //让窗口外的触摸传给后面的窗口
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        window.setAttributes(layoutParams);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dialogCasePondFinish(DialogCasePondFinishEvent event) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
         // Matches the register in init so a destroyed dialog no longer receives events.
         EventBus.getDefault().unregister(this);
    }
}
