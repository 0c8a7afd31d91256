/*
 * Shows a menu of legal document templates as cards. Tapping a card opens
 * DocumentDraftRequestActivity, passing that card's fixed label as the "documentType" extra. The
 * history button opens DocumentPreviewHistoryActivity, and back closes the screen. onCreate looks
 * up every view first, then wires the click handlers, then paints the two headings with a
 * horizontal gradient once they have been laid out.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

/**
 * 智能起草功能活动
 * 显示各种类型的文书模板，用户可以选择模板进行起草
 */
public class DocumentDraftActivity extends AppCompatActivity {

    private static final String TAG = "DocumentDraft";

    // UI组件
    private ImageView btnBack;
    private TextView btnHistory;
    private TextView tvMainTitle;
    private TextView tvSubtitle;
    private TextView tvSubtitleVersion;
    private TextView tvVersionInfo;
    private TextView tvSelectTitle;
    private TextView tvClock;
    
    // 卡片组件
    private CardView cardCivilLawsuit;
    private CardView cardCivilDefense1;
    private CardView cardCivilAppeal;
    private CardView cardLegalOpinionCriminal;
    private CardView cardLegalOpinionCivil;
    private CardView cardAdminLawsuit;
    private CardView cardCivilDefense2;
    private CardView cardCivilAppealRuling;
    private CardView cardCivilCounterclaim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_draft);
        
        // initViews must run first, because setupListeners and setupMainTitleGradient dereference
        // the fields it assigns and would fail on null views otherwise.
        initViews();
        setupListeners();
        setupMainTitleGradient();
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        // 初始化顶部栏
        btnBack = findViewById(R.id.btn_back);
        btnHistory = findViewById(R.id.btn_history);
        
        // 初始化文本
        tvMainTitle = findViewById(R.id.tv_main_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        tvSubtitleVersion = findViewById(R.id.tv_subtitle_version);
        tvVersionInfo = findViewById(R.id.tv_version_info);
        tvSelectTitle = findViewById(R.id.tv_select_title);
        // tvClock is a TextView found under the icon_clock id, so it can hold the icon glyph set
        // just below.
        tvClock = findViewById(R.id.icon_clock);
        
        // 初始化卡片
        cardCivilLawsuit = findViewById(R.id.card_civil_lawsuit);
        cardCivilDefense1 = findViewById(R.id.card_civil_defense_1);
        cardCivilAppeal = findViewById(R.id.card_civil_appeal);
        cardLegalOpinionCriminal = findViewById(R.id.card_legal_opinion_criminal);
        cardLegalOpinionCivil = findViewById(R.id.card_legal_opinion_civil);
        cardAdminLawsuit = findViewById(R.id.card_admin_lawsuit);
        cardCivilDefense2 = findViewById(R.id.card_civil_defense_2);
        cardCivilAppealRuling = findViewById(R.id.card_civil_appeal_ruling);
        cardCivilCounterclaim = findViewById(R.id.card_civil_counterclaim);
        
        // 设置图标
        FontAwesomeUtil.setIcon(btnHistory, "\uf1da", FontAwesomeUtil.IconType.SOLID);
        // Both header icons are given a glyph code with the SOLID style through FontAwesomeUtil.
        FontAwesomeUtil.setIcon(tvClock, "\uf017", FontAwesomeUtil.IconType.SOLID);
        
        // 设置各个图标
        setupDocumentTypeIcons();
    }

    /**
     * 设置各个文书类型的图标
     */
    private void setupDocumentTypeIcons() {
        // The icon views are looked up inline because nothing else uses them. Some cards are given
        // the same glyph code, for example both answer-document cards.
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_civil_lawsuit), "\uf0e3", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_civil_defense_1), "\uf24e", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_civil_appeal), "\uf062", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_legal_opinion_criminal), "\uf56c", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_legal_opinion_civil), "\uf15c", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_admin_lawsuit), "\uf19c", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_civil_defense_2), "\uf24e", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_civil_appeal_ruling), "\uf0e3", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_civil_counterclaim), "\uf362", FontAwesomeUtil.IconType.SOLID);
    }

    /**
     * 设置主标题渐变色
     */
    private void setupMainTitleGradient() {
        // Before layout, getWidth() returns 0, so the shader is built in a posted runnable after
        // the view has been measured. If the width is still 0, the gradient is skipped and the
        // text keeps its normal paint.
        tvMainTitle.post(() -> {
            int width = tvMainTitle.getWidth();
            if (width > 0) {
                // The gradient runs horizontally from x=0 to the view's full width at y=0. With
                // CLAMP, any pixel outside that span takes the nearest end color instead of
                // repeating.
                LinearGradient gradient = new LinearGradient(
                        0, 0, width, 0,
                        Color.parseColor("#1e64f0"),
                        Color.parseColor("#00e5ff"),
                        Shader.TileMode.CLAMP
                );
                // Setting the shader on the TextView's paint makes it apply to the glyphs, and
                // invalidate forces a redraw so the gradient appears without waiting for another
                // layout pass.
                tvMainTitle.getPaint().setShader(gradient);
                tvMainTitle.invalidate();
            }
        });
        
        // 设置选择标题的渐变色
        tvSelectTitle.post(() -> {
            // The select heading gets the same two-color gradient, measured from its own width, so
            // each heading spans the full range independently.
            int width = tvSelectTitle.getWidth();
            if (width > 0) {
                LinearGradient gradient = new LinearGradient(
                        0, 0, width, 0,
                        Color.parseColor("#1e64f0"),
                        Color.parseColor("#00e5ff"),
                        Shader.TileMode.CLAMP
                );
                tvSelectTitle.getPaint().setShader(gradient);
                tvSelectTitle.invalidate();
            }
        });
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        // 返回按钮
        btnBack.setOnClickListener(v -> finish());
        
        // 历史记录按钮
        btnHistory.setOnClickListener(v -> {
            // 跳转到文书历史页面
            Intent intent = new Intent(DocumentDraftActivity.this, DocumentPreviewHistoryActivity.class);
            // The history screen is opened with no extras.
            startActivity(intent);
        });
        
        // 各个文书卡片点击事件
        cardCivilLawsuit.setOnClickListener(v -> handleDocumentTypeClick("民事起诉状"));
        // Each card passes a fixed label string. The receiving screen only gets this text, so
        // changing a label changes the value it reads under "documentType".
        cardCivilDefense1.setOnClickListener(v -> handleDocumentTypeClick("民事答辩状（一审）"));
        cardCivilAppeal.setOnClickListener(v -> handleDocumentTypeClick("民事上诉状"));
        cardLegalOpinionCriminal.setOnClickListener(v -> handleDocumentTypeClick("法律意见书(刑事)"));
        cardLegalOpinionCivil.setOnClickListener(v -> handleDocumentTypeClick("法律意见书(非诉)"));
        cardAdminLawsuit.setOnClickListener(v -> handleDocumentTypeClick("行政起诉状"));
        cardCivilDefense2.setOnClickListener(v -> handleDocumentTypeClick("民事答辩状（二审）"));
        cardCivilAppealRuling.setOnClickListener(v -> handleDocumentTypeClick("民事上诉状（裁定）"));
        cardCivilCounterclaim.setOnClickListener(v -> handleDocumentTypeClick("民事反诉状"));
    }

    /**
     * 处理文书类型点击事件
     */
    private void handleDocumentTypeClick(String documentType) {
        // Logs the chosen label under the DocumentDraft tag for debugging.
        Log.d(TAG, "选择文书类型: " + documentType);
        
        // 跳转到文书草稿请求页面
        Intent intent = new Intent(DocumentDraftActivity.this, DocumentDraftRequestActivity.class);
        // The label is the only extra sent, and the same activity handles every document type.
        intent.putExtra("documentType", documentType);
        startActivity(intent);
    }
}
