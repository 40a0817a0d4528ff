/*
 * Keeps message records in the messageinfo table of FamilyPassDB, each with an id, a messagetype,
 * a messagename and an int isread flag. Every method opens a handle from the helper made in the
 * constructor, runs one statement and closes the handle, so the methods can be called in any
 * order. Writers return 1 after their statement runs. The list queries sort by messagename
 * descending, and the single lookup returns null when nothing matches.
 */
package xhc.phone.ehome.talk.business;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import xhc.phone.ehome.talk.bean.MessageBean;
import xhc.phone.ehome.talk.db.FamilyPassDB;

public class MessageBusiness extends BaseBusiness {
    private FamilyPassDB dbOpenHelper;
    private static final String TAG = "MessageBusiness";

    public MessageBusiness(Context context) {
        this.dbOpenHelper = new FamilyPassDB(context);
    }

    /**
     * Adds one message row. insertTableSQLs builds the statement from the three column names, and
     * the bound values must keep the same order. No duplicate check is made, so the same
     * messagename can be stored twice.
     */
    public int insertByClumName(MessageBean mMessageBean) throws Exception {
        int flag = 0;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String[] columns = {"messagetype", "messagename", "isread"};
        String tabName = "messageinfo";
        String sql = insertTableSQLs(columns, tabName);
        Log.d(TAG, sql);
        db.execSQL(sql, new Object[]{mMessageBean.getMessagetype(), mMessageBean.getMessagename(), mMessageBean.getIsread()});
        Log.d(TAG, "=====insertByClumName=====success!!!!");
        db.close();
        flag = 1;
        return flag;
    }

    /**
     * Deletes every message with this name and returns 1 even when nothing matched.
     */
    public int removeByMessageName(String messagename) throws Exception {
        int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        db.delete("messageinfo", "messagename=?", new String[]{messagename});
        Log.d(TAG, "=====removeByMessageName=====success!!!!");
        db.close();
        flag = 1;
        return flag;
    }

    /**
     * Deletes every message of one type; the count of removed rows is not reported.
     */
    public int removeByType(String messagetype) throws Exception {
        int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        db.delete("messageinfo", "messagetype=?", new String[]{messagetype});
        Log.d(TAG, "=====removeByType=====success!!!!");
        db.close();
        flag = 1;
        return flag;
    }
    
    /**
     * A null where clause empties messageinfo. Unlike the other removers, it declares no checked
     * exception.
     */
    public int removeAll() {
    	int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        db.delete("messageinfo", null, null);
        db.close();
        flag = 1;
        return flag;
    }

    public ArrayList<MessageBean> getAllMessage() throws Exception {

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        MessageBean messageBean;
        ArrayList<MessageBean> messageList = new ArrayList<MessageBean>();
        // The where 1=1 condition is always true, so every row is returned, sorted by messagename
        // descending.
        String sql = "select * from messageinfo where 1=1 order by messagename desc;";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            messageBean = new MessageBean();
            messageBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            messageBean.setMessagetype(cursor.getString(cursor.getColumnIndex("messagetype")));
            messageBean.setMessagename(cursor.getString(cursor.getColumnIndex("messagename")));
            messageBean.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));

            messageList.add(messageBean);
        }
        cursor.close();
        db.close();
        Log.d(TAG, "=====getAllMessage=====success");
        return messageList;
    }

    public ArrayList<MessageBean> getMessageByType(String messageType) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "select * from messageinfo where messagetype=?" +
                " order by messagename desc;";
        // String.valueOf turns a null type into the text "null", so a null argument matches only
        // rows stored with that text instead of throwing.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(messageType)});
        ArrayList<MessageBean> messageList = new ArrayList<MessageBean>();
        MessageBean messageBean;
        while (cursor.moveToNext()) {
            messageBean = new MessageBean();
            messageBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            messageBean.setMessagetype(cursor.getString(cursor.getColumnIndex("messagetype")));
            messageBean.setMessagename(cursor.getString(cursor.getColumnIndex("messagename")));
            messageBean.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
            messageList.add(messageBean);
        }
        cursor.close();
        db.close();
        Log.d(TAG, "=====getMessageByType=====success");
        return messageList;
    }

    public ArrayList<MessageBean> getMessageByIsRead(int isread) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // isread goes into the SQL text as a quoted literal, e.g. 1 gives isread='1'. Because it
        // is an int, the literal holds only digits and a minus sign.
        String sql = "select * from messageinfo where isread='" +
                isread + "' order by messagename desc;";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<MessageBean> messageList = new ArrayList<MessageBean>();
        MessageBean messageBean;
        while (cursor.moveToNext()) {
            messageBean = new MessageBean();
            messageBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            messageBean.setMessagetype(cursor.getString(cursor.getColumnIndex("messagetype")));
            messageBean.setMessagename(cursor.getString(cursor.getColumnIndex("messagename")));
            messageBean.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
            messageList.add(messageBean);
        }
        cursor.close();
        db.close();
        return messageList;
    }

    /**
     * Returns null when no message has this name; when several do, the last row read is returned.
     */
    public MessageBean findByMessageName(String messageName) {
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        String sql = "select * from messageinfo where messagename=?;";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(messageName)});
        MessageBean messageBean = null;
        while (cursor.moveToNext()) {
            messageBean = new MessageBean();
            messageBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            messageBean.setMessagetype(cursor.getString(cursor.getColumnIndex("messagetype")));
            messageBean.setMessagename(cursor.getString(cursor.getColumnIndex("messagename")));
            messageBean.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
        }
        cursor.close();
        db.close();
        Log.d(TAG, "=====findByMessageName=====success");
        return messageBean;
    }

    /**
     * Sets isread on every message with this name; isRead is bound first to match the placeholder
     * order. Unlike the other writers, it declares no checked exception.
     */
    public int updateState(String messageName,int isRead) {
        int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        StringBuffer sBuffer = new StringBuffer("update messageinfo set ");
         sBuffer.append("isread=?");
        sBuffer.append(" where messagename=?");
        String sql = sBuffer.toString();
        db.execSQL(sql, new Object[]{ isRead, messageName});
        db.close();
        flag = 1;
        return flag;
    }

}
