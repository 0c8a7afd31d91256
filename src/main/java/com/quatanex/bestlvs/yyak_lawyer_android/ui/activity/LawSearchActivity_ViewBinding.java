/*
 * Connects LawSearchActivity to its layout: the constructor finds each required view by id, stores
 * typed references in the activity's fields, and attaches debounced click listeners that forward
 * to the activity's handlers. The four views that carry listeners are also kept in this object so
 * that unbind can detach them later. unbind undoes the binding and can succeed only once per
 * instance.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

public class LawSearchActivity_ViewBinding implements Unbinder {
  private LawSearchActivity target;

  private View searchView;

  private View voiceView;

  private View historyView;

  private View backView;

  public LawSearchActivity_ViewBinding(LawSearchActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public LawSearchActivity_ViewBinding(final LawSearchActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", FrameLayout.class);
    target.consultationContent = Utils.findRequiredViewAsType(source, R.id.consultation_content, "field 'consultationContent'", FrameLayout.class);
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", EditText.class);
    View view;
    // findRequiredView throws if the id is absent; the description string names both the field and
    // the handler so that failure message is specific.
    view = Utils.findRequiredView(source, R.id.text_search_button, "field 'searchButton' and method 'onSearchClick'");
    target.searchButton = Utils.castView(view, R.id.text_search_button, "field 'searchButton'", TextView.class);
    searchView = view;
    // The debouncing listener drops a click that arrives before the previous click has been
    // dispatched, so a fast double tap triggers the search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only the search handler receives the clicked view; the other handlers take no arguments.
        target.onSearchClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_search_button, "field 'voiceButton' and method 'onVoiceClick'");
    target.voiceButton = Utils.castView(view, R.id.voice_search_button, "field 'voiceButton'", TextView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceClick();
      }
    });
    target.exampleQuery1 = Utils.findRequiredViewAsType(source, R.id.example_query_1, "field 'exampleQuery1'", LinearLayout.class);
    target.exampleQuery2 = Utils.findRequiredViewAsType(source, R.id.example_query_2, "field 'exampleQuery2'", LinearLayout.class);
    target.exampleQuery3 = Utils.findRequiredViewAsType(source, R.id.example_query_3, "field 'exampleQuery3'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_history, "field 'historyButton' and method 'onHistoryClick'");
    target.historyButton = Utils.castView(view, R.id.btn_history, "field 'historyButton'", TextView.class);
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryClick();
      }
    });
    // The back button gets no activity field, only a listener, so backView is its sole reference
    // here.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    LawSearchActivity target = this.target;
    // Nulling target before the cleanup makes any second call hit this check and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.loadingView = null;
    target.consultationContent = null;
    target.searchInput = null;
    target.searchButton = null;
    target.voiceButton = null;
    target.exampleQuery1 = null;
    target.exampleQuery2 = null;
    target.exampleQuery3 = null;
    target.historyButton = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    searchView.setOnClickListener(null);
    searchView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    historyView.setOnClickListener(null);
    historyView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
