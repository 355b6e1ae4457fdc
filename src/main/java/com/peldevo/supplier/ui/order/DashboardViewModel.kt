/*
 * Holds one fixed string in LiveData. It is exposed read-only through text, while _text stays
 * mutable inside the class.
 */
package com.peldevo.supplier.ui.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DashboardViewModel : ViewModel() {

  private val _text = MutableLiveData<String>().apply {
    value = "This is dashboard Fragment"
  }
  val text: LiveData<String> = _text
}
