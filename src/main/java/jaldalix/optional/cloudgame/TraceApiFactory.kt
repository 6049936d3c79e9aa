/*
 * Serves as the initializer for CloudGameTraceImpl's lazy API. Invoking it gets the Retrofit
 * service from the service manager, points it at the configured cloud domain and creates a
 * TraceReportApi proxy. Because it is used lazily, it runs on the first trace send.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.common.host.framework.network.settings.NetworkSettingsConfig
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.cloudgame.impl.trace.net.TraceReportApi

internal object TraceApiFactory : () -> TraceReportApi {

    override fun invoke(): TraceReportApi {
        return createTraceApi()
    }

    private fun createTraceApi(): TraceReportApi {
        return ServiceManager.getService(IRetrofitService::class.java)
            .getRetrofit(NetworkSettingsConfig.getInstance().cloudDomain)
            .create(TraceReportApi::class.java)
    }
}
