package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.StartUpActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

/** What the account tests share: a fresh process's static state, typing, dialogs and the app's exit. */
final class AccountKit {
    private AccountKit() {
    }

    /**
     * Robolectric keeps the app's static fields from test to test; a new process starts with no
     * countdown running, no recent tap and no screen list.
     */
    static void freshProcess() throws ReflectiveOperationException {
        // Robolectric keeps these statics across tests, so a countdown or fingerprint code left by
        // an earlier test would carry into this one.
        MyApplication.verifyCodeTime = 0;
        MyApplication.registerTime = 0;
        MyApplication.forgetTime = 0;
        MyApplication.fingerprintLoginCode = 0;
        MyApplication.activities.clear();
        // setAccessible lets the test write the field whatever its declared access.
        Field last = DoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1);
        // The picture selector's own guard keeps the time of its last opening, on a clock that each
        // test starts again: an opening in the last test would hide the first one of this test.
        Field opened = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        opened.setAccessible(true);
        // Half of Long.MIN_VALUE, so that "now minus last" cannot overflow. With now = 0 the gap
        // is 0 - (-4.6e18) = 4.6e18, which is positive and far past any guard. With Long.MIN_VALUE
        // itself, the subtraction would wrap to a negative gap.
        opened.setLong(null, Long.MIN_VALUE / 2);
    }

    /** A guest on the main screen taps the work tab and gets the login screen it opens. */
    static <T extends Activity> T loginGate(Class<T> expected) {
        // The start screen then leads to MainActivity, which the cast on the next line needs.
        SPUtils.getInstance().put("installApp", true);
        MainActivity main = (MainActivity) Drive.next(Drive.launch(StartUpActivity.class));
        // The bottom bar's first child holds the tabs. Index 2 below is the third tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tb)).getChildAt(0);
        Drive.click(tabs.getChildAt(2));
        return expected.cast(Drive.next(main));
    }

    /** The version of the app installed on the device. */
    static void installedVersion(String name) {
        RuntimeEnvironment.getApplication();
        // The app reads its own version from this package info, so the change takes effect before
        // the next screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = name;
    }

    /** The device has a fingerprint sensor with a finger enrolled. */
    static ShadowFingerprintManager fingerprintSensor() {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One enrolled finger.
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    /** Types into the app's custom phone or password field, or a plain EditText. */
    static void type(View field, String text) {
        // A custom field holds either an et_mobile or an et_pwd inside it. et_mobile is looked for
        // first.
        EditText edit = field instanceof EditText ? (EditText) field
                : field.findViewById(field.findViewById(R.id.et_mobile) != null ? R.id.et_mobile : R.id.et_pwd);
        edit.setText(text);
        Drive.until("typing", () -> true);
    }

    /** The plain dialog (not a DialogFragment) showing the view, once it is there. */
    static Dialog dialog(String what, int viewId) {
        Dialog[] found = new Dialog[1];
        Drive.until(what, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Shown dialogs stay listed after they close, so each one is checked for being on
                // show. There is no break, so the last match in the list wins.
                if (d.isShowing() && d.findViewById(viewId) != null && d.findViewById(viewId).isShown()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A tap a moment after the last one (the app drops taps less than a second apart). */
    static void tap(View view) {
        // Moves the clock on by a second, past the app's one-second gap between taps, before the
        // click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Drive.click(view);
    }

    /** Clicks the link with this text inside a text view, as a tap on it would. */
    static void clickLink(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        int start = spanned.toString().indexOf(text);
        // Takes the spans covering the first character of the text.
        ClickableSpan[] spans = spanned.getSpans(start, start + 1, ClickableSpan.class);
        // A text that is absent (start -1) or carries no span fails here, before spans[0] is read.
        assertNotNull("no link " + text, start < 0 || spans.length == 0 ? null : spans[0]);
        spans[0].onClick(view);
        Drive.until("the link's action", () -> true);
    }

    /** Clicks the row of a list that shows the text, once the list shows it. */
    static void clickRow(RecyclerView list, String text) {
        View[] row = new View[1];
        Drive.until("a row \"" + text + "\"", () -> {
            // The width is exactly 1080 and the height at most 1920. Only rows that fit in that
            // height are laid out and searched.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Drive.texts(list.getChildAt(i)).contains(text)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        Drive.click(row[0]);
    }

    /** Thrown where the app ends its process (System.exit), which would end the test run too. */
    static final class Exit extends SecurityException {
    }

    /** Runs the action and returns whether the app ended its process meanwhile. */
    static boolean exits(Runnable action) {
        // Only an exitVM check throws. Every other permission passes, so the action otherwise runs
        // as it would without the manager.
        SecurityManager trap = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new Exit();
                }
            }

            // Checks that carry a context are let through as well.
            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        };
        // Needs a JVM that still allows a security manager to be installed at run time.
        System.setSecurityManager(trap);
        try {
            action.run();
            return false;
        } catch (Exit e) {
            return true;
        } catch (RuntimeException e) {
            // An Exit thrown inside looper or listener code may arrive wrapped, so the cause chain
            // is walked.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exit) {
                    return true;
                }
            }
            // Failures that have nothing to do with exiting still reach the test.
            throw e;
        } finally {
            // Removed even on failure, or later tests could not end the JVM.
            System.setSecurityManager(null);
        }
    }
}
