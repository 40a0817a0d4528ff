/*
 * Stores and reads recent-call records in the recentCall table of the FamilyPassDB SQLite
 * database. The constructor sets a static helper, so an instance must be built before any method
 * runs, including the static insertByClumName and findByUserName. Each method opens the writable
 * database, runs one statement or query and closes it, so no connection is held between calls.
 * writeRecentCall stamps the current minute and the logged-in voice user onto a new bean and hands
 * it to insertByClumName; the query methods map each row into RecentCallBean objects.
 */
package xhc.phone.ehome.talk.business;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.bean.RecentCallBean;
import xhc.phone.ehome.talk.db.FamilyPassDB;

public class RecentCallBusiness extends BaseBusiness {
	
	/**
	 * Opening and closing a writable database at once makes SQLiteOpenHelper run FamilyPassDB's
	 * onCreate or onUpgrade now instead of on the first real query; each new instance replaces the
	 * shared static helper.
	 */
	public RecentCallBusiness(Context context) {
		dbOpenHelper = new FamilyPassDB(context);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.close();
	}
	
	/**
	 * Shared by all instances and the static methods; it stays null until the first constructor
	 * call.
	 */
	private static FamilyPassDB dbOpenHelper;
	private final static String TAG = "RecentCallBusiness";

	/**
	 * The id column is filled by AUTOINCREMENT; returns 1 whenever no exception is thrown.
	 */
	public static int insertByClumName(RecentCallBean recentCallBean) throws Exception {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String SQL = insertTableSQLs(
				new String[] { "nickname", "callname", "loginuser", "ip", "calltime", "calltype" },
				"recentCall");
		Log.d(TAG, SQL);
		// Values follow the same order as the column names passed to insertTableSQLs above, so
		// reordering one list means reordering the other.
		Object args[] = new Object[]{recentCallBean.getNickname(), recentCallBean.getCallname(),
				recentCallBean.getLoginuser(), recentCallBean.getCallip(), recentCallBean.getCalltime(),
				recentCallBean.getCalltype()};
		db.execSQL(SQL, args);
		Log.d(TAG, "=====insertByClumName=====success!!!!");
		db.close();
		return 1;

	}


	/**
	 * Deletes every row with this callname across all login users; returns 1 whether or not a row
	 * matched.
	 */
	public int removeByCallName(String callname) throws Exception {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("recentCall", "callname=?", new String[] { callname });
		Log.d(TAG, "=====removeByCallName=====success!!!!");
		db.close();
		return 1;

	}

	/**
	 * The id is written into the SQL text rather than bound as an argument.
	 */
	public int removeById(int id) throws Exception {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "delete from recentCall  where id='" + id + "';";
		db.execSQL(sql);
		Log.d(TAG, "=====removeById=====success!!!!");
		db.close();
		return 1;

	}

	public int removeByCallType(String calltype) throws Exception {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("recentCall", "calltype=?", new String[] { calltype });
		Log.d(TAG, "=====removeByCallType=====success!!!!");
		db.close();
		return 1;

	}

	public int removeAll() {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("recentCall", null, null);
		db.close();
		return 1;
	}

	/**
	 * Returns one login user's calls, newest first. All rows are read and filtered in Java by
	 * exact equals on loginuser, and the returned beans do not have loginuser set.
	 */
	public ArrayList<RecentCallBean> selectAllRecentCall(String loginuser) throws Exception {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ArrayList<RecentCallBean> recentCallList = new ArrayList<RecentCallBean>();
		// calltime is text, so the order is textual; with the zero-padded yyyy-MM-dd HH:mm form
		// from writeRecentCall, text order matches time order, and calls in the same minute have
		// no defined order.
		String sql = "select * from recentCall where 1=1 order by calltime desc;";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext())
		{
			if (cursor.getString(cursor.getColumnIndex("loginuser")).equals(loginuser)) {
				RecentCallBean recentCallBean = new RecentCallBean();
				recentCallBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				recentCallBean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				recentCallBean.setCallname(cursor.getString(cursor.getColumnIndex("callname")));
				recentCallBean.setCallip(cursor.getString(cursor.getColumnIndex("ip")));
				recentCallBean.setCalltime(cursor.getString(cursor.getColumnIndex("calltime")));
				recentCallBean.setCalltype(cursor.getInt(cursor.getColumnIndex("calltype")));

				recentCallList.add(recentCallBean);
			}
		}

		cursor.close();
		db.close();
		Log.d(TAG, "=====selectAllRecentCall=====success");
		return recentCallList;
	}

	/**
	 * The loop overwrites the bean on each row, so with several matches the last row the cursor
	 * yields is returned, and null comes back when none match.
	 */
	public static RecentCallBean findByUserName(String callname) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "select * from recentCall where callname=?;";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(callname) });
		RecentCallBean recentCallBean = null;
		while (cursor.moveToNext()) {
			recentCallBean = new RecentCallBean();
			recentCallBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			recentCallBean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			recentCallBean.setCallname(cursor.getString(cursor.getColumnIndex("callname")));
			recentCallBean.setCallip(cursor.getString(cursor.getColumnIndex("ip")));
			recentCallBean.setCalltime(cursor.getString(cursor.getColumnIndex("calltime")));
			recentCallBean.setCalltype(cursor.getInt(cursor.getColumnIndex("calltype")));
		}
		cursor.close();
		db.close();
		Log.d(TAG, "=====findByUserName=====success");
		return recentCallBean;
	}

	/**
	 * Covers every login user; returns an empty list, not null, when nothing matches.
	 */
	public ArrayList<RecentCallBean> findByCallType(String calltype) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "select * from recentCall where calltype=? order by callTime desc;";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(calltype) });
		ArrayList<RecentCallBean> recentCallList = new ArrayList<RecentCallBean>();
		while (cursor.moveToNext())
		{

			RecentCallBean recentCallBean = new RecentCallBean();
			recentCallBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			recentCallBean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			recentCallBean.setCallname(cursor.getString(cursor.getColumnIndex("callname")));
			recentCallBean.setCallip(cursor.getString(cursor.getColumnIndex("ip")));
			recentCallBean.setCalltime(cursor.getString(cursor.getColumnIndex("calltime")));
			recentCallBean.setCalltype(cursor.getInt(cursor.getColumnIndex("calltype")));
			recentCallList.add(recentCallBean);

		}

		cursor.close();
		db.close();
		Log.d(TAG, "=====findByCallType=====success");
		return recentCallList;
	}

	/**
	 * Rewrites callname, ip, calltime and calltype on every row whose current callname equals the
	 * second argument, leaving nickname and loginuser as they were; a bean with a new callname
	 * therefore renames those rows.
	 */
	public int modifyByCallName(RecentCallBean recentCallBean, String callname) throws Exception {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		StringBuffer sBuffer = new StringBuffer("update recentCall set ");
		sBuffer.append("callname=?,");
		sBuffer.append("ip=?,");
		sBuffer.append("calltime=?,");
		sBuffer.append("calltype=?");
		sBuffer.append(" where callname=?");
		String sql = sBuffer.toString();
		System.out.println(sql);
		Log.d(TAG, "==modifyByUserName>>>>>>>>>>>>>" + recentCallBean.getCallname());
		Log.d(TAG, "==modifyByUserName>>>>>>>>>>>>>" + recentCallBean.getCallip());
		Log.d(TAG, "==modifyByUserName>>>>>>>>>>>>>" + recentCallBean.getCalltime());
		Log.d(TAG, "==modifyByUserName>>>>>>>>>>>>>" + recentCallBean.getCalltype());
		Object args[] = new Object[]{recentCallBean.getCallname(), recentCallBean.getCallip(),
				recentCallBean.getCalltime(), recentCallBean.getCalltype(), String.valueOf(callname)};
		db.execSQL(sql, args);
		db.close();
		return 1;

	}

	/**
	 * Changes all rows with this callname, whatever their login user; returns 1 even if none
	 * matched.
	 */
	public int updateCallTime(String Callname, String calltime) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		StringBuffer sBuffer = new StringBuffer("update recentCall set ");
		sBuffer.append("calltime=?");
		sBuffer.append(" where callname=?");
		String sql = sBuffer.toString();
		Object args[] = new Object[]{calltime, Callname};
		db.execSQL(sql, args);
		db.close();
		return 1;
	}

	public int updateCallType(String Callname, String calltype) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		StringBuffer sBuffer = new StringBuffer("update recentCall set ");
		sBuffer.append("calltype=?");
		sBuffer.append(" where callname=?");
		String sql = sBuffer.toString();
		Object args[] = new Object[]{calltype, Callname};
		db.execSQL(sql, args);
		db.close();
		return 1;
	}

	/**
	 * A null callname writes nothing. The time has minute precision, so two calls within one
	 * minute share a calltime.
	 */
	public void writeRecentCall(String nickname,String callname,String callip,int calltype)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String nowTime= format.format(new Date());
		Log.e("tag", "---------------->>time:"+nowTime);
		if (callname != null) {
			Log.e("tag", "=========>>callName:"+callname);
			RecentCallBean recentCallBean = new RecentCallBean();
			recentCallBean.setLoginuser(XHCApplication.getVoiceLoginUser());
			recentCallBean.setNickname(nickname);
			recentCallBean.setCallname(callname);
			recentCallBean.setCallip(callip);
			recentCallBean.setCalltime(nowTime);
			recentCallBean.setCalltype(calltype);
			// Insert failures are printed and swallowed, so the caller gets no signal that the
			// record was not saved.
			try {
				insertByClumName(recentCallBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
