/*
 * Wires the search result screen's views from a root view into fields of SearchResultActivity and
 * connects two of them to click handlers. The constructor looks up every view by id under the
 * given root, stores it in the activity, and keeps the back button and the share container so
 * their listeners can be removed later. unbind() reverses this by clearing the activity's view
 * fields and detaching both listeners. The constructor has to run before unbind(), and unbind()
 * can run only once per instance.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

/**
 * Holds the activity and the two clickable views, because unbind() must reach both the activity's
 * fields and the listeners it set.
 */
public class SearchResultActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses a null value here as its marker that
   * the bindings are already cleared.
   */
  private SearchResultActivity target;

  /**
   * The back button view, kept only so unbind() can remove its click listener.
   */
  private View view7f0800ae;

  /**
   * The share container view, kept only so unbind() can remove its click listener.
   */
  private View view7f0805a5;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set or the required lookups below fail.
   */
  public SearchResultActivity_ViewBinding(SearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchResultActivity_ViewBinding(final SearchResultActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType finds the view by id under source and casts it; the quoted
    // description goes into the exception raised when the view is missing or has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvSearchText = Utils.findRequiredViewAsType(source, R.id.tv_search_text, "field 'tvSearchText'", TextView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.search_progress, "field 'progressBar'", ProgressBar.class);
    target.thinkingAnimation = Utils.findRequiredViewAsType(source, R.id.thinking_animation, "field 'thinkingAnimation'", LinearLayout.class);
    // The back button is looked up once with findRequiredView so the same View object is cast into
    // the field, given the listener and kept for unbind().
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.btn_back, "field 'backButton'", ImageView.class);
    view7f0800ae = view;
    // A debouncing listener drops a further click until its own re-enable step has run, so a quick
    // double tap calls onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // The share text is bound with no listener; taps on the share area reach onShareClick through
    // the container bound next.
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'shareButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_container, "field 'share_container' and method 'onShareClick'");
    target.share_container = Utils.castView(view, R.id.share_container, "field 'share_container'", LinearLayout.class);
    view7f0805a5 = view;
    // The same debouncing applies here, so a double tap on the container calls onShareClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    target.btnFeedbackExpand = Utils.findRequiredViewAsType(source, R.id.btn_feedback_expand, "field 'btnFeedbackExpand'", TextView.class);
    target.feedbackContent = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'feedbackContent'", LinearLayout.class);
    target.btnLawExpand = Utils.findRequiredViewAsType(source, R.id.btn_law_expand, "field 'btnLawExpand'", TextView.class);
    target.lawContent = Utils.findRequiredViewAsType(source, R.id.law_content, "field 'lawContent'", LinearLayout.class);
    target.lawContentText = Utils.findRequiredViewAsType(source, R.id.law_content_text, "field 'lawContentText'", TextView.class);
    target.lawTabContent = Utils.findRequiredViewAsType(source, R.id.law_tab_content, "field 'lawTabContent'", TextView.class);
    target.btnCaseExpand = Utils.findRequiredViewAsType(source, R.id.btn_case_expand, "field 'btnCaseExpand'", TextView.class);
    target.caseContent = Utils.findRequiredViewAsType(source, R.id.case_content, "field 'caseContent'", LinearLayout.class);
    target.caseContentText = Utils.findRequiredViewAsType(source, R.id.case_content_text, "field 'caseContentText'", TextView.class);
    target.btnSourceExpand = Utils.findRequiredViewAsType(source, R.id.btn_source_expand, "field 'btnSourceExpand'", TextView.class);
    target.sourceContent = Utils.findRequiredViewAsType(source, R.id.source_content, "field 'sourceContent'", LinearLayout.class);
    target.sourceContentText = Utils.findRequiredViewAsType(source, R.id.source_content_text, "field 'sourceContentText'", TextView.class);
    target.thinkingContentText = Utils.findRequiredViewAsType(source, R.id.thinking_content_text, "field 'thinkingContentText'", TextView.class);
    target.feedbackContentText = Utils.findRequiredViewAsType(source, R.id.feedback_content_text, "field 'feedbackContentText'", TextView.class);
    // The scroll view and the three progress labels after it are bound the same way and get no
    // listeners.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.tvProgressCase = Utils.findRequiredViewAsType(source, R.id.tv_progress_case, "field 'tvProgressCase'", TextView.class);
    target.tvProgressAnalysis = Utils.findRequiredViewAsType(source, R.id.tv_progress_analysis, "field 'tvProgressAnalysis'", TextView.class);
    target.tvProgressProfessional = Utils.findRequiredViewAsType(source, R.id.tv_progress_professional, "field 'tvProgressProfessional'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultActivity target = this.target;
    // A second call finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the work below is what lets the check above catch a repeated call.
    this.target = null;

    target.toolbar = null;
    target.tvSearchText = null;
    target.progressLayout = null;
    target.progressBar = null;
    target.thinkingAnimation = null;
    target.backButton = null;
    target.shareButton = null;
    target.share_container = null;
    target.btnFeedbackExpand = null;
    target.feedbackContent = null;
    target.btnLawExpand = null;
    target.lawContent = null;
    target.lawContentText = null;
    target.lawTabContent = null;
    target.btnCaseExpand = null;
    target.caseContent = null;
    target.caseContentText = null;
    target.btnSourceExpand = null;
    target.sourceContent = null;
    target.sourceContentText = null;
    target.thinkingContentText = null;
    target.feedbackContentText = null;
    target.scrollView = null;
    target.tvProgressCase = null;
    target.tvProgressAnalysis = null;
    target.tvProgressProfessional = null;

    // Removing the listeners means the views no longer call onBackClick or onShareClick on the
    // activity after unbinding.
    view7f0800ae.setOnClickListener(null);
    view7f0800ae = null;
    view7f0805a5.setOnClickListener(null);
    view7f0805a5 = null;
  }
}
