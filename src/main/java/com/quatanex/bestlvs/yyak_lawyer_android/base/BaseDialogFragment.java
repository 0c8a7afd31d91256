package com.quatanex.bestlvs.yyak_lawyer_android.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import java.util.concurrent.ExecutionException;

/**
 * Dialog whose content is the layout from getLayoutRes, inflated into view; init then binds it.
 * The dialog has no title and a transparent window background, so the layout alone decides the
 * look; subclasses size and place the window in onStart.
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "BaseDialogFragment";

    /** The inflated layout; set before init runs. */
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog. The window setup is then
        // skipped and only the layout is inflated.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Must happen before the dialog gets its content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        view = inflater.inflate(getLayoutRes(), container, false);
        // A failing init is logged, not rethrown, so the layout is still returned, possibly only
        // partly bound.
        try {
            init(savedInstanceState);
        } catch (ExecutionException e) {
            Log.e(TAG, "init failed", e);
        } catch (InterruptedException e) {
            Log.e(TAG, "init interrupted", e);
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up can still see it.
            Thread.currentThread().interrupt();
        }
        return view;
    }

    protected abstract int getLayoutRes();

    /**
     * Runs once per onCreateView, after view is set, so subclasses can look up their views from
     * it.
     */
    protected abstract void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException;
}
