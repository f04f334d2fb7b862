/*
 * Gson parses each province with its cities, and each city with its districts. The province serves
 * as a picker item and shows its name there.
 */
package com.tortenex.user.bean

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

/**
 * A province of assets/province.json: [{"name":"省","city":[{"name":"市","area":["区",...]}]}].
 */
class CityJsonBean : IPickerViewData {
    var name: String = ""
    @SerializedName("city")
    var cityList: List<CityBean> = ArrayList()

    override fun getPickerViewText(): String = name

    class CityBean {
        var name: String = ""
        /**
         * Stays null when a city's entry has no area array.
         */
        var area: List<String>? = null
    }
}
