package com.quatanex.bestlvs.yyak_lawyer_android.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher for callers that only react to the finished change: afterTextChanged is handed to
 * TextChanged, the two earlier callbacks are not needed by them.
 */
public abstract class BaseTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do before the change; see TextChanged.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do during the change; see TextChanged.
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextChanged(s);
    }

    /**
     * Called after every change. Editing s here starts the watcher again, so guard against endless
     * recursion.
     */
    public abstract void TextChanged(Editable s);
}
