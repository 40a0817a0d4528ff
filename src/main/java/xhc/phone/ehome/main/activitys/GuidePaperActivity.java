/*
 * Six-page introduction shown on first launch. onCreate loads six bitmaps, registers each with
 * ResourceControl, and sets them as backgrounds of six inflated page layouts. Those prebuilt views
 * go to a ViewPager through an anonymous adapter, and a page-change listener swaps the six
 * indicator dots between the page_now and page drawables. onCreate also broadcasts a request to
 * add a home-screen shortcut to AppStartActivity. startbutton stores the guide flag as "false" in
 * my_pref, which AppStartActivity reads to skip this screen next time, then opens
 * VoiceLoginActivity unless XHCApplication.qqloginStatu is set, and finishes.
 */
package xhc.phone.ehome.main.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.voice.activitys.VoiceLoginActivity;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;
import xhc.phone.ehome.voice.commons.VoiceCommon;

public class GuidePaperActivity extends Activity implements
		ResourceUserInterface {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide_paper_activity);
		VoiceCommon.write(XHCApplication.getContext());
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);
		mPage4 = (ImageView) findViewById(R.id.page4);
		mPage5 = (ImageView) findViewById(R.id.page5);
		// the view of paper
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.view_paper_0, null);

		// Each bitmap is registered so the ResourceControl clear call in onDestroy covers it;
		// bitmapN becomes the background of page view N+1.
		Bitmap bitmap0 = ImageTool.readBitMap(R.drawable.main_paper_0);
		ResourceControl.getThis(this).register(bitmap0);

		Bitmap bitmap1 = ImageTool.readBitMap(R.drawable.main_paper_1);
		ResourceControl.getThis(this).register(bitmap1);

		Bitmap bitmap2 = ImageTool.readBitMap(R.drawable.main_paper_2);
		ResourceControl.getThis(this).register(bitmap2);

		Bitmap bitmap3 = ImageTool.readBitMap(R.drawable.main_paper_3);
		ResourceControl.getThis(this).register(bitmap3);

		Bitmap bitmap4 = ImageTool.readBitMap(R.drawable.main_paper_4);
		ResourceControl.getThis(this).register(bitmap4);

		Bitmap bitmap5 = ImageTool.readBitMap(R.drawable.main_paper_5);
		ResourceControl.getThis(this).register(bitmap5);

		view1.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap0));

		View view2 = mLi.inflate(R.layout.view_paper_1, null);
		view2.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap1));

		View view3 = mLi.inflate(R.layout.view_paper_2, null);
		view3.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap2));

		View view4 = mLi.inflate(R.layout.view_paper_3, null);
		view4.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap3));

		View view5 = mLi.inflate(R.layout.view_paper_4, null);
		view5.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap4));

		View view6 = mLi.inflate(R.layout.view_paper_5, null);
		view6.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap5));

		// Pages are built once up front and reused; the adapter only attaches and detaches these
		// same instances, so page order is the order they are added here.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		views.add(view6);

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The key returned by instantiateItem is the page view itself, so an identity
				// comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			// Detaches the view for this position without discarding it, so instantiateItem can
			// add the same instance again later.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			// Attaches the prebuilt view and returns it as the page key checked by
			// isViewFromObject.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};

		mViewPager.setAdapter(mPagerAdapter);
		//add the shortcut of System
		addShortCut();
	}

	//add shortcut on the desk of the system
	private void addShortCut() {
		// Runs on every onCreate of this screen; the launcher is asked for an icon named after the
		// app, and the duplicate extra set to false asks it not to add a second copy.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		//the name of shortcut
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));

		//is could offer repeat add
		shortcut.putExtra("duplicate", false);

		//the action of shortcut 
		Intent intent = new Intent("android.intent.action.MAIN");

		//the category of shortcut
		intent.addCategory("android.intent.category.LAUNCHER");
		// The shortcut targets the launch screen rather than this guide, so tapping it goes
		// through the first-launch check.
		intent.setClassName(this.getPackageName(), AppStartActivity.class
				.getName());
		shortcut.putExtra(
				Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this,
						R.drawable.bclogo2));

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}

	// paper viewpaper pagechange function
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Highlights the dot for the selected page and resets only its immediate neighbours to the
		 * plain drawable. For example, moving from page 2 to 3 hits case 3, which marks mPage3
		 * current and resets mPage2 and mPage4. Pages 0 and 5 have one neighbour each, and any
		 * other index changes no dot but is still stored.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				mPage0.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page));
				break;
			case 1:
				mPage1.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page_now));
				mPage0.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page));
				mPage2.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page));
				break;
			case 2:
				mPage2.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page));
				mPage3.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page));
				break;
			case 3:
				mPage3.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page_now));
				mPage4.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page));
				mPage2.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page));
				break;
			case 4:
				mPage4.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page_now));
				mPage3.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page));
				mPage5.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page));
				break;
			case 5:
				mPage5.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page_now));
				mPage4.setImageDrawable(GuidePaperActivity.this.getResources()
						.getDrawable(R.drawable.page));
				break;
			default:
				break;
			}
			currIndex = arg0;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	private void setGuided() {
		// Uses the same my_pref file and guide_activity key that AppStartActivity.isFirstEnter
		// reads; commit writes synchronously before startbutton moves on.
		SharedPreferences settings = getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		//  the information of Guide
		editor.putString(KEY_GUIDE_ACTIVITY, "false");
		editor.commit();
	}

	/**
	 * Takes a View so it can be wired as a click handler; the flag is saved first, so the next
	 * launch skips the guide even when nothing is started here.
	 */
	public void startbutton(View v) {
		setGuided();

		//  the login button is clicked ,when is not login;
		if (!XHCApplication.qqloginStatu) {
			// Reached only when qqloginStatu is false; when it is true this screen just finishes.
			Intent intent = new Intent();
			intent.setClass(GuidePaperActivity.this, VoiceLoginActivity.class);
			this.startActivity(intent);
		}
		GuidePaperActivity.this.finish();
	}

	//the variety of paper viewpaper pagechange function
	private ImageView mPage0, mPage1, mPage2, mPage3, mPage4, mPage5;
	private ViewPager mViewPager;

	//page index
	private int currIndex = 0;

	// the information of Guide
	private final String SHAREDPREFERENCES_NAME = "my_pref";
	private final String KEY_GUIDE_ACTIVITY = "guide_activity";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the six register calls in onCreate.
		ResourceControl.getThis(this).clear();
	}
}
