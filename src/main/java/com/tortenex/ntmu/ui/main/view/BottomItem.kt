/*
 * A tab item view for the pager bottom tab strip, built from an inflated layout that holds an icon
 * and a name label. setItemData loads a normal and a selected drawable, and setChecked shows one
 * of them with the matching text colour. The `selected` flag remembers the last checked state, so
 * setSelectedDrawable and setDefaultDrawable change the visible icon only when the drawable they
 * replace is the one on screen. setChecked only reads the stored drawables, so calling it before
 * any are set shows no image.
 */
package com.tortenex.ntmu.ui.main.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tortenex.ntmu.R
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

class BottomItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTabItem(context, attrs, defStyleAttr) {

    private lateinit var iconView: ImageView
    private lateinit var nameView: TextView

    private var normalDrawable: Drawable? = null
    private var selectedDrawable: Drawable? = null

    /**
     * Starts false, so until setChecked is called the normal drawable counts as the visible one.
     */
    private var selected = false

    private var normalColor = Color.parseColor("#aaaaaa")
    private var selectedColor = Color.parseColor("#ea7c7c")

    /**
     * Stays null until the first findViewCached call creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // With attachToRoot true the layout's children become children of this view, which is why
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.main_item_main_bottom, this, true)
        iconView = findViewById(R.id.icon)
        nameView = findViewById(R.id.name)
    }

    fun setItemData(
        @DrawableRes normalRes: Int, @DrawableRes selectedRes: Int, title: String
    ) {
        // Only stores the drawables; the icon does not change until setChecked runs.
        normalDrawable = ContextCompat.getDrawable(context, normalRes)
        selectedDrawable = ContextCompat.getDrawable(context, selectedRes)
        nameView.text = title
    }

    override fun setHasMessage(hasMessage: Boolean) {

    }

    override fun setChecked(selected: Boolean) {
        if (selected) {
            iconView.setImageDrawable(selectedDrawable)
            nameView.setTextColor(selectedColor)
        } else {
            iconView.setImageDrawable(normalDrawable)
            nameView.setTextColor(normalColor)
        }
        // Recorded after the views are updated so the two drawable setters can tell which icon is
        // on screen.
        this.selected = selected
    }

    override fun setSelectedDrawable(drawable: Drawable?) {
        this.selectedDrawable = drawable
        if (selected) {
            iconView.setImageDrawable(drawable)
        }
    }

    override fun getTitle(): String {
        return nameView.text.toString()
    }

    override fun setMessageNumber(number: Int) {}

    override fun setDefaultDrawable(drawable: Drawable?) {
        this.normalDrawable = drawable
        if (!selected) {
            iconView.setImageDrawable(drawable)
        }
    }

    override fun setTitle(title: String?) {
        nameView.text = title
    }

    // Looks up a child view by id once and remembers it for later calls
    fun findViewCached(id: Int): View? {
        // A null lookup result is stored as well, but cache[id] then returns null again, so a
        // missing id is searched in the hierarchy on every call.
        var cache = viewCache
        if (cache == null) {
            cache = hashMapOf()
            viewCache = cache
        }
        var view = cache[id]
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view
    }

    /**
     * After clearing, the next findViewCached calls query the view hierarchy again.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

}
