/*
 * Reads a list of URL prefixes from the settings entry named by SETTINGS_NAME and checks URLs
 * against them. loadConfig calls the parser on each invocation and falls back to an empty instance
 * when parsing yields null.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName

class CloudGameTokenConfig {
    companion object {
        private const val SETTINGS_NAME = "cloudgame_token_config"

        fun loadConfig(): CloudGameTokenConfig {
            return SettingsJsonParser.parse(CloudGameTokenConfig::class.java, SETTINGS_NAME) ?: CloudGameTokenConfig()
        }
    }

    @SerializedName("cloud_game_inject_black_url")
    private var blackUrls: List<String>? = ArrayList()

    fun setBlackUrls(blackUrls: List<String>?) {
        this.blackUrls = blackUrls
    }

    fun getBlackUrls(): List<String>? {
        return blackUrls
    }

    /**
     * Matches by prefix, so entry "abc" matches "abcdef" but not "xabc"; a null or empty list
     * matches nothing and returns false.
     */
    fun matchesBlackUrl(url: String): Boolean {
        // 反序列化后字段可能为 null
        return (blackUrls ?: ArrayList()).any { blackUrl -> url.startsWith(blackUrl) }
    }
}
