/*
 * Checks HistoryViewModel against the real history.db store. Rows are written with plain SQL,
 * bypassing the repository, then read back through the LiveData the model returns.
 */
package com.peldevo.supplier.user

import android.content.Context
import androidx.lifecycle.LiveData
import com.peldevo.supplier.AppTest
import com.peldevo.supplier.db.History
import com.peldevo.supplier.db.HistoryRepository
import com.peldevo.supplier.viewmodel.HistoryViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HistoryViewModelTest : AppTest() {

    /**
     * Observes forever and waits for the first value, so a null result means the query answered
     * with nothing rather than that it had not answered yet. The observer is never removed.
     */
    private fun <T> LiveData<T>.read(): T? {
        var answered = false
        var value: T? = null
        observeForever { value = it; answered = true }
        assertTrue(waitFor { answered })
        return value
    }

    @Test
    fun readsTheSearchesFromTheRepositorysStore() {
        val model = HistoryViewModel(HistoryRepository(app))
        // With an empty table the list is empty, not null.
        assertEquals(emptyList<History>(), model.getSearchHistory().read())
        app.openOrCreateDatabase("history.db", Context.MODE_PRIVATE, null).use { db ->
            for (name in listOf("苹果", "白菜", "土豆", "苹果")) db.execSQL("INSERT INTO history (name) VALUES (?)", arrayOf(name))
        }
        // Duplicate names are kept, and the order differs from insertion order.
        assertEquals(listOf("苹果", "土豆", "白菜", "苹果"), model.getSearchHistory().read()!!.map { it.name })
        // Two rows share this name; the lookup yields the one with id 4, the later insert.
        assertEquals(History(4, "苹果"), model.getSearchHistoryByName("苹果").read())
        // A name with no row gives null.
        assertEquals(null, model.getSearchHistoryByName("香蕉").read())
    }
}
