/*
 * Shows cities read from the city table, sorted by the first letter of their pinyin. A letter
 * index bar sits at the side, and a header shows the first pinyin letter of the topmost row.
 * onCreate builds parallel arrays from the sorted list: city names for the rows, pinyin for the
 * headers and lookups, and the distinct first letters for the index bar. Touching a letter scrolls
 * to the first matching row. Tapping a row returns that city's name to the caller with RESULT_OK.
 */
package xhc.phone.ehome.myserver.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.entitys.CityEntity;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.myserver.adapters.CitySelectAdapter;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.views.RightCharacterListView;

public class City_Select_Activity extends Activity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private RightCharacterListView letterListView;
	private ListView listMain;
	private CitySelectAdapter listAdapter;
	/**
	 * stringArr holds city names at first and pinyin after onCreate; stringArr3 holds the index
	 * bar labels.
	 */
	private String[] stringArr, stringArr3 = {};
	TextView topTv;
	ArrayList<CityEntity> tempList = new ArrayList<CityEntity>();

	/**
	 * arrayList gets each city's pinyin, arrayList2 the distinct first characters, and arrayList3
	 * '#' followed by those characters in upper case.
	 */
	private ArrayList arrayList = new ArrayList();
	private ArrayList arrayList2 = new ArrayList();
	private ArrayList arrayList3 = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before getData, which opens and queries the city table.
		DBExeCommon.copyAllCityDataBase();
		setContentView(R.layout.city_select_activity);
		getData();
		int i;
		// stringArr has exactly tempList.size() slots, so the later toArray call writes the pinyin
		// into this same array rather than a new one; this is why names is cloned first.
		stringArr = new String[tempList.size()];

		for (i = 0; i < tempList.size(); i++) {
			stringArr[i] = tempList.get(i).name;
			arrayList.add(tempList.get(i).pinying);
			// tempList is already sorted by first character, so arrayList2 collects the distinct
			// first characters in ascending order.
			if (!arrayList2.contains(tempList.get(i).pinying.substring(0, 1)))
				arrayList2.add(tempList.get(i).pinying.substring(0, 1));
		}

		// The adapter shows these names, one per row; cities may share a pinyin.
		String[] names = stringArr.clone();
		// This replaces the names with pinyin. The adapter's letter headers, the scroll header
		// and the index bar use pinyin keys.
		stringArr = (String[]) (arrayList.toArray(stringArr));
		// '#' leads the index bar, ahead of the letters.
		arrayList3.add("#");
		for (i = 0; i < arrayList2.size(); i++) {
			String string = (String) arrayList2.get(i);
			arrayList3.add(string.toUpperCase());
		}
		// Passing the empty initial array makes toArray allocate a String[] of the right size, so
		// the cast succeeds.
		stringArr3 = (String[]) (arrayList3.toArray(stringArr3));
		letterListView = (RightCharacterListView) this
				.findViewById(R.id.rightCharacterListView);
		letterListView.setB(stringArr3);
		topTv = (TextView) findViewById(R.id.tv_my_cityselect_top);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		listAdapter = new CitySelectAdapter(this, stringArr, names);
		listMain = (ListView) findViewById(R.id.listInfo);
		listMain.setOnItemClickListener(this);
		listMain.setOnScrollListener(this);
		listMain.setAdapter(listAdapter);
	}

	public class LetterListViewListener implements
			RightCharacterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// num counts the rows whose first pinyin character is below the touched letter's code
			// plus 32, which is its lower-case form. For 'C' the bound is 67+32=99 ('c'), so rows
			// starting with 'a' or 'b' are counted and the list jumps to the first 'c' row. For
			// '#' the bound is 35+32=67, which no lower-case pinyin falls below, so the list goes
			// to the top.
			int num = 0;
			for (int i = 0; i < stringArr.length; i++) {
				if (stringArr[i] != null) {
					// A touched 'a' holds num at 0, which scrolls to the top.
					if ("a".equals(s)) {
						num = 0;
					} else if (character2ASCII(stringArr[i].substring(0, 1)) < (character2ASCII(s) + 32)) {
						num++;
					}
				}
			}
			
			listMain.setSelectionFromTop(num, 0);
		}

	}

	/**
	 * Concatenates the decimal code of every char and parses the result. A one-char string gives
	 * its code ("b" gives 98), while "ab" gives 9798. A string long enough to pass the int range
	 * throws NumberFormatException.
	 */
	public static int character2ASCII(String str) {
		char[] temp = str.toCharArray(); // 把字符串转为字符数组
		StringBuilder sb = new StringBuilder();
		for (char each : temp) {
			sb.append((int) each);
		}
		String temps = sb.toString();
		int res = Integer.parseInt(temps);
		return res;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Reads the pinyin array, so the header shows the first pinyin letter of the top row, not
		// the first character of the city name.
		topTv.setText(String.valueOf(stringArr[firstVisibleItem].charAt(0)));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes tempList, and the "city" extra is that entry's name.
		setResult(RESULT_OK, new Intent().putExtra("city",
				tempList.get(position).name));
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 读取城市列表 */
	private void getData() {

		// Every row is loaded, and both the cursor and the database are closed before sorting.
		SQLiteDatabase db = DBExeCommon.getAllCity(
				XHCApplication.getContext()).getReadableDatabase();
		// 查询城市数据库中的全部数据
		Cursor cursor = (db.rawQuery("select * from city", new String[] {}));

		while (cursor.moveToNext()) {
			CityEntity city = new CityEntity();
			city.name = cursor.getString(cursor.getColumnIndex("name"));
			city.pinying = cursor.getString(cursor.getColumnIndex("pinyin"));
			tempList.add(city);
		}

		cursor.close();
		db.close();

		// Sorting here puts tempList in the order that the arrays built in onCreate and the
		// positions used in onItemClick rely on.
		sort1(tempList);
	}

	Comparator comparator = new Comparator() {
		public int compare(Object paramCity1, Object paramCity2) {
			CityEntity cn1 = (CityEntity) paramCity1;
			CityEntity cn2 = (CityEntity) paramCity2;
			// 首字符的拼音升值排序
			String py1 = cn1.pinying.substring(0, 1);
			String py2 = cn2.pinying.substring(0, 1);
			// Only the first pinyin character is compared. Ties return 0, and because
			// Collections.sort is stable, cities that share a letter keep their query order.
			int flag = py1.compareTo(py2);
			if (0 == flag) {
				flag = py1.compareTo(py2);
			}
			return flag;
		}
	};

	public void sort1(List paramList) {
		Collections.sort(paramList, this.comparator);
	}
}
