/*
 * Lets the user pick a province, then a city, then a district from lists fetched over HTTP, and
 * posts the result as a sticky HomeSelectCityEvent before closing. A single RecyclerView adapter
 * shows whichever level flag points at. The three-tab layout both labels the current picks and
 * switches levels, so tab selection and item taps both write flag. Each fetch refills its cached
 * list with a leading "不限" entry, and tapping a real entry clears the lower levels and fetches the
 * next one. Two transparent views, v_city and v_district, are shown or hidden to gate the lower
 * levels, and initData can seed the picks from intent extras before the confirm button works out
 * the label and code to send.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.GpsCityAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GPSProvinceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.HomeSelectCityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * All picking state lives in fields shared by the click handler, the item and tab listeners and
 * the three fetch callbacks, so any change to one level's fields must be mirrored in each of those
 * places.
 */
public class GPSCityActivity extends BaseActivity {

    private IDetailTitleBar gps_city_bar;
    private CommonTabLayout gps_tb;
    private RecyclerView gps_rv;
    private Button btn_anew, btn_notarize;
    private GpsCityAdapter gpsCityAdapter;
    /**
     * Filled with the same CustomTabBean objects as customTabBeans, so retitling a bean there and
     * then calling gps_tb.notifyDataSetChanged relabels the matching tab.
     */
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    /**
     * Cached lists per level. Once fetched, each holds a synthetic "不限" entry at index 0 followed
     * by the server entries, so an adapter position indexes the list directly.
     */
    private List<GPSProvinceEntity.DataBean> mProveList = new ArrayList<>();
    private List<GPSProvinceEntity.DataBean> mCityList = new ArrayList<>();
    private List<GPSProvinceEntity.DataBean> mDistrictList = new ArrayList<>();
    private View v_city, v_district;
    /**
     * Used by the fetch callbacks to queue adapter updates.
     */
    private Handler mHandler = new Handler();
    /**
     * Level that the list shows and that item taps apply to: 0 province, 1 city, 2 district. The
     * tab listener copies the tab index straight into it.
     */
    int flag;
    /**
     * Picked names per level. The placeholder texts and the empty string set when an upper level
     * changes both mean nothing chosen, and the confirm branch tests for both; initData may also
     * leave them null.
     */
    String prove = "选择省", city = "选择市", district = "选择区";
    /**
     * adCode always holds the key of the deepest real (not "不限") level picked last. It is the code sent with the
     * event; the three level codes are sent alongside it.
     */
    String provinceCode = "", cityCode = "", districtCode = "", adCode;
    private List<CustomTabBean> customTabBeans = new ArrayList<>();

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void initView() {
        whiteStatusBar();
        gps_city_bar = findViewById(R.id.gps_city_bar);
        gps_city_bar.setActivity(this);
        gps_tb = findViewById(R.id.gps_tb);
        gps_rv = findViewById(R.id.gps_rv);
        btn_anew = findViewById(R.id.btn_anew);
        btn_notarize = findViewById(R.id.btn_notarize);
        v_city = findViewById(R.id.v_city);
        // Alpha 0 draws nothing, but a VISIBLE view still receives clicks, so setVisibility alone
        // decides whether taps reach onClick and its toast.
        v_city.setAlpha(0);
        v_district = findViewById(R.id.v_district);
        v_district.setAlpha(0);
        //设置RecyclerView管理器
        gps_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the still-empty mProveList; getProvince later refills that same
        // list object and posts setNewData.
        gpsCityAdapter = new GpsCityAdapter(mProveList);
        gps_rv.setAdapter(gpsCityAdapter);
        // Titles start as the placeholders; all three tabs use the same pair of icon resources.
        customTabBeans.add(new CustomTabBean("选择省", R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
        customTabBeans.add(new CustomTabBean("选择市", R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
        customTabBeans.add(new CustomTabBean("选择区", R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
        // 加载数据
        mCustomTabEntities.addAll(customTabBeans);
        gps_tb.setTabData(mCustomTabEntities);
    }


    /**
     * Handles the reset button, the confirm button and taps on the two gating views.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Reset: blocks both lower levels, shows provinces with nothing highlighted and puts
            // every name back to its placeholder.
            case R.id.btn_anew:
                //重新选择
                v_city.setVisibility(View.VISIBLE);
                v_district.setVisibility(View.VISIBLE);
                gpsCityAdapter.setName("");
                gpsCityAdapter.setNewData(mProveList);
                gps_tb.setCurrentTab(0);
                flag = 0;
                // Clearing the lower caches makes the next selection of tab 1 or 2 fetch again
                // instead of showing entries for the old province or city.
                mCityList.clear();
                mDistrictList.clear();
                prove = "选择省";
                city = "选择市";
                district = "选择区";
                provinceCode = "";
                cityCode = "";
                districtCode = "";
                customTabBeans.get(0).setTitle(prove);
                customTabBeans.get(1).setTitle(city);
                customTabBeans.get(2).setTitle(district);
                gps_tb.notifyDataSetChanged();

                break;

            // Confirm: the first event argument is the label and the second the code, both chosen
            // by the cases below; the remaining six always pass the three code and name pairs as
            // they stand.
            case R.id.btn_notarize:
                //给个确认
                if (TextUtils.isEmpty(district) && TextUtils.isEmpty(city) && TextUtils.isEmpty(prove)) {
                    showToast("至少选择省");
                    break;
                }
                // A 不限 province sends the fixed label "全国" and code "000000" whatever the lower
                // levels hold.
                if (prove.equals("不限")) {
                    EventBus.getDefault().postSticky(new HomeSelectCityEvent("全国", "000000", provinceCode, prove, cityCode, city, districtCode, district));
                    finish();
                    break;
                }
                // No city or a 不限 city: the label is the province name, and adCode is the province
                // key, since a 不限 city tap copies provinceCode into it.
                if (TextUtils.isEmpty(city) || city.equals("不限")) {
                    EventBus.getDefault().postSticky(new HomeSelectCityEvent(prove, adCode, provinceCode, prove, cityCode, city, districtCode, district));
                    finish();
                    break;
                }
                // City chosen but no district: the label is the city name, with the province name
                // in front when the city name contains "市辖".
                if (district.equals("不限") || TextUtils.isEmpty(district)) {
                    if (city.contains("市辖")) {
                        EventBus.getDefault().postSticky(new HomeSelectCityEvent(prove + city, adCode, provinceCode, prove, cityCode, city, districtCode, district));
                        finish();
                        break;
                    }
                    EventBus.getDefault().postSticky(new HomeSelectCityEvent(city, adCode, provinceCode, prove, cityCode, city, districtCode, district));
                    finish();
                    break;
                }
                // Here district is either a real name or its placeholder. A real district becomes
                // the label. With the placeholder the label falls back to the city, or to the
                // province when the city is also a placeholder. Right after a reset all three are
                // placeholders, so nothing is posted but the screen still finishes.
                if (district.equals("选择区") || TextUtils.isEmpty(district)) {
                    if (city.equals("选择市") || TextUtils.isEmpty(city)) {
                        if (!prove.equals("选择省") && !TextUtils.isEmpty(prove)) {
                            EventBus.getDefault().postSticky(new HomeSelectCityEvent(prove, adCode, provinceCode, prove, cityCode, city, districtCode, district));
                        }
                    } else {
                        EventBus.getDefault().postSticky(new HomeSelectCityEvent(city, adCode, provinceCode, prove, cityCode, city, districtCode, district));
                    }
                } else {
                    EventBus.getDefault().postSticky(new HomeSelectCityEvent(district, adCode, provinceCode, prove, cityCode, city, districtCode, district));
                }
                finish();
                break;

            case R.id.v_city:
                // Without a real province the city level stays shut and only a toast appears; with
                // one, this tap does nothing.
                if (prove == null || prove.equals("选择省") || prove.equals("不限")) {
                    showToast("请先选择省");
                }

                break;

            case R.id.v_district:
                // The toast names whichever upper level is still missing.
                if (prove == null || prove.equals("选择省") || prove.equals("不限")) {
                    showToast("请先选择省");
                } else {
                    showToast("请先选择市");
                }
                break;


        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void initListener() {
        // The activity itself handles the four views' clicks through onClick.
        btn_anew.setOnClickListener(this);
        btn_notarize.setOnClickListener(this);
        v_city.setOnClickListener(this);
        v_district.setOnClickListener(this);
        // Applies a tap at position to the list for the current flag. When that level's cache is
        // still empty, the adapter is still showing an upper level, so the fallback branches apply
        // the tap to the upper list instead.
        gpsCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (flag == 0) {
                    prove = mProveList.get(position).getValue();
                    provinceCode = mProveList.get(position).getKey();
                    gpsCityAdapter.setName(prove);
                    gpsCityAdapter.notifyDataSetChanged();
                    customTabBeans.get(0).setTitle(prove);
                    customTabBeans.get(2).setTitle("选择区");
                    customTabBeans.get(1).setTitle("选择市");
                    // Province key becomes the code to send; the synthetic 不限 entry was built with
                    // a value only.
                    adCode = mProveList.get(position).getKey();

                    // Lower picks become empty strings rather than placeholders, which the confirm
                    // cases treat as not chosen.
                    city = "";
                    cityCode = "";
                    district = "";
                    districtCode = "";

                    // A real province unlocks the city level, keeps districts blocked, drops the
                    // district cache and fetches cities. mCityList is not cleared here, so it
                    // holds the earlier province's cities until getCity returns.
                    if (!mProveList.get(position).getValue().equals("不限")) {
                        flag = 1;
                        v_city.setVisibility(View.GONE);
                        v_district.setVisibility(View.VISIBLE);
                        mDistrictList.clear();
                        gps_tb.setCurrentTab(1);
                        getCity();
                    } else {
                        // For 不限 both lower levels stay blocked and flag stays 0.
                        v_city.setVisibility(View.VISIBLE);
                        v_district.setVisibility(View.VISIBLE);
                    }
                } else if (flag == 1) {
                    if (mCityList.size() != 0) {
                        city = mCityList.get(position).getValue();
                        cityCode = mCityList.get(position).getKey();
                        // A 不限 city falls back to the province code: with provinceCode "P1",
                        // picking 不限 sets adCode to "P1".
                        adCode = city.equals("不限") ? provinceCode : mCityList.get(position).getKey();
                        gpsCityAdapter.setName(city);
                        gpsCityAdapter.notifyDataSetChanged();
                        customTabBeans.get(1).setTitle(city);
                        district = "";
                        districtCode = "";
                        customTabBeans.get(2).setTitle("选择区");
                    } else {
                        // No cities cached means the adapter still lists provinces, so the tap is
                        // taken as a province pick while flag stays 1.
                        if (mProveList.size() != 0) {
                            if (!mProveList.get(position).getValue().equals("不限")) {
                                gps_tb.setCurrentTab(0);
                            }
                            prove = mProveList.get(position).getValue();
                            provinceCode = mProveList.get(position).getKey();
                            adCode = mProveList.get(position).getKey();
                            gpsCityAdapter.setName(prove);
                            gpsCityAdapter.notifyDataSetChanged();
                            customTabBeans.get(0).setTitle(prove);
                            customTabBeans.get(2).setTitle("选择区");
                            customTabBeans.get(1).setTitle("选择市");
                            city = "";
                            cityCode = "";
                            district = "";
                            districtCode = "";
                        }
                    }
                    // This reads mCityList after the branch above, only when the list is not
                    // empty.
                    if (mCityList.size() != 0 && !mCityList.get(position).getValue().equals("不限")) {
                        // A real city moves on to districts: tab 2, flag 2, a district fetch, and
                        // the district view is hidden so that level opens.
                        gps_tb.setCurrentTab(2);
                        flag = 2;
                        getDistrict();
                        v_district.setVisibility(View.GONE);
                    } else {
                        // A 不限 city or an empty city cache keeps the district level blocked.
                        v_district.setVisibility(View.VISIBLE);
                    }

                } else if (flag == 2) {
                    if (mDistrictList.size() != 0) {
                        district = mDistrictList.get(position).getValue();
                        gpsCityAdapter.setName(district);
                        gpsCityAdapter.notifyDataSetChanged();
                        customTabBeans.get(2).setTitle(district);
                        // A 不限 district falls back to the city's code, as a 不限 city does to the
                        // province's.
                        adCode = district.equals("不限") ? cityCode : mDistrictList.get(position).getKey();
                        districtCode = mDistrictList.get(position).getKey();

                    } else {
                        // Same fallback as the city branch one level deeper: the city cache is
                        // tried first, then the province cache.
                        if (mCityList.size() != 0) {
                            gps_tb.setCurrentTab(1);
                            city = mCityList.get(position).getValue();
                            cityCode = mCityList.get(position).getKey();
                            adCode = mCityList.get(position).getKey();
                            gpsCityAdapter.setName(city);
                            gpsCityAdapter.notifyDataSetChanged();
                            customTabBeans.get(1).setTitle(city);
                            district = "";
                            districtCode = "";
                            customTabBeans.get(2).setTitle("选择区");
                        } else {
                            if (mProveList.size() != 0) {
                                gps_tb.setCurrentTab(0);
                                prove = mProveList.get(position).getValue();
                                provinceCode = mProveList.get(position).getKey();
                                adCode = mProveList.get(position).getKey();
                                gpsCityAdapter.setName(prove);
                                gpsCityAdapter.notifyDataSetChanged();
                                customTabBeans.get(0).setTitle(prove);
                                customTabBeans.get(2).setTitle("选择区");
                                customTabBeans.get(1).setTitle("选择市");
                                city = "";
                                cityCode = "";
                                district = "";
                                districtCode = "";
                            }
                        }
                    }
                }

                // Pushes any tab retitling done above to the tab layout.
                gps_tb.notifyDataSetChanged();


            }
        });

        gps_tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // Tab index and flag share the same numbering.
                flag = i;
                if (i == 0) {

                    // A filled cache is shown at once with the current pick highlighted; an empty
                    // one triggers a fetch whose callback fills the adapter.
                    if (mProveList.size() != 0) {
                        gpsCityAdapter.setName(prove);
                        gpsCityAdapter.setNewData(mProveList);
                    } else {
                        getProvince();
                    }
                } else if (i == 1) {
                    if (mCityList.size() != 0) {
                        gpsCityAdapter.setName(city);
                        gpsCityAdapter.setNewData(mCityList);
                    } else {
                        // Fetches with provinceCode as it stands.
                        getCity();
                    }
                } else if (i == 2) {
                    if (mDistrictList.size() != 0) {
                        gpsCityAdapter.setName(district);
                        gpsCityAdapter.setNewData(mDistrictList);
                    } else {
                        getDistrict();
                    }
                }

            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }

    @Override
    public void initData() {
        // Restores an earlier pick from extras, which getStringExtra returns as null when absent.
        // Each level whose code is non-empty gets its name as tab title and hides the views that
        // level unlocks; only provinces are fetched here, and the city and district lists load
        // when their tabs are selected.
        Intent intent = getIntent();
        provinceCode = intent.getStringExtra("mProvinceCode");
        prove = intent.getStringExtra("mProvinceName");
        // StringUtils.isEmpty treats both null and "" as empty.
        if (!StringUtils.isEmpty(provinceCode)) {
            customTabBeans.get(0).setTitle(prove);
            v_city.setVisibility(View.GONE);
        }
        cityCode = intent.getStringExtra("mCityCode");
        city = intent.getStringExtra("mCityName");
        if (!StringUtils.isEmpty(cityCode)) {
            customTabBeans.get(1).setTitle(city);
            v_city.setVisibility(View.GONE);
            v_district.setVisibility(View.GONE);
        }
        districtCode = intent.getStringExtra("mDistrictCode");
        district = intent.getStringExtra("mDistrictName");
        if(!StringUtils.isEmpty(districtCode)){
            customTabBeans.get(2).setTitle(district);
            v_city.setVisibility(View.GONE);
            v_district.setVisibility(View.GONE);
        }
        getProvince();
        gps_tb.notifyDataSetChanged();
    }

    /**
     * Fetches the districts of cityCode. The reply rebuilds mDistrictList and replaces the
     * adapter's data whenever it arrives.
     */
    private void getDistrict() {
        OkGo.<String>get("https://api.service.example/api/cmn/districtCode/" + cityCode)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        Log.d("test", "onSuccess: " + response.body().toString());
                        GPSProvinceEntity entity = gson.fromJson(response.body().toString(), GPSProvinceEntity.class);

                        mDistrictList.clear();

                        // Synthetic entry with a value only and no key, which is why 不限 taps take
                        // their code from the level above.
                        GPSProvinceEntity.DataBean dataBean = new GPSProvinceEntity.DataBean();
                        dataBean.setValue("不限");
                        mDistrictList.add(dataBean);
                        mDistrictList.addAll(entity.getData());

                        // Sets up the adapter only if none exists yet; otherwise swaps in the
                        // district list with the current district highlighted.
                        if (gpsCityAdapter == null) {
                            gpsCityAdapter = new GpsCityAdapter(mDistrictList);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    gps_rv.setAdapter(gpsCityAdapter);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    gpsCityAdapter.setName(district);
                                    gpsCityAdapter.setNewData(mDistrictList);
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Same pattern as getDistrict: fetches the cities of provinceCode into mCityList and
     * highlights the current city.
     */
    private void getCity() {
        OkGo.<String>get("https://api.service.example/api/cmn/cityCode/" + provinceCode)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        GPSProvinceEntity entity = gson.fromJson(response.body().toString(), GPSProvinceEntity.class);
                        mCityList.clear();
                        GPSProvinceEntity.DataBean dataBean = new GPSProvinceEntity.DataBean();
                        dataBean.setValue("不限");
                        mCityList.add(dataBean);
                        mCityList.addAll(entity.getData());
                        if (gpsCityAdapter == null) {
                            gpsCityAdapter = new GpsCityAdapter(mCityList);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    gps_rv.setAdapter(gpsCityAdapter);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    gpsCityAdapter.setName(city);
                                    gpsCityAdapter.setNewData(mCityList);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Same pattern with no code in the path: fills mProveList, the list the adapter was built on,
     * and highlights the current province.
     */
    private void getProvince() {
        OkGo.<String>get("https://api.service.example/api/cmn/provinceCode")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        GPSProvinceEntity entity = gson.fromJson(response.body().toString(), GPSProvinceEntity.class);
                        mProveList.clear();
                        GPSProvinceEntity.DataBean dataBean = new GPSProvinceEntity.DataBean();
                        dataBean.setValue("不限");
                        mProveList.add(dataBean);
                        mProveList.addAll(entity.getData());


                        if (gpsCityAdapter == null) {
                            gpsCityAdapter = new GpsCityAdapter(mProveList);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    gps_rv.setAdapter(gpsCityAdapter);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    gpsCityAdapter.setName(prove);
                                    gpsCityAdapter.setNewData(mProveList);
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_gps_city;
    }

}
