/*
 * Gson-mapped settings for highlight video and picture capture, with JSON keys bound to fields by
 * @SerializedName; keys missing from the JSON leave the field at its Kotlin default, since the
 * class has a no-arg constructor.
 */
package com.bytedance.cloudplay.gamesdk.impl.config

import com.bytedance.cloudplay.gamesdk.impl.utils.UploaderUtils
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect

class HighlightRulesData {
    @SerializedName("switch")
    var switch: Boolean = false
    /**
     * When the payload has no max_times key, the value stays at 3.
     */
    @SerializedName("max_times")
    var maxTimes: Int = 3
    @SerializedName("storage")
    var storage: UploaderUtils.Storage? = null
    @SerializedName("video_rules")
    var videoRules: RuleData? = null
    @SerializedName("picture_rules")
    var pictureRules: RuleData? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
