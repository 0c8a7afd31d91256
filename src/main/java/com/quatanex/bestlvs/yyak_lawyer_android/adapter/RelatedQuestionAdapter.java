/*
 * Shows expandable question rows whose answer area follows each RelatedQuestion's expanded,
 * loading and answer-loaded flags, and forwards header taps, follow-up taps and link taps to one
 * OnQuestionClickListener. The adapter never changes those flags itself: the listener's owner
 * updates the model and calls updateQuestion, which stores it and rebinds that single row.
 * ViewHolder is an inner class so its click handlers can read the adapter's questions list and
 * current listener.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.RelatedQuestion;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import java.util.List;

/**
 * 相关问题适配器
 */
public class RelatedQuestionAdapter extends RecyclerView.Adapter<RelatedQuestionAdapter.ViewHolder> {

    private List<RelatedQuestion> questions;
    /**
     * May stay null; every use checks it, so taps are then ignored, though link taps are still
     * consumed.
     */
    private OnQuestionClickListener listener;

    /**
     * onQuestionClick comes from the header, onFollowUpClick from the follow-up button and
     * onUrlClick with the URL of a link tapped inside an answer.
     */
    public interface OnQuestionClickListener {
        void onQuestionClick(RelatedQuestion question, int position);
        void onFollowUpClick(RelatedQuestion question, int position);
        void onUrlClick(String url);
    }

    public RelatedQuestionAdapter(List<RelatedQuestion> questions) {
        this.questions = questions;
    }

    public void setOnQuestionClickListener(OnQuestionClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_related_question, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(questions.get(position), position);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout questionHeader;
        private TextView questionExpandIcon;
        private TextView questionText;
        private LinearLayout answerContainer;
        private LinearLayout loadingContainer;
        private TextView answerText;
        private LinearLayout btnFollowUp;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            questionHeader = itemView.findViewById(R.id.question_header);
            questionExpandIcon = itemView.findViewById(R.id.question_expand_icon);
            questionText = itemView.findViewById(R.id.question_text);
            answerContainer = itemView.findViewById(R.id.answer_container);
            loadingContainer = itemView.findViewById(R.id.loading_container);
            answerText = itemView.findViewById(R.id.answer_text);
            btnFollowUp = itemView.findViewById(R.id.btn_follow_up);

            // 设置问题头部点击事件
            questionHeader.setOnClickListener(v -> {
                // Position is read at tap time rather than captured in bind, so a moved row
                // reports its current index; NO_POSITION occurs while a layout change is pending.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onQuestionClick(questions.get(position), position);
                }
            });

            // 设置追问按钮点击事件
            btnFollowUp.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onFollowUpClick(questions.get(position), position);
                }
            });
        }

        /**
         * The expand glyph and answerContainer visibility follow isExpanded; inside an expanded
         * row the loading, answer and fallback cases are checked in that order, so isLoading wins
         * even when an answer exists, and a loaded flag with a null answer falls to the fallback.
         */
        public void bind(RelatedQuestion question, int position) {
            // 设置问题文本
            String questionTextStr = question.getQuestion();
            questionText.setText(questionTextStr);

            // 更新展开/收起图标
            if (question.isExpanded()) {
                FontAwesomeUtil.setIcon(questionExpandIcon, "\uf077", 
                    FontAwesomeUtil.IconType.SOLID);
                answerContainer.setVisibility(View.VISIBLE);

                // 根据加载状态显示不同内容
                if (question.isLoading()) {
                    // 显示加载动画
                    loadingContainer.setVisibility(View.VISIBLE);
                    answerText.setVisibility(View.GONE);
                    btnFollowUp.setVisibility(View.GONE);
                } else if (question.isAnswerLoaded() && question.getAnswer() != null) {
                    // 显示答案
                    loadingContainer.setVisibility(View.GONE);
                    answerText.setVisibility(View.VISIBLE);

                    // 设置富文本内容
                    answerText.setText(question.getAnswerSpannable());

                    // 设置链接可点击
                    answerText.setMovementMethod(new LinkMovementMethod() {
                        // A new movement method is set on every bind, replacing the previous one,
                        // so link taps go to the listener instead of the default link handling.
                        @Override
                        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                            int action = event.getAction();
                            // Only the finger lift is intercepted; down and move events go to the
                            // default handling.
                            if (action == MotionEvent.ACTION_UP) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();

                                // Converts touch coordinates to layout coordinates: a tap at x=50
                                // with 16px left padding and no scroll becomes x=34, which
                                // getOffsetForHorizontal maps to a character offset on the line
                                // found for y.
                                x -= widget.getTotalPaddingLeft();
                                y -= widget.getTotalPaddingTop();

                                x += widget.getScrollX();
                                y += widget.getScrollY();

                                Layout layout = widget.getLayout();
                                int line = layout.getLineForVertical(y);
                                int off = layout.getOffsetForHorizontal(line, x);

                                // Only the first URLSpan at that offset is used, and the event is
                                // consumed even with no listener, so the default link action never
                                // runs on a hit.
                                URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);
                                if (links.length != 0) {
                                    String url = links[0].getURL();
                                    if (listener != null) {
                                        listener.onUrlClick(url);
                                    }
                                    return true;
                                }
                            }
                            return super.onTouchEvent(widget, buffer, event);
                        }
                    });

                    // 显示追问按钮
                    btnFollowUp.setVisibility(View.VISIBLE);
                } else {
                    // 没有数据，显示默认文本
                    loadingContainer.setVisibility(View.GONE);
                    btnFollowUp.setVisibility(View.GONE);
                    // Shows whatever getAnswerSpannable returns for a question without a loaded
                    // answer, with neither the spinner nor the follow-up button.
                    answerText.setText(question.getAnswerSpannable());
                }
            } else {
                FontAwesomeUtil.setIcon(questionExpandIcon, "\uf078", 
                    FontAwesomeUtil.IconType.SOLID);
                answerContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Out-of-range positions are ignored silently; otherwise the model is replaced in the shared
     * list and only that row is rebound.
     */
    public void updateQuestion(int position, RelatedQuestion question) {
        if (position >= 0 && position < questions.size()) {
            questions.set(position, question);
            notifyItemChanged(position);
        }
    }
}
