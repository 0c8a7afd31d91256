/*
 * Loads a case-cause tree from the AI backend and shows it in a dialog where the user picks leaf
 * entries to return to a caller. The dialog is built entirely in code. showCaseCauseTreeDialog
 * starts an asynchronous fetch, and only a successful parse leads to showCaseCauseTreeSelector,
 * which builds three cascading columns, a "selected" column and cancel/confirm buttons. Clicking a
 * first-level item fills the second column, and clicking a second-level item fills the third.
 * Third-level clicks add or remove entries in one selection list owned by the dialog, and the
 * fourth column and third-column highlights are rebuilt from that list after each change. Normal
 * mode caps the list at five, while single civil mode shows only the top-level entry named "民事"
 * and keeps at most one pick.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 共享案由选择树状结构弹窗工具类
 */
public class CaseCauseTreeDialogUtil {
    private static final String TAG = "CaseCauseTreeDialogUtil";
    
    /**
     * 案由选择回调接口
     */
    public interface CaseCauseSelectionCallback {
        /**
         * Receives the same list the dialog edited, not a copy, and it may be empty if the user
         * confirms without picking. Each entry holds only labelName and labelId.
         */
        void onCaseCauseSelected(List<JSONObject> selectedCaseCauses);
        /**
         * Only the cancel button triggers this; no dismiss or cancel listener is set, so closing
         * the dialog any other way reports nothing.
         */
        void onSelectionCancelled();
        /**
         * Called instead of showing the dialog when the fetch, the status check or the parse
         * fails.
         */
        void onError(String error);
    }
    
    /**
     * 案由数据回调接口
     */
    private interface CaseCauseDataCallback {
        /**
         * Internal bridge that carries the fetched top-level array from fetchCaseCauseTreeData to
         * the dialog builder.
         */
        void onDataReceived(JSONArray caseCauseData);
        void onError(String error);
    }
    
    /**
     * 显示案由选择树状结构弹窗
     *
     * @param context 上下文
     * @param callback 案由选择回调（可多选）
     */
    public static void showCaseCauseTreeDialog(Context context, CaseCauseSelectionCallback callback) {
        // Defaults to multi-select mode, where up to five leaf entries can be chosen.
        showCaseCauseTreeDialog(context, callback, false);
    }
    
    /**
     * 显示案由选择树状结构弹窗
     *
     * @param context 上下文
     * @param callback 案由选择回调
     * @param singleCivilCase 是否为单一民事案由选择模式
     */
    public static void showCaseCauseTreeDialog(Context context, CaseCauseSelectionCallback callback, boolean singleCivilCase) {
        // Returns after logging without calling anything, since there is no callback to report to.
        if (context == null || callback == null) {
            Log.e(TAG, "Context或Callback为空");
            return;
        }
        
        // 首先获取案由数据
        fetchCaseCauseTreeData(context, new CaseCauseDataCallback() {
            // The dialog is built only after the data arrives, so the caller sees nothing on
            // screen until the request completes.
            @Override
            public void onDataReceived(JSONArray caseCauseData) {
                // 数据获取成功，显示弹窗
                showCaseCauseTreeSelector(context, caseCauseData, callback, singleCivilCase);
            }
            
            @Override
            public void onError(String error) {
                // 数据获取失败，回调错误
                callback.onError(error);
            }
        });
    }
    
    /**
     * 获取案由树状结构数据
     */
    private static void fetchCaseCauseTreeData(Context context, CaseCauseDataCallback callback) {
        // 获取token和request-id
        String token = AIUtils.getAIToken();
        // A new random id is generated for every fetch and sent alongside the token.
        String requestId = UUID.randomUUID().toString();
        
        // 构建请求URL
        String url = AIUrlUtil.getCaseCauseTreeUrl();
        
        // 创建AI Retrofit服务
        Retrofit aiRetrofit = RetrofitManager.getInstance().getAiRetrofit();
        // A fresh API proxy is created on each fetch from the shared AI Retrofit instance.
        API aiApi = aiRetrofit.create(API.class);
        
        // 发送请求
        Call<ResponseBody> call = aiApi.getCaseCauseTree(url, token, requestId);
        // enqueue is asynchronous, so showCaseCauseTreeDialog returns before either branch below
        // runs.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or a missing body both map to the same generic error, with no
                // detail from the server.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body once; the text is logged in full before
                        // parsing.
                        String responseBody = response.body().string();
                        Log.d(TAG, "案由结构数据响应: " + responseBody);
                        
                        // Expected envelope: {"isSuccess":true,"data":[...]} leads to
                        // onDataReceived, and {"isSuccess":false,"resultMsg":"x"} leads to
                        // onError("x"). A missing isSuccess counts as false, and a missing
                        // resultMsg falls back to the default text.
                        JSONObject result = new JSONObject(responseBody);
                        if (result.optBoolean("isSuccess", false)) {
                            // 获取data数组
                            JSONArray caseCauseData = result.optJSONArray("data");
                            // optJSONArray returns null when data is absent or is not an array, so
                            // both cases report empty data.
                            if (caseCauseData != null) {
                                callback.onDataReceived(caseCauseData);
                            } else {
                                callback.onError("案由数据为空");
                            }
                        } else {
                            String error = result.optString("resultMsg", "获取案由数据失败");
                            callback.onError(error);
                        }
                    } catch (Exception e) {
                        // onDataReceived runs inside this try, so an exception raised while
                        // building the dialog is also caught here and reported with the
                        // parse-failure message.
                        Log.e(TAG, "解析案由数据失败", e);
                        callback.onError("解析案由数据失败");
                    }
                } else {
                    callback.onError("获取案由数据失败");
                }
            }
            
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers transport errors and cancelled calls; the Throwable is logged but the
                // caller gets only a fixed message.
                Log.e(TAG, "获取案由数据网络请求失败", t);
                callback.onError("网络请求失败");
            }
        });
    }
    
    /**
     * 显示案由树状结构选择器
     */
    private static void showCaseCauseTreeSelector(Context context, JSONArray dataArray, CaseCauseSelectionCallback callback, boolean singleCivilCase) {
        // Each call builds a new dialog and a new empty selection list. Nothing carries over
        // between openings, and every click handler below and the confirm button share that one
        // list.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        
        // 存储所有选中的案由
        List<JSONObject> selectedCaseCauses = new ArrayList<>();
        
        // 创建主布局
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(context.getResources().getColor(R.color.background_dark));
        mainLayout.setPadding(dpToPx(context, 6), dpToPx(context, 6), dpToPx(context, 6), dpToPx(context, 6));
        
        // 创建标题
        TextView titleView = new TextView(context);
        titleView.setText("选择案由");
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setTypeface(null, android.graphics.Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, dpToPx(context, 5));
        mainLayout.addView(titleView);
        
        // 创建提示文字
        TextView hintView = new TextView(context);
        // The hint wording is the only place the two modes differ visually; the rules they
        // describe are enforced in populateFirstLevelData and populateThirdLevelData.
        if (singleCivilCase) {
            hintView.setText("请选择一个民事案由");
        } else {
            hintView.setText("最多选择五个案由");
        }
        hintView.setTextColor(Color.parseColor("#FF8C00"));
        hintView.setTextSize(14);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(0, 0, 0, dpToPx(context, 5));
        mainLayout.addView(hintView);
        
        // 创建三列布局（水平排列）
        LinearLayout threeColumnLayout = new LinearLayout(context);
        threeColumnLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The three browsing columns share a fixed 200dp row; longer lists scroll inside each
        // column.
        threeColumnLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(context, 200)
        ));
        
        // 创建三个列容器（等宽）
        LinearLayout firstColumn = createSelectionContainer(context, "一级类别");
        // Each column is a titled container holding a ScrollView that wraps a vertical list. The
        // populate methods fill only the inner list layouts, so the titles survive every rebuild.
        ScrollView firstScrollView = createScrollView(context);
        LinearLayout firstListLayout = createListContainer(context);
        firstScrollView.addView(firstListLayout);
        firstColumn.addView(firstScrollView);
        
        LinearLayout secondColumn = createSelectionContainer(context, "二级类别");
        ScrollView secondScrollView = createScrollView(context);
        LinearLayout secondListLayout = createListContainer(context);
        secondScrollView.addView(secondListLayout);
        secondColumn.addView(secondScrollView);
        
        LinearLayout thirdColumn = createSelectionContainer(context, "三级类别");
        ScrollView thirdScrollView = createScrollView(context);
        LinearLayout thirdListLayout = createListContainer(context);
        thirdScrollView.addView(thirdListLayout);
        thirdColumn.addView(thirdScrollView);
        
        // 添加三列到布局中
        threeColumnLayout.addView(firstColumn);
        threeColumnLayout.addView(secondColumn);
        threeColumnLayout.addView(thirdColumn);
        
        // 添加三列布局到主布局
        mainLayout.addView(threeColumnLayout);
        
        // 创建第四列（已选择）
        LinearLayout fourthColumn = createSelectionContainer(context, "已选择");
        // createSelectionContainer gives width 0 with weight 1, which suits the horizontal row.
        // This column sits in the vertical main layout, where weight applies to height, so full
        // width and a fixed 200dp height are set here instead.
        fourthColumn.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(context, 200)
        ));
        fourthColumn.setPadding(0, dpToPx(context, 5), 0, 0);
        
        ScrollView fourthScrollView = createScrollView(context);
        fourthScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        LinearLayout fourthListLayout = createListContainer(context);
        fourthScrollView.addView(fourthListLayout);
        // Once this column is attached, the first level is filled. In single civil mode that step
        // also fills the second column right away.
        fourthColumn.addView(fourthScrollView);
        
        // 添加第四列到布局中
        mainLayout.addView(fourthColumn);
        
        // 填充一级类别数据
        populateFirstLevelData(context, firstListLayout, dataArray, secondListLayout, thirdListLayout, fourthListLayout, selectedCaseCauses, singleCivilCase);
        
        // 创建按钮区域
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        
        // 创建布局参数
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);
        // One params object is shared by both buttons; weight 1 on each with width 0 splits the
        // row into equal halves.
        buttonParams.setMargins(dpToPx(context, 5), dpToPx(context, 15), dpToPx(context, 5), 0);
        
        // 取消按钮
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setBackgroundResource(R.drawable.rounded_background_highlight);
        cancelButton.setLayoutParams(buttonParams);
        cancelButton.setOnClickListener(v -> {
            // The dialog is dismissed before the callback, so the caller may open another dialog
            // from inside the callback.
            dialog.dismiss();
            callback.onSelectionCancelled();
        });
        
        // 确定按钮
        Button confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setBackgroundResource(R.drawable.primary_rounded_background);
        confirmButton.setLayoutParams(buttonParams);
        // Passes the live selection list; the caller gets whatever it holds at that moment,
        // including an empty list.
        confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onCaseCauseSelected(selectedCaseCauses);
        });
        
        // 添加按钮到按钮区域
        buttonLayout.addView(cancelButton);
        buttonLayout.addView(confirmButton);
        
        // 添加按钮区域到主布局
        mainLayout.addView(buttonLayout);
        
        // The window attributes are changed after the content is set and before show.
        dialog.setContentView(mainLayout);
        
        // 设置对话框窗口属性
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 设置窗口宽度为屏幕的95%
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
            // 设置窗口高度为屏幕的90%
            layoutParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.90);
            window.setAttributes(layoutParams);
        }
        
        dialog.show();
    }
    
    /**
     * 创建选择容器
     */
    private static LinearLayout createSelectionContainer(Context context, String title) {
        // Width 0 with weight 1 makes the three siblings in the horizontal row equal width;
        // MATCH_PARENT height fills the 200dp row.
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1  // 权重为1，实现等宽
        ));
        container.setPadding(dpToPx(context, 5), 0, dpToPx(context, 5), 0);
        
        // 创建标题
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(14);
        titleView.setTypeface(null, android.graphics.Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, dpToPx(context, 8));
        container.addView(titleView);
        
        return container;
    }
    
    /**
     * 创建滚动视图
     */
    private static ScrollView createScrollView(Context context) {
        // MATCH_PARENT in both directions makes the scroll area take the column space left below
        // the title.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        scrollView.setBackgroundColor(context.getResources().getColor(R.color.card));
        return scrollView;
    }
    
    /**
     * 创建列表容器
     */
    private static LinearLayout createListContainer(Context context) {
        LinearLayout listContainer = new LinearLayout(context);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setPadding(dpToPx(context, 8), dpToPx(context, 8), dpToPx(context, 8), dpToPx(context, 8));
        return listContainer;
    }
    
    /**
     * 更新第一级类别数据
     */
    private static void populateFirstLevelData(Context context, LinearLayout firstListLayout, JSONArray dataArray,
                                              LinearLayout secondListLayout, LinearLayout thirdListLayout, LinearLayout fourthListLayout, List<JSONObject> selectedCaseCauses, boolean singleCivilCase) {
        try {
            // The first level is built once per dialog; clearing first keeps the method correct if
            // it is ever called again on the same layout.
            firstListLayout.removeAllViews();
            
            // 如果是单一民事案由选择模式，只显示"民事"一级类别
            if (singleCivilCase) {
                // Only the first entry whose labelName is exactly "民事" is used. If none matches,
                // all columns stay empty and only an empty selection can be confirmed.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    String labelName = item.optString("labelName", "");
                    
                    // 只显示"民事"类别
                    if ("民事".equals(labelName)) {
                        // Created already highlighted, since this is the only first-level entry
                        // and its children are shown without a click.
                        TextView itemView = createCaseCauseItemView(context, labelName, true);
                        // Re-clicking re-renders the second column and empties the third; the
                        // current selections are kept.
                        itemView.setOnClickListener(v -> {
                            // 清除其他项的选择状态
                            clearSelectionState(firstListLayout);
                            // 设置当前项为选中状态
                            updateItemSelection(itemView, true);
                            
                            // 显示二级类别
                            JSONArray children = item.optJSONArray("children");
                            populateSecondLevelData(context, secondListLayout, children, thirdListLayout, fourthListLayout, selectedCaseCauses, singleCivilCase);
                        });
                        firstListLayout.addView(itemView);
                        
                        // 自动显示民事类别下的二级类别
                        JSONArray children = item.optJSONArray("children");
                        // Fills the second column immediately so the user can start at the second
                        // level.
                        populateSecondLevelData(context, secondListLayout, children, thirdListLayout, fourthListLayout, selectedCaseCauses, singleCivilCase);
                        break;  // 只处理民事类别
                    }
                }
            } else {
                // 显示所有一级类别
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    String labelName = item.optString("labelName", "");
                    
                    // Items start unhighlighted; nothing appears in the second column until one is
                    // clicked.
                    TextView itemView = createCaseCauseItemView(context, labelName, false);
                    // Clicking unhighlights all siblings, highlights this one and replaces the
                    // second column. The third column is emptied and the selections are kept.
                    itemView.setOnClickListener(v -> {
                        // 清除其他项的选择状态
                        clearSelectionState(firstListLayout);
                        // 设置当前项为选中状态
                        updateItemSelection(itemView, true);
                        
                        // 显示二级类别
                        JSONArray children = item.optJSONArray("children");
                        populateSecondLevelData(context, secondListLayout, children, thirdListLayout, fourthListLayout, selectedCaseCauses, singleCivilCase);
                    });
                    firstListLayout.addView(itemView);
                }
            }
        } catch (JSONException e) {
            // getJSONObject throws if an element is not an object; items added before it stay
            // visible and the rest are skipped.
            Log.e(TAG, "填充一级类别数据失败", e);
        }
    }
    
    /**
     * 更新第二级类别数据
     */
    private static void populateSecondLevelData(Context context, LinearLayout secondListLayout, JSONArray children,
                                               LinearLayout thirdListLayout, LinearLayout fourthListLayout, List<JSONObject> selectedCaseCauses, boolean singleCivilCase) {
        try {
            // The third column is cleared too, so third-level items from the previously chosen
            // branch disappear. The fourth column and the selection list are not touched.
            secondListLayout.removeAllViews();
            thirdListLayout.removeAllViews();
            
            // A branch without a children array leaves both lower columns empty.
            if (children == null) {
                return;
            }
            
            for (int i = 0; i < children.length(); i++) {
                JSONObject item = children.getJSONObject(i);
                String labelName = item.optString("labelName", "");
                
                TextView itemView = createCaseCauseItemView(context, labelName, false);
                // Highlights only this second-level entry and replaces the third column with its
                // children.
                itemView.setOnClickListener(v -> {
                    // 清除其他项的选择状态
                    clearSelectionState(secondListLayout);
                    // 设置当前项为选中状态
                    updateItemSelection(itemView, true);
                    
                    // 显示三级类别
                    JSONArray thirdLevelChildren = item.optJSONArray("children");
                    populateThirdLevelData(context, thirdListLayout, thirdLevelChildren, fourthListLayout, selectedCaseCauses, singleCivilCase);
                });
                secondListLayout.addView(itemView);
            }
        } catch (JSONException e) {
            Log.e(TAG, "填充二级类别数据失败", e);
        }
    }
    
    /**
     * 更新第三级类别数据
     */
    private static void populateThirdLevelData(Context context, LinearLayout thirdListLayout, JSONArray children,
                                              LinearLayout fourthListLayout, List<JSONObject> selectedCaseCauses, boolean singleCivilCase) {
        try {
            // After the items are added, highlights are restored from the selection list, so an
            // entry picked earlier shows as selected when its branch is reopened.
            thirdListLayout.removeAllViews();
            
            if (children == null) {
                return;
            }
            
            for (int i = 0; i < children.length(); i++) {
                JSONObject item = children.getJSONObject(i);
                String labelName = item.optString("labelName", "");
                // labelId is the identity used to add, toggle and delete. Items without one all
                // share an empty id and so count as the same selection.
                String labelId = item.optString("labelId", "");
                
                TextView itemView = createCaseCauseItemView(context, labelName, false);
                // Toggles the entry. If no stored entry has this labelId it is added, subject to
                // the mode rules; otherwise every entry with this labelId is removed, the item is
                // unhighlighted and the fourth column is rebuilt.
                itemView.setOnClickListener(v -> {
                    // 检查是否已经选择
                    boolean alreadySelected = false;
                    // Linear scan over the selection list; with at most five entries this stays
                    // small.
                    for (JSONObject selected : selectedCaseCauses) {
                        if (selected.optString("labelId", "").equals(labelId)) {
                            alreadySelected = true;
                            break;
                        }
                    }
                    
                    if (!alreadySelected) {
                        // 如果是单一民事案由模式，清除之前的选择
                        if (singleCivilCase) {
                            // Single mode replaces rather than adds: the list is emptied and the
                            // visible third-level highlights are cleared before the new entry goes
                            // in, so the list never holds more than one.
                            selectedCaseCauses.clear();
                            // 清除UI上的选择状态
                            clearSelectionState(thirdListLayout);
                        } else {
                            // 检查选择数量限制
                            if (selectedCaseCauses.size() >= 5) {
                                android.widget.Toast.makeText(context, "最多只能选择5个案由", android.widget.Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        
                        // 创建新的JSONObject来存储选择的数据
                        try {
                            // Stores a new object holding only name and id, so other fields of the
                            // tree node are not returned to the caller.
                            JSONObject newItem = new JSONObject();
                            newItem.put("labelName", labelName);
                            newItem.put("labelId", labelId);
                            
                            selectedCaseCauses.add(newItem);
                            // 设置当前项为选中状态
                            updateItemSelection(itemView, true);
                            
                            // 更新第四列显示已选择的项
                            updateFourthLevelDisplay(context, fourthListLayout, selectedCaseCauses, thirdListLayout);
                        } catch (JSONException e) {
                            Log.e(TAG, "添加三级选择项失败", e);
                        }
                    } else {
                        // 如果已经选择，则取消选择
                        selectedCaseCauses.removeIf(selected -> selected.optString("labelId", "").equals(labelId));
                        // 取消当前项的选中状态
                        updateItemSelection(itemView, false);
                        
                        // 更新第四列显示已选择的项
                        updateFourthLevelDisplay(context, fourthListLayout, selectedCaseCauses, thirdListLayout);
                    }
                });
                thirdListLayout.addView(itemView);
            }
            
            // 更新显示，确保之前已选择的项在第三级类别中显示为选中状态
            updateThirdLevelSelectionState(context, thirdListLayout, selectedCaseCauses);
        } catch (JSONException e) {
            Log.e(TAG, "填充三级数据项失败", e);
        }
    }
    
    /**
     * 更新第四级显示，显示已选择的案由
     */
    private static void updateFourthLevelDisplay(Context context, LinearLayout fourthListLayout, 
                                                List<JSONObject> selectedCaseCauses, LinearLayout thirdListLayout) {
        // The column is rebuilt from scratch on every change, in list order, and new picks appear
        // at the bottom.
        fourthListLayout.removeAllViews();
        
        for (int i = 0; i < selectedCaseCauses.size(); i++) {
            JSONObject selected = selectedCaseCauses.get(i);
            String labelName = selected.optString("labelName", "");
            String labelId = selected.optString("labelId", "");
            
            // 创建已选择项的容器
            LinearLayout selectedItemLayout = new LinearLayout(context);
            selectedItemLayout.setOrientation(LinearLayout.HORIZONTAL);
            selectedItemLayout.setPadding(dpToPx(context, 8), dpToPx(context, 4), dpToPx(context, 8), dpToPx(context, 4));
            selectedItemLayout.setBackgroundResource(R.drawable.rounded_background_highlight);
            
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            itemParams.setMargins(0, dpToPx(context, 2), 0, dpToPx(context, 2));
            selectedItemLayout.setLayoutParams(itemParams);
            
            // 创建文本显示
            TextView nameView = new TextView(context);
            nameView.setText(labelName);
            nameView.setTextColor(Color.WHITE);
            nameView.setTextSize(12);
            // Weight 1 lets the name take the remaining width and pushes the delete icon to the
            // right edge.
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            nameView.setLayoutParams(nameParams);
            selectedItemLayout.addView(nameView);
            
            // 创建删除按钮
            TextView deleteView = new TextView(context);
            // The delete control is a TextView showing an icon glyph set through FontAwesomeUtil.
            FontAwesomeUtil.setIcon(deleteView, "\uf00d", FontAwesomeUtil.IconType.SOLID);
            deleteView.setTextColor(Color.parseColor("#FF8C00"));
            deleteView.setTextSize(12);
            deleteView.setPadding(dpToPx(context, 8), 0, 0, 0);
            // Removes by labelId, then calls this method again. That rebuild replaces this row and
            // refreshes the third-column highlights, so a deletion also unhighlights the matching
            // third-level item if it is on screen.
            deleteView.setOnClickListener(v -> {
                // 从选中列表中移除
                selectedCaseCauses.removeIf(item -> item.optString("labelId", "").equals(labelId));
                
                // 刷新已选择列表及第三级类别的选择状态
                updateFourthLevelDisplay(context, fourthListLayout, selectedCaseCauses, thirdListLayout);
            });
            selectedItemLayout.addView(deleteView);
            
            // 添加到容器
            fourthListLayout.addView(selectedItemLayout);
        }
        
        // 更新第三级类别的选择状态
        updateThirdLevelSelectionState(context, thirdListLayout, selectedCaseCauses);
    }
    
    /**
     * 清除选择状态
     */
    private static void clearSelectionState(LinearLayout layout) {
        // Resets every TextView child to the unselected look. Callers use it to clear siblings
        // before highlighting one item.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                updateItemSelection((TextView) child, false);
            }
        }
    }
    
    /**
     * 更新第三级类别的选择状态显示
     */
    private static void updateThirdLevelSelectionState(Context context, LinearLayout layout, List<JSONObject> selectedCaseCauses) {
        // Matching here uses the displayed text against stored labelName, not labelId. A visible
        // item whose text equals a selected name is highlighted even if it came from another
        // branch.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                String labelName = textView.getText().toString();
                
                // 检查是否在已选择列表中
                boolean isSelected = false;
                for (JSONObject selected : selectedCaseCauses) {
                    if (selected.optString("labelName", "").equals(labelName)) {
                        isSelected = true;
                        break;
                    }
                }
                
                updateItemSelection(textView, isSelected);
            }
        }
    }
    
    /**
     * 创建案由项视图
     */
    private static TextView createCaseCauseItemView(Context context, String text, boolean isSelected) {
        // Shared by all three levels, so every list row has the same size, padding and margins.
        TextView itemView = new TextView(context);
        itemView.setText(text);
        itemView.setTextSize(12);
        itemView.setPadding(dpToPx(context, 8), dpToPx(context, 8), dpToPx(context, 8), dpToPx(context, 8));
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, dpToPx(context, 2), 0, dpToPx(context, 2));
        itemView.setLayoutParams(params);
        
        // Applies the initial look through the same method used for later toggles, so both use the
        // same colours.
        updateItemSelection(itemView, isSelected);
        return itemView;
    }
    
    /**
     * 更新项的选择状态
     */
    private static void updateItemSelection(TextView itemView, boolean isSelected) {
        // Selection is shown only by colour: orange text on dark grey when selected, white text on
        // a transparent background otherwise.
        if (isSelected) {
            itemView.setTextColor(Color.parseColor("#FF8C00")); // 橙色
            itemView.setBackgroundColor(Color.parseColor("#2A2A2A")); // 深灰色背景
        } else {
            itemView.setTextColor(Color.WHITE); // 白色
            itemView.setBackgroundColor(Color.TRANSPARENT); // 透明背景
        }
    }
    
    /**
     * dp转px
     */
    private static int dpToPx(Context context, int dp) {
        // Example: with density 2.75, 8dp gives round(22.0) = 22 px and 6dp gives round(16.5) = 17
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
