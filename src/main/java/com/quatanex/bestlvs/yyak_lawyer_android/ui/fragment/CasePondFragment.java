package com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CasePondAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondAdapterEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CasePondFragmentChange;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CasePondFragmentCityEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogCasePondFinishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogToLiftFragmentEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MessageButtonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *@Desc 案件池 Fragment
 */
public class CasePondFragment extends BaseFragment {

    private CommonTabLayout case_tb;
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();//标签实体解析
    private FragmentManager fragmentManager ;//fragment管理
    private TwoCaseLeftFragment twoCaseLeftFragment;//案件
    private TwoCaseRightFragment twoCaseRightFragment;//案件包
    private FrameLayout fl;
    private RecyclerView case_rv;
    private CasePondAdapter casePondAdapter;
    /**
     * Holds the selected tab position. All adapter callbacks and searches send to the left or
     * right filter set based on this value.
     */
    private int flag = 0;//标签item标识:0左边1右边
    /**
     * These filters are static, so their values are shared by every instance and last beyond this
     * fragment's lifetime.
     */
    public static int code;//跳转Dialog标识2级省市区:0左边1右边
    public static int packageCode;//跳转Dialog标识2级省市区:0左边1右边


    /**
     * 省查询条件
     */
    public static String provinceCode="";//案件
    public static String packageProvinceCode = "";//案件包
    public static String prove = "选择省";
    public static String packageProve = "选择省";
    /**
     * 市查询条件
     */
    public static String cityCode="";
    public static String packageCityCode="";
    public static String city = "选择市";
    public static String packageCity = "选择市";
    /**
     * 区查询条件
     */
    public static String districtCode="";
    public static String packageDistrictCode = "";
    public static String district = "选择区";
    public static String packageDistrict = "选择市";
    /**
     * 标题条件
     */
    public static String sortingName = "综合排序";
    public static String packageSortingName = "综合排序";
    public static String sortingType = "0";//排序类型 0.综合 1.最早 2.最新 3.标的额最低 4.标的额最高
    public static String packageSortingType = "0";//排序类型 0.综合 1.最早 2.最新 3.标的额最低 4.标的额最高
    public static String amountFm = "";//标的额from
    public static String packageAmountFm = "";

    public static String amountTo = "";//标的额to
    public static String packageAmountTo = "";

    private static String cases = "";//案件搜索 关键字
    private static String casePackage = "";//案件包搜索 关键字
    public static String applyStaus = "";//投标状态
    public static String packageApplyStaus = "";//投标状态

    public static String type1Code="";//类型1 code
    public static String type2Code="";//类型2
    public static String type1Name = "一级类型";//类型1 name
    public static String type2Name = "二级类型";//类型2
    private View mMessageButtonView;

    private List<CasePondAdapterEntity> listLeft = new ArrayList<>();
    private List<CasePondAdapterEntity> listRight = new ArrayList<>();



    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_case_pond;
    }

    @Override
    public void initView(View view) {
        // Registration here is paired with unregister in onDestroy. Registering twice on the same
        // instance would make EventBus throw.
        EventBus.getDefault().register(this);
        case_tb = view.findViewById(R.id.case_tb);
        case_rv = view.findViewById(R.id.case_rv);
        fl = view.findViewById(R.id.fl);

        //设置RecyclerView样式
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        case_rv.setLayoutManager(layoutManager);

        //RV设置适配器
        casePondAdapter = new CasePondAdapter(listLeft);
        case_rv.setAdapter(casePondAdapter);

        // The child manager ties the two embedded fragments to this fragment's lifecycle.
        fragmentManager = getChildFragmentManager();//fragment管理


        //添加选项按钮
        mCustomTabEntities.add(new CustomTabBean("案件", R.mipmap.tb_bfight_home,R.mipmap.tb_dark_home));
        mCustomTabEntities.add(new CustomTabBean("案件包", R.mipmap.tb_bfight_pond,R.mipmap.tb_dark_pond));

        case_tb.setTabData(mCustomTabEntities);
        //初始化字体
        case_tb.getTitleView(0).setTextSize(17);
        case_tb.getTitleView(0).setTextColor(Color.parseColor("#FFFFFFFF"));
        case_tb.getTitleView(1).setTextSize(15);
        case_tb.getTitleView(1).setTextColor(Color.parseColor("#C5C0C0"));


        initFragment();
        FrameLayout messageButtonContainer = view.findViewById(R.id.layout_message_btn);
        // The container may be missing from the layout, so the message button is added only when
        // it is found. updateUnreadMessageBadge skips the update while the button is null.
        if (messageButtonContainer != null) {
            mMessageButtonView = MessageButtonUtil.addMessageButtonToTitleBar(getActivity(), messageButtonContainer);
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        twoCaseRightFragment = new TwoCaseRightFragment();//案件包
        twoCaseLeftFragment = new TwoCaseLeftFragment();//案件
        // Both children are added once and then only shown or hidden. This keeps each tab's state
        // and list intact when switching. The left (case) tab is shown first, matching flag = 0.
        fragmentManager.beginTransaction()
                .add(R.id.fl,twoCaseLeftFragment)//案件
                .add(R.id.fl,twoCaseRightFragment)//案件包
                .hide(twoCaseRightFragment)
                .show(twoCaseLeftFragment)
                .commit();
    }



    @Override
    public void initListener() {

        initCasePondAdapterListener();

        case_tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                //发送消息，隐藏dialog布局(二级标题dialog)
                EventBus.getDefault().postSticky(new DialogCasePondFinishEvent());
                //发送消息改变Adapter消息
                EventBus.getDefault().postSticky(new DialogToLiftFragmentEvent());

                // The fragment switch happens before flag changes. The adapter then gets that
                // tab's list, and every flag1 is cleared so no filter stays expanded.
                changeFragment(position);//切换Fragment
                flag = position;
                if(flag == 0){
                    case_tb.getTitleView(0).setTextSize(17);
                    case_tb.getTitleView(0).setTextColor(Color.parseColor("#FFFFFFFF"));
                    case_tb.getTitleView(1).setTextSize(15);
                    case_tb.getTitleView(1).setTextColor(Color.parseColor("#C5C0C0"));

                    casePondAdapter.setNewData(listLeft);

                    for(int i=0;i<listLeft.size();i++){
                        listLeft.get(i).setFlag1(false);
                    }
                    casePondAdapter.notifyDataSetChanged();
                }else {
                    case_tb.getTitleView(0).setTextSize(15);
                    case_tb.getTitleView(0).setTextColor(Color.parseColor("#C5C0C0"));
                    case_tb.getTitleView(1).setTextSize(17);
                    case_tb.getTitleView(1).setTextColor(Color.parseColor("#FFFFFFFF"));

                    casePondAdapter.setNewData(listRight);

                    for(int i=0;i<listRight.size();i++){
                        listRight.get(i).setFlag1(false);
                    }
                    casePondAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }


    /**
     * 用于切换Fragment
     */
    private void changeFragment(int position) {
        // Each call uses a new transaction because a FragmentTransaction can be committed only
        // once.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (position == 0) {
            transaction.show(twoCaseLeftFragment).hide(twoCaseRightFragment).commit();
        } else {
            transaction.show(twoCaseRightFragment).hide(twoCaseLeftFragment).commit();
        }
    }
    /**
     * Adapter回调
     */
    private void initCasePondAdapterListener() {
        casePondAdapter.setCasePondAdapterListener(new CasePondAdapter.CasePondAdapterListener() {
            @Override
            public void onAdapterChange(int position) {

                //发送消息，隐藏dialog布局(二级标题dialog)
                EventBus.getDefault().postSticky(new DialogCasePondFinishEvent());

                // Tapping an entry toggles it. Tapping the expanded one collapses it. Tapping
                // another one collapses all and expands only that one, so at most one entry per
                // list has flag1 set.
                if(flag== 0){//案件

                    if(listLeft.get(position).isFlag1()){

                        listLeft.get(position).setFlag1(false);
                        casePondAdapter.notifyDataSetChanged();

                    }else {

                        for(int i=0;i<listLeft.size();i++){
                            listLeft.get(i).setFlag1(false);
                        }

                        listLeft.get(position).setFlag1(true);
                        casePondAdapter.notifyDataSetChanged();

                    }

                    //设置显示Item位置
                    twoCaseLeftFragment.setFlag(position);

                }else {//案件包

                    if(listRight.get(position).isFlag1()){

                        listRight.get(position).setFlag1(false);
                        casePondAdapter.notifyDataSetChanged();

                    }else {

                        for(int i=0;i<listRight.size();i++){
                            listRight.get(i).setFlag1(false);
                        }

                        listRight.get(position).setFlag1(true);
                        casePondAdapter.notifyDataSetChanged();

                    }

                    twoCaseRightFragment.setFlag(position);

                }


            }

            @Override
            public void onCaseSearch(String casePondContent) {

                // The keyword is stored per tab, and it also goes along with later filter-driven
                // searches on that tab.
                if(flag== 0) {

                    cases=casePondContent;
                    //调用案件进行搜索
                    twoCaseLeftFragment.setData(provinceCode,cityCode,districtCode,
                            type1Code,type2Code,applyStaus,amountFm,amountTo,sortingType,cases);

                }else {

                    casePackage=casePondContent;
                    //调用案件包进行搜索
                    twoCaseRightFragment.setData(packageProvinceCode,packageCityCode,packageDistrictCode,
                            packageApplyStaus,packageAmountFm,packageAmountTo,packageSortingType,casePackage);

                }

            }
        });

    }

    @Override
    public void initData() {

        // The entry order sets the index that the event handlers use: 0 sort, 1 region, 2 type
        // (left only), then amount. The last entry is built with the single-argument constructor.
        listLeft.add(new CasePondAdapterEntity(false,true,"综合排序"));
        listLeft.add(new CasePondAdapterEntity(false,false,"管辖地"));
        listLeft.add(new CasePondAdapterEntity(false,false,"案件类型"));
        listLeft.add(new CasePondAdapterEntity(false,false,"标的额"));
        // The right list has no case-type entry, so amount sits at index 2 there instead of 3.
        listLeft.add(new CasePondAdapterEntity(true));

        listRight.add(new CasePondAdapterEntity(false,true,"综合排序"));
        listRight.add(new CasePondAdapterEntity(false,false,"管辖地"));
        listRight.add(new CasePondAdapterEntity(false,false,"标的额"));
        listRight.add(new CasePondAdapterEntity(true));

        casePondAdapter.notifyDataSetChanged();

    }


    /**
     * @param event
     * 案件省市区选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void casePondFragmentCityEvent(CasePondFragmentCityEvent event){

        // Any code other than 0 is treated as the package (right) side. The two sides keep
        // separate static filter fields, so changing one never touches the other's query.
        if(event.code == 0){//左侧

            provinceCode = event.provinceCode;//省code
            cityCode = event.cityCode;//市code
            districtCode = event.districtCode;//区code
            prove = event.prove;//省name
            city = event.city;//市name
            district = event.district;//区name

            //当前省是否为空
            if(TextUtils.isEmpty(provinceCode)){
                listLeft.get(1).setFlag1(false);
                listLeft.get(1).setFlag2(false);
                listLeft.get(1).setTitle("管辖区");
            }else {
                listLeft.get(1).setFlag1(false);
                listLeft.get(1).setFlag2(true);
                if(!TextUtils.isEmpty(districtCode)){//区是否为空

                    listLeft.get(1).setTitle(district);

                }else if(!TextUtils.isEmpty(cityCode)){//市是否为空

                    // A city named "市辖区" is not a distinct name, so the province name goes in
                    // front of it. Example: province "北京市" with city "市辖区" shows "北京市市辖区".
                    if(city.equals("市辖区")){

                        listLeft.get(1).setTitle(prove + city);

                    }else {

                        listLeft.get(1).setTitle(city);

                    }


                }else{

                    listLeft.get(1).setTitle(prove);

                }
            }

            //重新加载数据
            twoCaseLeftFragment.setData(provinceCode,cityCode,districtCode,
                    type1Code,type2Code,applyStaus,amountFm,amountTo,sortingType,cases);


        }else {//右侧

            packageProvinceCode = event.packageProvinceCode;//省code
            packageCityCode = event.packageCityCode;//市code
            packageDistrictCode = event.packageDistrictCode;//区code
            packageProve = event.packageProve;//省name
            packageCity = event.packageCity;//市name
            packageDistrict = event.packageDistrict;//区name


            //当前省是否为空
            if(TextUtils.isEmpty(packageProvinceCode)){
                listRight.get(1).setFlag1(false);
                listRight.get(1).setFlag2(false);
                listRight.get(1).setTitle("管辖区");
            }else {
                listRight.get(1).setFlag1(false);
                listRight.get(1).setFlag2(true);
                if(!TextUtils.isEmpty(packageDistrictCode)){//区是否为空

                    listRight.get(1).setTitle(packageDistrict);

                }else if(!TextUtils.isEmpty(packageCityCode)){//市是否为空

                    if(packageCity.equals("市辖区")){

                        listRight.get(1).setTitle(packageProve + packageCity);

                    }else {

                        listRight.get(1).setTitle(packageCity);

                    }

                }else{

                    listRight.get(1).setTitle(packageProve);

                }
            }

            //重新加载数据
            twoCaseRightFragment.setData(packageProvinceCode,packageCityCode,packageDistrictCode,
                    packageApplyStaus,packageAmountFm,packageAmountTo,packageSortingType,casePackage);


        }

        casePondAdapter.notifyDataSetChanged();

    }

    /**
     * @param event
     * dialog改变Adapter内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dialogToLiftFragmentEvent(DialogToLiftFragmentEvent event){



        // Position values index into listLeft here (0 sort, 1 region, 2 case type, 3 amount).
        // listRight uses 0 sort, 1 region, 2 amount. A position outside the list size throws at
        // the setTitle call after the switch.
        if(event.leftMaybeRight == 0){//判断是案件 or 案件包 0左边 1右边

            switch (event.getPosition()){//判断选择的adapter位置

                case 0://综合排序 更新adapter
                    //0.综合 1.最早 2.最新 3.标的额最低 4.标的额最高
                    if(event.getTitle() == null || event.getTitle().equals("综合排序")){

                        sortingType = "0";
                        event.setTitle("综合排序");

                        listLeft.get(0).setFlag1(false);
                        listLeft.get(0).setFlag2(true);

                    }else {

                        listLeft.get(0).setFlag1(false);
                        listLeft.get(0).setFlag2(true);

                        //选择了那个二级标题
                        if(event.getTitle().equals("最新发布")){
                            sortingType = "2";
                        }else if(event.getTitle().equals("最早发布")){
                            sortingType = "1";
                        }else if(event.getTitle().equals("标的额最高")){
                            sortingType = "4";
                        }else if(event.getTitle().equals("标的额最低")){
                            sortingType = "3";
                        }


                    }

                    // If the title matches none of the known sort names, sortingType keeps its
                    // previous value but the title and sortingName still change to that text.
                    sortingName =  event.getTitle();

                    /**
                     *  更新Title显示
                     */
                    listLeft.get(0).setTitle(event.getTitle());
                    casePondAdapter.notifyDataSetChanged();

                    break;
                case 1://省市区 无更新
                    break;
                case 2://案件类型 更新adapter
                    //不等于案件类型 说明已经选择
                    if(!event.getTitle().equals("案件类型")){

                        listLeft.get(2).setFlag1(false);
                        listLeft.get(2).setFlag2(true);

                        type2Code = event.caseType2;
                        type1Code = event.caseType1;

                    }else {//等于案件类型 还原

                        // Both type codes are cleared together, so a second-level type is never
                        // kept without its first-level type.
                        type1Code = "";
                        type2Code = "";

                        listLeft.get(2).setFlag1(false);
                        listLeft.get(2).setFlag2(false);

                    }

                    /**
                     *  更新Title显示
                     */
                    listLeft.get(2).setTitle(event.getTitle());
                    casePondAdapter.notifyDataSetChanged();

                    break;

                case 3://标的额 更新adapter

                    // Picking the default title "标的额" clears the highlight. The amount range is
                    // still copied from the event in both cases.
                    if(event.getTitle().equals("标的额")){
                        listLeft.get(3).setFlag1(false);
                        listLeft.get(3).setFlag2(false);
                    }else {

                        listLeft.get(3).setFlag1(false);
                        listLeft.get(3).setFlag2(true);

                    }
                    amountFm = event.amountFm;
                    amountTo = event.amountTo;
                    /**
                     *  更新Title显示
                     */
                    listLeft.get(3).setTitle(event.getTitle());
                    casePondAdapter.notifyDataSetChanged();
                    break;
            }

            /**
             *  更新Title显示
             */
            listLeft.get(event.getPosition()).setTitle(event.getTitle());

            // The left search always sends the full set of static filter values, so each event
            // changes one filter and keeps the rest from earlier events. Example: after picking
            // "最新发布", sortingType is "2" and the region and type codes stay as last set.
            twoCaseLeftFragment.setData(provinceCode,cityCode,districtCode,
                    type1Code,type2Code,applyStaus,amountFm,amountTo,sortingType,cases);

        }else {

            switch (event.getPosition()){//判断选择的adapter位置
                case 0://综合排序

                    // Unlike the left branch, this one does not check for null. A null title
                    // throws a NullPointerException here.
                    if(event.getTitle().equals("综合排序")){
                        packageSortingType = "0";

                        listRight.get(0).setFlag1(false);
                        listRight.get(0).setFlag2(true);
                    }else{

                        listRight.get(0).setFlag1(false);
                        listRight.get(0).setFlag2(true);

                        //选择了那个二级标题
                        if(event.getTitle().equals("最新发布")){
                            packageSortingType = "2";
                        }else if(event.getTitle().equals("最早发布")){
                            packageSortingType = "1";
                        }else if(event.getTitle().equals("标的额最高")){
                            packageSortingType = "4";
                        }else if(event.getTitle().equals("标的额最低")){
                            packageSortingType = "3";
                        }

                    }

                    packageSortingName =  event.getTitle();

                    listRight.get(0).setTitle(event.getTitle());
                    casePondAdapter.notifyDataSetChanged();
                    break;

                case 1://省市区 无更新
                    break;
                case 2://标的额

                    /**
                     *  更新Title显示
                     */
                    if(event.getTitle().equals("标的额")){
                        listRight.get(2).setFlag1(false);
                        listRight.get(2).setFlag2(false);
                    }else {

                        listRight.get(2).setFlag1(false);
                        listRight.get(2).setFlag2(true);

                    }
                    packageAmountFm = event.amountFm;
                    packageAmountTo = event.amountTo;

                    listRight.get(2).setTitle(event.getTitle());
                    casePondAdapter.notifyDataSetChanged();


                    break;
            }

            // The setTitle calls inside each case already did this. This line also applies the
            // title for position 1, whose case leaves everything unchanged.
            listRight.get(event.getPosition()).setTitle(event.getTitle());


            twoCaseRightFragment.setData(packageProvinceCode,packageCityCode,packageDistrictCode,
                    packageApplyStaus,packageAmountFm,packageAmountTo,packageSortingType,casePackage);

        }

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }


    /**
     * @param event
     * 收起所有筛选项
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void casePondFragmentChange(CasePondFragmentChange event){//置为false

        // Both lists are collapsed, not just the current tab, so the hidden tab is not left
        // expanded when shown again.
        for(int i=0;i<listLeft.size();i++){
            listLeft.get(i).setFlag1(false);

        }
        for(int i=0;i<listRight.size();i++){
            listRight.get(i).setFlag1(false);
        }

        casePondAdapter.notifyDataSetChanged();

    }



    @Override
    public void onClick(View view) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy means events can still come in after the view is gone, as
        // long as the fragment itself is still alive.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUnreadCountChange(MessageFragment.MessageUnreadCountChangeEvent event) {
        updateUnreadMessageBadge(event.getUnreadCount());
    }

    private void updateUnreadMessageBadge(int unreadCount) {
        if (mMessageButtonView != null) {
            MessageButtonUtil.setMessageUnreadCount(mMessageButtonView, unreadCount);
        }
    }
}
