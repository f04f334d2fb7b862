/*
 * Bottom dialog that lists apply entries for the current chat. initContentView sets up a vertical
 * RecyclerView with an ApplyListAdapter and at once requests the list from NetService. The
 * callback pushes the result into the adapter; on failure nothing is shown or changed.
 */
package com.tortenex.chatting.ui.dialog

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.ApplyInfoList
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.net.NetService
import com.tortenex.chatting.ui.adapter.ApplyListAdapter
import com.tortenex.common.core.dialog.BaseBottomDialog
import com.tortenex.common.net.Callback

class ApplyListDialog : BaseBottomDialog() {

    override fun getLayoutRes(): Int {
        return R.layout.chatting_dialog_apply_list
    }

    override fun initContentView(v: View) {
        val applyList = v.findViewById<RecyclerView>(R.id.apply_rv)
        applyList.layoutManager = LinearLayoutManager(context)
        val applyListAdapter = ApplyListAdapter()
        applyList.adapter = applyListAdapter

        loadApplyList(applyListAdapter)
    }

    private fun loadApplyList(applyListAdapter: ApplyListAdapter) {
        // Needs the dialog attached, since context is force-unwrapped; the list is fetched for the
        // current chatId.
        NetService.getInstance(context!!).getApplyList(ChattingLib.chatHelper.chatId, object : Callback<ApplyInfoList> {
            // Liveness follows isAdded, which tells the Callback whether the dialog is still
            // attached when the result arrives.
            override fun isAlive(): Boolean {
                return isAdded
            }

            // Replaces the adapter's contents with bean.list; nextPage and code are not used.
            override fun onSuccess(nextPage: Int, bean: ApplyInfoList, code: Int) {
                applyListAdapter.updateList(bean.list)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {

            }
        })
    }
}
