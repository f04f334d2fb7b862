/*
 * Inflates common_view_search into itself and listens for editor actions on its EditText. A search
 * action or an Enter press calls CKeyboardUtil.hideKeyboard on the field and then passes the
 * current text to the listener.
 */
package com.tortenex.common.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import com.tortenex.common.R
import com.tortenex.common.util.CKeyboardUtil

/**
 * A search box. The keyboard's search (or enter) key hides the keyboard and hands the text to the
 * OnSearchListener.
 */
class SearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnSearchListener {
        fun onSearch(key: String)
    }

    private val searchEdit: EditText
    private var onSearchListener: OnSearchListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.common_view_search, this, true)
        searchEdit = findViewById(R.id.common_search_edit)
        // A soft keyboard sends IME_ACTION_SEARCH. A hardware Enter arrives as a key event, and
        // only its down press counts, so one press searches once.
        searchEdit.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                CKeyboardUtil.hideKeyboard(searchEdit)
                onSearchListener?.onSearch(getSearchText())
                // True consumes the action; other actions return false and get the default
                // handling.
                true
            } else {
                false
            }
        }
    }

    fun setOnSearchListener(listener: OnSearchListener) {
        onSearchListener = listener
    }

    /**
     * The raw text, untrimmed and possibly empty.
     */
    fun getSearchText(): String {
        return searchEdit.text.toString()
    }
}
