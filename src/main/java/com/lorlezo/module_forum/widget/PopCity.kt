/*
 * Builds a two-column picker inside a popup. showPop finds the province that holds the selected
 * city, then showProvinces fills both columns. A province tap calls showProvinces again with that
 * index, which rebuilds every row, recolours them and never reports anything. A city tap dismisses
 * the popup and then passes the city to the callback set by setCallback. root is filled in
 * onCreateContentView, so showPop depends on the content view having been created first.
 */
package com.lorlezo.module_forum.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlezo.lib_model.bean.find.City
import com.lorlezo.lib_model.bean.find.Province
import com.lorlezo.module_forum.R
import com.wind.me.xskinloader.SkinManager
import razerdp.basepopup.BasePopupWindow

/**
 * The city filter: provinces on the left, the cities of the chosen one on the right. A city tap
 * goes to the callback and closes the popup.
 */
class PopCity(context: Context) : BasePopupWindow(context) {

    /**
     * This is lateinit and is assigned only in onCreateContentView, so reading it earlier throws.
     */
    private lateinit var root: View
    /**
     * This stays null until setCallback is called; while it is null, a city tap only closes the
     * popup.
     */
    private var callback: ((City) -> Unit)? = null

    override fun onCreateContentView(): View {
        root = createPopupById(R.layout.pop_recruit_city)
        return root
    }

    fun setCallback(callback: (City) -> Unit) {
        this.callback = callback
    }

    fun showPop(anchor: View, provinces: MutableList<Province>, selectCity: City?) {
        // This is the first province whose city list has a matching citycode, or -1 if none does.
        // With no selected city the comparison is against null, so only a city whose citycode is
        // null can match.
        val selected = provinces.indexOfFirst { p -> p.city.orEmpty().any { it.citycode == selectCity?.citycode } }
        // A miss falls back to the first province, so -1 becomes 0. An empty province list also
        // passes 0, which showProvinces tolerates through getOrNull.
        showProvinces(provinces, if (selected >= 0) selected else 0, selectCity)
        showPopupWindow(anchor)
    }

    private fun showProvinces(provinces: List<Province>, current: Int, selectCity: City?) {
        val list = root.findViewById<LinearLayout>(R.id.ll_province_list)
        // Each province tap re-enters this method, so both columns are cleared first; otherwise
        // rows would pile up on every tap.
        list.removeAllViews()
        provinces.forEachIndexed { index, province ->
            val row = row(list, province.title)
            row.setTextColor(SkinManager.get().getColor(if (index == current) R.color.blue_3982f7 else R.color.gray_333333))
            // The same selectCity is passed on, so the chosen city stays blue whenever its
            // province is shown again.
            row.setOnClickListener { showProvinces(provinces, index, selectCity) }
        }
        val cities = root.findViewById<LinearLayout>(R.id.ll_city_list)
        cities.removeAllViews()
        // An index out of range or a null city list leaves the right column empty instead of
        // throwing.
        provinces.getOrNull(current)?.city.orEmpty().forEach { city ->
            val row = row(cities, city.title)
            row.setTextColor(SkinManager.get().getColor(if (city.citycode == selectCity?.citycode) R.color.blue_3982f7 else R.color.gray_333333))
            row.setOnClickListener {
                // The popup is closed before the callback runs.
                dismiss()
                callback?.invoke(city)
            }
        }
    }

    private fun row(parent: LinearLayout, text: String?): TextView {
        // The row is inflated with the parent for layout params but not attached, because it is
        // added explicitly below.
        val row = LayoutInflater.from(parent.context).inflate(R.layout.item_recruit_pop_text, parent, false) as TextView
        // A null title is shown as empty text.
        row.text = text ?: ""
        parent.addView(row)
        return row
    }
}
