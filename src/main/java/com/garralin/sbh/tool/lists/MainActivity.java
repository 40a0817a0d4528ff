/*
 * On creation, sets up crash capture and LogUitl logging, points RemoteUpgradeService at its
 * package name, FTP directory and description file, then starts that service with down=check so
 * the upgrade check runs immediately.
 */
package com.garralin.sbh.tool.lists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garralin.sbh.tool.lists.apkinstall.RemoteUpgradeService;
import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.logcats.LogcatCrash;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogcatCrash.initCrash(this, false);//异常日志捕获
		LogUitl.setShowLogcat("test", true);
		
		RemoteUpgradeService.setInit("XHCPhoneEhomePJ.apk", "phone/", "/phone/xhcpjclient.txt");//升级包名、升级包所在的FTP目录，以及描述文件路径
		this.startService(new Intent(this,RemoteUpgradeService.class).putExtra("down", "check"));//启动升级服务，down:check-->立即检查升级，其他值-->当天未被用户推迟时才检查
	}

}
