/*
 * Collects a research question that is typed, picked from three examples or returned from voice
 * input, and starts an AI research run for it. A search tap trims the text, rejects an empty
 * question and saves it as a type "S" history entry. Only when that save returns result code 0 is
 * the returned id stored in saveId and the "S" quota checked, and only a usable quota opens
 * EvidenceResearchResultActivity with the text and saveId. The quota request is started from
 * inside the save observer, so the two requests always run in that order. A separate button opens
 * the list of earlier questions.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 法律研究页面
 * 作为进入EvidenceResearchResultActivity的前置页面
 */
public class LawResearchActivity extends AppCompatActivity {

    private static final String TAG = "LawResearchActivity";
    /**
     * Tags the voice-input launch; onActivityResult accepts a result only when it carries this
     * code.
     */
    private static final int REQUEST_CODE_VOICE_INPUT = 1001;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.research_search_input)
    EditText researchSearchInput;

    @BindView(R.id.research_voice_button)
    TextView researchVoiceButton;

    @BindView(R.id.research_search_button)
    TextView researchSearchButton;

    @BindView(R.id.research_example_1)
    LinearLayout researchExample1;

    @BindView(R.id.research_example_2)
    LinearLayout researchExample2;

    @BindView(R.id.research_example_3)
    LinearLayout researchExample3;

    /**
     * Hidden whenever the quota check answers or fails.
     */
    @BindView(R.id.loading_view)
    FrameLayout loadingView;

    @BindView(R.id.research_content)
    FrameLayout researchContent;

    @BindView(R.id.btn_history)
    TextView historyButton;

    /**
     * Id returned by the last successful save and sent with the navigation intent. Each search
     * overwrites it before the quota check, so each result screen receives the id of its own
     * question.
     */
    private String saveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_research);
        ButterKnife.bind(this);

        // These calls run after ButterKnife.bind because each one uses the bound views.
        initView();
        initListener();
        initIcons();
    }

    private void initView() {
        // 设置Toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Each example row is expected to hold an icon TextView at child 0 and the example text at
     * child 1. Tapping a row copies that text into the input without starting a search.
     */
    private void initListener() {
        // 设置示例点击事件
        researchExample1.setOnClickListener(v -> {
            // The cast requires the row's second child to be a TextView; otherwise the tap throws
            // a ClassCastException.
            TextView textView = (TextView) researchExample1.getChildAt(1);
            researchSearchInput.setText(textView.getText());
        });

        researchExample2.setOnClickListener(v -> {
            TextView textView = (TextView) researchExample2.getChildAt(1);
            researchSearchInput.setText(textView.getText());
        });

        researchExample3.setOnClickListener(v -> {
            TextView textView = (TextView) researchExample3.getChildAt(1);
            researchSearchInput.setText(textView.getText());
        });
    }

    /**
     * Sets glyph icons through FontAwesomeUtil on the three buttons and on child 0 of each example
     * row. These are the same rows whose child 1 supplies the example text.
     */
    private void initIcons() {
        // 设置按钮图标
        FontAwesomeUtil.setIcon(historyButton, "\uf1da", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(researchVoiceButton, "\uf130", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(researchSearchButton, "\uf1d8", FontAwesomeUtil.IconType.SOLID);

        // 设置提示示例图标
        TextView tip1 = (TextView) researchExample1.getChildAt(0);
        TextView tip2 = (TextView) researchExample2.getChildAt(0);
        TextView tip3 = (TextView) researchExample3.getChildAt(0);
        FontAwesomeUtil.setIcon(tip1, "\uf0eb", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(tip2, "\uf0eb", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(tip3, "\uf0eb", FontAwesomeUtil.IconType.SOLID);
    }

    @OnClick(R.id.research_search_button)
    public void onSearchClick() {
        // Because the text is trimmed first, a question made only of spaces counts as empty and
        // triggers the prompt toast.
        String searchText = researchSearchInput.getText().toString().trim();
        if (TextUtils.isEmpty(searchText)) {
            Toast.makeText(this, "请输入研究问题", Toast.LENGTH_SHORT).show();
            return;
        }

        // 保存问题历史数据
        saveQuestionHistoryData(searchText);
    }

    /**
     * 跳转到EvidenceResearchResultActivity
     */
    private void navigateToResearchResult(String searchText) {
        // saveId is read from the field, so this must only run after a successful save has set it,
        // as checkAIPoints ensures.
        Intent intent = new Intent(this, EvidenceResearchResultActivity.class);
        intent.putExtra("search_text", searchText);
        intent.putExtra("saveId", saveId);
        startActivity(intent);
    }

    /**
     * 保存问题历史数据到后端
     * @param searchText 搜索文本
     */
    private void saveQuestionHistoryData(String searchText) {
        // The body is JSON with type "S" and the trimmed question. A JSONException while building
        // it is only logged, so nothing is sent and the user sees no toast.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "S");
            jsonObject.put("question", searchText);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            // observeOn moves both callbacks to the main thread, which the toasts and the view
            // updates in the follow-up check need.
            api.saveLawAdvisor(requestBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonDataEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "开始保存只有问题的历史数据");
                        }

                        @Override
                        public void onNext(CommonDataEntity response) {
                            if (response != null && response.getResultCode() == 0) {
                                // 保存成功，获取saveId
                                saveId = response.getData();
                                // The quota check runs only after a successful save, which keeps
                                // saveId set before navigation. If the save fails, the error is
                                // logged and the user is shown a toast.
                                checkAIPoints(searchText);
                                Log.d(TAG, "保存只有问题的历史数据成功:" + saveId);
                            } else {
                                // A null response gets a fixed fallback message; otherwise the
                                // server's resultMsg is logged and shown in a toast.
                                String errorMsg = response != null ? response.getResultMsg() : "保存只有问题的历史数据失败";
                                Log.e(TAG, "保存只有问题的历史数据失败: " + errorMsg);
                                Toast.makeText(LawResearchActivity.this, "保存问题失败: " + errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "保存只有问题的历史数据出错: " + e.getMessage());
                            Toast.makeText(LawResearchActivity.this, "保存问题异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "保存只有问题的历史数据完成");
                        }
                    });
        } catch (JSONException e) {
            Log.e(TAG, "创建JSON数据失败: " + e.getMessage());
        }
    }

    /**
     * Asks whether type "S" AI use is allowed. Only result code 0 with a true data flag opens the
     * result screen, while a false flag or another code shows a toast and leaves the question in
     * the input.
     */
    private void checkAIPoints(String searchText) {
        API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
        Observable<CommonNoDataEntity> observable = api.checkAiInterfaceAuth("S");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonNoDataEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "开始检查AI接口是否可用");
                    }

                    @Override
                    public void onNext(CommonNoDataEntity response) {
                        Log.d(TAG, "检查AI接口是否可用成功");
                        // loadingView is hidden on every answer before the result code is read,
                        // and again in onError, so no outcome leaves it showing.
                        loadingView.setVisibility(View.GONE);
                        if (response.getResultCode() == 0) {
                            boolean isUsable = response.isData();
                            Log.d(TAG, "AI接口是否可用: " + isUsable);

                            if (isUsable) {
                                // AI接口可用，跳转到结果页面
                                navigateToResearchResult(searchText);
                            } else {
                                Toast.makeText(LawResearchActivity.this, "AI额度不足，请联系客服或稍后再试", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Log.e(TAG, "检查AI接口是否可用失败: " + response.getResultMsg());
                            Toast.makeText(LawResearchActivity.this, "获取AI额度失败: " + response.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "检查AI接口是否可用异常", e);
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(LawResearchActivity.this, "获取AI额度异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "检查AI接口是否可用完成");
                    }
                });
    }

    @OnClick(R.id.research_voice_button)
    public void onVoiceClick() {
        // 跳转到语音输入页面
        Intent intent = new Intent(this, VoiceInputActivity.class);
        intent.putExtra("from_page", "law_research");
        // The screen is launched for a result, so onActivityResult can copy the recognized text
        // into the input.
        startActivityForResult(intent, REQUEST_CODE_VOICE_INPUT);
    }

    @OnClick(R.id.back_button)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.btn_history)
    public void onHistoryClick() {
        // 跳转到问题历史页面
        Intent intent = new Intent(this, LawResearchHistoryActivity.class);
        // Opens the list of earlier questions; this screen stays on the back stack underneath it.
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Toolbar up navigation behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three checks must pass: this request code, RESULT_OK and a non-null intent. A
        // cancelled launch leaves the input unchanged.
        if (requestCode == REQUEST_CODE_VOICE_INPUT && resultCode == RESULT_OK && data != null) {
            // 获取语音识别结果
            String voiceResult = data.getStringExtra("extra_voice_result");
            // A null or empty recognition result is ignored rather than clearing text the user has
            // already typed.
            if (voiceResult != null && !voiceResult.isEmpty()) {
                // 将语音识别结果设置到EditText中
                researchSearchInput.setText(voiceResult);
            }
        }
    }

}
