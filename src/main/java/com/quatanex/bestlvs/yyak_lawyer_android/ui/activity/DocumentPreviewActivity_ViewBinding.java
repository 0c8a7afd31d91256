/*
 * Binds the views of a DocumentPreviewActivity layout into the activity's fields and wires its
 * back, redraft and share clicks to the activity's handler methods. The constructor looks up each
 * view by id under a source view and casts it to the field's type. It also keeps the three
 * clickable views so that unbind can later detach their listeners. unbind then nulls every field
 * and listener, and it may run only once per binding.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

public class DocumentPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; a null value marks this binding as
   * already cleared.
   */
  private DocumentPreviewActivity target;

  /**
   * The clickable views are kept here because only they carry listeners that unbind must remove.
   */
  private View viewBtnBack;

  private View viewLlRedraft;

  private View viewShareContainer;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set or
   * the required lookups will not find their ids.
   */
  public DocumentPreviewActivity_ViewBinding(DocumentPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DocumentPreviewActivity_ViewBinding(final DocumentPreviewActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // btn_back is looked up once as a plain View, then cast, so the same view backs both the field
    // and the listener; the description names both for ButterKnife's error message.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBackClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    viewBtnBack = view;
    // ButterKnife's debouncing listener drops a repeat click that comes in quick succession before
    // forwarding to onBackClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", TextView.class);
    target.tvWaitHint = Utils.findRequiredViewAsType(source, R.id.tv_wait_hint, "field 'tvWaitHint'", TextView.class);
    target.thinkingAnimation = Utils.findRequiredViewAsType(source, R.id.thinking_animation, "field 'thinkingAnimation'", LinearLayout.class);
    target.headerRequirements = Utils.findRequiredViewAsType(source, R.id.header_requirements, "field 'headerRequirements'", LinearLayout.class);
    target.contentRequirements = Utils.findRequiredViewAsType(source, R.id.content_requirements, "field 'contentRequirements'", LinearLayout.class);
    target.iconChevronRequirements = Utils.findRequiredViewAsType(source, R.id.icon_chevron_requirements, "field 'iconChevronRequirements'", TextView.class);
    target.iconTasks = Utils.findRequiredViewAsType(source, R.id.icon_tasks, "field 'iconTasks'", TextView.class);
    target.tvRequirementsContent = Utils.findRequiredViewAsType(source, R.id.tv_requirements_content, "field 'tvRequirementsContent'", TextView.class);
    target.collapsiblethinking = Utils.findRequiredViewAsType(source, R.id.collapsible_thinking, "field 'collapsiblethinking'", LinearLayout.class);
    target.headerThinking = Utils.findRequiredViewAsType(source, R.id.header_thinking, "field 'headerThinking'", LinearLayout.class);
    target.contentThinking = Utils.findRequiredViewAsType(source, R.id.content_thinking, "field 'contentThinking'", LinearLayout.class);
    target.iconChevronThinking = Utils.findRequiredViewAsType(source, R.id.icon_chevron_thinking, "field 'iconChevronThinking'", TextView.class);
    target.tvThinkingContent = Utils.findRequiredViewAsType(source, R.id.tv_thinking_content, "field 'tvThinkingContent'", TextView.class);
    target.containerDocumentContent = Utils.findRequiredViewAsType(source, R.id.container_document_content, "field 'containerDocumentContent'", LinearLayout.class);
    target.tvDocumentContent = Utils.findRequiredViewAsType(source, R.id.tv_document_content, "field 'tvDocumentContent'", TextView.class);
    // ll_redraft gets the same lookup-then-cast treatment as btn_back, because it is both a field
    // and a click target.
    view = Utils.findRequiredView(source, R.id.ll_redraft, "field 'll_redraft' and method 'onRedraftClick'");
    target.ll_redraft = Utils.castView(view, R.id.ll_redraft, "field 'll_redraft'", LinearLayout.class);
    viewLlRedraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRedraftClick();
      }
    });
    target.btnRedraft = Utils.findRequiredViewAsType(source, R.id.btn_redraft, "field 'btnRedraft'", TextView.class);
    target.containerStatus = Utils.findRequiredViewAsType(source, R.id.container_status, "field 'containerStatus'", LinearLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // share_container has no field on the activity; only its click is bound, so this holder is the
    // sole reference kept to it.
    view = Utils.findRequiredView(source, R.id.share_container, "method 'onShareClick'");
    viewShareContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    DocumentPreviewActivity target = this.target;
    // A second unbind call fails here instead of dereferencing the already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any repeat call.
    this.target = null;

    // Nulling each field drops the activity's references to the view tree once bindings end.
    target.toolbar = null;
    target.btnBack = null;
    target.btnShare = null;
    target.tvWaitHint = null;
    target.thinkingAnimation = null;
    target.headerRequirements = null;
    target.contentRequirements = null;
    target.iconChevronRequirements = null;
    target.iconTasks = null;
    target.tvRequirementsContent = null;
    target.collapsiblethinking = null;
    target.headerThinking = null;
    target.contentThinking = null;
    target.iconChevronThinking = null;
    target.tvThinkingContent = null;
    target.containerDocumentContent = null;
    target.tvDocumentContent = null;
    target.ll_redraft = null;
    target.btnRedraft = null;
    target.containerStatus = null;
    target.tvStatus = null;
    target.progressBar = null;

    // The listeners are anonymous classes that capture target, so removing them stops the views
    // from keeping the activity reachable.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewLlRedraft.setOnClickListener(null);
    viewLlRedraft = null;
    viewShareContainer.setOnClickListener(null);
    viewShareContainer = null;
  }
}
