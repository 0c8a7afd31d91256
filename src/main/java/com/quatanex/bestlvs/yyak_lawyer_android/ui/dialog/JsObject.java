/*
 * Bridge object whose jsAndroid method page JavaScript can call once it is added to a WebView; the
 * call prints a line and then runs the optional callback.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.webkit.JavascriptInterface;

class JsObject {
    private JSCallBack jsCallBack;

    public JsObject setJsCallBack(JSCallBack jsCallBack) {
        this.jsCallBack = jsCallBack;
        return this;
    }

    //申明js调用的Android方法
    @JavascriptInterface
    public void jsAndroid() {
        System.out.println("成功了！！！");
        if (jsCallBack != null)
            jsCallBack.success();
    }

    //回调接口
    public interface JSCallBack {
        void success();
    }
}
