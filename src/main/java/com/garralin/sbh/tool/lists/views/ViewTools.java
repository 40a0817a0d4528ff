package com.garralin.sbh.tool.lists.views;

import android.content.Context;

/**
 * @Description :按名字取资源 id（库里没有 R），以及 dp 换算
 */
public class ViewTools {

	/**
	 * @param name    资源名
	 * @param defType layout、id、string ...
	 * @return 资源 id，没有时为 0
	 */
	public static int getResId(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
