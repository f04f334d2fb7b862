/*
 * Base dialog fragment that inflates getLayoutId with the context saved in onAttach and passes the
 * new view to the subclass's initViews from onViewCreated. findCachedView memoizes lookups by id
 * in a map that onDestroyView empties, so a recreated view hierarchy is searched afresh.
 * hostContext and attached are set in onAttach and cleared in onDetach.
 */
package com.tortenex.common.core

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.HashMap

/**
 * DialogFragment基类
 * @see .style
 * @see .containerId
 * @see .gravity
 * @see .initViews
 */
abstract class BaseDialogFragment : DialogFragment() {

    var style = DialogFragment.STYLE_NO_TITLE
    val containerId: Int = 0
    val gravity: Int = 1
    var attached: Boolean = false

    abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attached = true
        hostContext = context
    }

    override fun onDetach() {
        super.onDetach()
        attached = false
        hostContext = null
    }

    var hostContext: Context? = null

    /**
     * The container is ignored and the layout is inflated with no parent; hostContext is already
     * set because onAttach runs before view creation.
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
            // Before the view exists or after it is destroyed there is no root, so null is
            // returned and nothing is cached.
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    //endregion Cached View
}
