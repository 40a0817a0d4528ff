/*
 * Defines the SQLite schema of voicedb.db: one-to-one and room chat messages, friends, rooms, a
 * new-message list and body readings such as weight, blood pressure and temperature.
 * SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when the stored version is
 * below 7. Neither method is called directly here. onCreate builds every table and seeds one
 * new_msg row. onUpgrade clears and reseeds new_msg, creates tables that are missing and adds
 * columns that older tables may lack. DBExeCommon keeps one shared instance of this helper.
 */
package xhc.phone.ehome.voice.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;

public class VoiceDB extends SQLiteOpenHelper {

	public VoiceDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Fixed file name and schema version 7. An existing file with a lower stored version is passed
	 * through onUpgrade the first time it is opened.
	 */
	public VoiceDB(Context context) {
		super(context, "voicedb.db", null, 7);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns declared VARCHAR(n) are not length-limited by SQLite, so the sizes here do not
		// cut off longer text.
		db.execSQL("create table if not exists friendMsg (msg_id INTEGER PRIMARY KEY AUTOINCREMENT,servermsgid VARCHAR(10),from_name VARCHAR(50),from_nickname VARCHAR(10),to_name VARCHAR(50),type_id INTEGER,statu INTEGER,content VARCHAR(50),get_time VARCHAR(50),result INTEGER,big_result INTEGER,year INTEGER,month INTEGER,week INTEGER,localimgpath VARCHAR(10),fileid varchar(10),url varchar(10))");
		db.execSQL("create table if not exists users (user_id INTEGER PRIMARY KEY AUTOINCREMENT,username VARCHAR(50),password VARCHAR(50),sex  INTEGER,user_height INTEGER,bord VARCHAR(50),email VERCHAR(50))");
		db.execSQL("create table if not exists adipose (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER,weight INTEGER,bmi INTEGER,adipose INTEGER,water INTEGER,muscle INTEGER,bone INTEGER,visceral_fat INTEGER,kcal INTEGER,create_time varchar(10))");
		db.execSQL("create table if not exists blood (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER,shu_blood varchar(10),shou_blood varchar(10),result varchar(10),create_time varchar(10))");
		db.execSQL("create table if not exists bodyTem (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER,bodyTem varchar(10),result varchar(10),create_time varchar(10))");
		// my_username has no declared type, so SQLite stores whatever type each inserted value
		// has.
		db.execSQL("create table if not exists friends (_id INTEGER PRIMARY KEY AUTOINCREMENT,my_username,from_username VARCHAR(10),from_nickname VARCHAR(10),friend_type INTEGER,roomID INTEGER,roomName VARCHAR(5),create_time varchar(10),wgaddstatu INTEGER)");
		db.execSQL("create table if not exists new_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,my_username,from_username VARCHAR(10),from_nickname VARCHAR(10),statu INTEGER,content VARCHAR(20),msg_type INTEGER,friend_type INTEGER,count INTEGER,create_time varchar(10),temp1 INTEGER)");
		// Seeds one new_msg row with an explicit _id of 0, bound from the login user, "admin02",
		// the app name string and the app question string. The remaining values set statu 0,
		// msg_type 0, friend_type 3 and count 1. Later AUTOINCREMENT rows get ids above 0.
		db.execSQL("insert into new_msg (_id,my_username,from_username,from_nickname,statu,content,msg_type,friend_type,count)values(0,?,?,?,?,?,?,?,?)", new String[]{XHCApplication.getVoiceLoginUser(),"admin02",XHCApplication.getContext().getString(R.string.app_name),"0",XHCApplication.getContext().getString(R.string.app_question),"0","3","1"});
		//群聊
		db.execSQL("create table if not exists roomMsg (msg_id INTEGER PRIMARY KEY AUTOINCREMENT,servermsgid VARCHAR(10),from_name VARCHAR(50),from_nickname VARCHAR(10),to_name VARCHAR(50),type_id INTEGER,statu INTEGER,result INTEGER,big_result INTEGER,content VARCHAR(50),get_time VARCHAR(50),room_msg_id VARCHAR(32),year INTEGER,month INTEGER,week INTEGER,localimgpath VARCHAR(10),fileid varchar(10),url varchar(10),temp1 VARCHAR(10),temp2 VARCHAR(10) )");
		db.execSQL("create table if not exists roomfriends (_id INTEGER PRIMARY KEY AUTOINCREMENT,friend_nick varchar(20),friend_username varchar(20),room_msg_id VARCHAR(32),role INTEGER,statu INTEGER,createtime varchar(10),icon varchar(10),sex INTEGER,temp1 VARCHAR(10),temp2 VARCHAR(10))");
		// newmsg_count defaults to 0, so an insert that leaves it out starts the room at zero
		// unread messages.
		db.execSQL("create table if not exists roomlists (_id INTEGER PRIMARY KEY AUTOINCREMENT,room_msg_id VARCHAR(32),room_name varchar(20),room_id VARCHAR(32),room_type INTEGER,my_username varchar(20),from_username varchar(10),role INTEGER,community_username varchar(10),my_nickname varchar(10),last_msg varchar(50),newmsg_count INTEGER DEFAULT (0),msg_type INTEGER,get_time VARCHAR(50),year INTEGER,month INTEGER,week INTEGER,switch INTEGER,temp2 VARCHAR(10))");
		db.execSQL("create table if not exists new_friends(_id INTEGER PRIMARY KEY AUTOINCREMENT,from_username VARCHAR(10),to_username VARCHAR(10),from_nickname VARCHAR(10),content VARCHAR(10),friend_type INTEGER,avenue VARCHAR(10),time VARCHAR(10),result INTEGER,statu INTEGER)");
}

	/**
	 * oldVersion and newVersion are not read. The same steps run for any version jump, so every
	 * statement must survive being run on a database that already has its effect, hence the
	 * create-if-not-exists statements and the try-wrapped alters.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This delete and the insert below run before any create statement, so they rely on
		// new_msg already existing from an earlier onCreate. Deleting first frees _id 0, so
		// reinserting the seed row does not clash with the primary key.
		db.execSQL("delete from new_msg");
		db.execSQL("insert into new_msg (_id,my_username,from_username,from_nickname,statu,content,msg_type,friend_type,count)values(0,?,?,?,?,?,?,?,?)", new String[]{XHCApplication.getVoiceLoginUser(),"admin02",XHCApplication.getContext().getString(R.string.app_name),"0",XHCApplication.getContext().getString(R.string.app_question),"0","3","1"});

		// Each create here takes effect only where the table is missing; an existing table keeps
		// its columns unchanged.
		db.execSQL("create table if not exists users (user_id INTEGER PRIMARY KEY AUTOINCREMENT,username VARCHAR(50),password VARCHAR(50),sex  INTEGER,user_height INTEGER,bord VARCHAR(50),email VERCHAR(50))");
		db.execSQL("create table if not exists adipose (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER,weight INTEGER,bmi INTEGER,adipose INTEGER,water INTEGER,muscle INTEGER,bone INTEGER,visceral_fat INTEGER,kcal INTEGER,create_time varchar(10))");
		db.execSQL("create table if not exists blood (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER,shu_blood varchar(10),shou_blood varchar(10),result varchar(10),create_time varchar(10))");
		db.execSQL("create table if not exists bodyTem (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER,bodyTem varchar(10),result varchar(10),create_time varchar(10))");
		db.execSQL("create table if not exists friends (_id INTEGER PRIMARY KEY AUTOINCREMENT,my_username,from_username VARCHAR(10),from_nickname VARCHAR(10),friend_type INTEGER,roomID INTEGER,roomName VARCHAR(5),create_time varchar(10),wgaddstatu INTEGER)");
		// This definition adds temp2, which onCreate's new_msg lacks. A new_msg made here would
		// therefore have one more column than one made in onCreate.
		db.execSQL("create table if not exists new_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,my_username,from_username VARCHAR(10),from_nickname VARCHAR(10),statu INTEGER,content VARCHAR(20),msg_type INTEGER,friend_type INTEGER,count INTEGER,create_time varchar(10),temp1 INTEGER, temp2 VARCHAR(10))");
		// This roomMsg lacks the temp2 column from onCreate, and the roomfriends below does too.
		// So a table first made during an upgrade has fewer columns than one made on a fresh
		// install.
		db.execSQL("create table if not exists roomMsg (msg_id INTEGER PRIMARY KEY AUTOINCREMENT,servermsgid VARCHAR(10),from_name VARCHAR(50),from_nickname VARCHAR(10),to_name VARCHAR(50),type_id INTEGER,statu INTEGER,result INTEGER,big_result INTEGER,content VARCHAR(50),get_time VARCHAR(50),room_msg_id VARCHAR(32),year INTEGER,month INTEGER,week INTEGER,localimgpath VARCHAR(10),fileid varchar(10),url varchar(10),temp1 VARCHAR(10) )");
		db.execSQL("create table if not exists roomfriends (_id INTEGER PRIMARY KEY AUTOINCREMENT,friend_nick varchar(20),friend_username varchar(20),room_msg_id VARCHAR(32),role INTEGER,statu INTEGER,createtime varchar(10),icon varchar(10),sex INTEGER,temp1 VARCHAR(10))");
		// This roomlists has temp1 where onCreate's has temp2, so its column set depends on which
		// path created the table.
		db.execSQL("create table if not exists roomlists (_id INTEGER PRIMARY KEY AUTOINCREMENT,room_msg_id VARCHAR(32),room_name varchar(20),room_id VARCHAR(32),room_type INTEGER,my_username varchar(20),from_username varchar(10),role INTEGER,community_username varchar(10),my_nickname varchar(10),last_msg varchar(50),newmsg_count INTEGER DEFAULT (0),msg_type INTEGER,get_time VARCHAR(50),year INTEGER,month INTEGER,week INTEGER,switch INTEGER,temp1 VARCHAR(10))");

		// Each of the nine alters has its own try. SQLite rejects adding a column that already
		// exists, and such a failure only skips that one step. friendMsg is never created in this
		// method, so if it is missing, every alter fails and is ignored.
		try{ db.execSQL("alter table friendMsg add result INTEGER "); }catch(Exception e){}
		try{ db.execSQL("alter table friendMsg add big_result INTEGER "); }catch(Exception e){}
		try{ db.execSQL("alter table friendMsg add year INTEGER "); }catch(Exception e){}
		try{ db.execSQL("alter table friendMsg add month INTEGER "); }catch(Exception e){}
		try{ db.execSQL("alter table friendMsg add week INTEGER "); }catch(Exception e){}
		try{ db.execSQL("alter table friendMsg add localimgpath VARCHAR(10) "); }catch(Exception e){}
		try{ db.execSQL("alter table friendMsg add fileid VARCHAR(10) "); }catch(Exception e){}
		try{ db.execSQL("alter table friendMsg add url VARCHAR(10) "); }catch(Exception e){}
		try{ db.execSQL("alter table friendMsg add servermsgid VARCHAR(10)"); }catch(Exception e){}
		// Gives roomlists tables from older schemas the switch column; tables created above or in
		// onCreate already have it, and the resulting error is ignored.
		try{
		db.execSQL("alter table roomlists add switch INTEGER ");
		}catch(Exception e)
		{}
		// Same pattern for friends.wgaddstatu, which both create statements already include.
		try{
			db.execSQL("alter table friends add wgaddstatu INTEGER ");
		}catch(Exception e)
		{}
		// new_friends is created only here and in onCreate, and no ALTER statements adjust it, so
		// an existing new_friends table keeps its original columns.
		db.execSQL("create table if not exists new_friends(_id INTEGER PRIMARY KEY AUTOINCREMENT,from_username VARCHAR(10),to_username VARCHAR(10),from_nickname VARCHAR(10),content VARCHAR(10),friend_type INTEGER,avenue VARCHAR(10),time VARCHAR(10),result INTEGER,statu INTEGER)");
		// Adds from_nickname to older friendMsg tables. friendMsg is not created in this method,
		// so a missing table makes this fail silently too.
		try{
			db.execSQL("alter table friendMsg add from_nickname VARCHAR(10) ");
		}catch(Exception e)
		{}
		// roomMsg is created with from_nickname in both methods, so this alter changes only
		// roomMsg tables from older schemas; any other table makes it fail quietly.
		try{
			db.execSQL("alter table roomMsg add from_nickname VARCHAR(10) ");
		}catch(Exception e)
		{}
	}
}
