/*
 * Exposes a single enable flag taken from a settings entry. It is read only through the
 * companion's isEnabled, which parses the entry on first use and reuses that result afterwards.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName

/**
 * 预启动开关，通过 Settings 下发
 * */
internal class CloudPreStartConfig {
    companion object {
        private const val SETTINGS_NAME = "cloud_pre_start_config"

        /**
         * 懒加载配置，未下发时为 null
         */
        private val configLazy: Lazy<CloudPreStartConfig?> = lazy {
            SettingsJsonParser.parse(
                CloudPreStartConfig::class.java,
                SETTINGS_NAME
            )
        }

        /**
         * 是否开启预启动逻辑
         * 线程安全：
         *   ✓ lazy 懒加载本身线程安全（SynchronizedLazyImpl）
         */
        fun isEnabled(): Boolean {
            val instance = getInstance()
            // The null-safe comparison turns a missing config into false rather than an exception.
            return instance?.isEnabled() == true
        }

        /**
         * 获取配置单例，惰性加载
         */
        private fun getInstance(): CloudPreStartConfig? {
            return configLazy.value
        }
    }

    @SerializedName("enable")
    private var enabled: Boolean = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }
}
