/*
 * Collects trace parameters and sends trace events to a remote endpoint. initParams fills two
 * concurrent maps: commonParams becomes the top-level fields of every report, and extraParams is
 * merged into each event's category JSON. Until initParams runs, reports go out without those
 * fields. reportEvent checks CloudGameConfig, stamps the time and queues a ReportTask on the
 * network executor. That task calls back into adaptCategory, adaptExtra and reportTrace on the
 * executor thread, and the Retrofit API is created lazily on the first send.
 */
package jaldalix.optional.cloudgame

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.cloudgame.impl.trace.net.TraceReportApi
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object CloudGameTraceImpl {

    private const val TAG = "TraceImpl"

    /**
     * Top-level report fields. They are written by initParams and RoomIdCallback and read by
     * ReportTask on the network executor.
     */
    private val commonParams = ConcurrentHashMap<String, String>()

    /**
     * Merged into each event's category by mergeParams. Only initParams writes it.
     */
    private val extraParams = ConcurrentHashMap<String, String>()

    /**
     * Built on first access by TraceApiFactory. The default lazy mode is synchronized, so
     * concurrent tasks share one API instance.
     */
    private val traceApi: Lazy<TraceReportApi> = lazy(TraceApiFactory)

    @JvmStatic
    fun getCommonParams(): ConcurrentHashMap<String, String> {
        return commonParams
    }

    @JvmStatic
    fun adaptCategory(category: JSONObject): JSONObject {
        return mergeParams(category)
    }

    @JvmStatic
    fun adaptExtra(extra: JSONObject, timestampMs: String): JSONObject {
        return addTimestamp(extra, timestampMs)
    }

    @JvmStatic
    fun reportTrace(params: Map<String, String>) {
        sendTraceReport(params)
    }

    /**
     * Each call overwrites the existing keys. rtc_room_id is not reset here; it is filled
     * asynchronously through RoomIdCallback.
     */
    fun initParams() {
        commonParams.let {
            it["product_id"] = "webcast_client_game"
            it["business_type"] = "cloudgaming"
            it["trace_id"] = OsdkTrackerHelper.getParam("action_id")
            it["action_id"] = OsdkTrackerHelper.getParam("action_id")
            it["report_source"] = "osdk"
            // Falls back to video_id when room_id is blank. For example, room_id "" and video_id
            // "123" gives "123".
            it["room_id"] = OsdkTrackerHelper.getParam("room_id").ifBlank { OsdkTrackerHelper.getParam("video_id") }
            it["anchor_id"] = OsdkTrackerHelper.getParam("anchor_id")
            it["user_id"] = OsdkTrackerHelper.getParam("user_id")
            it["device_id"] = OsdkTrackerHelper.getParam("device_id")
            // Missing values become "" because ConcurrentHashMap rejects null values.
            it["log_id"] = ByteCloudGameSdk.inst().getSdkConfig()?.logId ?: ""
            it["scene"] = OsdkTrackerHelper.getParam("scene")
            it["game_id"] = OsdkTrackerHelper.getParam("game_id")
            it["game_name"] = AppInfoUtil.getAppName(ServiceManager.getService(ICoreDataService::class.java).appContext) ?: ""
            it["app_id"] = ServiceManager.getService(ICoreDataService::class.java).config?.appId ?: ""
            // The room id arrives later through the callback, so reports sent before it fires lack
            // rtc_room_id.
            requestRoomInfo()
        }
        extraParams.let {
            it["osdk_type"] = ServiceManager.getService(ICoreDataService::class.java).osdkType ?: ""
            // Also set here so that app_id reaches the category JSON as well as the top level.
            it["app_id"] = ServiceManager.getService(ICoreDataService::class.java).config?.appId ?: ""
            it["app_package"] = ServiceManager.getService(ICoreDataService::class.java).appContext?.packageName ?: ""
            it["app_version"] = AppInfoUtil.getAppVersionName(ServiceManager.getService(ICoreDataService::class.java).appContext) ?: ""
            it["app_version_code"] = AppInfoUtil.getAppVersionCode(ServiceManager.getService(ICoreDataService::class.java).appContext).toString()
            it["osdk_version"] = ServiceManager.getService(ICoreDataService::class.java).hostVersion?.first ?: ""
            it["osdk_cloud_game_version"] = "2.4.1.0"
            it["host_app_id"] = OsdkTrackerHelper.getParam("host_app_id")
            it["host_app_version"] = OsdkTrackerHelper.getHostParam("app_version")
            it["enable_pre_start"] = PreStartManager.isPreStartEnabled().toString()
        }
    }

    /**
     * 通过回调接口，获取到房间号并添加到通用参数中
     */
    private fun requestRoomInfo() {
        // SDK failures are swallowed so that initParams still goes on to fill extraParams.
        runCatching {
            ByteCloudGameSdk.inst().getRoomInfo(RoomIdCallback)
        }
    }

    /***
     * 上报数据
     */
    fun reportEvent(
        eventType: String,
        step: String,
        errCode: Int,
        statusMsg: String,
        category: JSONObject,
        metric: JSONObject,
        extra: JSONObject
    ) {
        // Checked per event, so a config change applies to the next call. Disabled events are only
        // logged.
        if (!CloudGameConfig.isTraceEnabled()) {
            CloudGameLog.i(TAG,"trace report $eventType $step, but config disable")
            return
        }
        // Captured on the caller's thread, so it records when the event happened, not when the
        // executor runs the task.
        val timestampMs = System.currentTimeMillis()
        val task = ReportTask(
            eventType = eventType,
            step = step,
            errCode = errCode,
            errMsg = statusMsg,
            timestamp = timestampMs,
            category = category,
            extra = extra,
            metric = metric
        )
        // Queued instead of sent, which keeps the caller off the network. Errors inside the task
        // are logged by ReportTask.
        AppExecutors.getInstance().networkIO().execute(task)
    }

    /**
     * 合并全局参数, 当字段重复时，后写入的值覆盖先写入的值
     */
    private fun mergeParams(category: JSONObject): JSONObject {
        // Put order sets precedence: category's own keys lose to extraParams, then to the helper's
        // common params, then to its extra params. For example, category app_id "a" with
        // extraParams app_id "b" yields "b".
        return try {
            // The string round trip copies the object, so the caller's JSONObject is not mutated.
            val result = JSONObject(category.toString())
            extraParams.forEach {
                result.put(it.key, it.value)
            }
            OsdkTrackerHelper.getCommonParams().forEach { result.put(it.key, it.value) }
            OsdkTrackerHelper.getExtraParams().forEach { result.put(it.key, it.value) }
            result
        } catch (e: Throwable) {
            // On any error, the unmerged original is returned.
            category
        }
    }

    /**
     * 添加时间戳
     */
    private fun addTimestamp(extra: JSONObject, timestampMs: String): JSONObject {
        return try {
            val result = JSONObject(extra.toString())
            // Overwrites any existing timestamp in extra, and stores it as a string.
            result.put("timestamp", timestampMs)
            result
        } catch (e: Throwable) {
            extra
        }
    }

    private fun sendTraceReport(params: Map<String, String>) {
        try {
            // Synchronous Retrofit call on the current thread.
            val response = getTraceApi().traceReport(params).execute()
            val result = response?.body()
            // Success requires a 2xx status, a parsed body and that body's isSuccess flag.
            if (response != null && response.isSuccessful && result != null && result.isSuccess) {
                CloudGameLog.i(TAG,"trace report success, body = $result")
            } else {
                CloudGameLog.w(TAG,"trace report fail, errorBody = ${response?.errorBody()}, body = $result")
            }
        } catch (e: Throwable) {
            // Network errors are only logged; the call is not retried.
            CloudGameLog.w(TAG,"trace report network error!!", e)
        }
    }

    private fun getTraceApi(): TraceReportApi {
        return traceApi.value
    }
}
