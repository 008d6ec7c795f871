/*
 * Turns server JSON about interest categories into InterestTagBean objects, each holding a
 * category id, name, display color, icon resource and its InnerTag subcategories. There are two
 * parsers for two response shapes. getFeedInerestTags walks the values of a keyed object, and
 * getSecondTags reads the data.categories array. Both apply the same color fallback and drop
 * categories without an icon mapping. getCategoryName then searches a parsed list by id text.
 */
package com.syledor.tapatalkpro.bean

import app.util.JsonFieldReader
import app.util.StringUtils
import com.melvodex.trinitunercomv3forums.R
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class InterestTagBean : Serializable {
    
    /**
     * Only code inside this class can assign it, so other callers can read a bean's id but cannot
     * change its identity after parsing.
     */
    var firstId: Int = 0
        private set
    var firstTag: String = ""
    /**
     * After parsing this is never "0" or empty, because both parsers substitute a fixed default
     * color.
     */
    var color: String? = null
    var secondTag: ArrayList<InnerTag> = ArrayList()
    var drawableResId: Int = 0

    /**
     * Equality is based on firstId only.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as InterestTagBean
        return firstId == that.firstId
    }

    /**
     * Returns the id itself, so beans that compare equal also hash alike, as HashSet and HashMap
     * require.
     */
    override fun hashCode(): Int {
        return firstId
    }

    class InnerTag : Serializable {
        var secondId: Int = 0
        var secondTagName: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val innerTag = other as InnerTag
            return secondId == innerTag.secondId
        }

        override fun hashCode(): Int {
            return secondId
        }
    }

    companion object {
        @JvmStatic
        fun getFeedInerestTags(`object`: JSONObject?): ArrayList<InterestTagBean>? {
             if (`object` == null) return null
             val list = ArrayList<InterestTagBean>()
             val iterator = `object`.keys()
             while (iterator.hasNext()) {
                 try {
                     val key = iterator.next()
                     val o = `object`[key]
                     val interestJSON = o as JSONObject
                     val tagBean = InterestTagBean()
                     tagBean.firstId = interestJSON.optInt("id")
                     tagBean.color = interestJSON.optString("color")
                     // optString gives an empty string for a missing key, so a missing color, an
                     // empty color or the value "0" all become the default.
                     if ("0" == tagBean.color || StringUtils.isEmpty(tagBean.color)) {
                         tagBean.color = "#494a4c"
                     }
                     tagBean.firstTag = interestJSON.optString("name")
                     
                     // Ids outside 1 to 23 have no icon, so continue drops the whole category and
                     // its children before anything is added; for example, id 24 never reaches the
                     // list.
                     val drawable = drawableByCategoryId[tagBean.firstId] ?: continue
                     tagBean.drawableResId = drawable
                     
                     val childArray = interestJSON.optJSONArray("children")
                     // Children keep array order, and a child missing "id" or "name" gets 0 or an
                     // empty name.
                     if (!JsonFieldReader.isEmpty(childArray)) {
                         val length = childArray.length()
                         for (i in 0 until length) {
                             val second = childArray.optJSONObject(i)
                             val secondTag = InnerTag()
                             secondTag.secondId = second.optInt("id")
                             secondTag.secondTagName = second.optString("name")
                             tagBean.secondTag.add(secondTag)
                         }
                     }
                     list.add(tagBean)
                 } catch (e: JSONException) {
                     e.printStackTrace()
                 }
             }
             return list
        }

        @JvmStatic
        fun getSecondTags(o: Any?): ArrayList<InterestTagBean>? {
            val list = ArrayList<InterestTagBean>()
            val jsonObject = JsonFieldReader(o as JSONObject?).getObject("data")
            val array = JsonFieldReader(jsonObject).getArray("categories") ?: return null
            val length = array.length()
            for (i in 0 until length) {
                val interestJSON = array.optJSONObject(i)
                val tagBean = InterestTagBean()
                tagBean.firstId = interestJSON.optInt("id")
                tagBean.color = interestJSON.optString("color")
                if ("0" == tagBean.color || StringUtils.isEmpty(tagBean.color)) {
                    tagBean.color = "#494a4c"
                }
                tagBean.firstTag = interestJSON.optString("name")
                
                val drawable = drawableByCategoryId[tagBean.firstId] ?: continue
                tagBean.drawableResId = drawable
                
                val childArray = interestJSON.optJSONArray("children")
                if (!JsonFieldReader.isEmpty(childArray)) {
                    val childLength = childArray.length()
                    for (j in 0 until childLength) {
                        val secondJson = childArray.optJSONObject(j)
                        val secondTag = InnerTag()
                        secondTag.secondId = secondJson.optInt("id")
                        secondTag.secondTagName = secondJson.optString("name")
                        tagBean.secondTag.add(secondTag)
                    }
                }
                list.add(tagBean)
            }
            return list
        }

        /**
         * Maps category ids 1 to 23 to icon resources, and both parsers also use it as a filter
         * for which categories to keep.
         */
        @JvmField
        val drawableByCategoryId = mapOf( 
             1 to R.drawable.ic_art_and_entertainment_svg,
             2 to R.drawable.ic_automotive_and__vehicles_svg,
             3 to R.drawable.ic_business_and_industrial_svg,
             4 to R.drawable.ic_careers_svg,
             5 to R.drawable.ic_education_svg,
             6 to R.drawable.ic_family_and_parenting_svg,
             7 to R.drawable.ic_finance_svg,
             8 to R.drawable.ic_food_and_drink_svg,
             9 to R.drawable.ic_health_and_fitness_svg,
             10 to R.drawable.ic_hobbies_and_interests_svg,
             11 to R.drawable.ic_home_and_garden_svg,
             12 to R.drawable.ic_law_govt_politics_svg,
             13 to R.drawable.ic_news_svg,
             14 to R.drawable.ic_pets_svg,
             15 to R.drawable.ic_real_estate_svg,
             16 to R.drawable.ic_religion_and_spirituality_svg,
             17 to R.drawable.ic_science_svg,
             18 to R.drawable.ic_shopping_svg,
             19 to R.drawable.ic_society,
             20 to R.drawable.ic_sports,
             21 to R.drawable.ic_style_and_fashion_svg,
             22 to R.drawable.ic_technology_svg,
             23 to R.drawable.ic_travel_svg
         )  

        @JvmStatic
        fun getCategoryName(interestTagBeans: ArrayList<InterestTagBean>, id: String): String? {
            for (tagBean in interestTagBeans) {
                if (id == "" + tagBean.firstId) {
                    return tagBean.firstTag
                }
                for (innerTag in tagBean.secondTag) {
                    if (id == "" + innerTag.secondId) {
                        return innerTag.secondTagName
                    }
                }
            }
            return "NULL"
        }
    }
}
