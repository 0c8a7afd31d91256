/*
 * A click listener built with a LegalOpinionActivity, a String, two LinearLayouts and an int. On
 * each click it passes all five, in that order, plus the clicked view to the activity's
 * _handleDisputeFocusItemClick.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

public final /* synthetic */ class LegalOpinionActivity$$ExternalSyntheticLambda35 implements View.OnClickListener {
    public final /* synthetic */ LegalOpinionActivity f$0;
    public final /* synthetic */ String f$1;
    public final /* synthetic */ LinearLayout f$2;
    public final /* synthetic */ LinearLayout f$3;
    public final /* synthetic */ int f$4;

    /**
     * All fields are final, so an instance forwards the same values on every click.
     */
    public /* synthetic */ LegalOpinionActivity$$ExternalSyntheticLambda35(LegalOpinionActivity legalOpinionActivity, String str, LinearLayout linearLayout, LinearLayout linearLayout2, int i) {
        this.f$0 = legalOpinionActivity;
        this.f$1 = str;
        this.f$2 = linearLayout;
        this.f$3 = linearLayout2;
        this.f$4 = i;
    }

    @Override
    public final void onClick(View view) {
        this.f$0._handleDisputeFocusItemClick(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}
