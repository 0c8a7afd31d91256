/*
 * Runs the case-search screen, where a query is typed, copied from an example row, or dictated,
 * and then submitted. Submitting chains two network calls. The first saves the query. If it
 * succeeds, a second call checks AI access, and only a positive answer opens
 * CaseSearchResultActivity with the query and the saved id. Tab selection drives both the input
 * hint and the three example rows, using tab positions 0 to 2. The field saveId is the state
 * shared across the chain: the save callback writes it and navigation reads it. Voice input
 * returns asynchronously through onActivityResult.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CaseSearchActivity extends AppCompatActivity {

    private static final String TAG = "CaseSearchActivity";
    /**
     * Used when the voice screen is started, and checked again in onActivityResult so that only
     * that screen's result fills the input.
     */
    private static final int REQUEST_CODE_VOICE_INPUT = 1001;

    private TabLayout tabLayout;
    private EditText searchInput;
    private TextView voiceButton;
    private TextView submitButton;

    private LinearLayout exampleQuery1;
    private LinearLayout exampleQuery2;
    private LinearLayout exampleQuery3;

    private TextView exampleQuery1Text;
    private TextView exampleQuery2Text;
    private TextView exampleQuery3Text;

    private TextView exampleQuery1Icon;
    private TextView exampleQuery2Icon;
    private TextView exampleQuery3Icon;

    /**
     * Holds the id returned by the last successful save. It stays null until the first one, and a
     * later failed save leaves the old value in place.
     */
    private String saveId;

    /**
     * Holds one list per tab, in tab order, with exactly three strings each. It is indexed first
     * by tab position and then by example row 0 to 2.
     */
    private final List<List<String>> exampleQueries = Arrays.asList(
            Arrays.asList(
                    "房屋装修后发现质量问题，装修公司拒绝整改",
                    "医疗事故责任纠纷，患者手术后出现严重并发症",
                    "电商平台销售假冒商品导致品牌方损失"
            ), // 案情描述
            Arrays.asList(
                    "商标侵权如何计算赔偿金额？",
                    "劳动者被违法解雇的赔偿标准是什么？",
                    "继承纠纷中遗嘱效力认定的关键因素有哪些？"
            ), // 法律问题
            Arrays.asList(
                    "按地区检索：北京市海淀区近五年知识产权案例",
                    "按法官检索：王某审理的劳动纠纷案件",
                    "按赔偿金额检索：交通事故赔偿金额超过50万元的案例"
            )  // 检索维度
    );

    /**
     * The order matters: initViews must run first because every later setup step uses the fields
     * it assigns. updateExampleQueries(0) fills the rows for the first tab, since the listener
     * only fires when the selection changes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_search);

        initViews();
        setupToolbar();
        setupTabLayout();
        setupClickListeners();
        initIcons();
        updateExampleQueries(0); // Initialize default tab (案情描述)
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        searchInput = findViewById(R.id.search_input);
        voiceButton = findViewById(R.id.voice_button);
        submitButton = findViewById(R.id.submit_button);

        exampleQuery1 = findViewById(R.id.example_query_1);
        exampleQuery2 = findViewById(R.id.example_query_2);
        exampleQuery3 = findViewById(R.id.example_query_3);

        exampleQuery1Text = findViewById(R.id.example_query_1_text);
        exampleQuery2Text = findViewById(R.id.example_query_2_text);
        exampleQuery3Text = findViewById(R.id.example_query_3_text);

        exampleQuery1Icon = findViewById(R.id.example_query_1_icon);
        exampleQuery2Icon = findViewById(R.id.example_query_2_icon);
        exampleQuery3Icon = findViewById(R.id.example_query_3_icon);
        // Status bar styling is applied here, after the content view is set.
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.background));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        ImageView backButton = findViewById(R.id.back_button);
        // Back simply finishes this screen. History opens CaseHistoryActivity with no extras.
        backButton.setOnClickListener(v -> finish());

        TextView historyButton = findViewById(R.id.history_button);
        historyButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, CaseHistoryActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Only a newly selected tab refreshes the hint and examples. Reselecting the same tab would
     * show the same content, so those callbacks do nothing.
     */
    private void setupTabLayout() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateSearchHint(tab.getPosition());
                updateExampleQueries(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 不需要处理
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 不需要处理
            }
        });
    }

    /**
     * tabPosition must be 0, 1 or 2, because exampleQueries.get throws IndexOutOfBoundsException
     * for anything else. For example, position 1 puts the three legal-question strings into rows
     * 1, 2 and 3.
     */
    private void updateExampleQueries(int tabPosition) {
        List<String> queries = exampleQueries.get(tabPosition);
        exampleQuery1Text.setText(queries.get(0));
        exampleQuery2Text.setText(queries.get(1));
        exampleQuery3Text.setText(queries.get(2));
    }

    private void setupClickListeners() {
        // Each row copies whatever text it currently shows, which depends on the selected tab, and
        // replaces the input contents rather than appending.
        exampleQuery1.setOnClickListener(v -> {
            searchInput.setText(exampleQuery1Text.getText());
        });

        exampleQuery2.setOnClickListener(v -> {
            searchInput.setText(exampleQuery2Text.getText());
        });

        exampleQuery3.setOnClickListener(v -> {
            searchInput.setText(exampleQuery3Text.getText());
        });

        // The from_page extra tells VoiceInputActivity which screen started it. The recognised
        // text comes back through onActivityResult under REQUEST_CODE_VOICE_INPUT.
        voiceButton.setOnClickListener(v -> {
            Intent intent = new Intent(CaseSearchActivity.this, VoiceInputActivity.class);
            intent.putExtra("from_page", "case_search");
            startActivityForResult(intent, REQUEST_CODE_VOICE_INPUT);
        });

        // The query is trimmed first, so "  abc " is sent as "abc". The input is cleared before
        // the empty check, so whitespace-only input is wiped and no request is made.
        submitButton.setOnClickListener(v -> {
            String query = searchInput.getText().toString().trim();
            searchInput.getText().clear();
            if (!query.isEmpty()) {
                SaveQuestionData(query);
            }
        });
    }


    /**
     * First of two chained requests: the save must succeed with result code 0 before the points
     * check runs, and its returned id is stored in saveId for the result screen. A non-zero code
     * or a transport error puts the query back in the input and shows a toast.
     */
    private void SaveQuestionData(String query) {
        // A JSONException from put or any setup failure lands in the catch below. No request is
        // sent, and the already-cleared input stays empty.
        try {
            JSONObject commonOb = new JSONObject();
            commonOb.put("question", query);

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), commonOb.toString());
            Log.d("SearchResultActivity", "Final RequestBody: " + body.toString());

            RetrofitManager.getInstance().getRetrofit().create(API.class)
                    .saveSimilarCaseSearch(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonDataEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // 请求开始时不做操作
                        }

                        @Override
                        public void onNext(CommonDataEntity response) {
                            // A null response is treated as a failure, with the fixed fallback
                            // text used as the message.
                            if (response != null && response.getResultCode() == 0) {
                                // saveId is assigned before checkAIPoints runs, so
                                // navigateToSearchResult reads the id from this save.
                                saveId = response.getData();
                                checkAIPoints(query);
                                Log.d("SearchResultActivity", "类案检索数据保存成功");
                            } else {
                                String message = response != null ? response.getResultMsg() : "类案检索数据保存失败";
                                Log.e("SearchResultActivity", "类案检索数据保存失败: " + message);
                                // Restores the submitted text so it can be retried, because the
                                // click handler cleared the input before sending.
                                searchInput.setText(query);
                                Toast.makeText(CaseSearchActivity.this, "类案检索数据保存失败: " + message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Log.e(TAG, "类案检索数据保存失败: " + e.getMessage());
                            searchInput.setText(query);
                            Toast.makeText(CaseSearchActivity.this, "类案检索数据保存失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            // 请求完成时不做操作
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "准备保存数据失败: " + e.getMessage());
        }
    }


    /**
     * Runs only after a successful save and passes the fixed argument "C". Navigation happens only
     * when the result code is 0 and isData() is true. A false flag shows a long toast, and a
     * non-zero code shows the server message.
     */
    private void checkAIPoints(String query) {
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .checkAiInterfaceAuth("C")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<CommonNoDataEntity>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                Log.d(TAG, "开始检查AI接口是否可用");
                            }

                            @Override
                            public void onNext(CommonNoDataEntity response) {
                                Log.d(TAG, "检查AI接口是否可用成功");
                                // The submit button is re-enabled on both the success and the
                                // error callback.
                                submitButton.setEnabled(true);
                                // Unlike the save step, these failure branches do not put the
                                // query back, so the input stays empty after a denied or failed
                                // check.
                                if (response.getResultCode() == 0) {
                                    boolean data = response.isData();
                                    Log.d(TAG, "AI接口是否可用: " + data);
                                    if (data) {
                                        navigateToSearchResult(query);
                                    } else {
                                        Toast.makeText(CaseSearchActivity.this, "AI额度不足，请联系客服或稍后再试", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Log.e(TAG, "检查AI接口是否可用失败: " + response.getResultMsg());
                                    Toast.makeText(CaseSearchActivity.this, "获取AI额度失败: " + response.getResultMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "检查AI接口是否可用异常", e);
                                submitButton.setEnabled(true);
                                Toast.makeText(CaseSearchActivity.this, "获取AI额度异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                                Log.d(TAG, "检查AI接口是否可用完成");
                            }
                        }
                );
    }


    /**
     * The query travels under "search_text" and the saved id under "saveId", read from the field
     * at the time of the call.
     */
    private void navigateToSearchResult(String text) {
        Intent intent = new Intent(CaseSearchActivity.this, CaseSearchResultActivity.class);
        intent.putExtra("search_text", text);
        intent.putExtra("saveId", saveId);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the voice request's own result with RESULT_OK and a non-null intent. A
        // missing or empty "extra_voice_result" leaves the current input untouched, and otherwise
        // it replaces the text.
        if (requestCode == REQUEST_CODE_VOICE_INPUT && resultCode == RESULT_OK && data != null) {
            String voiceResult = data.getStringExtra("extra_voice_result");
            if (voiceResult != null && !voiceResult.isEmpty()) {
                searchInput.setText(voiceResult);
            }
        }
    }


    /**
     * Initialize all icons
     */
    private void initIcons() {
        // Toolbar icons
        TextView historyButton = findViewById(R.id.history_button);
        // The history button is looked up again here because it is not kept in a field. Each call
        // passes a glyph string and the SOLID icon type.
        FontAwesomeUtil.setIcon(historyButton, "\uf1da", FontAwesomeUtil.IconType.SOLID);

        // Input area icons
        FontAwesomeUtil.setIcon(voiceButton, "\uf130", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(submitButton, "\uf1d8", FontAwesomeUtil.IconType.SOLID);

        // Query icons
        FontAwesomeUtil.setIcon(exampleQuery1Icon, "\uf0eb", FontAwesomeUtil.IconType.SOLID);
        // All three example rows share the same glyph, so the icon never changes when the tab
        // switches.
        FontAwesomeUtil.setIcon(exampleQuery2Icon, "\uf0eb", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(exampleQuery3Icon, "\uf0eb", FontAwesomeUtil.IconType.SOLID);
    }


    /**
     * Update search input hint based on selected Tab
     *
     * @param tabPosition Selected Tab position
     */
    private void updateSearchHint(int tabPosition) {
        String hint;
        // The cases follow the order of exampleQueries. Any position outside 0 to 2 gets the
        // generic hint instead of a tab-specific one.
        switch (tabPosition) {
            case 0: // 案情描述
                hint = "请输入案情描述...";
                break;
            case 1: // 法律问题
                hint = "请输入您的法律问题...";
                break;
            case 2: // 检索维度
                hint = "请输入检索维度...";
                break;
            default:
                hint = "请输入搜索内容...";
                break;
        }
        searchInput.setHint(hint);
    }
}
