/*
 * A lazily created singleton that records open activities so they can all be finished at once.
 * Every method is synchronized on the one instance.
 */
package xhc.phone.ehome.main.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面, so that clearActivity can close all of them (退出或重新登录时).
 */
public class ExitApplication {

	private static ExitApplication instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Null and duplicate activities are ignored, so each screen appears once and is finished
		// at most once.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every recorded screen and forgets them.
	 */
	public synchronized void clearActivity() {
		// The list is copied and cleared first, so a removeActivity call made during the finishing
		// changes the emptied list and not the list being iterated.
		List<Activity> temp = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : temp) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
