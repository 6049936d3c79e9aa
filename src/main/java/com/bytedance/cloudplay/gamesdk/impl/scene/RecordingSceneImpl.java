package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.scene.Record;
import com.bytedance.cloudplay.gamesdk.api.scene.RecordingScene;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.ws.Ack;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelListener;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelRouter;
import com.bytedance.common.wschannel.event.ConnectionState;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the recording requests of its records to the cloud and hands them back what the cloud
 * answers: the session id of a start, a failed request (state 6), and the states it pushes.
 * Records are held weakly, so a record the game drops is still finalized and its session stopped.
 */
public class RecordingSceneImpl implements RecordingScene, WsChannelListener {
    public final String TAG = "RecordingScene";
    private static final String INST_PREFIX = "cloud_live_record_";
    private static final String INST_START = "cloud_live_record_start";
    private static final String INST_STOP = "cloud_live_record_stop";
    private static final String INST_STATE = "cloud_live_record_state";

    private Scene.Listener mListener;
    /**
     * Records by session id, for the pushed states.
     */
    private final Map<String, WeakReference<RecordImpl>> mRecords = new ConcurrentHashMap<>();
    /**
     * Records by the seq of the request awaiting its ack.
     */
    private final Map<String, WeakReference<RecordImpl>> mAckRecords = new ConcurrentHashMap<>();

    public RecordingSceneImpl() {
        WsChannelManager.inst().registerWsChannelListener(this);
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void setSceneListener(Scene.Listener listener) {
        SceneAdvice.onSetListener(this, listener);
        mListener = listener;
    }

    @Override
    public Record createRecord() {
        return new RecordImpl(this);
    }

    /**
     * True when the request went out on the channel.
     */
    public boolean sendOperating(RecordImpl record, String inst, String gameEvent) {
        WsChannelCmd cmd = createCmd(inst, record.getSessionId(), gameEvent);
        if (cmd == null) {
            return false;
        }
        // Kept before sending, so a quick ack still finds its record.
        mAckRecords.put(cmd.getSeq(), new WeakReference<>(record));
        if (WsChannelManager.inst().sendMsg(WsChannelRouter.Open, cmd) == -1) {
            mAckRecords.remove(cmd.getSeq());
            return false;
        }
        return true;
    }

    /**
     * A session the game dropped while it was still recording or paused (1 to 4) is stopped.
     */
    public void onRecordFinalize(String sessionId, int state) {
        if (sessionId == null) {
            return;
        }
        mRecords.remove(sessionId);
        if (state >= 1 && state <= 4) {
            WsChannelCmd cmd = createCmd(INST_STOP, sessionId, null);
            if (cmd != null) {
                WsChannelManager.inst().sendMsg(WsChannelRouter.Open, cmd);
            }
        }
    }

    private WsChannelCmd createCmd(String inst, String sessionId, String gameEvent) {
        SdkConfig config = ByteCloudGameSdk.inst().getSdkConfig();
        if (config == null) {
            LogUtils.e(TAG, "sdk not init");
            return null;
        }
        WsChannelCmd cmd = WsChannelCmd.create(WsChannelRouter.Open.name, inst)
                .putComm(SceneUtils.getCommonParams(config));
        if (sessionId != null) {
            cmd.putExtra("session_id", sessionId);
        }
        cmd.putExtra("game_event", gameEvent);
        return cmd;
    }

    private static RecordImpl get(WeakReference<RecordImpl> reference) {
        return reference != null ? reference.get() : null;
    }

    @Override
    public List<String> listenEvents() {
        return Collections.singletonList(WsChannelRouter.Open.name);
    }

    @Override
    public void onMessageReceiveCmd(WsChannelCmd cmd) {
        if (!INST_STATE.equals(cmd.getInst())) {
            return;
        }
        String sessionId = cmd.getExtraString("session_id");
        RecordImpl record = sessionId != null ? get(mRecords.get(sessionId)) : null;
        if (record == null) {
            LogUtils.w(TAG, "no record for session " + sessionId);
            return;
        }
        record.updateState((int) cmd.getExtraDouble("state", record.getRecordState()));
    }

    /**
     * A start's ack gives the session id; a failed ack ends the record in state 6.
     */
    @Override
    public void onMessageReceiveAck(Ack ack) {
        WsChannelCmd request = ack.getReq();
        RecordImpl record = get(mAckRecords.remove(request.getSeq()));
        if (record == null) {
            return;
        }
        int code = (int) ack.getExtraDouble("code", -1);
        LogUtils.i(TAG, request.getInst() + ", ack:" + ack.toJson());
        if (code != 0) {
            record.updateState(6);
        } else if (INST_START.equals(request.getInst())) {
            String sessionId = ack.getExtraString("session_id");
            if (sessionId != null) {
                record.setSessionId(sessionId);
                mRecords.put(sessionId, new WeakReference<>(record));
            }
        }
    }

    @Override
    public boolean replyAckBySelf(WsChannelCmd requestCmd) {
        return false;
    }

    @Override
    public void onWsChannelStateChange(ConnectionState previous, int errorCode, ConnectionState newState) {
        LogUtils.d(TAG, "call onWsChannelStateChange:" + previous + ", " + newState);
    }

    @Override
    public boolean wantReceiveInst(String inst) {
        return inst != null && inst.startsWith(INST_PREFIX);
    }
}
