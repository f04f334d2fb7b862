/*
 * Hosts the home screen: it logs a user in from fragment arguments, then shows a two-tab pager and
 * an earnings panel with help and exchange dialogs. Control runs from initViews to loginUser. On
 * success, onLoginSuccess stores the token and user id, starts the balance request and loads the
 * user's profile. The tabs, pager and adapter are built only after the profile arrives. The
 * earnings field is shared by loadBalance, exchangeCoins and the exchange button, which reads it
 * to decide whether an exchange may start. EventBus refresh events reload the balance once a login
 * token has been stored.
 */
package com.tortenex.ntmu.ui.main.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.tortenex.chatting.ui.fragment.FollowFragment
import com.tortenex.chatting.ui.fragment.HotFragment
import com.tortenex.common.bean.LocalUserBean
import com.tortenex.common.bean.event.RefreshEvent
import com.tortenex.common.core.BaseFragment
import com.tortenex.common.core.dialog.CommonDialog
import com.tortenex.common.core.dialog.LoadingDialog
import com.tortenex.common.net.Callback
import com.tortenex.common.util.DataHelper
import com.tortenex.common.util.LoginHelper
import com.tortenex.common.util.ToastUtil
import com.tortenex.login.bean.LoginBean
import com.tortenex.ntmu.R
import com.tortenex.ntmu.bean.TabEntity
import com.tortenex.ntmu.net.NetService
import com.tortenex.user.bean.BalanceInfoBean
import kotlinx.android.synthetic.main.main_fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {

    companion object {

        /**
         * Packs the login inputs into arguments under the keys initViews reads back; every key is
         * always written, so with the defaults the fragment still gets uid 0 and empty strings.
         */
        @JvmStatic
        fun newInstance(uid: Int = 0, phone: String = "", nickName: String = ""): HomeFragment {
            return HomeFragment().apply {
                arguments = Bundle().apply {
                    putInt("qiyu_uid", uid)
                    putString("username", phone)
                    putString("nickName", nickName)
                }
            }
        }
    }

    /**
     * Created in initViews and kept up for the whole login sequence; it is dismissed on login
     * failure or when the profile request finishes.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Last earnings value in yuan, set by loadBalance and reset to 0.0 after an exchange; the
     * exchange button compares it against 10.
     */
    private var earnings = 0.0

    /**
     * Assigned only in the profile callback, so it must not be read before that callback has run.
     */
    private lateinit var titles: Array<String>

    /**
     * Pages for the pager; index i matches tab i and the icon pairs below, so these lists must
     * keep the same order and a length of two.
     */
    private var fragments = arrayListOf<Fragment>()
    private var unselectedIcons = intArrayOf(R.drawable.bg_home_tab_layout_hot_unselected,
            R.drawable.bg_home_tab_layout_collection_unselected)
    private var selectedIcons = intArrayOf(R.drawable.bg_home_tab_layout_hot_selected,
            R.drawable.bg_home_tab_layout_collection_selected)
    private var tabEntities = ArrayList<CustomTabEntity>()

    override fun getLayoutId() = R.layout.main_fragment_home

    override fun initViews(view: View) {
        // Registration is what lets onRefreshData receive posted RefreshEvent objects.
        EventBus.getDefault().register(this)

        loadingDialog = LoadingDialog(view.context)

        explain_iv.setOnClickListener {
            val dialog = CommonDialog(hostContext!!)
            dialog.setDialogTitle("帮助")
            dialog.setContentText("您在语聊模块进行交友互动时，若收到别人赠送的礼物，将会收到礼物分成收益，该收益可进行兑换操作，将所得收益兑换为金币（普通用户）或珍珠（认证用户）")
            dialog.setRightButton("确定") { dialog.dismiss() }
            dialog.show()
        }
        exchange_tv.setOnClickListener {
            // The threshold is inclusive: 9.99 shows this toast, while 10.0 opens the exchange
            // dialog.
            if (earnings < 10) {
                ToastUtil.showShortToast(hostContext!!, "收益金额大于等于10元才可以兑换，快去交友互动收礼物吧")
            } else {
                val dialog = CommonDialog(hostContext!!)
                dialog.setDialogTitle("兑换")
                // Shows a rate of 1000 coins per yuan, e.g. 12.5 yuan is shown as 12.5元=12500.0金币;
                // exchangeCoins itself sends no amount.
                dialog.setContentText("$earnings" + "元=${earnings * 1000}金币")
                dialog.setLeftButton("取消") { dialog.dismiss() }
                dialog.setRightButton("兑换") {
                    dialog.dismiss()
                    exchangeCoins()
                }
                dialog.show()
            }
        }

        // These keys match newInstance, which always writes all three.
        val qiyuUid = arguments!!.getInt("qiyu_uid")
        val nickName: String = arguments!!.getString("nickName")
        val phone: String = arguments!!.getString("username")

        // Login type is fixed at 5 here; only uid, nickname and phone are passed, and the other
        // fields keep their empty defaults.
        loginUser(5, qiyuUid, nickName, phone)
    }

    /**
     * Sends the login request with the given fields and a fixed empty third argument; success
     * passes control to onLoginSuccess, failure closes the loading dialog and shows the server
     * message.
     */
    fun loginUser(type: Int, qiyuUid: Int, nickName: String = "",
                  phone: String = "",
                  pwd: String = "",
                  openId: String = "",
                  unionId: String = "",
                  gender: String = "") {
        // Not dismissed on login success: the dialog stays up until the follow-up profile request
        // in onLoginSuccess ends.
        loadingDialog.show()
        NetService.getInstance(hostContext!!).login(pwd, phone, "", type, qiyuUid, openId, unionId, gender, nickName,
                object : Callback<LoginBean> {
                    override fun onSuccess(page: Int, bean: LoginBean, code: Int) {
                        onLoginSuccess(bean)
                    }

                    override fun onError(msg: String, throwable: Throwable, code: Int) {
                        loadingDialog.dismiss()
                        ToastUtil.showMessage(hostContext!!, msg)
                    }

                    // Each callback in this file reports the fragment's isAttached state through
                    // isAlive.
                    override fun isAlive() = isAttached
                })
    }

    /**
     * 登录成功并保存数据
     */
    private fun onLoginSuccess(loginBean: LoginBean) {

        // The token is stored first because loadBalance, called next, reads it back from
        // DataHelper.
        DataHelper.setLoginToken(loginBean.token)
        DataHelper.setUserId(loginBean.user_id)

        // The balance request runs alongside the profile request and does not wait for it.
        loadBalance()
        NetService.getInstance(hostContext!!).loadMineInfo(object : Callback<LocalUserBean> {
            override fun onSuccess(page: Int, bean: LocalUserBean, code: Int) {
                loadingDialog.dismiss()

                // Login is persisted only after the profile arrives, combining the profile with
                // the id, token and sig from the login response.
                LoginHelper.INSTANCE.saveLogin(loginBean.user_id, loginBean.token, loginBean.sig, bean)

                // Clearing first keeps a second successful login from adding duplicate tabs and
                // pages.
                fragments.clear()
                tabEntities.clear()
                fragments.add(HotFragment.newInstance())
                fragments.add(FollowFragment.newInstance())
                titles = arrayOf("热门", " 收藏")
                // Builds one tab entity per title, pairing it with the selected and unselected
                // icons at the same index.
                for (i in 0..1) {
                    tabEntities.add(TabEntity(titles[i], selectedIcons[i], unselectedIcons[i]))
                }
                tab_layout.setTabData(tabEntities)
                // This tab listener and the page listener below keep the tab bar and pager in step
                // both ways: tapping a tab scrolls the pager, and swiping the pager selects the
                // tab.
                tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
                    override fun onTabSelect(position: Int) {
                        content_vp?.setCurrentItem(position, true)
                    }

                    override fun onTabReselect(position: Int) {
                    }
                })
                content_vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        tab_layout.setCurrentTab(position)
                    }
                })
                // The adapter is set last, after both fragments are in the list; its count comes
                // from that list, so the pager only asks for positions 0 and 1.
                content_vp?.adapter = object : FragmentPagerAdapter(childFragmentManager) {
                    override fun getCount() = fragments.size
                    override fun getItem(position: Int): Fragment? {
                        return fragments[position]
                    }
                }
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                loadingDialog.dismiss()
                ToastUtil.showMessage(hostContext!!, msg)
            }

            override fun isAlive() = isAttached
        })
    }

    /**
     * 收益刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(bean: RefreshEvent) {
        // An empty token means login has not finished, so refresh events that arrive before then
        // are ignored.
        if (!TextUtils.isEmpty(DataHelper.getLoginToken())) {
            loadBalance()
        }
    }

    /**
     * 加载收益
     */
    private fun loadBalance() {
        // Skips the request when hostContext is null, since the non-null assertion below needs it.
        if (hostContext == null) return
        NetService.getInstance(hostContext!!).loadBalanceInfo(DataHelper.getLoginToken(),
                object : Callback<BalanceInfoBean> {
                    override fun onSuccess(page: Int, bean: BalanceInfoBean, code: Int) {
                        // Earnings is updated before the label, so the exchange button checks the
                        // same value the label shows.
                        earnings = bean.earning
                        earnings_tv.text = "我的收益：${earnings}元"
                    }

                    override fun onError(msg: String, throwable: Throwable, code: Int) {
                        ToastUtil.showMessage(hostContext!!, msg)
                    }

                    override fun isAlive() = isAttached
                })
    }

    /**
     * 兑换金币
     */
    private fun exchangeCoins() {
        NetService.getInstance(hostContext!!).exchangeGift(object : Callback<Any> {
            override fun onSuccess(page: Int, bean: Any, code: Int) {
                // Zeroes the balance locally instead of reloading it, so the label shows 0.0 until
                // the next refresh event.
                earnings = 0.0
                earnings_tv.text = "我的收益：${earnings}元"
                ToastUtil.showToast(hostContext!!, "恭喜你兑换成功")
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(hostContext!!, msg)
            }

            override fun isAlive() = isAttached
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the EventBus call in initViews, so both happen once for each created view.
        EventBus.getDefault().unregister(this)
    }
}
