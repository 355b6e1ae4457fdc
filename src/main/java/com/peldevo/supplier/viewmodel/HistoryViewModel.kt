/*
 * Hands the repository's search history to the UI as LiveData, passing each call straight through
 * without caching or changing it.
 */
package com.peldevo.supplier.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.peldevo.supplier.db.History
import com.peldevo.supplier.db.HistoryRepository

class HistoryViewModel(private val historyRepository: HistoryRepository) : ViewModel() {

    fun getSearchHistory(): LiveData<List<History>> {
        return historyRepository.getSearchHistory()
    }

    /**
     * The emitted value is nullable, so observers must handle null.
     */
    fun getSearchHistoryByName(name:String): LiveData<History?> {
        return historyRepository.getSearchHistoryByName(name)
    }

}
