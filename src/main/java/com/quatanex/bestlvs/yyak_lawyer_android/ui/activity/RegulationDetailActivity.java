/*
 * Shows one regulation fetched by id: onCreate reads the lawreguid and lawregutiao extras, closes
 * the screen when lawreguid is null or empty, and otherwise calls loadRegulationDetail. That
 * method sends one asynchronous request through the AI Retrofit instance and fills the title and
 * content views from the JSON reply. The progress bar is visible for the life of the request, and
 * every failure path ends in a toast.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import java.io.IOException;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegulationDetailActivity extends AppCompatActivity {
    private static final String TAG = "RegulationDetail";

    @BindView(R.id.btn_back)
    TextView btnBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.regulation_title)
    TextView regulationTitle;

    @BindView(R.id.regulation_content)
    TextView regulationContent;

    private String lawreguid;
    private String lawregutiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regulation_detail);
        ButterKnife.bind(this);

        FontAwesomeUtil.setIcon(btnBack, "\uf060", FontAwesomeUtil.IconType.SOLID);
        // Needed so that links inside the HTML rendered into regulationContent respond to taps.
        regulationContent.setMovementMethod(LinkMovementMethod.getInstance());

        lawreguid = getIntent().getStringExtra("lawreguid");
        lawregutiao = getIntent().getStringExtra("lawregutiao");
        Log.d(TAG, "lawreguid: " + lawreguid + ", lawregutiao: " + lawregutiao);

        tvTitle.setText("法律法规详情");

        // Only lawreguid is required; lawregutiao may be null and is passed to the request
        // unchanged. The return after finish() keeps any request from starting.
        if (lawreguid == null || lawreguid.isEmpty()) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        loadRegulationDetail();
    }

    @OnClick({R.id.btn_back})
    void onBackClick() {
        finish();
    }

    private void loadRegulationDetail() {
        progressBar.setVisibility(View.VISIBLE);

        // Each call builds a fresh random id, so a repeated load is sent with a different
        // requestId.
        String requestId = UUID.randomUUID().toString();
        RetrofitManager.getInstance().getAiRetrofit().create(API.class)
            .getRegulationDetail(lawreguid, lawregutiao, AIUtils.getAIToken(), requestId)
            .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Hidden before any check, so the bar clears on every response, error codes
                    // included.
                    progressBar.setVisibility(View.GONE);

                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // string() consumes the body stream, so the text is read once into
                            // responseData and used from there.
                            String responseData = response.body().string();
                            Log.d(TAG, "Response: " + responseData);
                            JSONObject json = new JSONObject(responseData);

                            if (json.has("isSuccess") && json.getBoolean("isSuccess")) {
                                // getJSONObject throws JSONException when data is absent or not an
                                // object, which lands in the parse-failure toast below.
                                JSONObject data = json.getJSONObject("data");

                                if (data.has("title")) {
                                    regulationTitle.setText(data.getString("title"));
                                }
                                if (data.has("content")) {
                                    String content = data.getString("content");
                                    regulationContent.setText(Html.fromHtml(content));
                                }
                                // Runs after the title is set, so title X with tiao Art. 3 gives X
                                // Art. 3; without a title key, tiao is appended to whatever text
                                // the view already holds.
                                if (data.has("tiao") && !data.getString("tiao").isEmpty()) {
                                    String titleWithTiao = regulationTitle.getText().toString() + " " + data.getString("tiao");
                                    regulationTitle.setText(titleWithTiao);
                                }
                            } else {
                                // resultMsg falls back to a fixed message when the reply omits it.
                                String errorMsg = json.optString("resultMsg", "获取详情失败");
                                Toast.makeText(RegulationDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RegulationDetailActivity.this, "解析数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached on a non-2xx status or an empty body, and the status code is
                        // shown, e.g. 500.
                        Toast.makeText(RegulationDetailActivity.this, "获取详情失败: " + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RegulationDetailActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
    }
}
