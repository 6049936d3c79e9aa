/*
 * Runnable that builds one flat string map per trace event and sends it through
 * CloudGameTraceImpl. Common params are copied first, so event fields written after them win on
 * key clashes. Category and extra are sent as JSON-encoded strings. Any exception is logged rather
 * than thrown.
 */
package jaldalix.optional.cloudgame

import org.json.JSONObject
import java.util.LinkedHashMap

internal class ReportTask(
    private val eventType: String,
    private val step: String,
    private val errCode: Int,
    private val errMsg: String,
    private val timestamp: Long,
    private val category: JSONObject,
    private val metric: JSONObject,
    private val extra: JSONObject
) : Runnable {

    override fun run() {
        runCatching {
            val report = LinkedHashMap<String, String>()
            report.putAll(CloudGameTraceImpl.getCommonParams())
            report["event_type"] = eventType
            report["step"] = step
            report["err_code"] = errCode.toString()
            report["err_msg"] = errMsg
            report["timestamp"] = timestamp.toString()
            report["category"] =
                CloudGameTraceImpl.adaptCategory(category).toString()
            report["metric"] = metric.toString()
            // Reuses the event timestamp, so the top-level field and extra carry the same value.
            report["extra"] =
                CloudGameTraceImpl.adaptExtra(extra, timestamp.toString()).toString()
            CloudGameTraceImpl.reportTrace(report)
        }.onFailure {
            CloudGameLog.w("TraceImpl","trace report error!!", it)
        }
    }
}
