/*
 * Takes a legal question that is typed, picked from an example or dictated, and starts an AI
 * answer for it in two server steps. onSearchClick disables the search button and shows the
 * loading overlay. saveQuestionHistoryData then stores the question and keeps the returned saveId,
 * and only after that does checkAIPoints ask whether the quota allows an answer. Every failure
 * path ends in stopLoading, which hides the overlay and re-enables the button. Each request's
 * subscription goes into one CompositeDisposable, which onDestroy clears.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能法律咨询（AI 法律检索）输入页面
 * 保存问题、检查 AI 额度后进入 SearchResultActivity；历史记录进入 LawHistoryActivity
 */
public class LawSearchActivity extends BaseActivity {

    private static final String TAG = "LawSearchActivity";
    /**
     * Links the voice page's reply to this page in onActivityResult; any other request code is
     * ignored there.
     */
    private static final int REQUEST_CODE_VOICE_INPUT = 1002;
    /**
     * 法律咨询的 AI 功能类型，保存历史和额度检查都用它
     */
    private static final String AI_TYPE = "A";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.loading_view)
    FrameLayout loadingView;

    @BindView(R.id.consultation_content)
    FrameLayout consultationContent;

    @BindView(R.id.search_input)
    EditText searchInput;

    @BindView(R.id.text_search_button)
    TextView searchButton;

    @BindView(R.id.voice_search_button)
    TextView voiceButton;

    @BindView(R.id.example_query_1)
    LinearLayout exampleQuery1;

    @BindView(R.id.example_query_2)
    LinearLayout exampleQuery2;

    @BindView(R.id.example_query_3)
    LinearLayout exampleQuery3;

    @BindView(R.id.btn_history)
    TextView historyButton;

    private Unbinder unbinder;

    /**
     * Set only after the save request succeeds; SearchResultActivity saves the answer under it.
     */
    private String saveId;

    /**
     * Holds the save and quota subscriptions so that onDestroy can dispose of any that are still
     * pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int bindLayout() {
        return R.layout.activity_law_search;
    }

    @Override
    public void initView() {
        // Binding must come first, because the toolbar and loading view fields used below are null
        // until ButterKnife fills them.
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The overlay starts hidden and is shown only while the save-then-check chain is running.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        // Each example layout holds its icon at child 0 and its example text at child 1.
        exampleQuery1.setOnClickListener(v -> fillExample(exampleQuery1));
        exampleQuery2.setOnClickListener(v -> fillExample(exampleQuery2));
        exampleQuery3.setOnClickListener(v -> fillExample(exampleQuery3));
    }

    @Override
    public void initData() {
    }

    private void fillExample(LinearLayout example) {
        // Child 1 must be a TextView or the cast fails; its text replaces whatever was typed.
        TextView textView = (TextView) example.getChildAt(1);
        searchInput.setText(textView.getText());
        // Puts the cursor after the last character so the user can keep typing onto the example.
        searchInput.setSelection(searchInput.getText().length());
    }

    @OnClick(R.id.text_search_button)
    public void onSearchClick(View view) {
        // Trimming means input of only spaces counts as empty and is rejected before any request
        // is made.
        String searchText = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(searchText)) {
            Toast.makeText(this, "请输入咨询问题", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the button stops a second tap from saving the question twice while the chain
        // runs; stopLoading turns it back on.
        searchButton.setEnabled(false);
        showLoadingView();
        saveQuestionHistoryData(searchText);
    }

    @OnClick(R.id.voice_search_button)
    public void onVoiceClick() {
        Intent intent = new Intent(this, VoiceInputActivity.class);
        intent.putExtra("from_page", "law_search");
        // The dictated text is not searched automatically; onActivityResult only puts it into the
        // input.
        startActivityForResult(intent, REQUEST_CODE_VOICE_INPUT);
    }

    @OnClick(R.id.btn_history)
    public void onHistoryClick() {
        startActivity(new Intent(this, LawHistoryActivity.class));
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        finish();
    }

    /**
     * 先保存只有问题的历史记录，拿到 saveId 后再检查额度
     */
    private void saveQuestionHistoryData(String searchText) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body is {"type":"A","question":"<trimmed text>"}; the quota check follows only
            // when the server replies with result code 0.
            jsonObject.put("type", AI_TYPE);
            jsonObject.put("question", searchText);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            RetrofitManager.getInstance().getRetrofit().create(API.class)
                    .saveLawAdvisor(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonDataEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering the subscription lets onDestroy cancel a save that is
                            // still in flight.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(CommonDataEntity response) {
                            if (response != null && response.getResultCode() == 0) {
                                // Stored before checkAIPoints runs, so navigateToSearchResult,
                                // which is reached later from that callback, reads this id.
                                saveId = response.getData();
                                checkAIPoints(searchText);
                            } else {
                                String errorMsg = response != null ? response.getResultMsg() : "保存问题失败";
                                Log.e(TAG, "保存问题失败: " + errorMsg);
                                // Each failure path ends loading before showing the toast, so the
                                // user can retry at once.
                                stopLoading();
                                Toast.makeText(LawSearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "保存问题出错: " + e.getMessage());
                            stopLoading();
                            Toast.makeText(LawSearchActivity.this, "保存问题失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (JSONException e) {
            // JSONObject.put can throw while the body is being built; no request is sent, but
            // loading still ends so the button works again.
            Log.e(TAG, "创建JSON数据失败: " + e.getMessage());
            stopLoading();
        }
    }

    /**
     * Navigates only when the quota check answers true; every other outcome stays on this page.
     */
    private void checkAIPoints(String searchText) {
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .checkAiInterfaceAuth(AI_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonNoDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CommonNoDataEntity response) {
                        // Loading ends on any reply before the branch, so the overlay is gone
                        // whether the page navigates or shows a toast.
                        stopLoading();
                        if (response.getResultCode() == 0) {
                            if (response.isData()) {
                                navigateToSearchResult(searchText);
                            } else {
                                Toast.makeText(LawSearchActivity.this, "AI额度不足，请联系客服或稍后再试", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(LawSearchActivity.this, "获取AI额度失败: " + response.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "检查AI接口是否可用异常", e);
                        stopLoading();
                        Toast.makeText(LawSearchActivity.this, "获取AI额度异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The extra keys are the ones SearchResultActivity reads for a new search.
     */
    private void navigateToSearchResult(String searchText) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("search_text", searchText);
        intent.putExtra("saveId", saveId);
        startActivity(intent);
    }

    private void stopLoading() {
        // Called at every end of the save-then-check chain, on success and on failure alike.
        hideLoadingView();
        searchButton.setEnabled(true);
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed voice session with a non-empty result replaces the input; cancelling
        // leaves the typed text as it was.
        if (requestCode == REQUEST_CODE_VOICE_INPUT && resultCode == RESULT_OK && data != null) {
            String voiceResult = data.getStringExtra(VoiceInputActivity.EXTRA_VOICE_RESULT);
            if (!TextUtils.isEmpty(voiceResult)) {
                searchInput.setText(voiceResult);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are disposed before unbinding, so a late reply cannot touch views that
        // are no longer bound.
        disposables.clear();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
