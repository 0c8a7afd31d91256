/*
 * Shows and submits the judgment record for one case step. It reads the case, record and trial
 * identifiers from the launching Intent, and fills the form from the server when a record id is
 * given. The user picks the judgment date, both result codes, the jurisdiction and the document
 * files. Radio-group listeners copy each choice into a string code field, and the SentenceContract
 * getters hand those fields and the text inputs to SentencePresenter when it builds a request.
 * Option lists arrive through onRefereeSuccess and onSentenceSuccess, which either fill text
 * quietly while viewId is 0 or open a RefereeDialog. Submitting uploads new files one at a time
 * through OssManager, then posts add or edit, and on success posts a sticky
 * DispositionEvolveFragmentChangeEvent and finishes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.constant.YyakConstants;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.SentenceContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GuanXiaDiEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PCLEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SentenceDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DispositionEvolveFragmentChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnBeanListener;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnStringListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.SentenceModel;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssManager;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.SentencePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.GuanXiadiDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.RefereeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.FileRecordView;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyTimeUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view for SentencePresenter and as the OssManager upload callback. It also takes its
 * own click events, since initListener registers this activity as the click listener of the picker
 * fields and the submit button.
 */
public class SentenceActivity extends BaseActivity<SentencePresenter> implements SentenceContract.SentenceView, OssManager.OssCallback {

    private IDetailTitleBar i_title_bar;
    /**
     * Clicks on these three fields open the judgment date picker and the two result dialogs. The
     * submit handler requires each of them to hold non-empty text.
     */
    private EditText et_select_time, et_select_caipan, et_select_panjue;
    private RadioGroup radioGroup,supFirstComRadioGroup,supLeaseRelationradioGroup,
            courtLevelRadioGroup,situationRadioGroup,supDifPriceRadioGroup,supLawyerFeeRadioGroup,
            isRetrialradioGroup,supServiceRadioGroup;
    /**
     * radioGroupLinear holds the appeal choice. It starts hidden and is shown only when the chosen
     * sentence result text is "败诉", and its visibility also decides what getIsAppeal returns.
     * initView shows or hides caseType_N_layout and caseType_IC_layout from caseType1.
     */
    private LinearLayout radioGroupLinear,firstComReason_layout,lawyerFeeReason_layout,serviceReason_layout,
            caseType_N_layout,caseType_IC_layout,isRetrial_layout;
    private RadioButton  supService_left, supService_right ,supDifPrice_left, supDifPrice_right,
            supLawyerFee_left, supLawyerFee_right ,supFirstCom_left, supFirstCom_right;
    private View isRetrial_view;
    private Button btn_submit;
    private RadioButton rb_left, rb_right;
    /**
     * mTimePickerView writes the judgment date into et_select_time, and aTimePickerView writes the
     * appeal end date into et_appealEndDt. Both are built once in initDatePicker, which runs
     * before any click handler can call show() on them.
     */
    private TimePickerView mTimePickerView, aTimePickerView;
    private Dialog dialog;
    /**
     * Appeal code from radioGroup: "0" for rb_left and "1" for rb_right. It starts at "0" and is
     * reported only while the appeal row is visible.
     */
    private String isAppeal = "0";

    private EditText et_caseNumber,et_appealEndDt,et_firstComReason,et_refereeSupRent,
            et_refereeSupPenalty,et_brokenAmount,et_lawyerFeeReason,et_serviceReason,
            et_guanxia,et_remark;
    /**
     * Each code holds "0" or "1" from its radio group listener, or "0" to "2" for courtLevel_code.
     * A code stays null until its button is checked, either by the user or by onDetailSuccess
     * restoring saved values.
     */
    private String isRetrial_code,supLeaseRelation_code,supFirstCom_code,situation_code,supDifPrice_code,
            supLawyerFee_code,supService_code,courtLevel_code;
    /**
     * trial decides which option lists the result pickers request. "1" and "2" get trial-specific
     * lists, and "2" also shows the retrial row; any other value requests the general lists with
     * an empty argument.
     */
    private String trial;
    /**
     * Cached option lists: refereeListBean for the first result field, sentenceListBean for the
     * second, and oneRefereeListBean and twoRefereeListBean for lists answered for trial "1" and
     * "2". initData creates any of them that is still null before the size checks in onClick read
     * them.
     */
    private List<RefereeAndSentenceEntity.DataBean> refereeListBean,sentenceListBean,
            oneRefereeListBean,twoRefereeListBean;
    /**
     * refereeResult and sentenceResult hold the selected keys sent to the server, while the text
     * fields show the matching display values. The three region codes are filled only by
     * onPCLSuccess. flag, declared just below, is true when sentenceId was empty or absent in the
     * Intent.
     */
    private String mGuanXiaDi,refereeResult,sentenceResult,
            caseId, mBirthday, cityCode, provinceCode, districtCode, caseType1,fowardFlag,processId;
    //判断此次是否是新添加
    private boolean flag;
    /**
     * Comes from the Intent and matters only for existing records in initView. Once detail data
     * arrives, mData's own isCanEdit decides the display state instead.
     */
    private boolean canEdit = true;

    /**
     * Last detail loaded from the server; it is null for a new record or until onDetailSuccess
     * runs. Submit refuses an edit when it is present and not editable, and the result-name
     * fallbacks read it.
     */
    private SentenceDetailEntity.DataBean mData;
    //此处id
    private String sentenceId;
    /**
     * Holds both existing and newly picked document files. It tracks added records by local path
     * and deleted ones by sort number, and it receives picker results through onActivityResult.
     */
    private FileRecordView file_records;
    /**
     * sendImages is a snapshot of the added records for one submit. count, declared below, indexes
     * the file currently uploading within it. Both are reset at the start of each submit.
     */
    List<ImageEntity> sendImages = new ArrayList<>();
    //当前上传到第几份文书
    private int count;

    /**
     * Id of the last clicked view, set at the top of onClick. It stays 0 while the activity is
     * only loading detail. The option-list callbacks read 0 as "fill the saved text quietly" and
     * any other value as "open a selection dialog for the field that was clicked".
     */
    private int viewId = 0;

    @Override
    public int bindLayout() {
        return R.layout.activity_sentence;
    }

    /**
     * Reads the launch extras, binds the views, builds both date pickers and the presenter, then
     * sets section visibility and the display state. For an existing record the state chosen here
     * is provisional, because onDetailSuccess chooses again from server data.
     */
    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        Intent intent = getIntent();
        caseId = intent.getStringExtra("caseId");
        sentenceId = intent.getStringExtra("sentenceId");
        trial = intent.getStringExtra("trial");
        caseType1 = intent.getStringExtra("caseType1");
        fowardFlag = intent.getStringExtra("fowardFlag");
        processId = intent.getStringExtra("processId");
        canEdit = intent.getBooleanExtra("canEdit",true);
        // An empty or absent sentenceId marks a new record. flag then drives three things: add
        // versus edit in submit, the end of the upload chain, and whether initData loads detail.
        flag = TextUtils.isEmpty(sentenceId);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);

        //裁判时间
        et_select_time = findViewById(R.id.et_select_time);
        //裁判结果
        et_select_caipan = findViewById(R.id.et_select_caipan);
        //选择判决
        et_select_panjue = findViewById(R.id.et_select_panjue);
        //是否上诉
        radioGroup = findViewById(R.id.radioGroup);
        radioGroupLinear = findViewById(R.id.radioGroupLine);
        // With the appeal row hidden, getIsAppeal reports "1" until a sentence result of "败诉" is
        // picked or loaded.
        radioGroupLinear.setVisibility(View.GONE);
        btn_submit = findViewById(R.id.btn_submit);
        rb_left = findViewById(R.id.rb_left);
        rb_right = findViewById(R.id.rb_right);

        et_caseNumber = findViewById(R.id.et_caseNumber);//裁决书号
        et_appealEndDt = findViewById(R.id.et_appealEndDt);//上诉截止日
        supFirstComRadioGroup = findViewById(R.id.supFirstComRadioGroup);//律师首次会见
        supLeaseRelationradioGroup = findViewById(R.id.supLeaseRelationradioGroup);//租赁关系
        courtLevelRadioGroup = findViewById(R.id.courtLevelRadioGroup);//法院级别
        supService_left = findViewById(R.id.supService_left);//服务满意度
        supService_right = findViewById(R.id.supService_right);
        firstComReason_layout = findViewById(R.id.firstComReason_layout);//首次会见原因
        lawyerFeeReason_layout = findViewById(R.id.lawyerFeeReason_layout);//律师费争议
        serviceReason_layout = findViewById(R.id.serviceReason_layout);//服务缺陷
        caseType_N_layout = findViewById(R.id.caseType_N_layout);//N类案件
        caseType_IC_layout = findViewById(R.id.caseType_IC_layout);//IC类案件
        et_firstComReason = findViewById(R.id.et_firstComReason);//首次会见原因
        et_refereeSupRent = findViewById(R.id.et_refereeSupRent);//裁决租金
        et_refereeSupPenalty = findViewById(R.id.et_refereeSupPenalty);//滞纳金及违约金
        et_brokenAmount = findViewById(R.id.et_brokenAmount);//裁决破租价格
        situationRadioGroup = findViewById(R.id.situationRadioGroup);//租约情况
        supService_left = findViewById(R.id.supService_left);//服务满意度
        supService_right = findViewById(R.id.supService_right);
        supDifPriceRadioGroup = findViewById(R.id.supDifPriceRadioGroup);//低于市场价格
        supDifPrice_left = findViewById(R.id.supDifPrice_left);//低于市场价格
        supDifPrice_right = findViewById(R.id.supDifPrice_right);//低于市场价格
        supLawyerFeeRadioGroup = findViewById(R.id.supLawyerFeeRadioGroup);//律师费争议
        isRetrialradioGroup = findViewById(R.id.isRetrialradioGroup);//是否申请再审
        isRetrial_layout = findViewById(R.id.isRetrial_layout);//是否申请再审的布局
        isRetrial_view = findViewById(R.id.isRetrial_view);//是否申请再审的横线
        supLawyerFee_left = findViewById(R.id.supLawyerFee_left);//律师费争议
        supLawyerFee_right = findViewById(R.id.supLawyerFee_right);
        et_lawyerFeeReason = findViewById(R.id.et_lawyerFeeReason);//未达成共识原因
        supServiceRadioGroup = findViewById(R.id.supServiceRadioGroup);//服务满意度
        supService_left = findViewById(R.id.supService_left);
        supService_right = findViewById(R.id.supService_right);
        et_serviceReason = findViewById(R.id.et_serviceReason);//服务缺失原因
        et_guanxia = findViewById(R.id.et_guanxia);//管辖地
        et_remark = findViewById(R.id.et_remark);//备注
        file_records = findViewById(R.id.file_records);

        initDatePicker();
        mPresenter = new SentencePresenter(new SentenceModel(), this);

        // Only the "N" and "IC" case types show an extra section; any other or missing type hides
        // both. chgDisplayStatus uses the same test to decide which of those fields get disabled.
        if("N".equals(caseType1)){
            caseType_N_layout.setVisibility(View.VISIBLE);
            caseType_IC_layout.setVisibility(View.GONE);
        }else if("IC".equals(caseType1)){
            caseType_N_layout.setVisibility(View.GONE);
            caseType_IC_layout.setVisibility(View.VISIBLE);
        }else{
            caseType_N_layout.setVisibility(View.GONE);
            caseType_IC_layout.setVisibility(View.GONE);
        }

        // Only trial "2" makes the retrial row visible. Other trial values leave its visibility as
        // the layout set it.
        if("2".equals(trial)){
            isRetrial_layout.setVisibility(View.VISIBLE);
            isRetrial_view.setVisibility(View.VISIBLE);
        }

        // fowardFlag "h" overrides everything and forces read-only. Otherwise a new record is
        // fully editable. An existing record that may be edited starts in INIT, with fields usable
        // but submit disabled, until its detail loads; one that may not be edited is read-only.
        if(!StringUtils.isEmpty(fowardFlag) && "h".equals(fowardFlag)){
            //强制不可编辑
            chgDisplayStatus(YyakConstants.DispStatus.READONLY);
        }else{
            if(flag){
                //新添加 可编辑
                chgDisplayStatus(YyakConstants.DispStatus.EDIT);
            }else{
                if(canEdit){
                    //流程中在编辑过程中
                    chgDisplayStatus(YyakConstants.DispStatus.INIT);
                }else{
                    //流程中不可编辑
                    chgDisplayStatus(YyakConstants.DispStatus.READONLY);
                }
            }
        }

    }

    /**
     * Routes clicks on the picker fields, the jurisdiction field and submit to onClick, and gives
     * each radio group a listener that stores a code. These listeners also fire when
     * onDetailSuccess checks a button in code, so restoring a saved record refreshes the code
     * fields and the reason sections too.
     */
    @Override
    public void initListener() {
        et_select_time.setOnClickListener(this);
        et_appealEndDt.setOnClickListener(this);
        et_select_caipan.setOnClickListener(this);
        et_select_panjue.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        et_guanxia.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_left:
                        isAppeal = "0";
                        break;
                    case R.id.rb_right:
                        isAppeal = "1";
                        break;
                }
            }
        });
        //律师首次会见
        supFirstComRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The right-hand button ("1") reveals the first-meeting reason input and the left
                // one ("0") hides it. getFirstComReason still returns the input's text while it is
                // hidden.
                switch (checkedId) {
                    case R.id.supFirstCom_left:
                        supFirstCom_code = "0";
                        firstComReason_layout.setVisibility(View.GONE);
                        break;
                    case R.id.supFirstCom_right:
                        supFirstCom_code = "1";
                        firstComReason_layout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        //租赁关系
        supLeaseRelationradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.supLeaseRelation_left:
                        supLeaseRelation_code = "0";
                        break;
                    case R.id.supLeaseRelation_right:
                        supLeaseRelation_code = "1";
                        break;
                }
            }
        });

        //法院级别
        courtLevelRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Button order maps to codes in reverse: courtLevel_1 gives "2", courtLevel_2
                    // gives "1" and courtLevel_3 gives "0". onDetailSuccess applies the same
                    // mapping backwards when it restores a record.
                    case R.id.courtLevel_1:
                        courtLevel_code = "2";
                        break;
                    case R.id.courtLevel_2:
                        courtLevel_code = "1";
                        break;
                    case R.id.courtLevel_3:
                        courtLevel_code = "0";
                        break;
                }
            }
        });
        //租约情况
        situationRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.situation_left:
                        situation_code = "0";
                        break;
                    case R.id.situation_right:
                        situation_code = "1";
                        break;
                }
            }
        });

        //低于市场价格
        supDifPriceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.supDifPrice_left:
                        supDifPrice_code = "0";
                        break;
                    case R.id.supDifPrice_right:
                        supDifPrice_code = "1";
                        break;
                }
            }
        });

        //律师费争议
        supLawyerFeeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same pattern as the first-meeting group: code "1" shows the fee reason input and
                // code "0" hides it.
                switch (checkedId) {
                    case R.id.supLawyerFee_left:
                        supLawyerFee_code = "0";
                        lawyerFeeReason_layout.setVisibility(View.GONE);
                        break;
                    case R.id.supLawyerFee_right:
                        supLawyerFee_code = "1";
                        lawyerFeeReason_layout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        //是否申请再审
        isRetrialradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.isRetrial_left:
                        isRetrial_code = "0";
                        break;
                    case R.id.isRetrial_right:
                        isRetrial_code = "1";
                        break;
                }
            }
        });

        //服务满意度
        supServiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Code "1" shows the service reason input and code "0" hides it; the reason text
                // is sent either way.
                switch (checkedId) {
                    case R.id.supService_left:
                        supService_code = "0";
                        serviceReason_layout.setVisibility(View.GONE);
                        break;
                    case R.id.supService_right:
                        supService_code = "1";
                        serviceReason_layout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Creates the option caches before any click can read their sizes. For an existing record it
     * then requests both the detail and the stored document images. Each response fills different
     * views, so the two can arrive in either order.
     */
    @Override
    public void initData() {
        if(refereeListBean == null){
            refereeListBean = new ArrayList<>();
        }
        if(sentenceListBean == null){
            sentenceListBean = new ArrayList<>();
        }
        if(oneRefereeListBean == null){
            oneRefereeListBean = new ArrayList<>();
        }
        if(twoRefereeListBean == null){
            twoRefereeListBean = new ArrayList<>();
        }
        //如果是修改
        if(!flag){
            mPresenter.getRequestCaseProgressSentenceDetail();
            mPresenter.getRequestCaseProgressSentenceImages();
        }
    }

    /**
     * Handles every registered click. viewId is recorded first so that a list callback triggered
     * by this click knows which field to update. Date fields hide the keyboard and show a picker,
     * result fields open a cached list or fetch one, and submit validates before starting add or
     * edit.
     */
    @Override
    public void onClick(View view) {
        viewId = view.getId();
        switch (view.getId()) {
            //裁判时间
            case R.id.et_select_time:
                /**
                 * 防止弹出的时候，键盘影响dialog弹出的位置
                 */
                InputMethodManager timeImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                timeImm.hideSoftInputFromWindow(et_caseNumber.getWindowToken(), 0);
                timeImm.hideSoftInputFromWindow(et_remark.getWindowToken(),0);
                timeImm.hideSoftInputFromWindow(et_serviceReason.getWindowToken(),0);
                timeImm.hideSoftInputFromWindow(et_lawyerFeeReason.getWindowToken(),0);
                timeImm.hideSoftInputFromWindow(et_firstComReason.getWindowToken(),0);
                timeImm.hideSoftInputFromWindow(et_refereeSupPenalty.getWindowToken(),0);
                timeImm.hideSoftInputFromWindow(et_refereeSupRent.getWindowToken(),0);
                timeImm.hideSoftInputFromWindow(et_brokenAmount.getWindowToken(),0);

                mTimePickerView.show();
                break;

            //裁判结果
            case R.id.et_select_caipan:
                // A cached list is shown at once. Otherwise the general list is fetched with an
                // empty trial, and onRefereeSuccess, seeing a non-zero viewId, opens the dialog.
                // Replacing sentenceListBean with an empty list makes the next click on the
                // sentence field fetch again, because those options depend on the first choice.
                if (refereeListBean.size() > 0) {
                    onResult(refereeListBean,"选择裁判结果");
                    sentenceListBean = new ArrayList<>();
                } else {
                    mPresenter.getRequestRefereeResult("");
                }
                break;
            //选择判决
            case R.id.et_select_panjue:
                // Only sentenceListBean is checked as a cache. Lists answered for "裁定" go into the
                // trial-specific caches instead, so those are requested again on each click.
                if (sentenceListBean.size() > 0) {
                    onResult(sentenceListBean,"选择判决结果");
                } else {
                    // For trial "1" or "2" the second list depends on the first field's text. "判决"
                    // asks for trial-specific sentence results. "裁定" asks the referee endpoint
                    // with the trial, which answers through onRefereeSuccess. Any other text asks
                    // for the general sentence list, and so do all other trials.
                    if("1".equals(trial) || "2".equals(trial)){
                        // The trial-specific choice needs the first result, so a toast stops the
                        // user until that field is set.
                        if(TextUtils.isEmpty(et_select_caipan.getText().toString())){
                            showToast("请先选择裁判结果");
                            return;
                        }
                        String caipan = et_select_caipan.getText().toString();
                        if("判决".equals(caipan)){
                            mPresenter.getSentenceResult(trial);
                        }else if("裁定".equals(caipan)){
                            mPresenter.getRequestRefereeResult(trial);
                        }else{
                            mPresenter.getSentenceResult("");
                        }
                    }else{
                        mPresenter.getSentenceResult("");
                    }

                }
                break;
            //提交
            case R.id.btn_submit:
                // A tap that DoubleClickUtil reports as a repeat ends here, before validation or
                // any upload starts.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // The judgment date, both results and at least one document are required. The
                // first one missing shows its toast and stops the submit. All other fields are
                // sent as they stand, possibly empty or null.
                if (TextUtils.isEmpty(et_select_time.getText().toString())) {
                    showToast("请选择裁判时间");
                    return;
                }
                if (TextUtils.isEmpty(et_select_caipan.getText().toString())) {
                    showToast("请选择裁判结果");
                    return;
                }
                if (TextUtils.isEmpty(et_select_panjue.getText().toString())){
                    showToast("请选择判决结果");
                    return;
                }
                if(!file_records.hasRecord()){
                    showToast("请选择裁判文书");
                    return;
                }

                // New records always go through the upload chain. An edit is refused only when the
                // detail has loaded and says it cannot be edited; while mData is still null the
                // edit goes ahead.
                if(flag){
                    submitAdd();//新添加诉讼文书
                }else{
                    if(mData != null && !mData.isCanEdit()){
                        ToastUtils.showToast(this,"不可修改");
                    }else{
                        submitDetail();//更改诉讼文书
                    }
                }

                break;
            //上诉截止日
            case R.id.et_appealEndDt:
                //防止弹出的时候，键盘影响dialog弹出的位置
                InputMethodManager endimm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                endimm.hideSoftInputFromWindow(et_caseNumber.getWindowToken(), 0);
                endimm.hideSoftInputFromWindow(et_remark.getWindowToken(),0);
                endimm.hideSoftInputFromWindow(et_serviceReason.getWindowToken(),0);
                endimm.hideSoftInputFromWindow(et_lawyerFeeReason.getWindowToken(),0);
                endimm.hideSoftInputFromWindow(et_firstComReason.getWindowToken(),0);
                endimm.hideSoftInputFromWindow(et_refereeSupPenalty.getWindowToken(),0);
                endimm.hideSoftInputFromWindow(et_refereeSupRent.getWindowToken(),0);
                endimm.hideSoftInputFromWindow(et_brokenAmount.getWindowToken(),0);

                aTimePickerView.show();
                break;
            //管辖地
            case R.id.et_guanxia:
                // The jurisdiction list is fetched on every click, and onGXSuccess opens the
                // choice dialog when it arrives.
                mPresenter.postRequestJurisdictionList();
                break;
        }
    }

    /**
     * The presenter reads these getters while building requests. Text getters return the current
     * field text, which may be empty; code getters return null for groups never checked.
     */
    @Override
    public String getCaseId() {
        return caseId;
    }

    @Override
    public String getSentenceDt() {
        return et_select_time.getText().toString();
    }

    @Override
    public String getRefereeResult() {
        return refereeResult;
    }

    @Override
    public String getSentenceResult() {
        return sentenceResult;
    }

    @Override
    public String getTrial() {
        return trial;
    }

    @Override
    public String getCaseNumber() {
        return et_caseNumber.getText().toString();
    }

    @Override
    public String getAppealEndDt() {
        return et_appealEndDt.getText().toString();
    }

    @Override
    public String getIsRetrial() {
        return isRetrial_code;
    }

    @Override
    public String getSupLeaseRelation() {
        return supLeaseRelation_code;
    }

    @Override
    public String getSupFirstCom() {
        return supFirstCom_code;
    }

    @Override
    public String getFirstComReason() {
        return et_firstComReason.getText().toString();
    }

    @Override
    public String getRefereeSupRent() {
        return et_refereeSupRent.getText().toString();
    }

    @Override
    public String getRefereeSupPenalty() {
        return et_refereeSupPenalty.getText().toString();
    }

    @Override
    public String getBrokenAmount() {
        return et_brokenAmount.getText().toString();
    }

    @Override
    public String getSituation() {
        return situation_code;
    }

    @Override
    public String getSupDifPrice() {
        return supDifPrice_code;
    }

    @Override
    public String getSupLawyerFee() {
        return supLawyerFee_code;
    }

    @Override
    public String getLawyerFeeReason() {
        return et_lawyerFeeReason.getText().toString();
    }

    @Override
    public String getSupService() {
        return supService_code;
    }

    @Override
    public String getServiceReason() {
        return et_serviceReason.getText().toString();
    }

    /**
     * These three region codes stay null unless onPCLSuccess has stored them.
     */
    @Override
    public String getProvinceCode() {
        return provinceCode;
    }

    @Override
    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String getDistrictCode() {
        return districtCode;
    }

    @Override
    public String getCourtLevel() {
        return courtLevel_code;
    }

    @Override
    public String getProcessId() {
        return processId;
    }

    /**
     * When the appeal row is hidden, "1" is sent whatever isAppeal holds. For example, a sentence
     * result other than "败诉" with rb_left checked still sends "1"; with the row visible, the same
     * check sends "0".
     */
    @Override
    public String getIsAppeal() {
        if (radioGroupLinear.getVisibility() == View.GONE) {
            return "1";
        }
        return isAppeal;
    }

    @Override
    public String getRemark() {
        return et_remark.getText().toString();
    }

    @Override
    public String getSentenceId() {
        return sentenceId;
    }

    /**
     * Edit path. With no new files it posts the edit at once, sending only field changes and the
     * deletions from getDelImages. Otherwise it uploads the new files first, and onOssSuccess
     * posts the edit after the last one.
     */
    private void submitDetail(){
        showLoadingView();
        if(file_records.getAddRecord().isEmpty()) {
            mPresenter.postRequestCaseProgressSentenceEdit();
        }else{
            sendImages.clear();
            sendImages.addAll(file_records.getAddRecord());
            // count restarts at 0 so onOssSuccess indexes this submit's snapshot from its first
            // file.
            count = 0;
            OssManager.of(this).uploadTmpFile(this,
                    sendImages.get(count).getImageRemoteUrl(),
                    sendImages.get(count).getImageLocalUrl());
        }
    }

    /**
     * Add path. Every picked file is new here, so the upload chain always runs, and onOssSuccess
     * posts the add when it ends. onClick calls this only after file_records.hasRecord() returned
     * true.
     */
    private void submitAdd(){
        showLoadingView();
        sendImages.clear();
        sendImages.addAll(file_records.getAddRecord());
        count = 0;
        OssManager.of(this).uploadTmpFile(this,
                sendImages.get(count).getImageRemoteUrl(),
                sendImages.get(count).getImageLocalUrl());
    }

    /**
     * Posts a sticky event, which EventBus keeps so that a subscriber registering later still
     * receives it, and then closes the screen.
     */
    @Override
    public void onSubmitSuccess() {
        hideLoadingView();
        EventBus.getDefault().postSticky(new DispositionEvolveFragmentChangeEvent());
        finish();
    }

    /**
     * Presenter errors end the loading state and show the message. The form keeps its contents, so
     * another submit can be made.
     */
    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    /**
     * Builds the add list from the uploaded URLs that onOssSuccess stored on each added record. It
     * is meant to be read after the upload chain finishes; before that, a record's uploaded URL
     * may not be set yet.
     */
    @Override
    public List<FileUrlBean> getNewImages() {
        List<FileUrlBean> addImageBean = new ArrayList<>();
        for (ImageEntity image : file_records.getAddRecord()) {
            addImageBean.add(new FileUrlBean(image.getUploadedUrl()));
        }
        return addImageBean;
    }

    /**
     * Each sort number that file_records marked as deleted becomes one SortBean. An empty list
     * means nothing was removed.
     */
    @Override
    public List<SortBean> getDelImages() {
        List<SortBean> delImageBean = new ArrayList<>();
        for (String sort : file_records.getDeleteSort()) {
            delImageBean.add(new SortBean(sort));
        }
        return delImageBean;
    }

    /**
     * Turns the stored images into ImageEntity items flagged 1 with file type "0". Each keeps its
     * server sort number as the image number, which is what deletions are later reported by. A
     * null or empty image list gives an empty file list.
     */
    @Override
    public void onSentenceImgSuccess(LiAnImgsEntity.DataBean data) {
        List<ImageEntity> imageEntityList = new ArrayList<>();
        if(data.getImages()==null || data.getImages().size()==0){
            //空的
        }else{
            for (LiAnImgsEntity.DataBean.ImagesBean image : data.getImages()) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setImageFlag(1);
                imageEntity.setImageRemoteUrl(image.getFileUrl());
                imageEntity.setImageNo(image.getSort());
                imageEntity.setFileType("0");
                imageEntityList.add(imageEntity);
            }
        }
        file_records.initFileList(imageEntityList);
    }

    /**
     * Same finish sequence as onSubmitSuccess, used when an edit succeeds.
     */
    @Override
    public void onChangeSuccess() {
        hideLoadingView();
        EventBus.getDefault().postSticky(new DispositionEvolveFragmentChangeEvent());
        finish();
    }

    /**
     * Fills every field from the saved record, then requests both option lists while viewId is
     * still 0. Their callbacks then replace stored keys with display names instead of opening
     * dialogs. Last, it picks the display state from fowardFlag and the record's own edit flag.
     */
    @Override
    public void onDetailSuccess(SentenceDetailEntity.DataBean data) {
        mData = data;
        et_select_time.setText(data.getSentenceDt());//裁判时间显示
        // The keys are kept so they can be resubmitted unchanged. The text fields first show the
        // raw saved values and are overwritten with names when the lists arrive.
        refereeResult = data.getRefereeResult();
        sentenceResult = data.getSentenceResult();
        et_select_caipan.setText(data.getRefereeResult());//裁判结果显示
        et_select_panjue.setText(data.getSentenceResult());//判决结果显示
        et_guanxia.setText(data.getJurisdiction());
        // Any isAppeal other than "0" checks rb_right, and the radioGroup listener then sets
        // isAppeal to "1".
        if (data.getIsAppeal().equals("0")) {
            rb_left.setChecked(true);
        } else {
            rb_right.setChecked(true);
        }
        et_caseNumber.setText(data.getCaseNumber());//裁决书号
        et_appealEndDt.setText(data.getAppealEndDt());//上诉截止日
        //是否再审
        String isRetrial = data.getIsRetrial();
        // An empty value leaves its group unchecked and its code null. Any non-empty value other
        // than "0" checks the right-hand button, so "1" and unexpected values both become "1".
        if(!StringUtils.isEmpty(isRetrial)){
            if("0".equals(isRetrial)){
                ((RadioButton)findViewById(R.id.isRetrial_left)).setChecked(true);
            }else{
                ((RadioButton)findViewById(R.id.isRetrial_right)).setChecked(true);
            }
        }
        //租赁关系
        String supLeaseRelation = data.getSupLeaseRelation();
        if(!StringUtils.isEmpty(supLeaseRelation)){
            if("0".equals(supLeaseRelation)){
                ((RadioButton)findViewById(R.id.supLeaseRelation_left)).setChecked(true);
            }else{
                ((RadioButton)findViewById(R.id.supLeaseRelation_right)).setChecked(true);
            }
        }
        //是否首次会见
        String supFirstCom = data.getSupFirstCom();
        if(!StringUtils.isEmpty(supFirstCom)){
            if("0".equals(supFirstCom)){
                ((RadioButton)findViewById(R.id.supFirstCom_left)).setChecked(true);
            }else{
                ((RadioButton)findViewById(R.id.supFirstCom_right)).setChecked(true);
            }
        }
        //租约情况
        String situation = data.getSituation();
        if(!StringUtils.isEmpty(situation)){
            if("0".equals(situation)){
                ((RadioButton)findViewById(R.id.situation_left)).setChecked(true);
            }else{
                ((RadioButton)findViewById(R.id.situation_right)).setChecked(true);
            }
        }
        //律师费争议
        String supLawyerFee = data.getSupLawyerFee();
        if(!StringUtils.isEmpty(supLawyerFee)){
            if("0".equals(supLawyerFee)){
                ((RadioButton)findViewById(R.id.supLawyerFee_left)).setChecked(true);
            }else{
                ((RadioButton)findViewById(R.id.supLawyerFee_right)).setChecked(true);
            }
        }
        //服务满意度
        String supService = data.getSupService();
        if(!StringUtils.isEmpty(supService)){
            if("0".equals(supService)){
                ((RadioButton)findViewById(R.id.supService_left)).setChecked(true);
            }else{
                ((RadioButton)findViewById(R.id.supService_right)).setChecked(true);
            }
        }
        et_refereeSupRent.setText(data.getRefereeSupRent());//裁决租金
        et_firstComReason.setText(data.getFirstComReason());//首次会见原因
        et_brokenAmount.setText(data.getBrokenAmount());//裁决破租价格
        et_remark.setText(data.getRemark()==null?"":data.getRemark().toString());//备注的设置
        et_lawyerFeeReason.setText(data.getLawyerFeeReason());//未达成共识原因
        et_refereeSupPenalty.setText(data.getRefereeSupPenalty());//滞纳金及违约金
        et_serviceReason.setText(data.getServiceReason());//服务缺失原因
        //法院级别
        if("2".equals(data.getCourtLevel())){
            ((RadioButton)findViewById(R.id.courtLevel_1)).setChecked(true);
        }else if("1".equals(data.getCourtLevel())){
            ((RadioButton)findViewById(R.id.courtLevel_2)).setChecked(true);
        }else if("0".equals(data.getCourtLevel())){
            ((RadioButton)findViewById(R.id.courtLevel_3)).setChecked(true);
        }
        //低于市场价格
        String supDifPrice = data.getSupDifPrice();
        if(!StringUtils.isEmpty(supDifPrice)){
            if("0".equals(supDifPrice)){
                ((RadioButton)findViewById(R.id.supDifPrice_left)).setChecked(true);
            }else{
                ((RadioButton)findViewById(R.id.supDifPrice_right)).setChecked(true);
            }
        }

        //填充裁判和判决
        mPresenter.getRequestRefereeResult("");
        //判决
        if("判决".equals(data.getRefereeResultName())){
            // Mirrors the click path. The first list is always requested with an empty trial, and
            // the second is chosen from the saved result name, using trial-specific requests only
            // for trial "1" or "2". While no field has been clicked, viewId is 0 and the answers
            // only change text.
            if("1".equals(trial) || "2".equals(trial)){
                mPresenter.getSentenceResult(trial);
            }else{
                mPresenter.getSentenceResult("");
            }

            //裁定
        }else if("裁定".equals(data.getRefereeResultName())){
            if("1".equals(trial) || "2".equals(trial)){
                mPresenter.getRequestRefereeResult(trial);
            }else{
                mPresenter.getSentenceResult("");
            }

        }else{
            mPresenter.getSentenceResult("");
        }
        // Replaces the provisional state set in initView. Server edit permission wins over the
        // Intent's canEdit, but fowardFlag "h" still forces read-only.
        if(!StringUtils.isEmpty(fowardFlag) && "h".equals(fowardFlag)){
            chgDisplayStatus(YyakConstants.DispStatus.READONLY);
        }else{
            //如果此时可编辑
            if(data.isCanEdit()){
                chgDisplayStatus(YyakConstants.DispStatus.EDIT);
            }else{
                chgDisplayStatus(YyakConstants.DispStatus.READONLY);
            }
        }

    }

    /**
     * Opens a RefereeDialog over the given list. The picked bean is applied to whichever field
     * viewId names, so viewId must still hold the field that opened this dialog when the user
     * picks.
     */
    private void onResult(List<RefereeAndSentenceEntity.DataBean> refereeListBean,String title){
        RefereeDialog refereeDialog = new RefereeDialog(refereeListBean, new OnBeanListener() {
            @Override
            public void onClickBean(Object object) {
                RefereeAndSentenceEntity.DataBean bean = (RefereeAndSentenceEntity.DataBean) object;
                switch(viewId){
                    case R.id.et_select_caipan:
                        refereeResult = bean.getKey();
                        et_select_caipan.setText(bean.getValue());
                        // A new first result invalidates the second, so the second field's text is
                        // cleared. sentenceResult keeps its old key until a new one is picked, and
                        // the empty text makes submit demand a new pick.
                        et_select_panjue.setText("");
                        break;
                    case R.id.et_select_panjue:
                        sentenceResult = bean.getKey();
                        et_select_panjue.setText(bean.getValue());
                        System.out.println("选择判决结果："+et_select_panjue.getText().toString());
                        // The appeal row appears only for the result text "败诉". Any other pick
                        // hides it, which makes getIsAppeal send "1".
                        if("败诉".equals(et_select_panjue.getText().toString())) {
                            radioGroupLinear.setVisibility(View.VISIBLE);
                        }else{
                            radioGroupLinear.setVisibility(View.GONE);
                        }
                        break;
                }

            }
        });
        refereeDialog.setTextTitle(title);
        refereeDialog.show(getSupportFragmentManager(), "");// 显示对话框
    }

    /**
     * Finds the display value for a key by linear search and returns the first match. When no key
     * matches, the key itself comes back unchanged. For example, with items keyed "1" and "2", a
     * result of "2" returns the second item's value and "9" returns "9". Callers compare the
     * returned string with the key to tell that nothing matched.
     */
    public String onReferee(List<RefereeAndSentenceEntity.DataBean> refereeListBean,String result){
        for (RefereeAndSentenceEntity.DataBean refereeListBeanS : refereeListBean) {
            if(refereeListBeanS.getKey().equals(result)){
                result = refereeListBeanS.getValue();
                break;
            }
        }
        return result;
    }

    /**
     * Stores the province, city and district codes that the region getters send; no other method
     * here sets them.
     */
    @Override
    public void onPCLSuccess(PCLEntity.DataBean data) {
        provinceCode = data.getProvinceCode();
        cityCode = data.getCityCode();
        districtCode = data.getDistrictCode();
    }

    /**
     * One callback serves three lists, chosen by the trial argument. "1" and "2" are options for
     * the second field and go into their trial-specific caches; anything else is the first field's
     * options and goes into refereeListBean. With viewId 0 the saved key is shown by name in its
     * text field; otherwise a dialog opens.
     */
    @Override
    public void onRefereeSuccess(List<RefereeAndSentenceEntity.DataBean> refereeListBeans, String trial) {
        //一审 ：trial=1 ；二审：trial=2;
        if("1".equals(trial)){
            if (oneRefereeListBean.size() > 0) {
                oneRefereeListBean.clear();
            }
            oneRefereeListBean.addAll(refereeListBeans);

            if(viewId == 0){
                String txt = onReferee(refereeListBeans,sentenceResult);
                // An unchanged string means no option matched the saved key. The saved record's
                // sentence result name is then shown when it has one, and the raw key otherwise.
                // For example, key "5" missing from the list, with a stored name, shows the name.
                if(txt.equals(sentenceResult)){
                    if(mData!=null){
                        if(!StringUtils.isEmpty(mData.getSentenceResultName())){
                            et_select_panjue.setText(mData.getSentenceResultName());
                            return;
                        }
                    }
                    et_select_panjue.setText(txt);
                }else{
                    et_select_panjue.setText(txt);
                }
            }else{
                onResult(refereeListBeans,"选择判决结果");
            }
        }else if("2".equals(trial)){
            if (twoRefereeListBean.size() > 0) {
                twoRefereeListBean.clear();
            }
            twoRefereeListBean.addAll(refereeListBeans);

            if(viewId == 0){
                String txt = onReferee(refereeListBeans,sentenceResult);
                if(txt.equals(sentenceResult)){
                    if(mData!=null){
                        if(!StringUtils.isEmpty(mData.getSentenceResultName())){
                            et_select_panjue.setText(mData.getSentenceResultName());
                            return;
                        }
                    }
                    et_select_panjue.setText(txt);
                }else{
                    et_select_panjue.setText(txt);
                }
            }else{
                onResult(refereeListBeans,"选择判决结果");

            }
        }else{
            if (refereeListBean.size() > 0) {
                refereeListBean.clear();
            }
            refereeListBean.addAll(refereeListBeans);
            // The first field's saved key is shown by name, or as the raw key if the list lacks
            // it; there is no fallback to mData here.
            if(viewId == 0){
                String txt = onReferee(refereeListBeans,refereeResult);
                et_select_caipan.setText(txt);
            }else{
                onResult(refereeListBeans,"选择裁判结果");
            }
        }

    }

    /**
     * Replaces the sentence cache, then either restores the saved sentence text when viewId is 0
     * or opens the picker dialog. The trial argument is not read.
     */
    @Override
    public void onSentenceSuccess(List<RefereeAndSentenceEntity.DataBean> sentenceListBeans,String trial) {
        if (sentenceListBean.size() > 0) {
            sentenceListBean.clear();
        }
        sentenceListBean.addAll(sentenceListBeans);

        if(viewId == 0){
            String txt = onReferee(sentenceListBeans,sentenceResult);
            // Same fallback as in onRefereeSuccess, folded into one condition: a key missing from
            // the list uses the record's saved name when that name is present.
            if(txt.equals(sentenceResult) && mData!=null
                    && !StringUtils.isEmpty(mData.getSentenceResultName())){
                et_select_panjue.setText(mData.getSentenceResultName());
            }else{
                et_select_panjue.setText(txt);
            }
            // On load the appeal row follows the restored text too, so a saved "败诉" result shows
            // the appeal choice that onDetailSuccess already checked.
            if("败诉".equals(et_select_panjue.getText().toString())) {
                radioGroupLinear.setVisibility(View.VISIBLE);
            }else{
                radioGroupLinear.setVisibility(View.GONE);
            }
        }else{
            onResult(sentenceListBeans,"选择判决结果");
        }
    }
    
    /**
     * Shows the jurisdiction values as text only. The picked string goes into mGuanXiaDi and the
     * field, while the region codes sent on submit come only from onPCLSuccess.
     */
    @Override
    public void onGXSuccess(List<GuanXiaDiEntity.DataBean> guanXiaDis) {
        List<String> guanxiadis = new ArrayList<>();
        for (GuanXiaDiEntity.DataBean guanxiadi : guanXiaDis) {
            guanxiadis.add(guanxiadi.getValue());
        }
        GuanXiadiDialog guanXiadiDialog = new GuanXiadiDialog(guanxiadis);
        guanXiadiDialog.setTextTitle("选择管辖地");
        guanXiadiDialog.setOnStringListener(new OnStringListener() {
            @Override
            public void onClickString(String value) {
                mGuanXiaDi = value;
                et_guanxia.setText(mGuanXiaDi);
                // dismissAllowingStateLoss lets the dialog close even after the activity's state
                // has been saved.
                guanXiadiDialog.dismissAllowingStateLoss();
            }
        });
        guanXiadiDialog.show(getSupportFragmentManager(),"");

    }

    /**
     * OSS 上传文件的回调，上传全部完成后，把所有图片地址作为文件提交上去
     */
    @Override
    public void onOssSuccess(String backUrl) {
        // Stores the returned remote URL on the added record that matches this file's local path,
        // for getNewImages to read later. The lookup goes through the sendImages snapshot, so the
        // map must still hold that local path.
        file_records.getAddRecordMap().get(sendImages.get(count).getImageLocalUrl()).setUploadedUrl(backUrl);
        // Uploads run one at a time. Each success starts the next file. After the last one (count
        // == size) it posts add when flag is true, and edit otherwise. A failed upload stops the
        // chain and is reported through failure.
        if (++count < sendImages.size()) {
            OssManager.of(this).uploadTmpFile(this,
                    sendImages.get(count).getImageRemoteUrl(),
                    sendImages.get(count).getImageLocalUrl());
        } else {
            if(flag){
                mPresenter.postRequestCaseProgressSentenceAdd();
            }else{
                mPresenter.postRequestCaseProgressSentenceEdit();
            }
        }
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(this);
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    /**
     * Forwards activity results to file_records so that files picked from that view reach it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        file_records.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds two date-only pickers (year, month and day) that share one start date, one range and
     * one custom layout; they differ only in the field they write. The upper bound is 100 years
     * after the date from MyTimeUtils.getDDTime(), split on "-".
     */
    private void initDatePicker() {
        String[] split = MyTimeUtils.getDDTime().split("-");
        Calendar selectedCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(1900, 1, 1);
        Calendar endCalendar = Calendar.getInstance();
        // Calendar months are zero-based, so the month part is reduced by 1 and the year part
        // gains 100; the day is used as given. The parse expects at least three numeric
        // "-"-separated parts and throws otherwise.
        endCalendar.set(Integer.parseInt(split[0]) + 100, Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // mBirthday is shared by both pickers and only carries the last formatted date on
                // its way into the field.
                mBirthday = MyTimeUtils.getDDTime(date);

                et_select_time.setText(mBirthday);
            }
        })
                .setDate(selectedCalendar)
                .setRangDate(startCalendar, endCalendar)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final TextView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The custom layout replaces the library's buttons. Confirm must
                                // therefore call returnData() itself, which delivers the selection
                                // to onTimeSelect, before dismissing; cancel only dismisses.
                                mTimePickerView.returnData();
                                mTimePickerView.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mTimePickerView.dismiss();
                            }
                        });
                    }

                    private void setTimePickerChildWeight(View v, float l, float m) {
                        ViewGroup timepickerview = v.findViewById(R.id.timepicker);
                        View year = timepickerview.getChildAt(0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) year.getLayoutParams();
                        params.weight = l;
                        year.setLayoutParams(params);
                        for (int i = 1; i < timepickerview.getChildCount(); i++) {
                            View child = timepickerview.getChildAt(i);
                            LinearLayout.LayoutParams childLayout = (LinearLayout.LayoutParams) child.getLayoutParams();
                            childLayout.weight = m;
                            child.setLayoutParams(childLayout);
                        }

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();

        // Second picker with the same range, layout and columns, writing the appeal end date
        // instead of the judgment date.
        aTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mBirthday = MyTimeUtils.getDDTime(date);

                et_appealEndDt.setText(mBirthday);
            }
        })
                .setDate(selectedCalendar)
                .setRangDate(startCalendar, endCalendar)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final TextView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                aTimePickerView.returnData();
                                aTimePickerView.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                aTimePickerView.dismiss();
                            }
                        });
                    }

                    private void setTimePickerChildWeight(View v, float l, float m) {
                        ViewGroup timepickerview = v.findViewById(R.id.timepicker);
                        View year = timepickerview.getChildAt(0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) year.getLayoutParams();
                        params.weight = l;
                        year.setLayoutParams(params);
                        for (int i = 1; i < timepickerview.getChildCount(); i++) {
                            View child = timepickerview.getChildAt(i);
                            LinearLayout.LayoutParams childLayout = (LinearLayout.LayoutParams) child.getLayoutParams();
                            childLayout.weight = m;
                            child.setLayoutParams(childLayout);
                        }

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
    }


    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    /**
     * Upload failures from OssManager end here. The chain stops at the failing file, loading hides
     * and the error is shown. A new submit starts over from the first added file, because count
     * and sendImages are reset.
     */
    @Override
    public void failure(String error) {
        hideLoadingView();
        showToast(error);
    }

    //改变单选组内控件的可用状态
    public void disableRadioGroup(RadioGroup testRadioGroup) {
        // Only the direct children are disabled, so the checked button and the code stored by its
        // listener stay as they were. enableRadioGroup undoes this the same way.
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(false);
        }
    }

    public void enableRadioGroup(RadioGroup testRadioGroup) {
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * 控制是否可编辑
     * @param displayStatus 0：仅提交按钮不可用，1：表示全部不可编辑，2：表示可编辑
     */
    private void chgDisplayStatus(int displayStatus) {
        // EDIT makes submit clickable and files editable but re-enables no other input, so fields
        // disabled by an earlier READONLY call stay disabled. Any other status greys out submit.
        // Only READONLY also locks the fields, which leaves every input usable under INIT.
        if(displayStatus==YyakConstants.DispStatus.EDIT){//此时可编辑
            btn_submit.setBackgroundResource(R.drawable.bt__login_blue);
            btn_submit.setClickable(true);
            file_records.setReadOnly(false);
        }else{//不可提交
            btn_submit.setBackgroundResource(R.drawable.btn_gray_bg);
            btn_submit.setClickable(false);

            if(displayStatus==YyakConstants.DispStatus.READONLY){//全部不可编辑
                et_select_time.setEnabled(false);
                et_select_caipan.setEnabled(false);
                et_select_panjue.setEnabled(false);
                disableRadioGroup(radioGroup);
                file_records.setReadOnly(true);
                et_remark.setEnabled(false);

                // Which extra inputs get locked follows caseType1, as in initView. "N" locks its
                // section's groups and inputs along with the retrial group, and "IC" locks the
                // court level group and the jurisdiction field. Every type locks the case number
                // and the appeal end date.
                if("N".equals(caseType1)){
                    et_caseNumber.setEnabled(false);
                    et_appealEndDt.setEnabled(false);
                    disableRadioGroup(isRetrialradioGroup);
                    disableRadioGroup(supLeaseRelationradioGroup);
                    disableRadioGroup(supFirstComRadioGroup);
                    et_firstComReason.setEnabled(false);
                    et_refereeSupRent.setEnabled(false);
                    et_refereeSupPenalty.setEnabled(false);
                    et_brokenAmount.setEnabled(false);
                    disableRadioGroup(situationRadioGroup);
                    disableRadioGroup(supDifPriceRadioGroup);
                    disableRadioGroup(supLawyerFeeRadioGroup);
                    et_lawyerFeeReason.setEnabled(false);
                    disableRadioGroup(supServiceRadioGroup);
                    et_serviceReason.setEnabled(false);

                }else if("IC".equals(caseType1)){
                    disableRadioGroup(courtLevelRadioGroup);
                    et_guanxia.setEnabled(false);
                    et_caseNumber.setEnabled(false);
                    et_appealEndDt.setEnabled(false);
                }else{
                    et_caseNumber.setEnabled(false);
                    et_appealEndDt.setEnabled(false);
                }
            }
        }
    }

}
