/*
 * Static helpers for the voice module: sdcard path constants, a file copy that can also move the
 * source, and routines that remove a friend's or a group's chat data. The removal routines delete
 * rows through DBExeCommon's database for the user returned by XHCApplication.getVoiceLoginUser(),
 * then delete the files named in the content column. write() installs the bundled
 * province/city/zone database from a raw resource into the app's database folder.
 */
package xhc.phone.ehome.voice.commons;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.FriendInfo;

/**
 * package_name is xhc.phone.ehome.voice.commons. <br>
 * class_name is VoiceCommon. <br>
 */
public final class VoiceCommon{
	/**
	 * Root folder on external storage; the other paths below are subfolders of it, each ending in
	 * a slash so file names can be appended directly.
	 */
	public static final String XHCDir = "/mnt/sdcard/bechamp/";
	public static final String PICSPATH = XHCDir + "pics/";
	public static final String SINGLEPATH = XHCDir + "single/";
	public static final String MUCPATH = XHCDir + "muc/";
	/** 在线语音服务器预留的账号，用于转发消息 */
	public static final String serverAccount = "admin02";
	/**
	 * 社区部分
	 */
	public static final  String COMMUNTITY=VoiceCommon.XHCDir+"communtity/";
	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *        String 原文件路径 如：c:/fqf.txt
	 * @param newPath
	 *        String 复制后路径 如：f:/fqf.txt
	 * @return boolean
	 */
	public static boolean copyFile(boolean delOld, String oldPath,
		String newPath){
		// Returns false when the source is missing or any I/O step throws; with delOld true the
		// call becomes a move.
		try{
			boolean isok = true;
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// Both streams sit in nested finally blocks, so each one is closed even when the copy
			// fails partway.
			if(oldfile.exists()){ // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				try{
				FileOutputStream fs = new FileOutputStream(newPath);
				try{
				byte[] buffer = new byte[2048];
				while((byteread = inStream.read(buffer)) != -1){
					bytesum += byteread; // 字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
				}finally{
				fs.close();
				}
				}finally{
				inStream.close();
				}
				
				// The source is deleted only after both streams are closed, and only if no
				// exception was thrown.
				if(delOld){
					oldfile.delete();
				}
			}
			else{
				isok = false;
			}
			return isok;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 删除当前登录账号下 wgaddstatu=0 的好友记录
	 */
	public static void deleteAllFriendByLoginAccount(){
		// This query has no null check on the login user, unlike the deletion helpers below.
		SQLiteDatabase sdb = DBExeCommon.getDB(XHCApplication.getContext())
			.getWritableDatabase();
		sdb.execSQL(
			"delete from friends where my_username=? and wgaddstatu=0",
			new String[]{XHCApplication.getVoiceLoginUser()});
	}
	
	/**
	 * 真删除 从缓存数据和数据库中删除好友和好友聊天记录，包含聊天内容中的图片全部删除
	 * 
	 * @param delUserName
	 */
	public static void deleteFriend(String delUserName) {
		// Breaking right after remove keeps the for-each from advancing its iterator over the
		// changed list; message cleanup runs only when the friend was in the cached list.
		for (FriendInfo ment : XHCApplication.friendList) {
			if (ment.username.equals(delUserName)) {
				XHCApplication.friendList.remove(ment);
				LogUitl.d("delete  friend=" + ment.username);
				VoiceCommon.deleteVoiceMsg(delUserName);
				break;
			}
		}
		// A null community username simply makes equals return false, so nothing is cleared then.
		if (delUserName.equals(XHCApplication.commnuityFr.username)) {
			XHCApplication.commnuityFr.username = null;
			XHCApplication.commnuityFr.nickName = null;
		}
		// Friend and unread-message rows are removed only while a voice account is logged in.
		if (XHCApplication.getVoiceLoginUser() != null) {
			SQLiteDatabase sdb = DBExeCommon.getDB(XHCApplication.getContext())
					.getWritableDatabase();
			sdb.execSQL(
					"delete from friends where my_username=? and from_username=?",
					new String[] { XHCApplication.getVoiceLoginUser(),
							delUserName });
			sdb.execSQL(
					"DELETE from new_msg where my_username=? and from_username=?",
					new String[] { XHCApplication.getVoiceLoginUser(),
							delUserName });
		}
		// The same action is broadcast both in-process and system-wide, so receivers of either
		// kind learn of the deletion.
		LocalBroadcastManager.getInstance(XHCApplication.getContext())
				.sendBroadcast(new Intent("xhc.voice.sbh.delete.friend"));
		XHCApplication.getContext()
				.sendBroadcast(new Intent("xhc.voice.sbh.delete.friend"));
	}
	
	/**
	 * delete user msg for each other.
	 * 
	 * @param msgUsername
	 */
	public static void deleteVoiceMsg(String msgUsername) {
		// File paths are collected before the rows are deleted, because afterwards the content
		// column no longer exists to read them from.
		if (XHCApplication.getVoiceLoginUser() != null) {
			SQLiteDatabase sdb = DBExeCommon.getDB(XHCApplication.getContext())
					.getReadableDatabase();
			Cursor cursor = sdb
					.rawQuery(
							"SELECT  content,type_id FROM friendMsg WHERE ((from_name=? AND to_name=?)OR (from_name=? AND to_name=?)) AND type_id>0",
							new String[] { msgUsername,
									XHCApplication.getVoiceLoginUser(),
									XHCApplication.getVoiceLoginUser(),
									msgUsername });
			// Keyed by content, so duplicate paths are deleted once; if they have different
			// type_ids, the last row read decides the check for the extra file.
			HashMap<String, Integer> path = new HashMap<String, Integer>();
			while (cursor.moveToNext()) {
				path.put(cursor.getString(cursor.getColumnIndex("content")),
						Integer.valueOf(cursor.getInt(cursor
								.getColumnIndex("type_id"))));
			}
			cursor.close();
			// The delete covers both directions, so messages sent and received in the conversation
			// are removed.
			sdb.execSQL("delete from friendMsg where (from_name=? AND to_name=?)OR (from_name=? AND to_name=?)",
					new String[] { XHCApplication.getVoiceLoginUser(),
							msgUsername, msgUsername,
							XHCApplication.getVoiceLoginUser() });
			for (String string : path.keySet()) {
				File file = new File(string);
				if (file.exists()) {
					file.delete();
				}
				// A type_id of 2 also has a second file at the same path plus "_big", for example
				// "a.jpg" and "a.jpg_big".
				if (path.get(string).intValue() == 2) {
					file = new File(string + "_big");
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Same steps as deleteVoiceMsg, but for one group's rows in roomMsg, selected by room_msg_id.
	 */
	public static void deleteMucMsg(String mucId) {
		if (XHCApplication.getVoiceLoginUser() != null) {
			SQLiteDatabase sdb = DBExeCommon.getDB(XHCApplication.getContext())
					.getReadableDatabase();
			Cursor cursor = sdb
					.rawQuery(
							"SELECT  content,type_id FROM roomMsg WHERE type_id >0 AND room_msg_id=?",
							new String[] { mucId });
			HashMap<String, Integer> path = new HashMap<String, Integer>();
			while (cursor.moveToNext()) {
				path.put(cursor.getString(cursor.getColumnIndex("content")),
						Integer.valueOf(cursor.getInt(cursor
								.getColumnIndex("type_id"))));
			}
			cursor.close();
			sdb.execSQL("delete from roomMsg where room_msg_id=?",
					new String[] { mucId });
			for (String string : path.keySet()) {
				File file = new File(string);
				if (file.exists()) {
					file.delete();
				}
				if (path.get(string).intValue() == 2) {
					file = new File(string + "_big");
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}
	
	/**
	 * 模板的copy 如果不存在就创建，存在并且大小不合理也会覆盖原来
	 * 
	 * @param context
	 *        void
	 */
	public static void write(Context context){
		// The parent folder is created first so that createNewFile below has a directory to write
		// into.
		File folder = context.getDatabasePath("china_province_city_zone.db").getParentFile();
		if(!folder.exists()){
			folder.mkdir();
		}
		File file = context.getDatabasePath("china_province_city_zone.db");
		// An existing file over 180000 bytes counts as complete and is kept; a smaller one is
		// treated as broken and replaced.
		if(file.exists() && file.length() > 180000){
			return;
		}
		if(file.exists()){
			file.delete();
		}
		try{
			if(!file.exists()){
				file.createNewFile();
				InputStream is = context.getResources().openRawResource(
					R.raw.china_province_city_zone);
				try{
				FileOutputStream fos = new FileOutputStream(file);
				try{
				int count = 0;
				byte[] buffer = new byte[1024 * 8];
				// Copies in 8 KB chunks until read returns no more bytes.
				while((count = is.read(buffer)) > 0){
					fos.write(buffer, 0, count);
				}
				fos.flush();
				}finally{
				fos.close();
				}
				}finally{
				is.close();
				}
			}
		}
		
		catch(Exception e){
		}
	}
}
