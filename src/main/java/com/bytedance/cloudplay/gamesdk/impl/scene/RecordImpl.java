/*
 * Tracks one recording session as an integer state and turns start, pause, stop and publish
 * requests into operations sent through the owning RecordingSceneImpl. Each request checks the
 * current state and calls mScene.sendOperating with an operation name. It moves to a new state
 * through updateState only when that send returns true, so a failed send leaves the state as it
 * was. updateState keeps the previous value in mLastState, and finalize reports the session id and
 * final state back to the scene.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.scene.Record;
import com.bytedance.cloudplay.gamesdk.impl.utils.JsonUtil;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Objects;

import org.json.JSONObject;

public class RecordImpl implements Record {


    private static final String TAG = "Record";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until setSessionId is called; finalize, toString and toJsonObject report whatever value
     * it holds.
     */
    private String mSessionId;

    private int mState;

    private int mLastState;

    /**
     * Owning scene; it is marked transient, so Java serialization and serializers that honour the
     * modifier skip it.
     */
    private transient RecordingSceneImpl mScene;


    RecordImpl(RecordingSceneImpl scene) {
        mState = 0;
        mLastState = 0;
        // A null scene throws NullPointerException with this message before mScene is assigned.
        Objects.requireNonNull(scene, "live scene must not be null.");
        mScene = scene;
    }


    @Override
    public boolean requestStart(String gameEvent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{gameEvent}, this, changeQuickRedirect, false,
                "b9aadc29a346d9e83b91af91e64c4e84");
        if (result != null) {
            return (Boolean) result.result;
        }
        JSONObject content = JsonUtil.make()
                .put("game_event", gameEvent)
                .build();
        if (checkFinalState()) {
            LogUtils.d(TAG, "final state: " + mState);
            return false;
        }
        // From state 0 a start operation is sent; from 3 or 4 a resume is sent; both move to 1.
        // Example: state 0 and the send succeeds, so the state becomes 1 and the last state 0. Any
        // other state, or a failed send, returns false.
        if (mState == 0) {
            if (mScene.sendOperating(this, "cloud_live_record_start", gameEvent)) {
                updateState(1);
                return true;
            }
        } else if (mState == 3 || mState == 4) {
            if (mScene.sendOperating(this, "cloud_live_record_resume", gameEvent)) {
                updateState(1);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean requestPause(String gameEvent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{gameEvent}, this, changeQuickRedirect, false,
                "370584c0490087a4ec7eecb36c8d58f6");
        if (result != null) {
            return (Boolean) result.result;
        }
        JSONObject content = JsonUtil.make()
                .put("game_event", gameEvent)
                .build();
        if (checkFinalState()) {
            LogUtils.d(TAG, "final state: " + mState);
            return false;
        }
        // Pause is sent only from 1 or 2 and moves to 3. Example: state 1 becomes 3 with last
        // state 1, after which requestStart sends a resume rather than a start.
        if (mState == 1 || mState == 2) {
            if (mScene.sendOperating(this, "cloud_live_record_pause", gameEvent)) {
                updateState(3);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean requestStop(String gameEvent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{gameEvent}, this, changeQuickRedirect, false,
                "525ca83939a8e76168470c5167adfcfa");
        if (result != null) {
            return (Boolean) result.result;
        }
        JSONObject content = JsonUtil.make()
                .put("game_event", gameEvent)
                .build();
        if (checkFinalState()) {
            LogUtils.d(TAG, "final state: " + mState);
            return false;
        }
        // Stop is sent from any non-final state other than 0 and moves to 5, which checkFinalState
        // treats as final. After that, start, pause and stop all return false.
        if (mState != 0 && mState != 7) {
            if (mScene.sendOperating(this, "cloud_live_record_stop", gameEvent)) {
                updateState(5);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean requestPublish(boolean showTip) {
        // The boolean is handed to PatchProxy boxed as a Byte: 1 for true, 0 for false.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Byte.valueOf(showTip ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, "25f56c0ba68ecc90c5b9e4965730f2c5");
        if (result != null) {
            return (Boolean) result.result;
        }
        JSONObject content = JsonUtil.make()
                .put("show_tip", showTip)
                .build();
        // Publishing is possible only in state 7. showTip picks confirm or release, the state is
        // left unchanged, and the result is only whether the send succeeded.
        if (mState == 7) {
            if (showTip)
                return mScene.sendOperating(this, "cloud_live_record_highlight_confirm", null);
            else
                return mScene.sendOperating(this, "cloud_live_record_highlight_release", null);
        }
        return false;
    }

    @Override
    public boolean cancelRecordPublish() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "1c15454f91f2c9992c6ec4cdd22fbdc6");
        if (result != null) {
            return (Boolean) result.result;
        }
        JSONObject content = JsonUtil.make().build();
        // Like requestPublish, this works only in state 7, leaves the state unchanged and returns
        // only whether the send succeeded.
        if (mState == 7) {
            return mScene.sendOperating(this, "cloud_live_record_highlight_release_cancaled", null);
        }
        return false;
    }

    // States 5, 6 and 7 accept no further start, pause or stop requests.
    public boolean checkFinalState() {
        return mState == 5 || mState == 6 || mState == 7;
    }

    public void updateState(int state) {
        // The previous state is saved before it is overwritten, so calling twice with the same
        // state makes mLastState equal mState.
        mLastState = mState;
        mState = state;
    }

    @Override
    public int getRecordState() {
        return mState;
    }

    @Override
    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public int getLastState() {
        return mLastState;
    }

    @Override
    public void finalize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c7d42da6c21403eb8055bdd43bb1a536")
                != null) {
            return;
        }
        // Runs when the garbage collector finalizes the record, reporting mSessionId (possibly
        // null) and the current mState to the scene.
        mScene.onRecordFinalize(mSessionId, mState);
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "81e353dc7370261aea5e4724f53ffc0d");
        if (result != null) {
            return (String) result.result;
        }
        return "sessionId:" + mSessionId + ", state:" + mState + ", last:" + mLastState;
    }

    public JSONObject toJsonObject() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "a37b5bf967713b9c93b84a280797f008");
        if (result != null) {
            return (JSONObject) result.result;
        }
        return JsonUtil.make()
                .put("state", mState)
                .put("last_state", mLastState)
                .put("session_id", mSessionId)
                .build();
    }
}
