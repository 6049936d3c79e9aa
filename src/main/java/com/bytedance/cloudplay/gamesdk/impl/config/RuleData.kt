package com.bytedance.cloudplay.gamesdk.impl.config

import com.google.gson.annotations.SerializedName

/**
 * A highlight rule for one kind of file: how many, how large (bytes, 0 for no limit) and which
 * extensions (none for any).
 */
class RuleData {
    @SerializedName("max_count")
    var maxCount: Int = 0
    @SerializedName("max_size")
    var maxSize: Long = 0
    @SerializedName("formats")
    var formats: List<String>? = null
}
