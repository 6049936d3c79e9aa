/*
 * Uploads highlight pictures and videos to an object-storage bucket on a background thread and
 * reports the object keys through a callback. uploadHighlightObject stores a client built from the
 * Storage credentials in the shared tos field. A new thread then calls putObject for each file,
 * pictures first, and builds each key from rootPath and the current time in milliseconds.
 * putObject reads tos at call time, so a later upload call replaces the client that earlier
 * threads read. Gson fills Storage from snake_case JSON keys.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils

import com.google.gson.annotations.SerializedName

import jaldalix.optional.cloudgame.aebf
import jaldalix.optional.cloudgame.aebk
import jaldalix.optional.cloudgame.aebl
import jaldalix.optional.cloudgame.aemr
import jaldalix.optional.cloudgame.aemw
import jaldalix.optional.cloudgame.aemx

class UploaderUtils {
    companion object {
        private const val TAG = "UploaderUtils"
        /**
         * Shared by all uploads: uploadHighlightObject sets it and putObject reads it.
         */
        private var tos: aebk? = null

        /**
         * Builds a request for the bucket and key, adds the local file path, and sends it through
         * tos; returns null while tos is unset.
         */
        private fun putObject(
            bucketName: String?,
            filePath: String?,
            objectKey: String?
        ): aemr? {
            /* 创建对象请求 */
            val request: aemx =
                aemx()
                    .Ds(bucketName)
                    .Dt(objectKey)
            val putObjectInput: aemw = aemw().a(request).DA(filePath)
            return tos?.a(putObjectInput)
        }

        fun uploadHighlightObject(pictures: Array<out String?>, videos: Array<out String?>, rootPath: String,
                                  uploadParameter: Storage, callback: ((Boolean, Array<String>, Array<String>) -> Unit)?) {
            tos = aebl().b(
                uploadParameter.region,
                uploadParameter.endPoint,
                uploadParameter.accessKey,
                uploadParameter.secretKey,
                uploadParameter.sessionToken
            )

            // Because the work runs on this new thread, the callback is invoked on this thread
            // rather than the caller's.
            Thread(Runnable {
                try {
                    LogUtils.e(TAG, "uploadHighlightObject picture size ${pictures.size}, video size ${videos.size}")
                    val pictureFileNames = mutableListOf<String>()
                    val videoFileNames = mutableListOf<String>()

                    for(eachPicture in pictures) {
                        // Key example: rootPath "hl" at time 1234 ms gives "hl/1234.png".
                        val imageFileName = "$rootPath/${System.currentTimeMillis()}.png"
                        val requestInfo = putObject(uploadParameter.bucketName, eachPicture, imageFileName)
                        // The key is recorded even when putObject returned null.
                        pictureFileNames.add(imageFileName)
                        LogUtils.d(TAG, "put picture $eachPicture requestInfo: ${requestInfo?.agh()}")
                    }

                    for(eachVideo in videos) {
                        val videoFileName = "$rootPath/${System.currentTimeMillis()}.mp4"
                        val requestInfo = putObject(uploadParameter.bucketName, eachVideo, videoFileName)

                        videoFileNames.add(videoFileName)
                        LogUtils.d(TAG, "put video $eachVideo requestInfo: ${requestInfo?.agh()}")
                    }

                    // Success is reported after every file has been attempted, with keys in input
                    // order.
                    callback?.invoke(true, pictureFileNames.toTypedArray(), videoFileNames.toTypedArray())
                } catch (e: aebf) {
                    LogUtils.e(TAG, "uploadHighlightObject failed $e")
                    callback?.invoke(false, arrayOf(), arrayOf())
                    e.printStackTrace()
                }
            }).start()
        }
    }

    /**
     * Each field defaults to an empty string and is filled by Gson from the annotated JSON name,
     * such as end_point for endPoint.
     */
    class Storage {
        @SerializedName("end_point")
        var endPoint: String = ""
        @SerializedName("region")
        var region: String = ""
        @SerializedName("access_key_id")
        var accessKey: String = ""
        @SerializedName( "secret_access_key")
        var secretKey: String = ""
        @SerializedName( "session_token")
        var sessionToken: String = ""
        @SerializedName( "bucket")
        var bucketName: String = ""
    }
}
