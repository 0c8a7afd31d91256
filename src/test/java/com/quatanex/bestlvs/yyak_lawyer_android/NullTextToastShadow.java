package com.quatanex.bestlvs.yyak_lawyer_android;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A device shows an empty toast for a null text, as the app's error paths sometimes pass (an
 * error without a message); Robolectric's own toast shadow throws on it instead.
 */
@Implements(Toast.class)
public class NullTextToastShadow extends ShadowToast {
    /**
     * Only a null text is replaced; the context and duration pass through, so the latest toast
     * reads as "".
     */
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
