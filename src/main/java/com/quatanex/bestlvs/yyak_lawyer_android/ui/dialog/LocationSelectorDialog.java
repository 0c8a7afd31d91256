/*
 * Bottom-sheet picker for a province, a city and a district, where each level's entries are
 * fetched over HTTP with OkGo and parsed by Gson into key/value lists. The chosen code and name
 * for each level live in fields, seeded from the arguments that newInstance stores. Picking an
 * entry clears every level below it and requests the next level's list, and updateUI redraws the
 * tabs and the option list from those fields and currentLevel. When the dialog opens with preset
 * codes, each successful load chains into the next one, from provinces to cities to districts.
 * Confirm requires a province and hands all six values to the listener.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GPSProvinceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三级联动的地区选择器
 * 
 * 1. 一打开就加载所有省份
 * 2. 选择省份后，才加载该省份下的所有城市
 * 3. 选择城市后，才加载该城市下的所有区县
 */
public class LocationSelectorDialog extends BottomSheetDialogFragment {

    private static final String TAG = "LocationSelector";

    // UI 组件
    private TextView tabProvince, tabCity, tabDistrict;
    private RecyclerView rvOptions;
    private Button btnReset, btnConfirm;
    private TextView btnClose;
    private LocationOptionAdapter mAdapter;

    // 数据列表
    private List<GPSProvinceEntity.DataBean> mProvinceList = new ArrayList<>();
    private List<GPSProvinceEntity.DataBean> mCityList = new ArrayList<>();
    private List<GPSProvinceEntity.DataBean> mDistrictList = new ArrayList<>();

    // 当前状态
    private int currentLevel = 0; // 0: 省份, 1: 城市, 2: 区县
    /**
     * Codes are the chosen entries' keys and names are their values; an empty string means nothing
     * is chosen at that level.
     */
    private String selectedProvinceCode = "";
    private String selectedCityCode = "";
    private String selectedDistrictCode = "";
    private String selectedProvinceName = "";
    private String selectedCityName = "";
    private String selectedDistrictName = "";

    // 监听器
    private OnLocationSelectedListener mListener;

    // 层级常量
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;

    public interface OnLocationSelectedListener {
        void onLocationSelected(String provinceCode, String cityCode, String districtCode,
                               String provinceName, String cityName, String districtName);
    }

    /**
     * Any of these may be null, because Bundle.getString with a default in initData returns that
     * default for a missing or null value.
     */
    public static LocationSelectorDialog newInstance(String provinceCode, String cityCode, String districtCode,
                                                     String provinceName, String cityName, String districtName) {
        LocationSelectorDialog dialog = new LocationSelectorDialog();
        Bundle args = new Bundle();
        args.putString("provinceCode", provinceCode);
        args.putString("cityCode", cityCode);
        args.putString("districtCode", districtCode);
        args.putString("provinceName", provinceName);
        args.putString("cityName", cityName);
        args.putString("districtName", districtName);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnLocationSelectedListener(OnLocationSelectedListener listener) {
        this.mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_location_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: setupListeners uses mAdapter, which initViews creates, and the load
        // callbacks chain on the codes that initData sets.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
        setupListeners();
        
        // 一打开就加载省份数据
        loadProvinceData();
    }

    private void initViews(View view) {
        tabProvince = view.findViewById(R.id.tab_province);
        tabCity = view.findViewById(R.id.tab_city);
        tabDistrict = view.findViewById(R.id.tab_district);
        rvOptions = view.findViewById(R.id.rv_options);
        btnReset = view.findViewById(R.id.btn_reset);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnClose = view.findViewById(R.id.btn_close);

        rvOptions.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LocationOptionAdapter();
        rvOptions.setAdapter(mAdapter);
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            selectedProvinceCode = args.getString("provinceCode", "");
            selectedCityCode = args.getString("cityCode", "");
            selectedDistrictCode = args.getString("districtCode", "");
            selectedProvinceName = args.getString("provinceName", "");
            selectedCityName = args.getString("cityName", "");
            selectedDistrictName = args.getString("districtName", "");
        }
    }

    private void setupListeners() {
        // 关闭按钮
        btnClose.setOnClickListener(v -> dismiss());

        // 重置按钮
        btnReset.setOnClickListener(v -> resetSelection());

        // 确定按钮
        btnConfirm.setOnClickListener(v -> confirmSelection());

        // 选项卡点击
        tabProvince.setOnClickListener(v -> switchToLevel(LEVEL_PROVINCE));
        // The enabled check matches updateTabs, which enables the city tab only once a province
        // name is set.
        tabCity.setOnClickListener(v -> {
            if (tabCity.isEnabled()) {
                switchToLevel(LEVEL_CITY);
            }
        });
        // The district tab is enabled only once a city name is set.
        tabDistrict.setOnClickListener(v -> {
            if (tabDistrict.isEnabled()) {
                switchToLevel(LEVEL_DISTRICT);
            }
        });

        // 适配器点击事件
        mAdapter.setOnItemClickListener(this::onOptionSelected);
    }

    /**
     * 加载所有省份数据（一打开就加载）
     */
    private void loadProvinceData() {
        // tag(this) ties the request to this fragment so that onDestroy can cancel it.
        OkGo.<String>get("https://records.example/api/cmn/provinceCode")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The list is cleared before parsing, so a failed parse leaves it empty;
                        // the catch only logs and skips updateUI, so the screen keeps showing the
                        // adapter's earlier copy.
                        mProvinceList.clear();
                        try {
                            Gson gson = new Gson();
                            GPSProvinceEntity entity = gson.fromJson(response.body().toString(), GPSProvinceEntity.class);
                            // A response without a data field makes addAll throw, and that
                            // exception lands in the catch below.
                            mProvinceList.addAll(entity.getData());

                            Log.d(TAG, "省份数据加载成功，共" + mProvinceList.size() + "个省份");

                            // 如果有已选省份，自动加载其城市数据
                            if (!TextUtils.isEmpty(selectedProvinceCode)) {
                                loadCityData(selectedProvinceCode);
                            }

                            updateUI();
                        } catch (Exception e) {
                            Log.e(TAG, "解析省份数据失败", e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The province list and the screen are left unchanged; the failure is only
                        // logged.
                        super.onError(response);
                        Log.e(TAG, "获取省份数据失败: " + response.getException());
                    }
                });
    }

    /**
     * 加载指定省份下的城市数据
     */
    private void loadCityData(String provinceCode) {
        OkGo.<String>get("https://records.example/api/cmn/cityCode/" + provinceCode)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mCityList.clear();
                        try {
                            Gson gson = new Gson();
                            GPSProvinceEntity entity = gson.fromJson(response.body().toString(), GPSProvinceEntity.class);
                            mCityList.addAll(entity.getData());

                            Log.d(TAG, "城市数据加载成功，共" + mCityList.size() + "个城市");

                            // 如果有已选城市，自动加载其区县数据
                            if (!TextUtils.isEmpty(selectedCityCode)) {
                                loadDistrictData(selectedCityCode);
                            }

                            updateUI();
                        } catch (Exception e) {
                            Log.e(TAG, "解析城市数据失败", e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.e(TAG, "获取城市数据失败: " + response.getException());
                    }
                });
    }

    /**
     * 加载指定城市下的区县数据
     */
    private void loadDistrictData(String cityCode) {
        OkGo.<String>get("https://records.example/api/cmn/districtCode/" + cityCode)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        mDistrictList.clear();
                        try {
                            Gson gson = new Gson();
                            GPSProvinceEntity entity = gson.fromJson(response.body().toString(), GPSProvinceEntity.class);
                            mDistrictList.addAll(entity.getData());

                            Log.d(TAG, "区县数据加载成功，共" + mDistrictList.size() + "个区县");
                            // The redraw follows currentLevel, so if another tab is showing, the
                            // new districts wait in mDistrictList until the district tab is
                            // chosen.
                            updateUI();
                        } catch (Exception e) {
                            Log.e(TAG, "解析区县数据失败", e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.e(TAG, "获取区县数据失败: " + response.getException());
                    }
                });
    }

    /**
     * 切换到指定层级
     */
    private void switchToLevel(int level) {
        // There is no check here that the parent level is chosen; the tab listeners guard that
        // through isEnabled.
        currentLevel = level;
        updateUI();
    }

    /**
     * 更新 UI 显示
     */
    private void updateUI() {
        updateTabs();
        updateOptionList();
    }

    /**
     * 更新选项卡显示
     */
    private void updateTabs() {
        // 重置所有选项卡样式
        resetTabStyles();

        // 更新省份选项卡
        if (!TextUtils.isEmpty(selectedProvinceName)) {
            // With a province set, the city tab becomes tappable even before any cities have
            // arrived.
            tabProvince.setText(selectedProvinceName);
            tabProvince.setEnabled(true);
            tabCity.setEnabled(true);
            tabCity.setTextColor(getResources().getColor(R.color.white));

            // 更新城市选项卡
            if (!TextUtils.isEmpty(selectedCityName)) {
                tabCity.setText(selectedCityName);
                // 当城市被选择后，区县选项卡才变为可点击
                tabDistrict.setEnabled(true);
                tabDistrict.setTextColor(getResources().getColor(R.color.white));

                // 更新区县选项卡
                if (!TextUtils.isEmpty(selectedDistrictName)) {
                    tabDistrict.setText(selectedDistrictName);
                }
            } else {
                // Without a city, the district tab is forced back to its placeholder and disabled,
                // whatever district name may remain.
                tabCity.setText("选择市");
                tabDistrict.setText("选择区");
                tabDistrict.setEnabled(false);
                tabDistrict.setTextColor(getResources().getColor(R.color.text_light));
            }
        } else {
            tabProvince.setText("选择省");
            tabCity.setText("选择市");
            tabDistrict.setText("选择区");
            tabCity.setEnabled(false);
            tabDistrict.setEnabled(false);
            tabCity.setTextColor(getResources().getColor(R.color.text_light));
            tabDistrict.setTextColor(getResources().getColor(R.color.text_light));
        }

        // 设置当前选中的选项卡
        TextView currentTab = getCurrentTab();
        setActiveTabStyle(currentTab);
    }

    private void resetTabStyles() {
        // Clearing every background leaves the selected background only on the tab that
        // setActiveTabStyle marks afterwards.
        tabProvince.setBackground(null);
        tabCity.setBackground(null);
        tabDistrict.setBackground(null);
        tabProvince.setTextColor(getResources().getColor(R.color.white));
    }

    private TextView getCurrentTab() {
        switch (currentLevel) {
            case LEVEL_PROVINCE:
                return tabProvince;
            case LEVEL_CITY:
                return tabCity;
            case LEVEL_DISTRICT:
                return tabDistrict;
            // Any other value falls back to the province tab, which matches the default in
            // updateOptionList.
            default:
                return tabProvince;
        }
    }

    private void setActiveTabStyle(TextView tab) {
        tab.setBackground(getResources().getDrawable(R.drawable.selected_tab_background));
        tab.setTextColor(getResources().getColor(R.color.primary));
        tab.setTypeface(null, android.graphics.Typeface.BOLD);
    }

    /**
     * 更新选项列表
     */
    private void updateOptionList() {
        List<GPSProvinceEntity.DataBean> currentList;
        String selectedCode;

        switch (currentLevel) {
            case LEVEL_PROVINCE:
                currentList = mProvinceList;
                selectedCode = selectedProvinceCode;
                break;
            case LEVEL_CITY:
                currentList = mCityList;
                selectedCode = selectedCityCode;
                break;
            case LEVEL_DISTRICT:
                currentList = mDistrictList;
                selectedCode = selectedDistrictCode;
                break;
            default:
                currentList = mProvinceList;
                selectedCode = selectedProvinceCode;
                break;
        }

        // The adapter copies this list, so later clear() calls on these fields do not empty the
        // rows on screen until the next updateUI.
        mAdapter.updateData(currentList, selectedCode);
    }

    /**
     * 处理选项选择
     */
    private void onOptionSelected(GPSProvinceEntity.DataBean option) {
        switch (currentLevel) {
            case LEVEL_PROVINCE:
                selectedProvinceCode = option.getKey();
                selectedProvinceName = option.getValue();
                // 重置下级选择
                selectedCityCode = "";
                selectedCityName = "";
                selectedDistrictCode = "";
                selectedDistrictName = "";
                // Clearing the lower lists right away means the city and district tabs show no
                // stale entries from the previous province while the new fetch is pending.
                mCityList.clear();
                mDistrictList.clear();

                // 加载该省份的城市数据
                loadCityData(selectedProvinceCode);
                break;

            case LEVEL_CITY:
                selectedCityCode = option.getKey();
                selectedCityName = option.getValue();
                // 重置区县选择
                selectedDistrictCode = "";
                selectedDistrictName = "";
                mDistrictList.clear();

                // 加载该城市的区县数据
                loadDistrictData(selectedCityCode);
                break;

            case LEVEL_DISTRICT:
                selectedDistrictCode = option.getKey();
                selectedDistrictName = option.getValue();
                break;
        }

        // currentLevel is unchanged, so the same list is redrawn with the new entry marked; the
        // user moves to the next level by tapping its tab.
        updateUI();
    }

    /**
     * 重置选择
     */
    private void resetSelection() {
        // The province list is kept because it does not depend on any selection; only the
        // dependent lists are emptied, and the view returns to the province tab.
        selectedProvinceCode = "";
        selectedCityCode = "";
        selectedDistrictCode = "";
        selectedProvinceName = "";
        selectedCityName = "";
        selectedDistrictName = "";
        mCityList.clear();
        mDistrictList.clear();
        currentLevel = LEVEL_PROVINCE;
        updateUI();
    }

    /**
     * 确认选择
     */
    private void confirmSelection() {
        // Only the province is required; the city and district codes and names may reach the
        // listener as empty strings.
        if (TextUtils.isEmpty(selectedProvinceCode)) {
            Toast.makeText(getContext(), "请至少选择省份", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mListener != null) {
            mListener.onLocationSelected(selectedProvinceCode, selectedCityCode, selectedDistrictCode,
                    selectedProvinceName, selectedCityName, selectedDistrictName);
        }
        // The dialog closes whether or not a listener is set.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still running that one of the load methods tagged with this
        // fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
