/*
 * Describes a download of a URL, tagged at construction with a millisecond timestamp and an id
 * derived from it.
 */
package com.bytedance.cloudplay.gamesdk.api.model;

import com.bytedance.cloudplay.gamesdk.impl.utils.SignatureUtils;
import com.google.gson.annotations.SerializedName;

import jaldalix.optional.cloudgame.abmg;

public class DownloadRequest implements abmg {
    private String url;
    @SerializedName("download_id")
    private String downloadId;

    private String timestamp;

    public DownloadRequest() {
        // Set first because the id below is built from it.
        this.timestamp = String.valueOf(System.currentTimeMillis());
        // Hashes the timestamp text joined with this object's hash code, so two requests made in
        // the same millisecond still get different ids when their hash codes differ. No setter
        // exists, so the id never changes afterwards.
        this.downloadId = SignatureUtils.md5(this.timestamp + this.hashCode(),true);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadId() {
        return downloadId;
    }

    @Override
    public String toString() {
        return "DownloadRequest{" +
                "downloadId='" + downloadId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
