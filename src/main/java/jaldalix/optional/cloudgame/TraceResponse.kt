package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.base.api.pojo.BaseResponse

/**
 * Body type the trace response is cast to. Its isSuccess decides whether success is logged.
 */
class TraceResponse : BaseResponse()
