/*
 * Shows a three-level province, city and district picker in a dialog, loading each level's list
 * from the server into one RecyclerView while a three-slot tab bar shows the current choice.
 * isFlag picks where the starting selection comes from and which field set is edited: 1 uses the
 * package* fields, 0 reads CasePondFragment statics, 2 reads per-user SPUtils values, 3 keeps
 * setInitData values and lets selectMode cut the depth to one or two levels, and any other value
 * seeds the package* fields from CasePondFragment. Tapping a row stores that row's key and value,
 * clears every deeper level, then moves to the next tab and loads it. flag picks top or bottom
 * placement and how a confirmed choice is delivered: EventBus events for 0, the OnCitySiteListener
 * for 1. Call setFlag, setIsFlag and setInitData before the dialog is shown, because init and
 * onStart read them once.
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
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.GpsCityAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GPSProvinceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CasePondCityEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CasePondFragmentChange;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CasePondFragmentCityEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogCasePondFinishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogToLiftFragmentEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ZoneSelectEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnCitySiteListener;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.CasePondFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CasePondCityDialog extends BaseDialogFragment {
    /**
     * List that shows whichever level (provinces, cities or districts) was loaded most recently
     * through setNewData.
     */
    private RecyclerView gps_rv;
    private CommonTabLayout gps_tb;
    private Button btn_anew;
    private Button btn_notarize;
    /**
     * v_city and v_district are clickable views whose only action is a toast asking for the higher
     * level; goneView decides which of them are visible.
     */
    private View v_city;
    private View v_district;
    /**
     * Backdrop view, tinted to alpha 30 in intiView; tapping it cancels the dialog without a
     * selection.
     */
    private View vv;
    /**
     * Tab data handed to gps_tb; it holds the same CustomTabBean objects as customTabBeans, so
     * renaming a bean and then calling gps_tb.notifyDataSetChanged updates the visible tab.
     */
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    private GpsCityAdapter mGpsCityAdapter;
    /**
     * The adapter is built on mProveList, and the three loaders later swap in their own list with
     * setNewData.
     */
    private List<GPSProvinceEntity.DataBean> mProveList = new ArrayList<>();
    private List<GPSProvinceEntity.DataBean> mCityList = new ArrayList<>();
    private List<GPSProvinceEntity.DataBean> mDistrictList = new ArrayList<>();
    /**
     * Level that row taps apply to: 0 province, 1 city, 2 district; set by tab selection and by
     * the auto-advance after a row tap.
     */
    private int tabLocation;
    private Handler mHandler = new Handler();
    /**
     * Working selection for every isFlag except 1; a placeholder title or an empty code means that
     * level has not been chosen.
     */
    String prove = "选择省";
    String city = "选择市";
    String district = "选择区";
    String provinceCode = "";
    String cityCode = "";
    String districtCode = "";
    /**
     * Placement and delivery switch: 0 means top placement with events on confirm, 1 means bottom
     * placement with the listener on confirm.
     */
    private int flag;
    /**
     * Parent code for the most recent getCity or getDistrict request, taken from the working or
     * package fields depending on isFlag.
     */
    private String commonCode;
    /**
     * Separate selection that row taps, reset and confirm use only when isFlag is 1.
     */
    String packageProve = "选择省";
    String packageCity = "选择市";
    String packageDistrict = "选择市";
    String packageProvinceCode = "";
    String packageDistrictCode = "";
    String packageCityCode = "";
    /**
     * Source and mode switch read by initTab, the row-tap handler, reset, confirm and the backdrop
     * tap.
     */
    private int isFlag;
    /**
     * Tab titles in level order; there are three, except with isFlag 3, where selectMode "1"
     * leaves one tab and "2" leaves two.
     */
    private List<CustomTabBean> customTabBeans = new ArrayList<>();
    private OnCitySiteListener onCitySiteListener;
    /**
     * Pixel offset from the top used by onStart when flag is 0; 0 falls back to the dp_133
     * dimension.
     */
    private int topLength;
    /**
     * True from onStart until onDestroy, so callers can tell whether the dialog is currently up.
     */
    private boolean isShow = false;
    /**
     * Depth limit: "1" means province only, "2" means province and city, any other value means all
     * three levels; goneView and the row-tap handler also check it.
     */
    private String selectMode = "0";

    public void setTopLength(int topLength) {
        // Read only in onStart, so a change takes effect the next time the window is laid out.
        this.topLength = topLength;
    }

    public void setIsFlag(int isFlag) {
        // Must be set before the view is created, since initTab reads it once to build the tabs.
        this.isFlag = isFlag;
    }

    /**
     * 控制页面的样式
     *
     * @param flag 0为顶部弹出，1为底部弹出
     */
    public void setFlag(int flag) {
        // flag is also read by intiView, onStart, the three loaders and the confirm button.
        this.flag = flag;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Seeds the working selection, but initTab overwrites it when isFlag is 0, and when isFlag is
     * 2 it replaces each field that has a non-empty saved value; only isFlag 3 keeps these values
     * as given.
     */
    public void setInitData(String provinceCode, String cityCode, String districtCode, String prove, String city, String district, String selectMode, int isFlag) {
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.prove = prove;
        this.city = city;
        this.district = district;
        this.selectMode = selectMode;
        this.isFlag = isFlag;
    }

    public void setOnCitySiteListener(OnCitySiteListener onCitySiteListener) {
        this.onCitySiteListener = onCitySiteListener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_case_pond_city;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        EventBus.getDefault().register(this);
        intiView(view);
        initListener();
        getProvince();
    }

    private void intiView(View view) {
        gps_rv = view.findViewById(R.id.gps_rv);
        gps_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mGpsCityAdapter = new GpsCityAdapter(mProveList);
        gps_rv.setAdapter(mGpsCityAdapter);
        gps_tb = view.findViewById(R.id.gps_tb);
        v_city = view.findViewById(R.id.v_city);
        v_district = view.findViewById(R.id.v_district);
        btn_anew = view.findViewById(R.id.btn_anew);
        btn_notarize = view.findViewById(R.id.btn_notarize);
        vv = view.findViewById(R.id.vv);
        // 30 out of 255, so the backdrop is only lightly tinted.
        vv.getBackground().setAlpha(30);
        // Bottom placement has no backdrop, so a tap outside cannot cancel through vv.
        if (flag == 1) {
            vv.setVisibility(View.GONE);
        }
        initTab();
    }

    private void initTab() {
        if (isFlag == 0) {
            // Static fields, so the dialog starts from whatever CasePondFragment last stored.
            prove = CasePondFragment.prove;
            city = CasePondFragment.city;
            district = CasePondFragment.district;
            provinceCode = CasePondFragment.provinceCode;
            cityCode = CasePondFragment.cityCode;
            districtCode = CasePondFragment.districtCode;
            customTabBeans.add(new CustomTabBean(prove, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            customTabBeans.add(new CustomTabBean(city, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            customTabBeans.add(new CustomTabBean(district, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            // A concrete province hides v_city, and a concrete city then hides both views; for
            // example, a province set with the city still on its placeholder runs only
            // goneView(1), leaving v_district visible.
            if (!prove.equals("选择省") && !prove.equals("不限")) {
                goneView(1);
            }
            if (!city.equals("选择市") && !city.equals("不限")) {
                goneView(2);
            }
        } else if (isFlag == 2) {
            // Each key is the stored "userPhoneMnm" value plus a suffix, so every user has
            // separate saved values; an empty saved value keeps the current field.
            String proveS = SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm") + "proveName");
            String cityS = SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm") + "cityName");
            String districtS = SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm") + "districtName");
            String provinceCodeS = SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm") + "proveCode");
            String cityCodeS = SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm") + "cityCode");
            String districtCodeS = SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm") + "districtCode");
            if (!TextUtils.isEmpty(proveS)) prove = proveS;
            if (!TextUtils.isEmpty(cityS)) city = cityS;
            if (!TextUtils.isEmpty(districtS)) district = districtS;
            if (!TextUtils.isEmpty(provinceCodeS)) provinceCode = provinceCodeS;
            if (!TextUtils.isEmpty(cityCodeS)) cityCode = cityCodeS;
            if (!TextUtils.isEmpty(districtCodeS)) districtCode = districtCodeS;
            customTabBeans.add(new CustomTabBean(prove, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            customTabBeans.add(new CustomTabBean(city, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            customTabBeans.add(new CustomTabBean(district, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            if (!prove.equals("选择省") && !prove.equals("不限")) {
                goneView(1);
            }
            if (!city.equals("选择市") && !city.equals("不限")) {
                goneView(2);
            }
        } else if (isFlag == 3) {
            // selectMode "1" discards city and district, and "2" discards only the district, so
            // stale deeper codes are never confirmed.
            if ("1".equals(selectMode)) {
                city = "选择市";
                district = "选择区";
                cityCode = "";
                districtCode = "";
                v_city.setVisibility(View.GONE);
                v_district.setVisibility(View.GONE);
            } else if ("2".equals(selectMode)) {
                district = "选择区";
                districtCode = "";
                v_city.setVisibility(View.VISIBLE);

                // Moves v_city to the right edge and doubles its width; this doubles the view only
                // if the layout gives an explicit pixel width, because MATCH_PARENT and
                // WRAP_CONTENT are negative constants.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_city.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.width = layoutParams.width*2;
                v_city.setLayoutParams(layoutParams);

                v_district.setVisibility(View.GONE);
            } else {
                v_city.setVisibility(View.VISIBLE);
                v_district.setVisibility(View.VISIBLE);
            }
            // Adds one tab per allowed level, so indexes 1 and 2 exist only when their level is
            // allowed; the row-tap handler checks selectMode before touching them.
            customTabBeans.add(new CustomTabBean(prove, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            if (!"1".equals(selectMode)) {
                customTabBeans.add(new CustomTabBean(city, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            } else {
                v_city.setVisibility(View.GONE);
            }
            if (!"1".equals(selectMode) && !"2".equals(selectMode)) {
                customTabBeans.add(new CustomTabBean(district, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            } else {
                v_district.setVisibility(View.GONE);
            }
            if (!prove.equals("选择省") && !prove.equals("不限")) {
                goneView(1);
            }
            if (!city.equals("选择市") && !city.equals("不限")) {
                goneView(2);
            }
        } else {
            // Handles isFlag 1 and any value other than 0, 2 and 3, seeding only the package*
            // fields.
            packageProve = CasePondFragment.packageProve;
            packageCity = CasePondFragment.packageCity;
            packageDistrict = CasePondFragment.packageDistrict;
            packageProvinceCode = CasePondFragment.packageProvinceCode;
            packageCityCode = CasePondFragment.packageCityCode;
            packageDistrictCode = CasePondFragment.packageDistrictCode;
            customTabBeans.add(new CustomTabBean(packageProve, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            customTabBeans.add(new CustomTabBean(packageCity, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            customTabBeans.add(new CustomTabBean(packageDistrict, R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
            if (!packageProve.equals("选择省") && !packageProve.equals("不限")) {
                goneView(1);
            }
            if (!packageCity.equals("选择市") && !packageCity.equals("不限")) {
                goneView(2);
            }
        }
        // Shares the bean objects rather than copying titles, which lets later setTitle calls
        // reach the tab bar.
        mCustomTabEntities.addAll(customTabBeans);
        gps_tb.setTabData(mCustomTabEntities);
    }

    private void initListener() {
        v_city.setOnClickListener(this);
        v_district.setOnClickListener(this);
        btn_anew.setOnClickListener(this);
        btn_notarize.setOnClickListener(this);
        vv.setOnClickListener(this);
        // isFlag 1 writes the package* fields; every other value writes the working fields and
        // respects selectMode.
        mGpsCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isFlag != 1) {
                    switch (tabLocation) {
                        case 0:
                            mGpsCityAdapter.setName(mProveList.get(position).getValue());
                            customTabBeans.get(0).setTitle(mProveList.get(position).getValue());
                            // A new province makes the city and district choices invalid, so both
                            // lists, codes and titles are reset before anything else.
                            mCityList.clear();
                            mDistrictList.clear();
                            provinceCode = mProveList.get(position).getKey();
                            prove = mProveList.get(position).getValue();
                            cityCode = "";
                            districtCode = "";
                            city = "选择市";
                            district = "选择区";
                            // In province-only mode the tap stops here: no tab change and no city
                            // load.
                            if (!"1".equals(selectMode)) {
                                v_city.setVisibility(View.VISIBLE);
                                customTabBeans.get(1).setTitle(city);
                                if (!"2".equals(selectMode)) {
                                    customTabBeans.get(2).setTitle(district);
                                }

                                // The "不限" row (empty key) or the placeholder keeps both views
                                // visible and stays on tab 0; a real province hides v_city, moves
                                // to tab 1 and loads its cities. For example, a row with key K
                                // sets provinceCode to K, and getCity then requests cities for K.
                                if (customTabBeans.get(0).getTabTitle().equals("不限") || customTabBeans.get(0).getTabTitle().equals("选择省")) {
                                    goneView(0);
                                } else {
                                    goneView(1);
                                    gps_tb.setCurrentTab(1);
                                    getCity();
                                    tabLocation = 1;
                                }

                            }
                            break;
                        case 1:
                            // tabLocation becomes 1 before the city request returns, and mCityList
                            // was just cleared, so a tap on the still-shown province list would
                            // index past the end; such taps are ignored.
                            if (position >= mCityList.size()) {
                                break;
                            }
                            mGpsCityAdapter.setName(mCityList.get(position).getValue());
                            customTabBeans.get(1).setTitle(mCityList.get(position).getValue());
                            mDistrictList.clear();
                            cityCode = mCityList.get(position).getKey();
                            city = mCityList.get(position).getValue();
                            districtCode = "";
                            district = "选择区";
                            // Only the full three-level mode goes on to districts; in mode "2" the
                            // chosen city ends the selection.
                            if (!"1".equals(selectMode) && !"2".equals(selectMode)) {
                                customTabBeans.get(2).setTitle("选择区");

                                // As with provinces, "不限" or the placeholder keeps the district
                                // view shown and stays on tab 1.
                                if (!customTabBeans.get(1).getTabTitle().equals("不限") && !customTabBeans.get(1).getTabTitle().equals("选择市")) {
                                    goneView(2);
                                    gps_tb.setCurrentTab(2);
                                    getDistrict();
                                    tabLocation = 2;
                                } else {
                                    goneView(1);
                                }
                            }
                            break;
                        case 2:
                            // Same guard as for cities: an out-of-range or empty district list
                            // makes the tap do nothing.
                            if (mDistrictList != null && !mDistrictList.isEmpty() && position < mDistrictList.size()) {

                                mGpsCityAdapter.setName(mDistrictList.get(position).getValue());
                                customTabBeans.get(2).setTitle(mDistrictList.get(position).getValue());
                                districtCode = mDistrictList.get(position).getKey();
                                district = mDistrictList.get(position).getValue();

                            }
                            break;
                    }
                } else {
                    // This branch ignores selectMode and always addresses three tabs, which
                    // matches initTab, since only isFlag 3 builds fewer tabs.
                    switch (tabLocation) {
                        case 0:
                            mGpsCityAdapter.setName(mProveList.get(position).getValue());
                            customTabBeans.get(0).setTitle(mProveList.get(position).getValue());
                            v_city.setVisibility(View.VISIBLE);
                            mCityList.clear();
                            mDistrictList.clear();
                            packageProvinceCode = mProveList.get(position).getKey();
                            packageProve = mProveList.get(position).getValue();
                            packageCityCode = "";
                            packageDistrictCode = "";
                            packageCity = "选择市";
                            packageDistrict = "选择区";
                            customTabBeans.get(1).setTitle("选择市");
                            customTabBeans.get(2).setTitle("选择区");
                            if (customTabBeans.get(0).getTabTitle().equals("不限") || customTabBeans.get(0).getTabTitle().equals("选择省")) {
                                goneView(0);
                            } else {
                                goneView(1);
                                gps_tb.setCurrentTab(1);
                                getCity();
                                tabLocation = 1;
                            }
                            break;
                        case 1:
                            if (position >= mCityList.size()) {
                                break;
                            }
                            mGpsCityAdapter.setName(mCityList.get(position).getValue());
                            customTabBeans.get(1).setTitle(mCityList.get(position).getValue());
                            mDistrictList.clear();
                            packageCityCode = mCityList.get(position).getKey();
                            packageCity = mCityList.get(position).getValue();
                            packageDistrictCode = "";
                            packageDistrict = "选择区";
                            customTabBeans.get(2).setTitle("选择区");

                            if (customTabBeans.get(1).getTabTitle().equals("不限") || customTabBeans.get(1).getTabTitle().equals("选择市")) {
                                goneView(1);
                            } else {
                                goneView(2);
                                gps_tb.setCurrentTab(2);
                                getDistrict();
                                tabLocation = 2;
                            }
                            break;
                        case 2:
                            mGpsCityAdapter.setName(mDistrictList.get(position).getValue());
                            customTabBeans.get(2).setTitle(mDistrictList.get(position).getValue());
                            packageDistrictCode = mDistrictList.get(position).getKey();
                            packageDistrict = mDistrictList.get(position).getValue();
                            break;
                    }
                }
                // Both refreshes run after every branch, so the list highlight and the renamed tab
                // titles redraw together.
                mGpsCityAdapter.notifyDataSetChanged();
                gps_tb.notifyDataSetChanged();
            }
        });
        // Selecting a tab reloads that level from the server using the current parent code; with
        // no province chosen, tab 1 requests cities for an empty code.
        gps_tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabLocation = position;
                switch (position) {
                    case 0:
                        getProvince();
                        break;
                    case 1:
                        getCity();
                        break;
                    case 2:
                        getDistrict();
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Code 0 shows both views, 1 hides only v_city, and any other value hides both; selectMode
     * then overrides. For example, goneView(0) in mode "2" leaves v_city visible and v_district
     * gone.
     */
    private void goneView(int code) {
        if (code == 0) {
            v_city.setVisibility(View.VISIBLE);
            v_district.setVisibility(View.VISIBLE);
        } else if (code == 1) {
            v_city.setVisibility(View.GONE);
            v_district.setVisibility(View.VISIBLE);
        } else {
            v_city.setVisibility(View.GONE);
            v_district.setVisibility(View.GONE);
        }

        if ("1".equals(selectMode)) {
            v_city.setVisibility(View.GONE);
            v_district.setVisibility(View.GONE);
        } else if ("2".equals(selectMode)) {
            v_district.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_city:
                ToastUtils.showToast(getContext(), "请选择省份");
                break;
            case R.id.v_district:
                ToastUtils.showToast(getContext(), "请选择市");
                break;
            // Resets only the field set the current isFlag uses, then returns to tab 0 with
            // freshly loaded provinces; the size checks cover the one- and two-tab layouts of
            // isFlag 3.
            case R.id.btn_anew:
                if (isFlag != 1) {
                    prove = "选择省";
                    city = "选择市";
                    district = "选择区";
                    provinceCode = "";
                    cityCode = "";
                    districtCode = "";
                } else {
                    packageProve = "选择省";
                    packageCity = "选择市";
                    packageDistrict = "选择区";
                    packageProvinceCode = "";
                    packageCityCode = "";
                    packageDistrictCode = "";
                }
                mCityList.clear();
                mDistrictList.clear();
                gps_tb.setCurrentTab(0);
                tabLocation = 0;
                customTabBeans.get(0).setTitle("选择省");
                if (customTabBeans.size() > 1) {
                    customTabBeans.get(1).setTitle("选择市");
                }
                if (customTabBeans.size() > 2) {
                    customTabBeans.get(2).setTitle("选择区");
                }
                goneView(0);
                getProvince();
                gps_tb.notifyDataSetChanged();
                break;
            case R.id.btn_notarize:
                // Returns early when DoubleClickUtil reports a repeat within the 1000 ms window,
                // so one confirmation cannot post its events twice.
                if (DoubleClickUtil.isDoubleClick(1000L)) {
                    return;
                }
                // Top placement: isFlag 2 needs province and city codes and posts
                // CasePondCityEvent; isFlag 3 posts ZoneSelectEvent without checks; any other
                // value posts CasePondFragmentCityEvent from the working or package fields,
                // followed by DialogToLiftFragmentEvent.
                if (flag == 0) {
                    if (isFlag == 2) {
                        // The "不限" rows carry an empty key, so choosing them fails these checks
                        // just as leaving the level unchosen does.
                        if (TextUtils.isEmpty(provinceCode)) {
                            ToastUtils.showToast(getContext(), "请选择省份");
                            return;
                        }
                        if (TextUtils.isEmpty(cityCode)) {
                            ToastUtils.showToast(getContext(), "请选择市");
                            return;
                        }
                        EventBus.getDefault().post(new CasePondCityEvent(provinceCode, cityCode, districtCode, prove, city, district,0));
                    } else if (isFlag == 3) {
                        EventBus.getDefault().post(new ZoneSelectEvent(provinceCode, cityCode, districtCode, prove, city, district,isFlag));
                    } else {
                        if (isFlag != 1) {
                            EventBus.getDefault().post(new CasePondFragmentCityEvent(provinceCode, cityCode, districtCode, prove, city, district,0));
                        } else {
                            EventBus.getDefault().post(new CasePondFragmentCityEvent(1, packageProvinceCode, packageDistrictCode, packageCityCode, packageProve, packageCity, packageDistrict));
                        }
                        EventBus.getDefault().post(new DialogToLiftFragmentEvent());
                    }
                } else if (flag == 1) {
                    if (TextUtils.isEmpty(provinceCode)) {
                        ToastUtils.showToast(getContext(), "请选择省份");
                        return;
                    }
                    if (TextUtils.isEmpty(cityCode)) {
                        ToastUtils.showToast(getContext(), "请选择市");
                        return;
                    }
                    if (TextUtils.isEmpty(districtCode)) {
                        ToastUtils.showToast(getContext(), "请选择区");
                        return;
                    }
                    // The address text always starts with the province; only when isFlag is 0 are
                    // the city and district appended, skipping placeholder or "不限" entries and any
                    // city containing "市辖". For example, province P, city C and district D give
                    // "PCD".
                    String addressDistrict = prove;
                    if (isFlag == 0) {
                        if (!city.equals("选择城市") && !city.equals("不限") && !city.contains("市辖")) {
                            addressDistrict = addressDistrict + city;
                        }
                        if (!district.equals("选择区") && !district.equals("不限")) {
                            addressDistrict = addressDistrict + district;
                        }
                    }
                    onCitySiteListener.onMessage(addressDistrict);
                    onCitySiteListener.onCityCode(cityCode);
                    onCitySiteListener.onDistrictCode(districtCode);
                    onCitySiteListener.onProvinceCode(provinceCode);
                }
                // Reached after either placement path; the early returns above skip it, so a
                // failed check leaves the dialog open for correction.
                dismissAllowingStateLoss();
                break;
            // Cancel path: posts an event with no selection (ZoneSelectEvent for isFlag 3,
            // CasePondFragmentChange otherwise), then the lift event, then dismisses.
            case R.id.vv:
                if (isFlag == 3) {
                    EventBus.getDefault().post(new ZoneSelectEvent());
                } else {
                    EventBus.getDefault().post(new CasePondFragmentChange());
                }
                EventBus.getDefault().post(new DialogToLiftFragmentEvent());
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Loads the districts under the current city code; tag(this) groups the request under this
     * dialog in OkGo.
     */
    private void getDistrict() {
        if (isFlag != 1) {
            commonCode = cityCode;
        } else {
            commonCode = packageCityCode;
        }
        OkGo.<String>get("https://api.example/api/cmn/districtCode/" + commonCode)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The list is rebuilt only on success; for top placement a "不限" row with
                        // an empty key goes first. For example, five districts from the server
                        // give a list of six with "不限" at index 0.
                        mDistrictList.clear();
                        GPSProvinceEntity mGPSProvinceEntity = new Gson().fromJson(response.body().toString(), GPSProvinceEntity.class);
                        List<GPSProvinceEntity.DataBean> data = mGPSProvinceEntity.getData();
                        if (flag != 1) {
                            GPSProvinceEntity.DataBean dataBean = new GPSProvinceEntity.DataBean();
                            dataBean.setValue("不限");
                            dataBean.setKey("");
                            mDistrictList.add(dataBean);
                        }
                        mDistrictList.addAll(data);
                        // The current district tab title goes to the adapter before it switches to
                        // the rebuilt list.
                        mGpsCityAdapter.setName(customTabBeans.get(2).getTabTitle());
                        mGpsCityAdapter.setNewData(mDistrictList);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Same shape as getDistrict, one level up, keyed by the chosen province code.
     */
    private void getCity() {
        if (isFlag != 1) {
            commonCode = provinceCode;
        } else {
            commonCode = packageProvinceCode;
        }
        OkGo.<String>get("https://api.example/api/cmn/cityCode/" + commonCode)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mCityList.clear();
                        GPSProvinceEntity mGPSProvinceEntity = new Gson().fromJson(response.body().toString(), GPSProvinceEntity.class);
                        List<GPSProvinceEntity.DataBean> data = mGPSProvinceEntity.getData();
                        if (flag != 1) {
                            GPSProvinceEntity.DataBean dataBean = new GPSProvinceEntity.DataBean();
                            dataBean.setValue("不限");
                            dataBean.setKey("");
                            mCityList.add(dataBean);
                        }
                        mCityList.addAll(data);
                        // Passes the city tab title so the adapter can match it against the new
                        // rows.
                        mGpsCityAdapter.setName(customTabBeans.get(1).getTabTitle());
                        mGpsCityAdapter.setNewData(mCityList);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Top level, so no parent code is needed; reset, tab 0 selection and init all call it.
     */
    private void getProvince() {
        OkGo.<String>get("https://api.example/api/cmn/provinceCode")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mProveList.clear();
                        GPSProvinceEntity mGPSProvinceEntity = new Gson().fromJson(response.body().toString(), GPSProvinceEntity.class);
                        List<GPSProvinceEntity.DataBean> data = mGPSProvinceEntity.getData();
                        // Bottom placement gets no "不限" row, so every row it can pick carries a
                        // real key for its three-code check.
                        if (flag != 1) {
                            GPSProvinceEntity.DataBean dataBean = new GPSProvinceEntity.DataBean();
                            dataBean.setValue("不限");
                            dataBean.setKey("");
                            mProveList.add(dataBean);
                        }
                        mProveList.addAll(data);
                        mGpsCityAdapter.setName(customTabBeans.get(0).getTabTitle());
                        mGpsCityAdapter.setNewData(mProveList);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Lets other screens close the dialog by posting DialogCasePondFinishEvent; it runs on the
     * main thread because dismissing touches the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dialogCasePondFinish(DialogCasePondFinishEvent DialogCasePondFinish) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so the dialog receives no events after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        isShow = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isShow = true;
        if (flag == 0) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            int height = topLength == 0 ? getResources().getDimensionPixelSize(R.dimen.dp_133) : topLength;
            params.y = height - MyApplication.result;
            params.dimAmount = 0.5f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = MyApplication.height - height;
            // FLAG_NOT_FOCUSABLE keeps key input away from this window, and touches outside it go
            // to the windows behind.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(params);
        } else if (flag == 1) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Bottom placement sizes the window to its content and anchors it to the bottom edge.
            params.gravity = Gravity.BOTTOM;
            params.dimAmount = 0.5f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
