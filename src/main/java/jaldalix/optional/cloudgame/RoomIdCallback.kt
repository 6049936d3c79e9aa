/*
 * Stores the RTC room id from the SDK callback into the shared common params. A null result or a
 * null id leaves them unchanged.
 */
package jaldalix.optional.cloudgame

import com.bytedance.cloudplay.gamesdk.api.model.RoomInfo
import com.bytedance.cloudplay.gamesdk.api.scene.Scene

object RoomIdCallback : Scene.CallBack<RoomInfo> {
    override fun onResult(roomInfo: RoomInfo?) {
        val id = roomInfo?.rtcRoomId ?: return
        CloudGameTraceImpl.getCommonParams()["rtc_room_id"] = id
    }
}
