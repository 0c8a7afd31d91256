package com.quatanex.bestlvs.yyak_lawyer_android.ui.presenter;

import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.LawAIAssistantFragment;

/**
 * Presenter of the AI assistant page. The fragment makes its own requests (membership, banners,
 * purchased functions) and stores the AI token and URL map itself; this presenter only holds the
 * fragment between onCreateView and onDestroyView.
 */
public class LawAIAssistantPresenter {
    private LawAIAssistantFragment view;

    /**
     * The field is null before attachView and after detachView, so anything using it must check
     * for null.
     */
    public void attachView(LawAIAssistantFragment view) {
        this.view = view;
    }

    /**
     * Drops the fragment so that nothing keeps it after its views are gone.
     */
    public void detachView() {
        this.view = null;
    }
}
