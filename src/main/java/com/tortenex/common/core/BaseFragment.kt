/*
 * Base fragment with the same flow as the dialog base: the layout from getLayoutId is inflated
 * with the context captured in onAttach, then handed to initViews from onViewCreated. Lookups by
 * id are cached in a map that onDestroyView clears. isAttached turns true in onAttach and false
 * again in onDestroyView or onDetach, whichever runs first.
 */
package com.tortenex.common.core

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.HashMap

/**
 * Fragment基类
 * @see .containerId
 * @see .initViews
 */
abstract class BaseFragment : Fragment() {

    val containerId: Int = 0
    var currentPage: Int = 1
    var style = DialogFragment.STYLE_NO_TITLE
    var isAttached: Boolean = false

    abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttached = true
        hostContext = context
    }

    override fun onDetach() {
        super.onDetach()
        isAttached = false
        hostContext = null
    }

    var hostContext: Context? = null

    /**
     * Inflated without attaching to the container, using the hostContext set earlier in onAttach.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = View.inflate(hostContext, getLayoutId(), null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    abstract fun initViews(view: View)

    //region Cached View

    private var viewCache: HashMap<Int, View?>? = null

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            // With no view yet, or after onDestroyView, null is returned without caching, so a
            // later call can still find the view.
            val parentView = getView() ?: return null
            view = parentView.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Marks the fragment unattached once its view is gone, even though onDetach has not yet
        // run.
        isAttached = false
        clearViewCache()
    }
    //endregion
}
