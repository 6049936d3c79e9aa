// Stand-in for the OSDK host framework's base of server responses: code 0 is success.
package com.bytedance.ttgame.tob.common.host.base.api.pojo;

public class BaseResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
