/*
 * Keeps a local SQLite table of camera records, named camerainfo, and lets callers add, delete,
 * look up and edit those records. Each public method opens its own database handle from the shared
 * helper, runs one or two statements, and closes the handle before it returns, so no connection or
 * cursor lives between calls. Reads copy every column of a row into a new CameraBean. Writes bind
 * bean fields or arguments to statement placeholders, and rows are matched by cid, islocal or
 * manufacturers.
 */
package xhc.phone.ehome.talk.business;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import xhc.phone.ehome.talk.bean.CameraBean;
import xhc.phone.ehome.talk.db.FamilyPassDB;

/**
 * All state lives in the database, so instances hold nothing but the helper and can be created per
 * use; the insertTableSQLs builder comes from BaseBusiness.
 */
public class CameraBusiness extends BaseBusiness {
	private static final String LogCls = "CameraBusiness---------->";
	/**
	 * Created once in the constructor and used by every method here to get a fresh readable or
	 * writable handle, which each method closes itself.
	 */
	private FamilyPassDB dbOpenHelper;

	public CameraBusiness(Context context) {
		dbOpenHelper = new FamilyPassDB(context);
	}

	/**
	 * 添加摄像头信息
	 * 
	 * @param UserBean
	 * @throws Exception
	 */
	public int insertByClumName(CameraBean UserBean) throws Exception {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The bind array passed to execSQL below must list values in the same order as these
		// fifteen column names, because placeholders are filled by position; adding a column means
		// changing both lists together.
		String sql = insertTableSQLs(new String[] { "cid", "manufacturers",
				"ip", "port", "channel", "name", "local_ip", "password",
				"public_ip", "lan_ip", "wifissd", "wifipasswd", "wifitype",
				"isopen","islocal" }, "camerainfo");
		Log.d("talk", LogCls + sql);
		// The try/finally closes the handle even if execSQL throws, and the exception still
		// reaches the caller because of the throws clause.
		try {
		db.execSQL(
				sql,
				new Object[] { UserBean.getCID(), UserBean.getManufacturers(),
						UserBean.getIP(), UserBean.getPort(),
						UserBean.getChannel(), UserBean.getName(),
						UserBean.getLocal_ip(), UserBean.getPassword(),
						UserBean.getPublic_ip(), UserBean.getLan_ip(),
						UserBean.getWifissd(), UserBean.getWifipasswd(),
						UserBean.getWifitype(), UserBean.getIsopen(),
						UserBean.getIslocal()});
		Log.d("talk", LogCls + "=====insertByClumName=====success!!!!");
		} finally {
			db.close();
		}
		// The result is 1 whenever the insert did not throw; it does not report the new row id.
		return 1;

	}

	/**
	 * 按cid删除摄像头
	 * 
	 * @param ID
	 * @throws Exception
	 */
	public int removeByID(String ID) throws Exception {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Deletes every row whose cid equals the argument; if no row matches, nothing changes and
		// the method still returns 1.
		db.delete("camerainfo", "cid=?", new String[] { ID });
		Log.d("talk", LogCls + "=====removeByCameraName=====success!!!!");
		db.close();
		return 1;
	}

	/**
	 * Runs the same delete by cid as removeByID, so either name can be called with a cid.
	 */
	public int removeByCameraName(String camerid) throws Exception {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("camerainfo", "cid=?", new String[] { camerid });
		Log.d("talk", LogCls + "=====removeByCameraName=====success!!!!");
		db.close();
		return 1;
	}
	
	public int removeByIsLocal(int isLocal) throws Exception {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The int is bound as its decimal string, for example 1 becomes "1", and all rows with
		// that islocal value are removed.
		db.delete("camerainfo", "islocal=?", new String[] { String.valueOf(isLocal) });
		Log.d("talk", LogCls + "=====removeByIsLocal=====success!!!!");
		db.close();
		return 1;
	}
	public int removeAll() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// A null where clause with null arguments deletes every row in camerainfo.
		db.delete("camerainfo", null, null);
		db.close();
		return 1;
	}
	
	/**
	 * Collects cameras from two manufacturers codes in two queries, so rows for manu1 come first
	 * and rows for manu2 follow. If manu1 equals manu2, each matching row is added twice. If
	 * neither code matches, the list is empty.
	 */
	public List<CameraBean> getAllDHCameraInfo(int manu1,int manu2){
		// get the read instance from the DB
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<CameraBean> CameraInfoList = new ArrayList<CameraBean>();
		// query the sentence
		String sql = "select * from camerainfo where manufacturers='"+manu1+"';";
		// The code is put into the SQL text itself, as a quoted literal, rather than bound as an
		// argument.
		Cursor cursor = db.rawQuery(sql, null);
		// the info is added to the list
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CameraBean mCameraBean = new CameraBean();
				mCameraBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				mCameraBean.setCID(cursor.getString(cursor.getColumnIndex("cid")));
				mCameraBean.setManufacturers(cursor.getInt(cursor.getColumnIndex("manufacturers")));
				mCameraBean.setIP(cursor.getString(cursor.getColumnIndex("ip")));
				mCameraBean.setPort(cursor.getInt(cursor.getColumnIndex("port")));
				mCameraBean.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
				mCameraBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				mCameraBean.setLocal_ip(cursor.getString(cursor.getColumnIndex("local_ip")));
				mCameraBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				mCameraBean.setPublic_ip(cursor.getString(cursor.getColumnIndex("public_ip")));
				mCameraBean.setLan_ip(cursor.getString(cursor.getColumnIndex("lan_ip")));
				mCameraBean.setWifissd(cursor.getString(cursor.getColumnIndex("wifissd")));
				mCameraBean.setWifipasswd(cursor.getString(cursor.getColumnIndex("wifipasswd")));
				mCameraBean.setWifitype(cursor.getString(cursor.getColumnIndex("wifitype")));
				mCameraBean.setIsopen(cursor.getInt(cursor.getColumnIndex("isopen")));
				mCameraBean.setIslocal(cursor.getInt(cursor.getColumnIndex("islocal")));
				
				CameraInfoList.add(mCameraBean);
			}
			// The first cursor is closed here, before the same variable is pointed at the second
			// query's cursor, so the first cursor is not left open.
			cursor.close();
		}
		sql = "select * from camerainfo where manufacturers='"+manu2+"';";
		// The second query reuses the same open handle and appends its rows to the same list.
		cursor = db.rawQuery(sql, null);
		// the info is added to the list
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CameraBean mCameraBean = new CameraBean();
				mCameraBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				mCameraBean.setCID(cursor.getString(cursor.getColumnIndex("cid")));
				mCameraBean.setManufacturers(cursor.getInt(cursor.getColumnIndex("manufacturers")));
				mCameraBean.setIP(cursor.getString(cursor.getColumnIndex("ip")));
				mCameraBean.setPort(cursor.getInt(cursor.getColumnIndex("port")));
				mCameraBean.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
				mCameraBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				mCameraBean.setLocal_ip(cursor.getString(cursor.getColumnIndex("local_ip")));
				mCameraBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				mCameraBean.setPublic_ip(cursor.getString(cursor.getColumnIndex("public_ip")));
				mCameraBean.setLan_ip(cursor.getString(cursor.getColumnIndex("lan_ip")));
				mCameraBean.setWifissd(cursor.getString(cursor.getColumnIndex("wifissd")));
				mCameraBean.setWifipasswd(cursor.getString(cursor.getColumnIndex("wifipasswd")));
				mCameraBean.setWifitype(cursor.getString(cursor.getColumnIndex("wifitype")));
				mCameraBean.setIsopen(cursor.getInt(cursor.getColumnIndex("isopen")));
				mCameraBean.setIslocal(cursor.getInt(cursor.getColumnIndex("islocal")));
				
				CameraInfoList.add(mCameraBean);
			}
		}
		// The second cursor is closed here, outside the null check, and the handle is closed after
		// it.
		cursor.close();
		db.close();
		Log.d("talk", LogCls + "=====getAllCameraInfo=====success");
		return CameraInfoList;
	}
	
	/**
	 * 获取所有信息List
	 */
	public List<CameraBean> getAllCameraInfo() {
		// get the read instance from the DB
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<CameraBean> CameraInfoList = new ArrayList<CameraBean>();
		// query the sentence
		String sql = "select * from camerainfo where 1=1 order by manufacturers asc;";
		// The where 1=1 clause matches every row, so this returns the whole table sorted by
		// manufacturers ascending; the order of rows with equal codes is not set by this query.
		Cursor cursor = db.rawQuery(sql, null);
		// the info is added to the list
		if (cursor != null) {
			// Each row becomes its own CameraBean. If the table is empty the loop never runs and
			// an empty list is returned, not null.
			while (cursor.moveToNext()) {
				CameraBean mCameraBean = new CameraBean();
				mCameraBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				mCameraBean.setCID(cursor.getString(cursor.getColumnIndex("cid")));
				mCameraBean.setManufacturers(cursor.getInt(cursor.getColumnIndex("manufacturers")));
				mCameraBean.setIP(cursor.getString(cursor.getColumnIndex("ip")));
				mCameraBean.setPort(cursor.getInt(cursor.getColumnIndex("port")));
				mCameraBean.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
				mCameraBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				mCameraBean.setLocal_ip(cursor.getString(cursor.getColumnIndex("local_ip")));
				mCameraBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				mCameraBean.setPublic_ip(cursor.getString(cursor.getColumnIndex("public_ip")));
				mCameraBean.setLan_ip(cursor.getString(cursor.getColumnIndex("lan_ip")));
				mCameraBean.setWifissd(cursor.getString(cursor.getColumnIndex("wifissd")));
				mCameraBean.setWifipasswd(cursor.getString(cursor.getColumnIndex("wifipasswd")));
				mCameraBean.setWifitype(cursor.getString(cursor.getColumnIndex("wifitype")));
				mCameraBean.setIsopen(cursor.getInt(cursor.getColumnIndex("isopen")));
				mCameraBean.setIslocal(cursor.getInt(cursor.getColumnIndex("islocal")));
				
				CameraInfoList.add(mCameraBean);
			}
		}
		cursor.close();
		db.close();
		Log.d("talk", LogCls + "=====getAllCameraInfo=====success");
		return CameraInfoList;
	}
	
	
	/**
	 * 通过cid查找CameraBean
	 * 
	 * @param camerid
	 * @return CameraBean
	 */
	public CameraBean findByCameraName(String camerid) {
		// A writable handle is used here even though the method only reads.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "select * from camerainfo where cid=?;";
		Cursor cursor = db.rawQuery(sql, new String[] { camerid });
		// Stays null if no row has this cid, so callers must check for null before using the
		// result.
		CameraBean mCameraBean = null;
		// Every matching row replaces the bean built from the row before it, so if several rows
		// share a cid the last row the cursor returns is the one that comes back.
		while (cursor.moveToNext()) {
			mCameraBean = new CameraBean();
			mCameraBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			mCameraBean.setCID(cursor.getString(cursor.getColumnIndex("cid")));
			mCameraBean.setManufacturers(cursor.getInt(cursor.getColumnIndex("manufacturers")));
			mCameraBean.setIP(cursor.getString(cursor.getColumnIndex("ip")));
			mCameraBean.setPort(cursor.getInt(cursor.getColumnIndex("port")));
			mCameraBean.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
			mCameraBean.setName(cursor.getString(cursor.getColumnIndex("name")));
			mCameraBean.setLocal_ip(cursor.getString(cursor.getColumnIndex("local_ip")));
			mCameraBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			mCameraBean.setPublic_ip(cursor.getString(cursor.getColumnIndex("public_ip")));
			mCameraBean.setLan_ip(cursor.getString(cursor.getColumnIndex("lan_ip")));
			mCameraBean.setWifissd(cursor.getString(cursor.getColumnIndex("wifissd")));
			mCameraBean.setWifipasswd(cursor.getString(cursor.getColumnIndex("wifipasswd")));
			mCameraBean.setWifitype(cursor.getString(cursor.getColumnIndex("wifitype")));
			mCameraBean.setIsopen(cursor.getInt(cursor.getColumnIndex("isopen")));
			mCameraBean.setIslocal(cursor.getInt(cursor.getColumnIndex("islocal")));
		}
		cursor.close();
		db.close();
		Log.d("talk", LogCls + "=====findByCameraName=====success");
		return mCameraBean;
	}

	/**
	 * Binds the new password and then the cid in the order of the placeholders; it returns 1
	 * whether or not a row matched.
	 */
	public int updatePassword(String camerid,String password) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "update camerainfo set password=? where cid =?";
		System.out.println(sql);
		db.execSQL(sql,
				new Object[] {password, camerid});
		db.close();
		return 1;
	}
	
	/**
	 * The cid in the where clause comes from camerid, not from cameraBean. The columns cid,
	 * manufacturers, ip, port, channel and local_ip keep their stored values.
	 */
	public int updateAlldata(String camerid,CameraBean cameraBean) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The nine set columns and the cid are bound by position, so the array below must follow
		// this order exactly.
		String sql = "update camerainfo set name=?,password=?,public_ip=?,lan_ip=?,wifissd=?,wifipasswd=?,wifitype=?,isopen=?,islocal=? where cid =?";
		System.out.println(sql);
		db.execSQL(sql,
				new Object[] {cameraBean.getName(),cameraBean.getPassword(),cameraBean.getPublic_ip(),cameraBean.getLan_ip(),
				cameraBean.getWifissd(),cameraBean.getWifipasswd(),cameraBean.getWifitype(),
				cameraBean.getIsopen(),cameraBean.getIslocal(),camerid});
		db.close();
		return 1;
	}

	/**
	 * Only public_ip changes; local_ip and lan_ip are edited by their own methods below.
	 */
	public int updatePublicIp(String camerid,String public_ip) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "update camerainfo set public_ip=? where cid =?";
		System.out.println(sql);
		db.execSQL(sql,
				new Object[] {public_ip, camerid});
		db.close();
		return 1;
	}
	/**
	 * Writes local_ip, which updateAlldata leaves untouched, so this is the method that changes
	 * that column after insert.
	 */
	public int updateLocalIp(String camerid,String local_ip) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "update camerainfo set local_ip=? where cid =?";
		System.out.println(sql);
		db.execSQL(sql,
				new Object[] {local_ip, camerid});
		db.close();
		return 1;
	}
	/**
	 * Only lan_ip changes; all the other columns of the matched rows stay as they are.
	 */
	public int updateLanIp(String camerid,String lan_ip) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "update camerainfo set lan_ip=? where cid =?";
		System.out.println(sql);
		db.execSQL(sql,
				new Object[] {lan_ip, camerid});
		db.close();
		return 1;
	}
	/**
	 * Despite the name, this sets the isopen column of rows matching the cid, with the int bound
	 * as given.
	 */
	public int updateWifiEn(String camerid,int isopen) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "update camerainfo set isopen=? where cid =?";
		System.out.println(sql);
		db.execSQL(sql,
				new Object[] {isopen, camerid});
		db.close();
		return 1;
	}

}
