/*
 * Wraps a Context without overriding anything, so every call, including database paths, goes to
 * the base.
 */
package com.elvavel.safePad.util.db;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * 数据库用的 Context(数据库在应用默认的 databases 目录)
 */
public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }
}
