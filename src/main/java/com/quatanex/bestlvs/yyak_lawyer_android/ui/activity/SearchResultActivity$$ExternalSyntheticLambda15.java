/*
 * A click listener that keeps the SearchResultActivity, four TextViews and a Regulation from its
 * constructor and forwards them with the clicked view to the activity's
 * _lambda$displayRegulations$16$com_quatanex_bestlvs_yyak_lawyer_android_ui_activity_SearchResultActivity
 * method.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.quatanex.bestlvs.yyak_lawyer_android.model.Regulation;

public final /* synthetic */ class SearchResultActivity$$ExternalSyntheticLambda15 implements View.OnClickListener {
    public final /* synthetic */ SearchResultActivity f$0;
    public final /* synthetic */ TextView f$1;
    public final /* synthetic */ TextView f$2;
    public final /* synthetic */ TextView f$3;
    public final /* synthetic */ TextView f$4;
    public final /* synthetic */ Regulation f$5;

    public SearchResultActivity$$ExternalSyntheticLambda15(SearchResultActivity searchResultActivity, TextView textView, TextView textView2, TextView textView3, TextView textView4, Regulation regulation) {
        this.f$0 = searchResultActivity;
        this.f$1 = textView;
        this.f$2 = textView2;
        this.f$3 = textView3;
        this.f$4 = textView4;
        this.f$5 = regulation;
    }

    /**
     * Nothing is computed here; each click passes the same captured values in constructor order,
     * and only the target method differs from the sibling listeners.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.f$0._lambda$displayRegulations$16$com_quatanex_bestlvs_yyak_lawyer_android_ui_activity_SearchResultActivity(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, view);
    }
}
