/*
 * Opens setting.db at version 1 and creates the single settings table on first use.
 */
package com.elvavel.safePad.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 设置表(服务器地址、项目名等), 供 SettingDao 使用
 */
public class SettingDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "setting.db";
    private static final int DB_VERSION = 1;

    public SettingDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so edits to these columns reach an
        // existing install only through onUpgrade, which runs when DB_VERSION increases.
        db.execSQL("CREATE TABLE IF NOT EXISTS setting ("
                + "id INTEGER PRIMARY KEY, "
                + "server_name TEXT, "
                + "server_url TEXT, "
                + "project_name TEXT, "
                + "project_fullname TEXT, "
                + "home_pagename TEXT, "
                + "face_setting TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
