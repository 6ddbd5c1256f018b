/*
 * Stores and reads app settings as rows of the "setting" SQLite table through SettingDBHelper,
 * turning each row into a Setting through one fixed column list. Each method opens its own
 * database handle and closes it in a finally block, so nothing is shared between calls. Writes run
 * inside a transaction that is marked successful only after the statement completes. Exceptions
 * are caught inside every method: reads then return null, writes return false, and only
 * deleteOrder logs the error. Both read paths build objects with parseBean.
 */
package com.elvavel.safePad.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvavel.safePad.bean.Setting;
import com.elvavel.safePad.util.db.DatabaseContext;
import com.elvavel.safePad.util.db.SettingDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingDao {

    private final String TAG = "sglei-setting";

    private DatabaseContext dbContext;

    private SettingDBHelper ordersDBHelper;

    public SettingDao(Context context) {

        dbContext = new DatabaseContext(context);
        ordersDBHelper = new SettingDBHelper(context);

    }

    /**
     * Serves as the query projection and as the ContentValues keys; insertSetting and parseBean
     * index it by position, so entries 0 to 6 must stay aligned with the Setting getters and
     * constructor arguments.
     */
    private final String[] ORDER_COLUMNS = {
            "id",
            "server_name",
            "server_url",
            "project_name",
            "project_fullname",
            "home_pagename",
            "face_setting"};

    /**
     * Runs a raw statement in its own transaction only when the text contains the lowercase
     * substring insert, update or delete; any other text, including "INSERT" in capitals, opens no
     * database and does nothing.
     */
    public void execSQL(String sql){
        SQLiteDatabase database = null;
        try {
            if (sql.contains("insert") || sql.contains("update") || sql.contains("delete")) {
                database = ordersDBHelper.getWritableDatabase();
                database.beginTransaction();
                database.execSQL(sql);
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
        }finally{
            // If an exception skipped setTransactionSuccessful, endTransaction rolls the statement
            // back; the caller gets no signal either way.
            if(database!=null){
                database.endTransaction();
                database.close();
                database = null;
            }
        }
    }


    /**
     * Returns every row mapped through parseBean, or null when the table is empty or the query
     * throws, so callers must check for null rather than an empty list.
     */
    public List<Setting> getAllData() {
        List<Setting> orders = null;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = ordersDBHelper.getReadableDatabase();
            cursor = database.query("setting",ORDER_COLUMNS , null, null, null, null, null);
            if (cursor.getCount() > 0) {

                orders = new ArrayList<Setting>(cursor.getCount());
                while (cursor.moveToNext()) {
                    orders.add(parseBean(cursor));
                }
                return orders;
            }

            return null;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
        return null;
    }

    /**
     * Writes all seven fields with replaceOrThrow, which issues INSERT OR REPLACE, so a row that
     * conflicts on a unique key is overwritten instead of rejected; returns true once the
     * transaction is marked successful and false on any exception.
     */
    public boolean insertSetting(Setting setting) {
        SQLiteDatabase database = null;
        try {
            database = ordersDBHelper.getWritableDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(ORDER_COLUMNS[0], setting.getId());
            values.put(ORDER_COLUMNS[1], setting.getServerName());
            values.put(ORDER_COLUMNS[2], setting.getServerUrl());
            values.put(ORDER_COLUMNS[3], setting.getProjectName());
            values.put(ORDER_COLUMNS[4], setting.getProjectFullName());
            values.put(ORDER_COLUMNS[5], setting.getHomePageName());
            values.put(ORDER_COLUMNS[6], setting.getFaceSetting());

            database.replaceOrThrow("setting", null, values);
            database.setTransactionSuccessful();
            return true;
        } catch (SQLiteConstraintException e) {
        } catch (Exception e) {
        } finally {
            // Ending the transaction without setTransactionSuccessful rolls the insert back, which
            // is how both catch branches leave the table unchanged.
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }

        return false;
    }

    /**
     * Deletes the row whose id is 7; SQLite matches the column name "Id" without regard to case.
     * The deleted-row count is ignored, so true comes back even when no row matched.
     */
    public boolean deleteOrder() {
        SQLiteDatabase database = null;
        try {
            database = ordersDBHelper.getWritableDatabase();
            database.beginTransaction();

            database.delete("setting",
                    "Id = ?",
                    new String[]{String.valueOf(7)});

            database.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            Log.e(TAG,"",e);
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
                database = null;
            }
        }
        return false;
    }

    /**
     * Looks up the row with id 1 and returns the first match, or null when no such row exists or
     * the query throws.
     */
    public Setting getCurrentInfo() {
        List<Setting> settings = null;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = ordersDBHelper.getReadableDatabase();
            cursor = database.query("setting",ORDER_COLUMNS ,
                    "id = ?",
                    new String[]{"1"},
                    null, null, null);

            if (cursor.getCount() > 0) {
                settings = new ArrayList<Setting>(cursor.getCount());

                while (cursor.moveToNext()) {
                    settings.add(parseBean(cursor));
                }

                if(settings.size() > 0) {
                    return settings.get(0);
                }
            }

            return null;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }
        return null;
    }

    /**
     * Columns are located by name with getColumnIndex, so projection order does not matter here,
     * but the constructor receives the values in ORDER_COLUMNS order, with id read as an int and
     * the rest as strings.
     */
    private Setting parseBean(Cursor cursor) {
        Setting setting = new Setting(cursor.getInt(cursor.getColumnIndex(ORDER_COLUMNS[0])),
                cursor.getString(cursor.getColumnIndex(ORDER_COLUMNS[1])),
                cursor.getString(cursor.getColumnIndex(ORDER_COLUMNS[2])),
                cursor.getString(cursor.getColumnIndex(ORDER_COLUMNS[3])),
                cursor.getString(cursor.getColumnIndex(ORDER_COLUMNS[4])),
                cursor.getString(cursor.getColumnIndex(ORDER_COLUMNS[5])),
                cursor.getString(cursor.getColumnIndex(ORDER_COLUMNS[6])));
        return setting;
    }


}
