package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;

/**
 * 消息按钮工具类
 */
public class MessageButtonUtil {
    
    private static final String TAG = "MessageButtonUtil";
    
    /**
     * 将消息按钮添加到标题栏
     * @param activity 当前Activity
     * @param titleBarContainer 标题栏容器
     * @return 消息按钮
     */
    public static View addMessageButtonToTitleBar(Activity activity, ViewGroup titleBarContainer) {
        LogUtils.info(TAG, "开始添加消息按钮到标题栏");
        LogUtils.info(TAG, "标题栏容器: " + titleBarContainer);
        
        // 创建消息按钮布局
        View messageButtonView = LayoutInflater.from(activity).inflate(R.layout.layout_title_message_button, titleBarContainer, false);
        LogUtils.info(TAG, "消息按钮视图创建成功");
        
        // 设置消息按钮图标
        ImageView iconView = messageButtonView.findViewById(R.id.btn_message_icon);
        if (iconView != null) {
            iconView.setImageResource(R.mipmap.tab_bfight_message);
        }
        
        // 设置消息按钮容器的点击事件
        View messageBtnView = messageButtonView.findViewById(R.id.layout_message_btn);
        if (messageBtnView != null) {
            LogUtils.info(TAG, "找到按钮容器视图，设置点击事件");
            // The click goes to MainActivity only. Any other host activity just logs an error and
            // the tap does nothing.
            messageBtnView.setOnClickListener(v -> {
                LogUtils.info(TAG, "消息按钮被点击");
                if (activity instanceof MainActivity) {
                    LogUtils.info(TAG, "调用MainActivity.onMessageButtonClick()");
                    ((MainActivity) activity).onMessageButtonClick();
                } else {
                    LogUtils.error(TAG, "Activity不是MainActivity实例");
                }
            });
            
            // 设置消息按钮位置为右侧下方
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gravity only takes effect when the container is a FrameLayout, because these are
            // FrameLayout params.
            params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.END;
            // These margins are raw pixels, not dp. For example, 20 here is 20 device pixels
            // whatever the screen density.
            params.rightMargin = 20; // 右边距20px
            params.bottomMargin = 10; // 底部边距10px
            messageButtonView.setLayoutParams(params);
            
            // 添加到标题栏容器
            titleBarContainer.addView(messageButtonView);
            LogUtils.info(TAG, "消息按钮已添加到标题栏，标题栏子视图数量: " + titleBarContainer.getChildCount());
            LogUtils.info(TAG, "消息按钮位置: 右侧下方，右边距: 20dp，底部边距: 10dp");
            
            // 确保视图可见
            messageButtonView.setVisibility(View.VISIBLE);
            messageButtonView.setClickable(true);
            messageButtonView.setFocusable(true);
            
            return messageButtonView;
        } else {
            LogUtils.error(TAG, "消息按钮容器视图不存在");
            // Returns null when the layout has no layout_message_btn. The view is then not added,
            // and callers must null-check the result.
            return null;
        }
    }
    
    /**
     * 设置消息未读数量
     * @param messageButtonView 消息按钮视图
     * @param count 未读数量
     */
    public static void setMessageUnreadCount(View messageButtonView, int count) {
        if (messageButtonView == null) {
            LogUtils.error(TAG, "消息按钮视图为空，无法设置未读数量");
            return;
        }
        
        TextView badge = messageButtonView.findViewById(R.id.badge_message_count);
        if (badge != null) {
            if (count > 0) {
                badge.setVisibility(View.VISIBLE);
                LogUtils.info(TAG, "设置未读消息数量: " + count);
            } else {
                badge.setVisibility(View.GONE);
                LogUtils.info(TAG, "未读消息数量为0，隐藏徽章");
            }
        } else {
            LogUtils.error(TAG, "未找到徽章视图，无法设置未读数量");
        }
    }
}
