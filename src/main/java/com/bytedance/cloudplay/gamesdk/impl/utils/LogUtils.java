/*
 * Routes log calls at five levels to a pluggable ILogger once setLogger has installed one, and to
 * DebugTool otherwise. DEBUG gates the verbose and debug calls and INFO gates info calls, while
 * warnings and errors are sent regardless of either flag. Each method first calls PatchProxy.proxy
 * and does nothing more when that call returns a non-null result.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import com.bytedance.cloudplay.gamesdk.debug.DebugTool;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class LogUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Public and mutable: turning it off silences v and d for every caller, whichever backend is
     * active.
     */
    public static boolean DEBUG = true;
    /**
     * Only i checks this flag; w and the e overloads ignore both flags.
     */
    public static boolean INFO = true;

    /**
     * While this is null, every call goes to DebugTool instead.
     */
    private static ILogger sLoggerImpl;

    public static void setLogger(ILogger logger) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{logger}, null, changeQuickRedirect, true, "24ec8e955110fec1979a3054e0a4dcdc");
        if (proxy == null) {
            // The logger is stored only when the proxy returns null; later calls then use it in
            // place of DebugTool.
            sLoggerImpl = (ILogger) ZeusTransformUtils.wrapperContextForParams(logger, ILogger.class, "jaldalix.plugin.cloudgame");
        }
    }

    public static void v(String tag, String msg) {
        // The proxy check runs before DEBUG, so a non-null proxy result drops the message even
        // when DEBUG is true.
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "04ce357c566afa570e7f84eda784013b") == null && DEBUG) {
            if (sLoggerImpl != null) {
                sLoggerImpl.onVerbose(tag, msg);
            } else {
                DebugTool.v(tag, msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "3dd1be87bc1dd357ccefca7b8753aa30") == null && DEBUG) {
            if (sLoggerImpl != null) {
                sLoggerImpl.onDebug(tag, msg);
            } else {
                DebugTool.d(tag, msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "8dd81979ae56e7c1cda4e2d66dab6412") == null && INFO) {
            if (sLoggerImpl != null) {
                sLoggerImpl.onInfo(tag, msg);
            } else {
                DebugTool.i(tag, msg);
            }
        }
    }

    public static void w(String tag, String msg) {
        // No level flag here: a warning reaches the backend whenever the proxy returns null.
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "c674cfc84f401d0c691095171e1bafed") == null) {
            if (sLoggerImpl != null) {
                sLoggerImpl.onWarn(tag, msg);
            } else {
                DebugTool.w(tag, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "23e7d50fb727f92380aa8c55f780053f") == null) {
            if (sLoggerImpl != null) {
                sLoggerImpl.onError(tag, msg);
            } else {
                DebugTool.e(tag, msg);
            }
        }
    }

    /**
     * The Throwable is passed unchanged to onError or DebugTool.e; MapUtil uses this overload to
     * report failed reads.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr}, null, changeQuickRedirect, true, "64c1e4f69f185cb869497e3cbd25e668") == null) {
            if (sLoggerImpl != null) {
                sLoggerImpl.onError(tag, msg, tr);
            } else {
                DebugTool.e(tag, msg, tr);
            }
        }
    }

    /**
     * Implementations get messages already filtered by DEBUG and INFO, so they see v, d and i
     * calls only while those flags are on.
     */
    public interface ILogger {
        void onDebug(String tag, String msg);

        void onError(String tag, String msg);

        void onError(String tag, String msg, Throwable tr);

        void onInfo(String tag, String msg);

        void onVerbose(String tag, String msg);

        void onWarn(String tag, String msg);
    }
}
