package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.StartUpActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric as a person would: launches screens, waits, reads and clicks. */
public final class Drive {
    private Drive() {
    }

    private static final List<Throwable> uncaught = new ArrayList<>();

    /**
     * The crash-report SDK takes over the default handler and ends the process on a crash in any
     * thread; under test a crash fails the test instead.
     */
    private static void failOnCrash() {
        // The handler is set again on every call, so a handler that app code installs between
        // waits is replaced before the next wait step records anything.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            synchronized (uncaught) {
                uncaught.add(e);
            }
        });
        // Only one crash is reported per call. Any others stay queued for later waits until
        // forgetCrashes drops them.
        synchronized (uncaught) {
            if (!uncaught.isEmpty()) {
                Throwable e = uncaught.remove(0);
                throw new AssertionError("crash in a background thread", e);
            }
        }
    }

    /**
     * The list is static and outlives a test, so crashes recorded but never reported would
     * otherwise fail a later test.
     */
    static void forgetCrashes() {
        synchronized (uncaught) {
            uncaught.clear();
        }
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds (a busy machine). */
    public static void until(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, not the looper's clock, which the loop advances on its
        // own.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            failOnCrash();
            // Runs every task due now before the condition is checked, so a condition met by a
            // posted task is seen in the same step.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Advances the looper clock by 50 ms so delayed posts become due, then sleeps 20 ms of
            // real time for network and other background threads. A 30 s wait can therefore
            // advance the looper clock well past 30 s.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The phone number of the account that {@link #loggedIn} makes. */
    public static final String PHONE = "13800000001";

    /**
     * The app as a user with an account and a stored login finds it: the launcher checks the
     * stored token and opens the main screen, which is returned.
     */
    public static MainActivity loggedIn(AppRule app) {
        // These are the stored values the launcher reads. The token is the one the server issued
        // for the new account.
        SPUtils.getInstance().put("installApp", true);
        SPUtils.getInstance().put("userPhoneMnm", PHONE);
        SPUtils.getInstance().put("token", app.server.addAccount(PHONE, "pass1234"));
        return (MainActivity) next(launch(StartUpActivity.class));
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return opened(Robolectric.buildActivity(screen, intent).setup().get());
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return opened(Robolectric.buildActivity(screen).setup().get());
    }

    /**
     * Static, so it holds every screen launched through this class until endProcess clears it.
     */
    private static final List<Activity> opened = new ArrayList<>();

    private static <T extends Activity> T opened(T screen) {
        opened.add(screen);
        return screen;
    }

    /**
     * A device ends the app's process with its screens; the test JVM goes on, so the timers that
     * the screens opened in a test leave running (the home page's announcement ticker) are
     * cancelled, as the end of that process would stop them.
     */
    static void endProcess() throws IllegalAccessException {
        // Only screens launched here are visited, and of their fragments only those the fragment
        // manager lists at the top level.
        for (Activity screen : opened) {
            cancelTimers(screen);
            if (screen instanceof FragmentActivity) {
                for (Fragment part : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                    cancelTimers(part);
                }
            }
        }
        opened.clear();
    }

    private static void cancelTimers(Object owner) throws IllegalAccessException {
        // getDeclaredFields covers the class's own fields only, and only fields declared exactly
        // as Timer are cancelled.
        for (java.lang.reflect.Field field : owner.getClass().getDeclaredFields()) {
            if (field.getType() == java.util.Timer.class) {
                field.setAccessible(true);
                java.util.Timer timer = (java.util.Timer) field.get(owner);
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    /** Waits for the screen to start another one, then opens it. */
    public static Activity next(Activity from) {
        // A one-element array, because the lambda cannot assign a local.
        Intent[] started = new Intent[1];
        until("a screen started from " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            // The started intent is passed on, so its extras reach the new screen.
            return launch(screen, started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog fragment shown on the screen, once it is there. */
    public static <T extends DialogFragment> T dialog(FragmentActivity screen, Class<T> type) {
        List<T> found = new ArrayList<>();
        until(type.getSimpleName() + " shown on " + screen.getSupportFragmentManager().getFragments(), () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists. The first match wins and ends the
                // wait.
                if (type.isInstance(f) && f.getView() != null) {
                    found.add(type.cast(f));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not visible is skipped with everything under it.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Edit fields are TextViews, so their content is included.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first visible view whose text is the given one. */
    public static View withText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view shows \"" + text + "\"", found);
        return found;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact whole-text match, searched depth-first in child order. The first hit is returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static void click(View v) {
        v.performClick();
        // Runs only what the click posted for now. Delayed work needs until.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
