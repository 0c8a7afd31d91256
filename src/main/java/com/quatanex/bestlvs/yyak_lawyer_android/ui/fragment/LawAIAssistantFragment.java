/*
 * Builds the law AI assistant home screen: it fills the quick-access cards and purchase-area icons
 * and maps their clicks to feature activities. Three requests, each built from the shared Retrofit
 * instance, feed the screen. Membership info goes into SPUtils, with its token passed through RSA
 * decryption; banner data drives an auto-playing Banner; remaining-use counts rebuild the function
 * list row by row. Each request runs on the IO scheduler and delivers on the main thread. EventBus
 * registration spans onCreateView to onDestroyView, so unread-message events can update the title
 * bar badge.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MembershipInfoEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnCommonListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseSearchActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractDraftingActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractReviewActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentDraftActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FunctionPurchaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawResearchActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawSearchActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalOpinionActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalReadingActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.PurchaseRecordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.UsageRecordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.BannerDetailDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.presenter.LawAIAssistantPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MessageButtonUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 法律AI小助手Fragment
 */
public class LawAIAssistantFragment extends BaseFragment {
    /**
     * Log tag used by every Log call in this fragment, including the network callbacks.
     */
    private static final String TAG = "LawAIAssistantActivity";

    /**
     * Created and attached in onCreateView and detached in onDestroyView only when it exists.
     */
    private LawAIAssistantPresenter mPresenter;
    /**
     * Found in initView, which installs its image loader before any images are set; filled later
     * by setupBanner once banner data arrives.
     */
    private Banner aiBanner;
    /**
     * Cleared and refilled by setupFunctionList with one row per function and a divider between
     * rows.
     */
    private LinearLayout functionListContainer;
    /**
     * These three buttons are found in initView and get listeners in initListener, so initListener
     * must run after initView or these fields would still be null.
     */
    private LinearLayout btnPurchasePack;
    private LinearLayout btnPurchaseRecord;
    private LinearLayout btnUsageRecord;

    /**
     * Shown and hidden by showLoadingView and hideLoadingView, which both skip the call while it
     * is null.
     */
    private View mLoadingView;
    /**
     * Stays null when the layout has no layout_message_btn container; badge updates are then
     * dropped.
     */
    private View messageButtonView; // 消息按钮视图

    /**
     * Order matters: mView must be inflated before initView and initListener read from it, and
     * initListener must follow initView because it uses the purchase buttons that initView finds.
     * The membership and banner requests start before the views are looked up, but their results
     * are delivered on the main thread only after this method returns, so aiBanner is set by then.
     * The EventBus registration here is paired with the unregister in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView  = inflater.inflate(bindLayout(), container, false);
        mPresenter = new LawAIAssistantPresenter();
        mPresenter.attachView(this);
        EventBus.getDefault().register(this);

        getMembershipInfo();

        getAIBanners();

        initView(mView);
        initData();
        initListener();
        return mView;
    }

    /**
     * Refreshes remaining-use counts and membership data each time the fragment becomes visible.
     * On the first show, membership info is therefore requested both here and in onCreateView.
     */
    @Override
    public void onResume() {

        super.onResume();

        // 页面重新可见时，刷新功能列表数据
        getGoodsAndTimesByUserId();

        // 页面重新可见时，刷新会员信息
        getMembershipInfo();
    }

    /**
     * Unregisters from EventBus so that no badge events reach a destroyed view. Register and
     * unregister must stay paired, because EventBus throws when a subscriber that is already
     * registered is registered again.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);

        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Every id that initView, setupQuickAccess, setupFunctionPurchaseIcons and initListener look
     * up must exist in this layout. Only the loading view and the message button container are
     * null-checked.
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_law_ai_assistant;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        mLoadingView = view.findViewById(R.id.loading_view);


        aiBanner = view.findViewById(R.id.ai_banner);
        aiBanner.setIndicatorGravity(6);
        // Every banner image is loaded through Glide with center crop. The same resource serves as
        // placeholder, fallback for a null path and error image, so a failed load still fills the
        // slide.
        aiBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(path)
                        .placeholder(R.mipmap.ic_error_stance).fallback(R.mipmap.ic_error_stance)
                        .error(R.mipmap.ic_error_stance).into(imageView);
            }
        });

        // 左上角文字图标
        TextView iconSearch = view.findViewById(R.id.icon_search);
        TextView iconFolder = view.findViewById(R.id.icon_folder);
        TextView iconFile = view.findViewById(R.id.icon_file);
        TextView iconScale = view.findViewById(R.id.icon_scale);

        FontAwesomeUtil.setIcon(iconSearch, "\uf002", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(iconFolder, "\uf07b", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(iconFile, "\uf15c", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(iconScale, "\uf24e", FontAwesomeUtil.IconType.SOLID);


        // 设置快捷访问功能
        setupQuickAccess(view);

        functionListContainer = view.findViewById(R.id.function_list_container);
        btnPurchasePack = view.findViewById(R.id.btn_purchase_pack);
        btnPurchaseRecord = view.findViewById(R.id.btn_purchase_record);
        btnUsageRecord = view.findViewById(R.id.btn_usage_record);

        // 设置功能购买区域的图标
        setupFunctionPurchaseIcons(view);

        // 添加消息按钮到标题栏
        FrameLayout messageButtonLayout = view.findViewById(R.id.layout_message_btn);
        // The container is optional; without it messageButtonView stays null and
        // updateUnreadMessageBadge does nothing.
        if (messageButtonLayout != null) {
            messageButtonView = MessageButtonUtil.addMessageButtonToTitleBar(getActivity(), messageButtonLayout);
        }
    }

    /**
     * 设置渐变文字颜色
     */
    private void setGradientTextColor(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // API 29+
            int[] colors = { getResources().getColor(R.color.primary), 0xFF00E5FF};
            new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            textView.getPaint().setShader(new LinearGradient(0, 0, textView.getPaint().measureText(textView.getText().toString()),
                    textView.getTextSize(), colors, null, Shader.TileMode.CLAMP));
            textView.invalidate();
        } else {
            textView.setTextColor(getResources().getColor(R.color.primary));
        }
    }

    /**
     * 设置快捷访问功能
     */
    private void setupQuickAccess(View view) {
        // 法律检索
        View quickSearch = view.findViewById(R.id.quick_search);
        // Each quick-access card must be a CardView whose first child is a LinearLayout, with the
        // icon TextView at index 0 and the label TextView at index 1. Any other structure throws a
        // ClassCastException or NullPointerException here. The same pattern repeats for all eight
        // cards below.
        LinearLayout searchContent = (LinearLayout) ((CardView) quickSearch).getChildAt(0);
        TextView searchIcon = (TextView) searchContent.getChildAt(0);
        TextView searchText = (TextView) searchContent.getChildAt(1);
        FontAwesomeUtil.setIcon(searchIcon, "\uf002", FontAwesomeUtil.IconType.SOLID);
        searchText.setText("法律检索");

        // 类案检索
        View quickCase = view.findViewById(R.id.quick_case);
        LinearLayout caseContent = (LinearLayout) ((CardView) quickCase).getChildAt(0);
        TextView caseIcon = (TextView) caseContent.getChildAt(0);
        TextView caseText = (TextView) caseContent.getChildAt(1);
        FontAwesomeUtil.setIcon(caseIcon, "\uf0c5", FontAwesomeUtil.IconType.SOLID);
        caseText.setText("类案检索");

        // 法律阅卷
        View quickReading = view.findViewById(R.id.quick_reading);
        LinearLayout readingContent = (LinearLayout) ((CardView) quickReading).getChildAt(0);
        TextView readingIcon = (TextView) readingContent.getChildAt(0);
        TextView readingText = (TextView) readingContent.getChildAt(1);
        FontAwesomeUtil.setIcon(readingIcon, "\uf0e3", FontAwesomeUtil.IconType.SOLID);
        readingText.setText("法律阅卷");

        // 实务研究
        View quickResearch = view.findViewById(R.id.quick_research);
        LinearLayout researchContent = (LinearLayout) ((CardView) quickResearch).getChildAt(0);
        TextView researchIcon = (TextView) researchContent.getChildAt(0);
        TextView researchText = (TextView) researchContent.getChildAt(1);
        FontAwesomeUtil.setIcon(researchIcon, "\uf00e", FontAwesomeUtil.IconType.SOLID);
        researchText.setText("实务研究");

        // 文书起草
        View quickDraft = view.findViewById(R.id.quick_draft);
        LinearLayout draftContent = (LinearLayout) ((CardView) quickDraft).getChildAt(0);
        TextView draftIcon = (TextView) draftContent.getChildAt(0);
        TextView draftText = (TextView) draftContent.getChildAt(1);
        FontAwesomeUtil.setIcon(draftIcon, "\uf15c", FontAwesomeUtil.IconType.SOLID);
        draftText.setText("文书起草");

        // 合同起草
        View quickContractDraft = view.findViewById(R.id.quick_contract_draft);
        LinearLayout contractDraftContent = (LinearLayout) ((CardView) quickContractDraft).getChildAt(0);
        TextView contractDraftIcon = (TextView) contractDraftContent.getChildAt(0);
        TextView contractDraftText = (TextView) contractDraftContent.getChildAt(1);
        FontAwesomeUtil.setIcon(contractDraftIcon, "\uf56c", FontAwesomeUtil.IconType.SOLID);
        contractDraftText.setText("合同起草");

        // 合同审查
        View quickContractReview = view.findViewById(R.id.quick_contract_review);
        LinearLayout contractReviewContent = (LinearLayout) ((CardView) quickContractReview).getChildAt(0);
        TextView contractReviewIcon = (TextView) contractReviewContent.getChildAt(0);
        TextView contractReviewText = (TextView) contractReviewContent.getChildAt(1);
        FontAwesomeUtil.setIcon(contractReviewIcon, "\uf00c", FontAwesomeUtil.IconType.SOLID);
        contractReviewText.setText("合同审查");

        // 法律意见
        View quickOpinion = view.findViewById(R.id.quick_opinion);
        LinearLayout opinionContent = (LinearLayout) ((CardView) quickOpinion).getChildAt(0);
        TextView opinionIcon = (TextView) opinionContent.getChildAt(0);
        TextView opinionText = (TextView) opinionContent.getChildAt(1);
        FontAwesomeUtil.setIcon(opinionIcon, "\uf24e", FontAwesomeUtil.IconType.SOLID);
        opinionText.setText("法律意见");
    }

    /**
     * 获取会员信息
     */
    private void getMembershipInfo() {
        // The API service is created from the shared Retrofit instance on each call. The request
        // runs on the IO scheduler and its callbacks run on the main thread.
        API service = RetrofitManager.getInstance().getRetrofit().create(API.class);

        service.getMembershipInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MembershipInfoEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "开始获取AI会员信息");
                    }

                    @Override
                    public void onNext(MembershipInfoEntity response) {
                        Log.d(TAG, "获取AI会员信息成功");
                        // Success needs both resultCode 0 and a non-null data object. Anything
                        // else only logs resultMsg and leaves the previously stored SP values as
                        // they are.
                        if (response.getResultCode() == 0 && response.getData() != null) {
                            saveMembershipInfo(response);
                            // 更新UI显示会员信息
                            updateMembershipUI(response.getData());
                        } else {
                            Log.e(TAG, "获取AI会员信息失败: " + response.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and conversion failures are only logged; the next onResume
                        // requests the data again.
                        Log.e(TAG, "获取AI会员信息异常", e);
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "获取AI会员信息完成");
                    }
                });
    }

    // RSA解密方法
    private String decryptWithRSA(String encryptedData) {
        // Turns the Base64 X.509 key text into an RSA public key, Base64-decodes the input,
        // decrypts it with PKCS#1 padding and reads the result as UTF-8. A single doFinal call
        // means the input must fit in one RSA block. On any exception, including null input or
        // invalid Base64, the input string is returned unchanged, so a caller cannot tell a failed
        // decryption from a successful one.
        try {
            String publicKeyString = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoYLlGNSLebpRqdO6qevYk1bSmhV5hZ6kTVWLGVF5k9uiv2FM+qkaCnIAQLV/sxbkr6eKboQM/yteJEoYg7Ue/eztY51L82HYx8m2iYEzvFRH892CfCIcNlVT6EnH4hvnS66d2NPKTszsILptox1PYKXP/rPYR8OXwWuUdEueY49ijVULuFGqmr3RH7r1xd21VHRUUTyC5ChG4TmOqB4HcQeU6K+Tn0Clas+hGKJUffXsTI9v3cLLqGzBNy68WMcB5icFwbOqi9VsjR+DCQZbmHj9018qhmfUit3/78t1v/r4NYO/qsItH5Yu+H9kSra2vfchqR00t8uuGRWELG4uIwIDAQAB";

            byte[] keyBytes = Base64.getDecoder().decode(publicKeyString);

            // 创建公钥对象
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            final PublicKey key = keyFactory.generatePublic(keySpec);

            // 使用RSA解密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // 对Base64编码的加密数据进行解码后解密
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedData);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            // 返回解密后的字符串
            return new String(decryptedBytes, "UTF-8");

        } catch (Exception e) {
            Log.e(TAG, "RSA解密失败", e);
            // 如果解密失败，返回原始数据
            return encryptedData;
        }
    }

    /**
     * 保存会员信息到SP
     */
    private void saveMembershipInfo(MembershipInfoEntity response) {
        // The caller already checks data, but this guard still returns early without writing
        // anything when data is null.
        MembershipInfoEntity.MembershipData data = response.getData();
        if (data == null) return;

        // 保存token

        String decryptedToken = decryptWithRSA(data.getToken());
        // The stored token is whatever decryptWithRSA returned, which is the value as received
        // when decryption fails, so this key may hold either form.
        SPUtils.getInstance().put("sp_key_ai_token", decryptedToken);

        // 保存等级
        SPUtils.getInstance().put("sp_key_ai_tier", data.getTier());

        // 保存基础积分
        SPUtils.getInstance().put("sp_key_ai_base_points", data.getBasePoints());

        // 保存总积分
        SPUtils.getInstance().put("sp_key_ai_total_points", data.getTotalPoints());

        // 保存邀请码
        SPUtils.getInstance().put("sp_key_ai_invite_code", data.getInviteCode());

        // 保存URL映射（转成JSON字符串）
        if (data.getUrlMap() != null) {
            // Gson turns the map into JSON text so it can be stored as a single string. When
            // urlMap is null this key is not written, and any previously stored map stays.
            String urlMapJson = new Gson().toJson(data.getUrlMap());
            SPUtils.getInstance().put("sp_key_ai_url_map", urlMapJson);
        }

        Log.d(TAG, "AI会员信息已保存到SP: tier=" + data.getTier() + ", points=" + data.getTotalPoints());
    }

    /**
     * 更新会员UI显示
     */
    private void updateMembershipUI(MembershipInfoEntity.MembershipData data) {
    }

    /**
     * 获取Banner数据
     */
    private void getAIBanners() {
        // The banner response is read as a raw ResponseBody and parsed by hand with org.json
        // instead of a typed entity.
        API service = RetrofitManager.getInstance().getRetrofit().create(API.class);

        service.getAIBanners()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "开始获取AI Banner数据");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() consumes the whole body, so the body cannot be read again
                            // after this line.
                            String responseString = responseBody.string();
                            Log.d(TAG, "获取AI Banner数据成功: " + responseString);

                            // 解析JSON数据
                            JSONObject jsonObject = new JSONObject(responseString);
                            // getInt and getJSONArray throw when a key is missing; the catch below
                            // then logs the exception and drops the whole response.
                            if (jsonObject.getInt("resultCode") == 0) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                List<String> imageUrls = new ArrayList<>();
                                List<String> linkUrls = new ArrayList<>();

                                // imageUrls and linkUrls are filled in step, so index i in each
                                // list refers to the same banner, and the click handler relies on
                                // this pairing. picUrl is required, and one missing value aborts
                                // the whole list. A missing linkUrl becomes an empty string, which
                                // makes that slide unclickable. For two entries where only the
                                // second has a link, the lists become [pic0, pic1] and ["",
                                // link1].
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject banner = dataArray.getJSONObject(i);
                                    String picUrl = banner.getString("picUrl");
                                    String linkUrl = banner.optString("linkUrl", "");

                                    imageUrls.add(picUrl);
                                    linkUrls.add(linkUrl);
                                }

                                // 设置Banner
                                setupBanner(imageUrls, linkUrls);
                            } else {
                                // getString throws if resultMsg is absent, and the catch then logs
                                // that exception instead.
                                Log.e(TAG, "获取AI Banner数据失败: " + jsonObject.getString("resultMsg"));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析AI Banner数据异常", e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "获取AI Banner数据异常", e);
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "获取AI Banner数据完成");
                    }
                });
    }

    /**
     * 设置功能购买区域的图标
     */
    private void setupFunctionPurchaseIcons(View view) {
        TextView iconShoppingCart = view.findViewById(R.id.icon_shopping_cart);
        TextView iconPurchaseRecord = view.findViewById(R.id.icon_purchase_record);
        TextView iconUsageRecord = view.findViewById(R.id.icon_usage_record);

        FontAwesomeUtil.setIcon(iconShoppingCart, "\uf07a", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(iconPurchaseRecord, "\uf1da", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(iconUsageRecord, "\uf03a", FontAwesomeUtil.IconType.SOLID);
    }

    /**
     * 获取功能次数、日期
     */
    private void getGoodsAndTimesByUserId() {
        // Called from onResume, so the counts refresh whenever the screen returns, such as after
        // closing any activity that onClick started.
        API service = RetrofitManager.getInstance().getRetrofit().create(API.class);

        service.getGoodsAndTimesByUserId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "开始获取功能购买数据");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String responseString = responseBody.string();
                            Log.d(TAG, "获取功能购买数据成功: " + responseString);

                            // 解析JSON数据
                            JSONObject jsonObject = new JSONObject(responseString);
                            if (jsonObject.getInt("resultCode") == 0) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                List<FunctionItem> functionItems = new ArrayList<>();

                                // goodsName and remainNum are required, so an item missing either
                                // one aborts the whole list. expireNum defaults to 0 and expireDt
                                // to an empty string, which hide the expiry line and its date part
                                // respectively.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject item = dataArray.getJSONObject(i);
                                    String goodsName = item.getString("goodsName");
                                    int remainNum = item.getInt("remainNum");
                                    int expireNum = item.optInt("expireNum", 0);
                                    String expireDt = item.optString("expireDt", "");

                                    functionItems.add(new FunctionItem(goodsName, remainNum, expireNum, expireDt));
                                }

                                // 更新功能列表
                                setupFunctionList(functionItems);
                            } else {
                                Log.e(TAG, "获取功能购买数据失败: " + jsonObject.getString("resultMsg"));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析功能购买数据异常", e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "获取功能购买数据异常", e);
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "获取功能购买数据完成");
                    }
                });
    }

    /**
     * 设置功能列表显示
     */
    private void setupFunctionList(List<FunctionItem> functionItems) {
        // An empty list returns before removeAllViews, so the rows from the last non-empty
        // response stay on screen. The only caller always passes a non-null list.
        if (functionListContainer == null || functionItems.isEmpty()) return;

        // 清空现有内容
        functionListContainer.removeAllViews();

        // 添加功能项
        for (FunctionItem item : functionItems) {
            // Each row is a horizontal LinearLayout. The name takes the remaining width through
            // width 0 and weight 1, and the right column wraps its content. Padding values are raw
            // pixels, while setTextSize values are in sp.
            LinearLayout itemLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            itemLayout.setLayoutParams(params);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            itemLayout.setPadding(12, 12, 12, 12);

            // 功能名称
            TextView nameText = new TextView(getContext());
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            );
            nameText.setLayoutParams(nameParams);
            nameText.setText(item.getGoodsName());
            nameText.setTextColor(getResources().getColor(R.color.text));
            nameText.setTextSize(16);

            // 创建右侧列布局
            LinearLayout rightColumn = new LinearLayout(getContext());
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            rightColumn.setLayoutParams(rightParams);
            rightColumn.setOrientation(LinearLayout.VERTICAL);
            rightColumn.setGravity(Gravity.END);
            rightColumn.setPadding(0, 0, 8, 0); // 右侧添加边距

            // 剩余次数
            TextView remainText = new TextView(getContext());
            LinearLayout.LayoutParams remainParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            remainText.setLayoutParams(remainParams);
            remainText.setText("剩余" + item.getRemainNum() + "次");
            remainText.setTextColor(getResources().getColor(R.color.text));
            remainText.setTextSize(12);
            remainText.setPadding(12, 8, 12, 8);
            remainText.setGravity(Gravity.END);

            rightColumn.addView(remainText);

            // 过期信息（如果有）
            if (item.getExpireNum() > 0) {
                TextView expireText = new TextView(getContext());
                LinearLayout.LayoutParams expireParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                expireText.setLayoutParams(expireParams);

                StringBuilder expireInfo = new StringBuilder();
                expireInfo.append(item.getExpireNum()).append("次");

                if (!TextUtils.isEmpty(item.getExpireDt())) {
                    expireInfo.append("将在").append(item.getExpireDt()).append("到期");
                }

                expireText.setText(expireInfo.toString());
                expireText.setTextColor(getResources().getColor(R.color.red));
                expireText.setTextSize(12);
                expireText.setPadding(12, 8, 12, 8);
                expireText.setGravity(Gravity.END);

                rightColumn.addView(expireText);
            }

            itemLayout.addView(nameText);
            itemLayout.addView(rightColumn);

            functionListContainer.addView(itemLayout);

            // 添加分隔线
            if (functionItems.indexOf(item) < functionItems.size() - 1) {
                View divider = new View(getContext());
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1
                );
                divider.setLayoutParams(dividerParams);
                divider.setBackgroundColor(getResources().getColor(R.color.divider));
                functionListContainer.addView(divider);
            }
        }
    }

    /**
     * 设置Banner
     */
    private void setupBanner(List<String> imageUrls, List<String> linkUrls) {
        // An empty list leaves the banner as it was and sets no click listener.
        if (imageUrls.isEmpty()) return;

        // Slides advance every 5000 ms, and start() runs the carousel with the images just set.
        aiBanner.setDelayTime(5000);
        aiBanner.setImages(imageUrls).start();
        aiBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position check guards against a slide index beyond the link list, and an
                // empty link makes the click do nothing.
                if (position < linkUrls.size() && !TextUtils.isEmpty(linkUrls.get(position))) {
                    String linkUrl = linkUrls.get(position);
                    Log.d(TAG, "Banner点击跳转: " + linkUrl);
                    BannerDetailDialog bannerDetailDialog = new BannerDetailDialog();
                    // Only the third callback acts: it dismisses the dialog with state loss
                    // allowed and shows a confirmation through showToast, which skips the toast
                    // once the fragment has no activity.
                    bannerDetailDialog.setOnCommonListener(new OnCommonListener() {
                        @Override
                        public void onCommonClick3() {
                            bannerDetailDialog.dismissAllowingStateLoss();
                            showToast("申请成功，请耐心等待");
                        }

                        @Override
                        public void onCommonClick2() {

                        }

                        @Override
                        public void onCommonClick() {

                        }
                    });
                    bannerDetailDialog.setUrl(linkUrl);
                    bannerDetailDialog.show(getFragmentManager(), "");
                }
            }
        });
    }

    /**
     * 功能项数据类
     */
    private static class FunctionItem {
        /**
         * Fields are only set in the constructor; one instance holds one element of the
         * function-purchase response, with name, remaining uses, the count shown in red and the
         * expiry text as received.
         */
        private String goodsName;
        private int remainNum;
        private int expireNum;
        private String expireDt;

        public FunctionItem(String goodsName, int remainNum, int expireNum, String expireDt) {
            this.goodsName = goodsName;
            this.remainNum = remainNum;
            this.expireNum = expireNum;
            this.expireDt = expireDt;
        }

        public String getGoodsName() { return goodsName; }
        public int getRemainNum() { return remainNum; }
        public int getExpireNum() { return expireNum; }
        public String getExpireDt() { return expireDt; }
    }

    @Override
    public void initListener() {
        // Reads from mView, so it must run after onCreateView has inflated it. All eleven views
        // report to onClick, which chooses the target by view id.
        View quickSearch = mView.findViewById(R.id.quick_search);
        View quickCase = mView.findViewById(R.id.quick_case);
        View quickDraft = mView.findViewById(R.id.quick_draft);
        View quickOpinion = mView.findViewById(R.id.quick_opinion);
        View quickReading = mView.findViewById(R.id.quick_reading);
        View quickResearch = mView.findViewById(R.id.quick_research);
        View quickContractDraft = mView.findViewById(R.id.quick_contract_draft);
        View quickContractReview = mView.findViewById(R.id.quick_contract_review);

        quickSearch.setOnClickListener(this);
        quickCase.setOnClickListener(this);
        quickDraft.setOnClickListener(this);
        quickOpinion.setOnClickListener(this);
        quickReading.setOnClickListener(this);
        quickResearch.setOnClickListener(this);
        quickContractDraft.setOnClickListener(this);
        quickContractReview.setOnClickListener(this);
        btnPurchasePack.setOnClickListener(this);
        btnPurchaseRecord.setOnClickListener(this);
        btnUsageRecord.setOnClickListener(this);
    }

    @Override
    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each listed id opens one activity. An id not listed falls through every branch and is
        // ignored.
        int id = view.getId();
        if (id == R.id.quick_search) {
            // 启动法律检索Activity
            startActivity(new Intent(getActivity(), LawSearchActivity.class));
        } else if (id == R.id.quick_case) {
            // 启动类案检索Activity
            startActivity(new Intent(getActivity(), CaseSearchActivity.class));
        } else if (id == R.id.quick_draft) {
            // 启动文书起草Activity
            startActivity(new Intent(getActivity(), DocumentDraftActivity.class));
        } else if (id == R.id.quick_opinion) {
            // 启动法律意见Activity
            startActivity(new Intent(getActivity(), LegalOpinionActivity.class));
        } else if (id == R.id.quick_reading) {
            // 启动法律阅卷Activity
            startActivity(new Intent(getActivity(), LegalReadingActivity.class));
        } else if (id == R.id.quick_research) {
            // 启动实务研究Activity
            startActivity(new Intent(getActivity(), LawResearchActivity.class));
        } else if (id == R.id.quick_contract_draft) {
            // 启动合同起草Activity
            startActivity(new Intent(getActivity(), ContractDraftingActivity.class));
        } else if (id == R.id.quick_contract_review) {
            // 启动合同审查Activity
            startActivity(new Intent(getActivity(), ContractReviewActivity.class));
        } else if (id == R.id.btn_purchase_pack) {
            startActivity(new Intent(getActivity(), FunctionPurchaseActivity.class));
        } else if (id == R.id.btn_purchase_record) {
            PurchaseRecordActivity.start(getActivity());
        } else if (id == R.id.btn_usage_record) {
            startActivity(new Intent(getActivity(), UsageRecordActivity.class));
        }
    }

    @Override
    public void showToast(String msg) {
        // getActivity returns null once the fragment is detached, so late callbacks such as the
        // dialog confirmation skip the toast instead of failing.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理消息未读数量变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUnreadCountChange(MessageFragment.MessageUnreadCountChangeEvent event) {
        // ThreadMode.MAIN delivers events on the main thread, so the badge view can be changed
        // directly. Events arrive only while the fragment is registered, between onCreateView and
        // onDestroyView.
        updateUnreadMessageBadge(event.getUnreadCount());
    }

    /**
     * 更新消息未读红点状态
     */
    private void updateUnreadMessageBadge(int unreadCount) {
        // A null messageButtonView means the layout had no message container, so the count is
        // dropped.
        if (messageButtonView != null) {
            MessageButtonUtil.setMessageUnreadCount(messageButtonView, unreadCount);
        }
    }
}
