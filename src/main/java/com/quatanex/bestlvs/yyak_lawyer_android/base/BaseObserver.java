package com.quatanex.bestlvs.yyak_lawyer_android.base;

import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer for the app's Retrofit calls. Every item goes to onSuccess, every failure to onErrors;
 * the result codes inside a body (resultCode 0 = success, 401 = login gone, ...) are left to the
 * caller, which knows its entity. An HTTP 401 answer means the stored token is no longer
 * accepted: a MainTokenVanishEvent is posted (MainActivity opens the login screen) before
 * onErrors runs, so the caller can still end its loading state.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    /** HTTP status with which the server refuses a missing or expired token. */
    private static final int CODE_TOKEN_VANISH = 401;

    @Override
    public void onSubscribe(Disposable d) {
        // Callers do not cancel their calls, so the Disposable is not kept.
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Only the HTTP status counts here. A 401 resultCode inside a 200 body goes to onSuccess
        // unhandled.
        if (e instanceof HttpException && ((HttpException) e).code() == CODE_TOKEN_VANISH) {
            EventBus.getDefault().post(new MainTokenVanishEvent());
        }
        onErrors(e);
    }

    @Override
    public void onComplete() {
        // A Retrofit call emits one item; onSuccess has already handled it.
    }

    /**
     * Receives every emitted body, including ones whose resultCode reports a failure.
     */
    public abstract void onSuccess(T t);

    /**
     * Gets network, parsing and HTTP failures alike, and a 401 only after the event has been
     * posted.
     */
    public abstract void onErrors(Throwable e);
}
