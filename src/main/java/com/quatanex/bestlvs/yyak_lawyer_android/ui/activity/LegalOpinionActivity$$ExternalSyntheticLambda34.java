/*
 * A click listener built with a LegalOpinionActivity, a TextView array, an int, a LinearLayout and
 * a String array. On each click it passes all five, in that order, plus the clicked view to the
 * activity's _handleCaseDetailTabClick.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final /* synthetic */ class LegalOpinionActivity$$ExternalSyntheticLambda34 implements View.OnClickListener {
    public final /* synthetic */ LegalOpinionActivity f$0;
    public final /* synthetic */ TextView[] f$1;
    public final /* synthetic */ int f$2;
    public final /* synthetic */ LinearLayout f$3;
    public final /* synthetic */ String[] f$4;

    /**
     * All fields are final, so an instance forwards the same values on every click.
     */
    public /* synthetic */ LegalOpinionActivity$$ExternalSyntheticLambda34(LegalOpinionActivity legalOpinionActivity, TextView[] textViewArr, int i, LinearLayout linearLayout, String[] strArr) {
        this.f$0 = legalOpinionActivity;
        this.f$1 = textViewArr;
        this.f$2 = i;
        this.f$3 = linearLayout;
        this.f$4 = strArr;
    }

    @Override
    public final void onClick(View view) {
        this.f$0._handleCaseDetailTabClick(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}
