/*
 * Registers the app with WeChat under XHCAlart.APP_ID each time this receiver gets a broadcast,
 * whatever the intent holds.
 */
package xhc.phone.ehome.qrcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SharedRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		WXAPIFactory.createWXAPI(context, null).registerApp(XHCAlart.APP_ID);

	}

}
