/*
 * Stores and edits device records in the deviceinfo table of the FamilyPassDB database, each row
 * holding id, type, name, address, passwd, ip and state. Every method takes a database handle from
 * the one helper built in the constructor, runs one statement or query, then closes that handle,
 * so after construction the methods can be called in any order. Writers return 1 once their
 * statement has run and let SQL errors propagate as exceptions. Finders copy cursor columns into
 * DeviceBean objects. insertByClumName2 calls removeByAddress before inserting, so devices saved
 * through it keep one row per address.
 */
package xhc.phone.ehome.talk.business;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import xhc.phone.ehome.talk.bean.DeviceBean;
import xhc.phone.ehome.talk.db.FamilyPassDB;
import xhc.phone.ehome.talk.utils.LogUtils;

public class DeviceBusiness extends BaseBusiness {
    /**
     * Prefix put in front of the messages sent through LogUtils.LogTalk.
     */
    private final static String LogCls = "DeviceBusiness---------->";

    /**
     * Helper used by every method; each call opens its own handle from it and closes that handle
     * before returning.
     */
    private FamilyPassDB dbOpenHelper;

    public DeviceBusiness(Context context) {
        this.dbOpenHelper = new FamilyPassDB(context);
    }

    /**
     * Inserts one row without checking for an existing address, so saving the same bean twice adds
     * two rows. The statement text comes from the inherited insertTableSQLs, and the bound values
     * follow the order of the columns array, so the two must be changed together.
     */
    public int insertByClumName (DeviceBean mDeviceBean) throws Exception {
        int flag = 0;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String[] columns = {"type", "name", "address", "passwd", "ip", "state"};
        String tabName = "deviceinfo";
        String sql = insertTableSQLs(columns, tabName);
        LogUtils.LogTalk(LogCls + sql);
        db.execSQL(sql, new Object[]{mDeviceBean.getType(),mDeviceBean.getName(), mDeviceBean.getAddress(), mDeviceBean.getPasswd(), mDeviceBean.getIp(), mDeviceBean.getState()});
        LogUtils.LogTalk(LogCls + "====insertByClumName====success!!!!");
        db.close();
        flag=1;
        return flag;
    }

    /**
     * Replaces by address: rows with the bean's address are deleted first, then the bean is
     * inserted, so saving address 1001 twice leaves one row. The delete and the insert are
     * separate statements with no transaction, so if the insert throws, the earlier row stays
     * deleted.
     */
    public int insertByClumName2(DeviceBean deviceBean) throws Exception {
        int flag = 0;
        // removeByAddress opens and closes its own handle, so it has finished before this method
        // opens its handle.
        this.removeByAddress(deviceBean.getAddress());
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        String columns[] = {"type", "name", "address", "passwd", "ip", "state"};
        String tabName = "deviceinfo";
        String sql = this.insertTableSQLs(columns, tabName);
        db.execSQL(sql, new Object[]{deviceBean.getType(),deviceBean.getName(), deviceBean.getAddress(), deviceBean.getPasswd(), deviceBean.getIp(), deviceBean.getState()});
        db.close();
        flag = 1;
        return flag;
    }

    /**
     * Deletes the row with this id; the int is bound as its decimal text, e.g. 7 becomes "7".
     * Returns 1 even when no row matched.
     */
    public int removeById(int id) throws Exception {
        int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        db.delete("deviceinfo", "id=?", new String[]{String.valueOf(id)});
        Log.d("talk", "DeviceBusiness---------->" + "=====removeById=====success!!!!");
        db.close();
        flag = 1;
        return flag;
    }

    /**
     * Deletes every row with this address and returns 1 whether or not any row was removed.
     */
    public int removeByAddress(String address) throws Exception {
        int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        db.delete("deviceinfo", "address=?", new String[]{address});
        db.close();
        flag = 1;
        return flag;
    }

    /**
     * Deletes every row with this ip; the number of removed rows is not reported.
     */
    public int removeByIp(String ip) throws Exception {
        int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        db.delete("deviceinfo", "ip=?",new String[]{ip});
        Log.d("talk", "DeviceBusiness---------->" + "=====removeByip=====success!!!!");
        db.close();
        flag = 1;
        return flag;
    }

    /**
     * A null where clause deletes every row of deviceinfo. Unlike the other removers, it declares
     * no checked exception.
     */
    public int removeAll() {
        int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        db.delete("deviceinfo", null, null);
        db.close();
        flag = 1;
        return flag;
    }


    /**
     * Returns every row whose type equals the argument, in the order the query yields them, or an
     * empty list when none match. Each bean gets id, type, name, address, passwd and ip from its
     * row.
     */
    public List<DeviceBean> findBytype(String type) {
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        String sql = "select * from deviceinfo where type=?";
        Cursor cursor = db.rawQuery(sql, new String[]{type});
        DeviceBean mDeviceBean;
        List<DeviceBean> DeviceList = new ArrayList<DeviceBean>();
        while (cursor.moveToNext()) {
            mDeviceBean = new DeviceBean();
            mDeviceBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            mDeviceBean.setType(cursor.getString(cursor.getColumnIndex("type")));
            mDeviceBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            mDeviceBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            mDeviceBean.setPasswd(cursor.getString(cursor.getColumnIndex("passwd")));
            mDeviceBean.setIp(cursor.getString(cursor.getColumnIndex("ip")));
            DeviceList.add(mDeviceBean);
        }
        cursor.close();
        db.close();
        Log.d("talk", "DeviceBusiness---------->" + "=====findBytype=====success!!!!");
        return DeviceList;
    }

    public List<DeviceBean> selectAllDeviceInfo() {
        SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
        List<DeviceBean> DeviceList = new ArrayList<DeviceBean>();
        // All-null arguments select every column of every row, with no filter and no ordering.
        Cursor cursor = db.query("deviceinfo", null, null, null, null, null, null);

        DeviceBean mDeviceBean;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                mDeviceBean = new DeviceBean();
                mDeviceBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                mDeviceBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                mDeviceBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                mDeviceBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                mDeviceBean.setPasswd(cursor.getString(cursor.getColumnIndex("passwd")));
                mDeviceBean.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                mDeviceBean.setState(cursor.getInt(cursor.getColumnIndex("state")));
                DeviceList.add(mDeviceBean);
            }
        }
        cursor.close();
        db.close();

        return DeviceList;
    }

    /**
     * Looks up a device by address and never returns null: with no match it returns a fresh
     * DeviceBean, and with several matches the last row read wins. The address must not be null,
     * because indexOf is called on it.
     */
    public DeviceBean findByAddress(String address) {
        DeviceBean mDeviceBean = new DeviceBean();
        // Strip any "@..." suffix before looking up the address
        if (address.indexOf("@") != -1)
            address = address.substring(0, address.indexOf("@"));
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        String sql = "select * from deviceinfo where address=?";
        Cursor cursor = db.rawQuery(sql, new String[]{address});
        while (cursor.moveToNext()) {
            mDeviceBean = new DeviceBean();
            mDeviceBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            mDeviceBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            mDeviceBean.setType(cursor.getString(cursor.getColumnIndex("type")));
            mDeviceBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            mDeviceBean.setPasswd(cursor.getString(cursor.getColumnIndex("passwd")));
            mDeviceBean.setIp(cursor.getString(cursor.getColumnIndex("ip")));
            mDeviceBean.setState(cursor.getInt(cursor.getColumnIndex("state")));
        }
        cursor.close();
        db.close();
        return mDeviceBean;
    }

    /**
     * Returns null when no row has this ip; when several do, each replaces the previous bean and
     * the last one is returned.
     */
    public DeviceBean findByIp(String ip) {
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        DeviceBean mDeviceBean = null;
        String sql = "select * from deviceinfo where ip=?";
        Cursor cursor = db.rawQuery(sql, new String[]{ip});
        while (cursor.moveToNext()) {
            mDeviceBean = new DeviceBean();
            mDeviceBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            mDeviceBean.setType(cursor.getString(cursor.getColumnIndex("type")));
            mDeviceBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            mDeviceBean.setPasswd(cursor.getString(cursor.getColumnIndex("passwd")));
            mDeviceBean.setIp(cursor.getString(cursor.getColumnIndex("ip")));
        }
        cursor.close();
        db.close();
        Log.d("talk", "DeviceBusiness---------->" + "=====findByip=====success!!!!");

        return mDeviceBean;
    }


    /**
     * Matches type, address and ip together, so all three must equal a row's values. Returns null
     * when no row matches, else the last matching row read.
     */
    public DeviceBean findByDeviceBean(DeviceBean deviceBean) {
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        DeviceBean mDeviceBean = null;
        String sql = "select * from deviceinfo where type=? and address=? and ip=?";
        Cursor cursor = db.rawQuery(sql, new String[]{deviceBean.getType(), deviceBean.getAddress(), deviceBean.getIp()});
        while (cursor.moveToNext()) {
            mDeviceBean = new DeviceBean();
            mDeviceBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            mDeviceBean.setType(cursor.getString(cursor.getColumnIndex("type")));
            mDeviceBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            mDeviceBean.setPasswd(cursor.getString(cursor.getColumnIndex("passwd")));
            mDeviceBean.setIp(cursor.getString(cursor.getColumnIndex("ip")));
        }
        cursor.close();
        db.close();
        Log.d("talk", "DeviceBusiness---------->" + "=====findBydeviceBean=====success!!!!");
        return mDeviceBean;
    }

    /**
     * Overwrites name, address, ip and state of the row with this id, binding the four values to
     * the placeholders in that order. The id goes into the SQL text as a quoted literal rather
     * than a bound argument. Because it is an int it holds only digits and a minus sign, e.g. id 5
     * gives where id='5'.
     */
    public int modifyById(DeviceBean deviceBean, int id) throws Exception {
        int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        StringBuffer sBuffer = new StringBuffer("update deviceinfo set ");
         sBuffer.append("name=?,");
         sBuffer.append("address=?,");
        sBuffer.append("ip=?,");
        sBuffer.append("state=?");
        sBuffer.append(" where id='" + id + "'");
        String sql = sBuffer.toString();
        System.out.println(sql);

        Log.d("talk", "DeviceBusiness---------->" + "==modifyByid>>>>>>>>>>>>>" + deviceBean.getName());
        Log.d("talk", "DeviceBusiness---------->" + "==modifyByid>>>>>>>>>>>>>" + deviceBean.getAddress());
        Log.d("talk", "DeviceBusiness---------->" + "==modifyByid>>>>>>>>>>>>>" + deviceBean.getIp());
        db.execSQL(sql, new Object[]{deviceBean.getName(), deviceBean.getAddress(), deviceBean.getIp(), deviceBean.getState()});
        db.close();
        flag = 1;

        return flag;
    }
    
    /**
     * Sets state on every row with this address; state is bound first and address second to match
     * the placeholder order.
     */
    public int modifyState(String address, int state) throws Exception {
    	LogUtils.LogTalk(LogCls + "address:" + address + " state:" + state);
        int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        StringBuffer sBuffer = new StringBuffer("update deviceinfo set ");
         sBuffer.append("state=? ");
        sBuffer.append(" where address=?");
        String sql = sBuffer.toString();
        System.out.println(sql);

        db.execSQL(sql, new Object[]{state, address});
        db.close();
        flag = 1;

        return flag;
    }
    
    /**
     * Renames every row with this ip; name is bound before ip to match the placeholders.
     */
    public int modifyName(String ip, String name) throws Exception {
    	LogUtils.LogTalk(LogCls + "ip:" + ip + " name:" + name);
        int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        StringBuffer sBuffer = new StringBuffer("update deviceinfo set ");
         sBuffer.append("name=? ");
        sBuffer.append(" where ip=?");
        String sql = sBuffer.toString();
        System.out.println(sql);

        db.execSQL(sql, new Object[]{name, ip});
        db.close();
        flag = 1;

        return flag;
    }
    
    /**
     * Sets passwd on every row with this ip. The log line masks the password, and the printed SQL
     * text holds only placeholders.
     */
    public int modifyPasswd(String ip, String passwd) throws Exception {
    	LogUtils.LogTalk(LogCls + "ip:" + ip + " passwd:***");
        int flag = 0;
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        StringBuffer sBuffer = new StringBuffer("update deviceinfo set ");
         sBuffer.append("passwd=? ");
        sBuffer.append(" where ip=?");
        String sql = sBuffer.toString();
        System.out.println(sql);

        db.execSQL(sql, new Object[]{passwd, ip});
        db.close();
        flag = 1;

        return flag;
    }
}
