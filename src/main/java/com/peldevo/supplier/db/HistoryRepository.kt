package com.peldevo.supplier.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Reads the search history kept in a small SQLite table. Each read runs its query on a worker
 * thread and posts the rows to the LiveData it returns.
 */
class HistoryRepository(context: Context) {

    /**
     * Version 1 with an empty onUpgrade: a schema change needs a version bump and upgrade code, or
     * old installs keep the old table.
     */
    private val helper = object : SQLiteOpenHelper(context, "history.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // AUTOINCREMENT never reuses ids, so id order is insertion order.
            db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    /**
     * All searches, the newest first.
     */
    fun getSearchHistory(): LiveData<List<History>> {
        return query("SELECT id, name FROM history ORDER BY id DESC") { it }
    }

    /**
     * The newest search with exactly this name, or null when there is none.
     */
    fun getSearchHistoryByName(name: String): LiveData<History?> {
        // Newest matching row only. firstOrNull turns an empty result into null.
        return query("SELECT id, name FROM history WHERE name = ? ORDER BY id DESC LIMIT 1", name) { it.firstOrNull() }
    }

    private fun <T> query(sql: String, vararg args: String, pick: (List<History>) -> T): LiveData<T> {
        val data = MutableLiveData<T>()
        // A new thread per query, so concurrent queries can post their results in any order.
        Thread {
            // use closes the cursor even when reading a row throws.
            helper.readableDatabase.rawQuery(sql, args).use { cursor ->
                val rows = ArrayList<History>()
                while (cursor.moveToNext()) {
                    rows.add(History(cursor.getLong(0), cursor.getString(1)))
                }
                // postValue delivers on the main thread; observers never see rows before they are
                // complete.
                data.postValue(pick(rows))
            }
        }.start()
        return data
    }
}
