/*
 * Defines the SQLite database holding recentCall, messageinfo, camerainfo and deviceinfo, and
 * migrates older copies of it. SQLiteOpenHelper calls onCreate for a new database and onUpgrade
 * when the stored version is below VERSION. onUpgrade walks the stored version forward one step at
 * a time, dropping tables and calling onCreate, whose IF NOT EXISTS clauses recreate only the
 * missing tables.
 */
package xhc.phone.ehome.talk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FamilyPassDB extends SQLiteOpenHelper {
	private final static String TAG = "FamilyPassDB";
	private final static String LogCls = TAG + "------------>";
	private final static String DATABASENAME = "FamilyPass.db";
	
	
	// 上下文构造的时候用
	public FamilyPassDB(Context context) {
		super(context, DATABASENAME , null, VERSION);
	}

	/**
	 * Raising this makes onUpgrade run; the step chain stops at 7, so a higher value also reaches
	 * the final drop-and-recreate block.
	 */
	private final static int VERSION = 7;

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS recentCall"
						+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "nickname varchar(50),"// 昵称
						+ "callname varchar(50)," // 通话对象号码
						+ "loginuser varchar(50)," // 当前登录用户
						+ "ip varchar(20)," // 通话对象ip
						+ "calltime varchar(50)," // 通话时间
						+ "calltype integer " // 通话类型
						+ ");");

		sqliteDatabase
			.execSQL("CREATE TABLE IF NOT EXISTS messageinfo"
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "messagetype varchar(20)," // 消息类型
					+ "messagename varchar(20)," // 消息名称
					+ "isread integer " // 是否已读
					+ ");");
		
		
		sqliteDatabase
		.execSQL("CREATE TABLE IF NOT EXISTS camerainfo"
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "cid varchar(20)," // cid号
				+ "manufacturers integer," // 摄像头厂商
				+ "ip varchar(20)," // ip
				+ "port integer," // 端口号
				+ "channel integer," // 通道
				+ "name varchar(20)," // 摄像头名称
				+ "password varchar(20)," // 摄像头密码
				+ "public_ip varchar(20)," //公网地址
				+ "lan_ip varchar(20)," //局域网地址
				+ "local_ip varchar(20)," //内网地址
				+ "wifissd varchar(20)," //wifi名称
				+ "wifipasswd varchar(20)," //wifi密码
				+ "wifitype varchar(20)," //wifi类型
				+ "isopen integer,"  // 是否可以打开
				+ "islocal integer " // 是否需要接收局域网搜索
				+ ");");

		sqliteDatabase
		.execSQL("CREATE TABLE IF NOT EXISTS deviceinfo"
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "type varchar(1)," // 设备类型
				+ "name varchar(20)," // 设备名称
				+ "address varchar(15)," // 设备地址
				+ "passwd varchar(20)," // 设备密码
				+ "ip varchar(16)," // 设备IP
				+ "state integer " // 状态
				+ ");");


		Log.d("tag", LogCls + "oncreate success!");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Each step moves the counter on, so an old database passes every later step in order:
		// from 3, recentCall is rebuilt, deviceinfo created, recentCall rebuilt again, camerainfo
		// rebuilt, ending at 7.
		int version = oldVersion;
		Log.e("tag", LogCls + "oldVersion:" + oldVersion);
		if (version == 1) {
			db.execSQL("CREATE TABLE IF NOT EXISTS messageinfo"
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "messagetype varchar(20)," // 消息类型
					+ "messagename varchar(20)," // 消息名称
					+ "isread integer " // 是否已读
					+ ");");
			
			version = 2;
		}
		
		if (version == 2) {
			String BASESQL = "DROP TABLE IF EXISTS ";
			db.execSQL(BASESQL + "camerainfo");
			// onCreate here also creates deviceinfo, so the later version-4 CREATE finds it
			// present and does nothing.
			onCreate(db);
			version = 3;
		}
		
		if (version == 3) {
			String BASESQL = "DROP TABLE IF EXISTS ";
			// Dropping the table discards its rows, so stored calls are lost on this step.
			db.execSQL(BASESQL + "recentCall");
			onCreate(db);
			version = 4;
		}
		
		if (version == 4) {
			db.execSQL("CREATE TABLE IF NOT EXISTS deviceinfo"
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "type varchar(1)," // 设备类型
					+ "name varchar(20)," // 设备名称
					+ "address varchar(15)," // 设备地址
					+ "passwd varchar(20)," // 设备密码
					+ "ip varchar(16)," // 设备IP
					+ "state integer " // 状态
					+ ");");
			version = 5;
		}
		
		if (version == 5) {
			String BASESQL = "DROP TABLE IF EXISTS ";
			db.execSQL(BASESQL + "recentCall");
			onCreate(db);
			version = 6;
		}

		if (version == 6) {
			String BASESQL = "DROP TABLE IF EXISTS ";
			db.execSQL(BASESQL + "camerainfo");
			onCreate(db);
			version = 7;
		}
		
		
		// With the chain always ending at 7, this runs only when newVersion is not 7; it rebuilds
		// three tables and leaves deviceinfo and its rows in place.
		if (version != newVersion) {
			String BASESQL = "DROP TABLE IF EXISTS ";
			db.execSQL(BASESQL + "recentCall");
			db.execSQL(BASESQL + "messageinfo");
			db.execSQL(BASESQL + "camerainfo");
			onCreate(db);
		}

		Log.d("tag", LogCls + "onUpgrade success!");
	}

}
