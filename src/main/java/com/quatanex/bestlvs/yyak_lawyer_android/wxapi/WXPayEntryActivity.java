package com.quatanex.bestlvs.yyak_lawyer_android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.yyak_lawyer_android.event.WeiXinPayErrorEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.WeiXinPaySuccessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands the pay result back to the app here. The paying screens learn it through
 * WeiXinPaySuccessEvent / WeiXinPayErrorEvent; an order counts as paid only once the server says so.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constant.APP_ID is the app id that the paying screen took from the order.
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(resp.errCode == BaseResp.ErrCode.ERR_OK
                    ? new WeiXinPaySuccessEvent() : new WeiXinPayErrorEvent());
        }
        finish();
    }
}
