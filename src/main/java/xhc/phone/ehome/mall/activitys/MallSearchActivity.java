/*
 * Search screen: a list of sample log entries ending in a clear-history row, an
 * AutoCompleteTextView fed from a fixed suggestion list, a type selector that opens a PopupWindow
 * of two search types, and a search button that returns result code 8 and finishes. onCreate looks
 * up views, fills logs and searchType, then sets up autocomplete with dm2 and attaches listeners,
 * in that order. mShowing tracks whether the popup is visible; onDismiss resets it.
 */
package xhc.phone.ehome.mall.activitys;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.mall.adapters.BlackStringAdapter;
import xhc.phone.ehome.mall.adapters.WhiteStringAdapter;

/**
 * 搜索页面
 */
public class MallSearchActivity extends Activity implements OnClickListener,
		OnDismissListener {

	ListView logLv;
	BlackStringAdapter mallsAdapter;
	AutoCompleteTextView autoTv;
	Button searchButt;
	TextView searchTypeTv;

	ArrayAdapter<String> adapter;
	/**
	 * Screen size, used to make the suggestion dropdown as wide as the screen.
	 */
	DisplayMetrics dm2;
	ArrayList<String> logs = new ArrayList<String>();
	ArrayList<String> hisArrays = new ArrayList<String>();
	ArrayList<String> searchType = new ArrayList<String>();

	private PopupWindow mPopup;
	private ListView modeLv;
	/**
	 * True from showAsDropDown until onDismiss runs.
	 */
	private boolean mShowing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.mall_searchactivity);
			dm2 = getResources().getDisplayMetrics();
			ininView();
			getData();
			initAutoComplete(autoTv);
			setListener();
	}

	private void ininView() {
		logLv = (ListView) findViewById(R.id.lv_mall_search_log);
		autoTv = (AutoCompleteTextView) findViewById(R.id.autoCompletetv_mall_search);
		searchButt = (Button) findViewById(R.id.butt_mall_search);
		searchTypeTv = (TextView) findViewById(R.id.tv_mall_search_type);
		logLv.setSelector(new ColorDrawable(Color.WHITE));
	}
	/**
	 * Runs on every type-selector tap: modeLv is reused, but a new adapter and a new PopupWindow
	 * are built each time.
	 */
	private void initPopup() {
		if(modeLv == null)
			modeLv = new ListView(this);
		modeLv.setAdapter(new WhiteStringAdapter(searchType,this));
		modeLv.setOnItemClickListener(new ModeSelectOnClick());
		
		// 150 px wide, height wraps the list; focusable, so it takes input while shown.
		mPopup = new PopupWindow(modeLv, 150, LinearLayout.LayoutParams.WRAP_CONTENT,true);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3b4449")));
		mPopup.setOnDismissListener(this);
	}
	private void getData() {
		logs.add("aaaaaaaaaa");
		logs.add("bbbbbbbbbbb");
		// The clear-history label is added last, so it is always the bottom row.
		logs.add(this.getString(R.string.clearsearchlog));
		mallsAdapter = new BlackStringAdapter(logs, this, 1);
		logLv.setAdapter(mallsAdapter);
		
		// searchType gets two entries, one for each row of the popup list.
		searchType.add(this.getString(R.string.product));
		searchType.add(this.getString(R.string.product1));
	}

	private void setListener() {
		searchTypeTv.setOnClickListener(this);
		searchButt.setOnClickListener(this);
		// All three callbacks are empty, so typing only drives the built-in suggestion filtering.
		autoTv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the popup's ListView reference when the activity is destroyed.
		modeLv =null;
	}

	/**
	 * 初始化autoTextView
	 */
	private void initAutoComplete(AutoCompleteTextView auto) {

		hisArrays.add("abb");
		hisArrays.add("acc");
		hisArrays.add("addd");
		hisArrays.add("aee");
		hisArrays.add("afff");
		hisArrays.add("aggg");
		hisArrays.add("ahhh");
		hisArrays.add("aww");
		hisArrays.add("bsss");
		hisArrays.add("bfff");
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, hisArrays);
		// Caps suggestions at the first 50; e.g. with 60 entries, items 0 to 49 go into a new
		// adapter. With the ten entries above the first adapter is kept.
		if (hisArrays.size() > 50) {
			String[] newArrays = new String[50];
			hisArrays.subList(0, 50).toArray(newArrays);
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, newArrays);
		}
		auto.setAdapter(adapter);
		// Suggestions start after one typed character.
		auto.setThreshold(1);
		auto.setDropDownWidth(dm2.widthPixels);
		auto.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				// Opens the suggestion list as soon as the field gains focus, without waiting for
				// input.
				if (hasFocus) {
					view.showDropDown();
				}
				Log.d("sbh", adapter.getCount() + "");
			}
		});
		auto.getLineCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mall_search_type:
			Log.d("sbh", "mShowing===============");
			initPopup();
			// Toggles the popup: shows it under the selector, shifted up 5 px, or dismisses it if
			// mShowing is set.
			if (mPopup != null) {
				if (!mShowing) {
					mPopup.showAsDropDown(v, 0, -5);
					mShowing = true;
				} else {
					mPopup.dismiss();
				}
			}
			break;
		case R.id.butt_mall_search:
			// Result code 8, no data intent; the calling screen receives it in onActivityResult.
			this.setResult(8);
			finish();
			break;

		default:
			break;
		}

	}

	class ModeSelectOnClick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Dismissing fires onDismiss, which clears mShowing; the chosen type label then
			// replaces the selector text.
			mPopup.dismiss();
			searchTypeTv.setText(searchType.get(position));
		}
	}

	@Override
	public void onDismiss() {
		mShowing = false;
	}

}
