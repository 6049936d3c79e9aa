/*
 * Read-only holder for a room's frame and game dimensions, its rotation, and its RTC app, room and
 * pod user ids.
 */
package com.bytedance.cloudplay.gamesdk.api.model;

import jaldalix.optional.cloudgame.abmg;

public class RoomInfo implements abmg {
    /**
     * No constructor or setter in this class writes these fields. They keep the defaults 0 and
     * null unless set from outside the class, for example by reflection-based JSON parsing.
     */
    private int frame_width;
    private int frame_height;
    private int game_width;
    private int game_height;
    private int rotation;

    private String rtc_app_id;
    private String rtc_room_id;
    private String pod_user_id;

    /**
     * Each getter returns its snake_case field unchanged under a camelCase name.
     */
    public int getFrameWidth(){
        return this.frame_width;
    }

    public int getFrameHeight(){
        return this.frame_height;
    }

    public int getGameWidth(){
        return this.game_width;
    }

    public int getGameHeight(){
        return this.game_height;
    }

    public int getRotation(){
        return this.rotation;
    }

    public String getRtcAppId(){
        return this.rtc_app_id;
    }

    public String getRtcRoomId(){
        return this.rtc_room_id;
    }

    public String getPodUserId(){
        return this.pod_user_id;
    }
}
