package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.base.api.pojo.BaseResponse

/**
 * Body type of the trace response. Its isSuccess decides whether success is logged.
 */
class TraceResponse : BaseResponse()
