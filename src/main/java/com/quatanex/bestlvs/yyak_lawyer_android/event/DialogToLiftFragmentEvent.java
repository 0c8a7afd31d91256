package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 筛选弹框关闭，把选择结果带回列表（案件池、参考案例）的筛选栏
 */
public class DialogToLiftFragmentEvent {

    /** Text shown on the filter tab; null when nothing was chosen. */
    private String title;
    /** Index of the filter tab the choice belongs to. */
    private int position;
    /** 0 the left list (cases), 1 the right list (case packages). */
    public int leftMaybeRight;
    /** True when the dialog was closed without a choice (the no-argument constructor). */
    private boolean cancelFlag;

    /**
     * Neither constructor sets these four fields. The sender assigns them after construction, so
     * each stays null unless it is set.
     */
    public String caseType1;
    public String caseType2;
    public String amountFm;
    public String amountTo;

    /**
     * The dialog was dismissed without a choice: receivers only reset their open-tab state.
     */
    public DialogToLiftFragmentEvent() {
        this.cancelFlag = true;
    }

    /**
     * Use this for a real choice. cancelFlag stays false, so receivers go on to read title and
     * position.
     */
    public DialogToLiftFragmentEvent(String title, int position, int leftMaybeRight) {
        this.title = title;
        this.position = position;
        this.leftMaybeRight = leftMaybeRight;
        this.cancelFlag = false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public boolean isCancelFlag() {
        return cancelFlag;
    }
}
