/*
 * Shows a chat between the user and an AI assistant in a RecyclerView, inflating the user or AI
 * layout from each message's isUser flag. Messages sit in a list the adapter owns, filled by
 * setChatMessages (sorted by timestamp) or appended by addMessage and addMessageWithAnimation. AI
 * rows show a spinning loading view while their content is empty, blank or the thinking
 * placeholder. updateMessageContent and updateLastMessageContent put the reply in place and send a
 * stop_animation payload, which hides the spinner and renders the text as Markdown.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalReadingFeedbackActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MarkdownUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * AI法律阅读助手的聊天消息适配器
 * 支持用户消息和AI消息的不同样式显示
 */
public class LegalReadingChatAdapter extends RecyclerView.Adapter<LegalReadingChatAdapter.ChatViewHolder> {
    
    /**
     * Returned by getItemViewType. onCreateViewHolder tests only TYPE_USER, so any other value
     * inflates the AI layout.
     */
    private static final int TYPE_USER = 1;
    private static final int TYPE_AI = 2;
    
    private Context context;
    private List<LegalReadingFeedbackActivity.ChatMessage> chatMessages;
    /**
     * Turns millisecond timestamps into year-month-day hour:minute text in the device locale, for
     * user-message rows.
     */
    private SimpleDateFormat timeFormat;
    
    public LegalReadingChatAdapter(Context context) {
        this.context = context;
        // The adapter owns this list, so setChatMessages copies into it instead of keeping the
        // caller's list.
        this.chatMessages = new ArrayList<>();
        this.timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }
    
    /**
     * A null argument just empties the list. The sort runs on the adapter's copy, so the caller's
     * list order is left as it was.
     */
    public void setChatMessages(List<LegalReadingFeedbackActivity.ChatMessage> messages) {
        this.chatMessages.clear();
        if (messages != null) {
            this.chatMessages.addAll(messages);
            // 按时间戳排序，确保消息按时间顺序显示
            chatMessages.sort((m1, m2) -> Long.compare(m1.timestamp, m2.timestamp));
        }
        notifyDataSetChanged();
    }
    
    /**
     * Appends without sorting, so messages added here keep arrival order even if their timestamps
     * are out of sequence.
     */
    public void addMessage(LegalReadingFeedbackActivity.ChatMessage message) {
        this.chatMessages.add(message);
        notifyItemInserted(chatMessages.size() - 1);
    }
    
    /**
     * 添加AI消息并自动开始加载动画
     */
    public void addMessageWithAnimation(LegalReadingFeedbackActivity.ChatMessage message) {
        // 标记为AI消息
        message.isUser = false;
        // isUser is forced to false before the insert, so getItemViewType picks the AI layout for
        // this row.
        this.chatMessages.add(message);
        int position = chatMessages.size() - 1;
        notifyItemInserted(position);
        
        // 延迟100毫秒后开始加载动画
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            notifyItemChanged(position, "start_animation");
        }, 100);
    }
    
    /**
     * 更新指定位置的AI消息内容
     */
    public void updateMessageContent(int position, String newContent) {
        // Out-of-range positions are ignored. The message is changed in place, and the
        // stop_animation payload makes the partial bind hide the spinner and render the new text
        // as Markdown.
        if (position >= 0 && position < chatMessages.size()) {
            LegalReadingFeedbackActivity.ChatMessage message = chatMessages.get(position);
            message.content = newContent;
            notifyItemChanged(position, "stop_animation");
        }
    }
    
    /**
     * 更新最后一条消息的内容（用于AI回复）
     */
    public void updateLastMessageContent(String newContent) {
        // On an empty list this does nothing, so a reply that arrives before any message is
        // dropped.
        if (!chatMessages.isEmpty()) {
            int lastPosition = chatMessages.size() - 1;
            updateMessageContent(lastPosition, newContent);
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        LegalReadingFeedbackActivity.ChatMessage message = chatMessages.get(position);
        return message.isUser ? TYPE_USER : TYPE_AI;
    }
    
    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_USER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_user, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_message_ai, parent, false);
        }
        return new ChatViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        // Passes a null payload list, so full binds take the same path as partial binds and skip
        // the payload branch.
        onBindViewHolder(holder, position, null);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position, List<Object> payloads) {
        LegalReadingFeedbackActivity.ChatMessage message = chatMessages.get(position);
        
        // 检查是否有特殊的payload命令
        if (payloads != null && !payloads.isEmpty()) {
            // Only the first payload is looked at. A start_animation payload on a message that
            // already has real content, or any unknown payload, falls through to the full bind
            // below.
            Object payload = payloads.get(0);
            if ("start_animation".equals(payload) && (message.content == null
                    || message.content.trim().isEmpty() || "ai正在思考中。。。".equals(message.content))) {
                startLoadingAnimation(holder);
                return;
            } else if ("stop_animation".equals(payload)) {
                stopLoadingAnimation(holder);
                MarkdownUtil.setFullMarkdown(context, holder.tvMessage, message.content);
                return;
            }
        }
        
        // 正常的消息绑定
        if (!message.isUser && holder.llLoading != null) {
            // AI消息：检查是否有实际内容或者内容是否为默认动画状态
            if (message.content == null || message.content.trim().isEmpty() || 
                "ai正在思考中。。。".equals(message.content)) {
                // 空内容或默认内容，显示动画
                startLoadingAnimation(holder);
            } else {
                // 有实际内容，停止动画并显示文字
                stopLoadingAnimation(holder);
                MarkdownUtil.setFullMarkdown(context, holder.tvMessage, message.content);
            }
        } else {
            // 用户消息或无动画布局
            if (holder.llLoading != null) {
                // User layouts may not contain ll_loading, so it is hidden only when present; the
                // message text is always made visible here.
                holder.llLoading.setVisibility(View.GONE);
            }
            holder.tvMessage.setVisibility(View.VISIBLE);
            MarkdownUtil.setFullMarkdown(context, holder.tvMessage, message.content);
        }
        
        // 用户消息显示时间
        if (message.isUser && holder.tvTime != null) {
            // tvTime is set only for user rows and never touched for AI rows, so AI rows keep
            // whatever visibility their layout declares.
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(timeFormat.format(new Date(message.timestamp)));
        }
        
        // 为AI消息设置FontAwesome图标
        if (!message.isUser && holder.ivHead != null && holder.ivHead instanceof TextView) {
            // ivHead is typed as View; the icon is set only when the inflated view is a TextView,
            // and skipped otherwise.
            FontAwesomeUtil.setIcon((TextView) holder.ivHead,
                                   "\uf544",
                                   FontAwesomeUtil.IconType.SOLID);
        }
    }
    
    /**
     * 开始加载动画
     */
    private void startLoadingAnimation(ChatViewHolder holder) {
        // Does nothing on layouts that lack either loading view. Each call loads a fresh
        // rotate_loading animation, which replaces any animation already running on ivLoading.
        if (holder.llLoading != null && holder.ivLoading != null) {
            holder.llLoading.setVisibility(View.VISIBLE);
            holder.tvMessage.setVisibility(View.GONE);
            
            // 启动旋转动画
            Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
            holder.ivLoading.startAnimation(rotateAnimation);
        }
    }
    
    /**
     * 停止加载动画
     */
    private void stopLoadingAnimation(ChatViewHolder holder) {
        // clearAnimation stops the rotation so a recycled row that now shows text does not keep
        // spinning.
        if (holder.llLoading != null && holder.ivLoading != null) {
            holder.llLoading.setVisibility(View.GONE);
            holder.tvMessage.setVisibility(View.VISIBLE);
            
            // 清除动画
            holder.ivLoading.clearAnimation();
        }
    }
    
    /**
     * 判断是否应该显示时间（间隔较长时显示）
     */
    private boolean shouldShowTime(int position) {
        // The first row always qualifies; later rows are compared with the one before. For
        // example, timestamps of 1000 and 301000 ms differ by 300000 ms, exactly 5*60*1000, so the
        // time would show. Math.abs makes the result independent of order.
        if (position == 0) {
            return true; // 第一条消息总是显示时间
        }
        
        LegalReadingFeedbackActivity.ChatMessage currentMessage = chatMessages.get(position);
        LegalReadingFeedbackActivity.ChatMessage previousMessage = chatMessages.get(position - 1);
        
        // 如果两条消息间隔达到5分钟，显示时间
        long timeDiff = Math.abs(currentMessage.timestamp - previousMessage.timestamp);
        return timeDiff >= 5 * 60 * 1000; // 5分钟
    }
    
    @Override
    public int getItemCount() {
        return chatMessages.size();
    }
    
    /**
     * Both layouts share this holder, and findViewById returns null for ids a layout lacks. That
     * is why the bind code null-checks tvTime, ivHead, llLoading and ivLoading.
     */
    static class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvName;
        TextView tvMessage;
        View ivHead;
        LinearLayout llLoading;
        ImageView ivLoading;
        
        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            
            tvTime = itemView.findViewById(R.id.tv_time);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMessage = itemView.findViewById(R.id.tv_message);
            ivHead = itemView.findViewById(R.id.iv_head);
            llLoading = itemView.findViewById(R.id.ll_loading);
            ivLoading = itemView.findViewById(R.id.iv_loading);
        }
    }
}
