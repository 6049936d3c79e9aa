/*
 * Models a server response whose data field carries a device and attribution record, with code and
 * message inherited from BaseResponse. The response's toString nests DeviceInfo's toString, so
 * printing a response prints every field of the record.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.base.api.pojo.BaseResponse
import com.google.gson.annotations.SerializedName

internal class DeviceInfoResponse : BaseResponse() {
    /**
     * Stays null until it is set or deserialized, and toString then prints data=null.
     */
    @SerializedName("data")
    private var deviceInfo: DeviceInfo? = null

    fun setDeviceInfo(deviceInfo: DeviceInfo?) {
        this.deviceInfo = deviceInfo
    }

    fun getDeviceInfo(): DeviceInfo? {
        return deviceInfo
    }

    /**
     * A plain holder mapped by its serialized names. Every field is mutable and declared non-null,
     * and each defaults to an empty string except accessiblePreLogin, which is false, and
     * extraInfo.
     */
    class DeviceInfo {
        @SerializedName("app_version")
        var appVersion: String = ""

        @SerializedName("device_model")
        var deviceModel: String = ""

        @SerializedName("ip")
        var ip: String = ""

        @SerializedName("encrypt_oaid")
        var encryptOaid: String = ""

        @SerializedName("encrypt_imei")
        var encryptImei: String = ""

        @SerializedName("encrypt_android_id")
        var encryptAndroidId: String = ""

        @SerializedName("ua")
        var ua: String = ""

        @SerializedName("click_id")
        var clickId: String = ""

        @SerializedName("ad_channel")
        var adChannel: String = ""

        @SerializedName("device_type")
        var deviceType: String = ""

        @SerializedName("encrypt_caid")
        var encryptCaid: String = ""

        @SerializedName("encrypt_idfa")
        var encryptIdfa: String = ""

        @SerializedName("ocean_channel")
        var oceanChannel: String = ""

        @SerializedName("is_accessible_pre_login")
        var accessiblePreLogin: Boolean = false

        @SerializedName("res")
        var res: String = ""

        @SerializedName("did")
        var did: String = ""

        @SerializedName("os_type")
        var osType: String = ""

        /**
         * Defaults to the text of an empty JSON object rather than an empty string. toString
         * prints it unquoted, so the output shows the raw JSON, as in extraInfo={}.
         */
        @SerializedName("extra_info")
        var extraInfo: String = "{}"

        /**
         * Wraps every string field in single quotes. The Boolean accessiblePreLogin is quoted the
         * same way, so its output looks like a string.
         */
        override fun toString(): String {
            // Fields appear in declaration order, each as name='value'. The Boolean is printed
            // under the key isAccessiblePreLogin instead of its field name, and extraInfo is the
            // one field left unquoted.
            return "DeviceInfo(" +
                    "appVersion='" + appVersion + '\'' +
                    ", deviceModel='" + deviceModel + '\'' +
                    ", ip='" + ip + '\'' +
                    ", encryptOaid='" + encryptOaid + '\'' +
                    ", encryptImei='" + encryptImei + '\'' +
                    ", encryptAndroidId='" + encryptAndroidId + '\'' +
                    ", ua='" + ua + '\'' +
                    ", clickId='" + clickId + '\'' +
                    ", adChannel='" + adChannel + '\'' +
                    ", deviceType='" + deviceType + '\'' +
                    ", encryptCaid='" + encryptCaid + '\'' +
                    ", encryptIdfa='" + encryptIdfa + '\'' +
                    ", oceanChannel='" + oceanChannel + '\'' +
                    ", isAccessiblePreLogin='" + accessiblePreLogin + '\'' +
                    ", res='" + res + '\'' +
                    ", did='" + did + '\'' +
                    ", osType='" + osType + '\'' +
                    ", extraInfo=" + extraInfo +
                    ")"
        }
    }

    override fun toString(): String {
        // Prints message under the key msg and delegates data to DeviceInfo.toString, so it yields
        // data=null when no record is present.
        return "DeviceInfoResponse(" +
                "code=" + code +
                ", msg=" + message +
                ", data=" + deviceInfo +
                ")"
    }
}
