/*
 * Holds two reporting switches from a settings entry and exposes them through the companion's
 * getters. The entry is parsed once, on the first getter call. A null parse is replaced by a
 * default instance, so the getters never see null. The defaults differ: trace reporting is on and
 * message reporting is off.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName

/**
 * 云游戏链路开关
 *   - report_enable: 链路上报开关
 *   - message_report_enable: 消息上报开关
 */
internal class CloudTraceReportConfig {
    companion object {
        private const val SETTINGS_NAME = "cloud_trace_report_config"

        /**
         * The fallback yields a default instance instead of null, so a config that was never
         * delivered leaves trace reporting on and message reporting off.
         */
        private val configLazy: Lazy<CloudTraceReportConfig> = lazy {
            SettingsJsonParser.parse(
                CloudTraceReportConfig::class.java,
                SETTINGS_NAME
            ) ?: CloudTraceReportConfig()
        }

        /**
         * 链路上报开关
         */
        fun isReportEnabled(): Boolean {
            return getInstance().getReportEnabled()
        }

        /**
         * 消息上报开关
         */
        fun isMessageReportEnabled(): Boolean {
            return getInstance().getMessageReportEnabled()
        }

        /**
         * 获取配置单例，惰性加载
         */
        private fun getInstance(): CloudTraceReportConfig {
            return configLazy.value
        }
    }

    @SerializedName("report_enable")
    private var reportEnabled = true

    @SerializedName("message_report_enable")
    private var messageReportEnabled = false

    fun setReportEnabled(enabled: Boolean) {
        this.reportEnabled = enabled
    }

    fun getReportEnabled(): Boolean {
        return reportEnabled
    }

    fun setMessageReportEnabled(enabled: Boolean) {
        this.messageReportEnabled = enabled
    }

    fun getMessageReportEnabled(): Boolean {
        return messageReportEnabled
    }
}
