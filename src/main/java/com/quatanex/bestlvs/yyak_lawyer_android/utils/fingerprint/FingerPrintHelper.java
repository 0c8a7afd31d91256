package com.quatanex.bestlvs.yyak_lawyer_android.utils.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * 指纹认证：通过系统FingerprintManager检测设备能力并发起认证，
 * 认证通过后用指纹保护的密钥加密/解密登录凭证
 */
@SuppressWarnings("deprecation")
public class FingerPrintHelper {

    /**
     * Results of isDeviceSupportFinger. Only CODE_SUPPORT (4) means fingerprint login can be
     * offered.
     */
    public static final int CODE_SDK_LOW = 1;        // 系统版本低于6.0
    public static final int CODE_NO_HARDWARE = 2;    // 没有指纹硬件（或无权使用）
    public static final int CODE_NO_FINGERPRINT = 3; // 未录入指纹
    public static final int CODE_SUPPORT = 4;        // 可以使用指纹

    /**
     * Error code passed to error() when the stored credential cannot be encrypted or decrypted.
     */
    public static final int CODE_CRYPTO_ERROR = 100;

    private static final String SP_DATA = "fingerprint_data";
    private static final String SP_IV = "fingerprint_iv";

    private final Context mContext;
    private FingerCallBack mCallBack;
    private CancellationSignal mCancellationSignal;

    public FingerPrintHelper(Context context) {
        mContext = context;
    }

    public void setFingerCallBack(FingerCallBack callBack) {
        mCallBack = callBack;
    }

    private FingerprintManager getManager() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * 1 below Android 6.0, 2 with no fingerprint hardware (or no permission to use it), 3 when
     * no fingerprint is enrolled, 4 when fingerprint authentication can be used.
     */
    public int isDeviceSupportFinger() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return CODE_SDK_LOW;
        }
        try {
            FingerprintManager manager = getManager();
            if (manager == null || !manager.isHardwareDetected()) {
                return CODE_NO_HARDWARE;
            }
            if (!manager.hasEnrolledFingerprints()) {
                return CODE_NO_FINGERPRINT;
            }
            return CODE_SUPPORT;
        } catch (SecurityException e) {
            return CODE_NO_HARDWARE;
        }
    }

    /**
     * Starts a fingerprint scan. purpose is Cipher.ENCRYPT_MODE (1) to turn fingerprint login on
     * or Cipher.DECRYPT_MODE (2) to read the stored credential back.
     * <p>
     * When the device cannot do fingerprints, error() gets the isDeviceSupportFinger code. On a
     * matching finger: for ENCRYPT a new random credential is encrypted with the
     * fingerprint-bound key, stored with its IV, and passed to success(); for DECRYPT the stored
     * credential is decrypted and passed to success(). When the device has no key store the scan
     * still runs and ENCRYPT passes the new credential without storing it; DECRYPT then fails
     * with CODE_CRYPTO_ERROR. Non-matching fingers go to failed(), hints to help(), and system
     * errors (too many tries, cancelled) to error().
     */
    public void startAuthFinger(final int purpose) {
        int support = isDeviceSupportFinger();
        if (support != CODE_SUPPORT) {
            callError(support, support == CODE_NO_FINGERPRINT ? "请先在系统设置中录入指纹" : "当前设备不支持指纹");
            return;
        }
        byte[] iv = null;
        if (purpose == Cipher.DECRYPT_MODE) {
            String ivText = MySPUtils.getString(mContext, SP_IV);
            if (TextUtils.isEmpty(ivText)) {
                callError(CODE_CRYPTO_ERROR, "未开启指纹登录");
                return;
            }
            iv = Base64.decode(ivText, Base64.NO_WRAP);
        }
        FingerprintManager.CryptoObject crypto = CryptoObjectUtils.getCryptoObject(purpose, iv);
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
        mCancellationSignal = new CancellationSignal();
        try {
            getManager().authenticate(crypto, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    callError(errorCode, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    if (mCallBack != null) {
                        mCallBack.help(helpCode, helpString);
                    }
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    Cipher cipher = result.getCryptoObject() == null ? null : result.getCryptoObject().getCipher();
                    onSucceeded(purpose, cipher);
                }

                @Override
                public void onAuthenticationFailed() {
                    if (mCallBack != null) {
                        mCallBack.failed();
                    }
                }
            }, null);
        } catch (SecurityException e) {
            callError(CODE_NO_HARDWARE, "没有使用指纹的权限");
        }
    }

    private void onSucceeded(int purpose, Cipher cipher) {
        try {
            String token;
            if (purpose == Cipher.DECRYPT_MODE) {
                String data = MySPUtils.getString(mContext, SP_DATA);
                if (cipher == null || TextUtils.isEmpty(data)) {
                    callError(CODE_CRYPTO_ERROR, "指纹凭证读取失败");
                    return;
                }
                token = new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            } else {
                token = UUID.randomUUID().toString();
                if (cipher != null) {
                    byte[] encrypted = cipher.doFinal(token.getBytes(StandardCharsets.UTF_8));
                    MySPUtils.setString(mContext, SP_DATA, Base64.encodeToString(encrypted, Base64.NO_WRAP));
                    MySPUtils.setString(mContext, SP_IV, Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));
                }
            }
            if (mCallBack != null) {
                mCallBack.success(token);
            }
        } catch (Exception e) {
            callError(CODE_CRYPTO_ERROR, "指纹凭证处理失败");
        }
    }

    private void callError(int code, CharSequence msg) {
        if (mCallBack != null) {
            mCallBack.error(code, msg);
        }
    }

    /**
     * 指纹认证结果回调
     */
    public interface FingerCallBack {
        void success(String token);

        void error(int code, CharSequence msg);

        void failed();

        void help(int helpCode, CharSequence helpString);
    }
}
