/*
 * Shows user search results in a RecyclerView, one row per SearchItemBean. Each row gets an
 * avatar, a nickname and signature highlighted with the current keyword, a gender icon beside the
 * age, the city, the status, and charm and wealth level icons. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindItem. bindItem casts to the nested ViewHolder,
 * which createHolder always produces. Tapping a row opens UserHomepageActivity for that user, and
 * tapping either level icon opens LevelActivity.
 */
package com.tortenex.ntmu.ui.search

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tortenex.common.core.BaseActivity
import com.tortenex.common.core.dialog.LoadingDialog
import com.tortenex.common.util.ImgUtil
import com.tortenex.common.util.StringUtil
import com.tortenex.ntmu.R
import com.tortenex.ntmu.bean.SearchItemBean
import com.tortenex.user.view.level.LevelActivity
import com.tortenex.user.view.user_homepage.UserHomepageActivity

class SearchAdapter(private val list: List<SearchItemBean>, private val activity: BaseActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced by a new dialog on every createHolder call, so it holds the dialog made for the
     * most recently created row.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Null until setKeyWord is called, and passed as it is to StringUtil.highlightText.
     */
    private var keyWord: String? = null

    /**
     * Child views are looked up once for each inflated row; the two level icon ids come from the
     * user module's R class, so main_item_search must contain them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatarView: ImageView = itemView.findViewById(R.id.iv_avter)
        var nicknameView: TextView = itemView.findViewById(R.id.tv_nickname)
        var ageView: TextView = itemView.findViewById(R.id.tv_age)
        var signatureView: TextView = itemView.findViewById(R.id.tv_signature)
        var statusView: TextView = itemView.findViewById(R.id.tv_status)
        var localView: TextView = itemView.findViewById(R.id.tv_local)
        var cutView: View = itemView.findViewById(R.id.view_cut)
        var charmIconView: ImageView = itemView.findViewById(com.tortenex.user.R.id.iv_meili)
        var wealthIconView: ImageView = itemView.findViewById(com.tortenex.user.R.id.iv_gongxian)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createHolder(group, viewType)

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    /**
     * Only stores the keyword. Rows that are already bound keep their old highlighting until they
     * are bound again.
     */
    fun setKeyWord(keyWord: String) {
        this.keyWord = keyWord
    }

    fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        loadingDialog = LoadingDialog(parent.context)
        return ViewHolder(
            LayoutInflater.from(activity)
                .inflate(R.layout.main_item_search, parent, false)
        )
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        ImgUtil.loadCircle(
            activity,
            list[position].face,
            holder.avatarView,
            R.drawable.common_avter_placeholder
        )
        holder.nicknameView.text = StringUtil.highlightText(list[position].nickname, keyWord)
        holder.signatureView.text = StringUtil.highlightText(list[position].signature, keyWord)

        // Always loaded and used as the fallback icon.
        val maleDrawable = activity.resources.getDrawable(R.drawable.sex_man)
        // This is an exact string match; any other value, including null, gets the male icon.
        val genderDrawable = if ("女" == list[position].gender) {
            activity.resources.getDrawable(R.drawable.sex_female)
        } else {
            maleDrawable
        }
        // Puts the icon to the left of the age text at its intrinsic size.
        holder.ageView.setCompoundDrawablesWithIntrinsicBounds(genderDrawable, null, null, null)

        holder.statusView.text = list[position].status

        // Set on every bind so that a reused row always shows these three views.
        holder.localView.visibility = View.VISIBLE
        holder.ageView.visibility = View.VISIBLE
        holder.cutView.visibility = View.VISIBLE

        holder.localView.text = list[position].city
        // %d needs an integer age; it is formatted with the default locale, and the literal suffix
        // is appended.
        holder.ageView.text = String.format("%d岁", list[position].age)

        // The lambda captures the position passed to this bind and sends user_id as a String extra
        // under "user_id".
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, UserHomepageActivity::class.java)
            intent.putExtra("user_id", list[position].user_id.toString())
            activity.startActivity(intent)
        }

        // Grade 1, grade 19 and every other grade each take their own branch; every branch loads
        // charm_level.icon with the charm placeholder shown until the image arrives.
        if (list[position].charm_level.grade == 1) {
            ImgUtil.load(
                activity,
                list[position].charm_level.icon,
                holder.charmIconView,
                com.tortenex.user.R.drawable.common_charm_icon_placeholder_m
            )
        } else if (list[position].charm_level.grade == 19) {
            ImgUtil.load(
                activity,
                list[position].charm_level.icon,
                holder.charmIconView,
                com.tortenex.user.R.drawable.common_charm_icon_placeholder_m
            )
        } else {
            ImgUtil.load(
                activity,
                list[position].charm_level.icon,
                holder.charmIconView,
                com.tortenex.user.R.drawable.common_charm_icon_placeholder_m
            )
        }
        // The wealth icon is loaded the same way, also with the charm placeholder resource.
        if (list[position].wealth_level.grade == 1) {
            ImgUtil.load(
                activity,
                list[position].wealth_level.icon,
                holder.wealthIconView,
                com.tortenex.user.R.drawable.common_charm_icon_placeholder_m
            )
        } else if (list[position].wealth_level.grade == 19) {
            ImgUtil.load(
                activity,
                list[position].wealth_level.icon,
                holder.wealthIconView,
                com.tortenex.user.R.drawable.common_charm_icon_placeholder_m
            )
        } else {
            ImgUtil.load(
                activity,
                list[position].wealth_level.icon,
                holder.wealthIconView,
                com.tortenex.user.R.drawable.common_charm_icon_placeholder_m
            )
        }

        // Both level icons open the same LevelActivity screen.
        holder.charmIconView.setOnClickListener {
            LevelActivity.start(activity)
        }
        holder.wealthIconView.setOnClickListener {
            LevelActivity.start(activity)
        }
    }


}
