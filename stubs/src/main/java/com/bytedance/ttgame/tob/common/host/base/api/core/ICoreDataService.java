// Stand-in for the OSDK host framework's core data service, which the host registers with
// ServiceManager: the app's context, config and the host SDK's type and version.
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.util.Pair;

public interface ICoreDataService {
    Context getAppContext();

    Config getConfig();

    String getOsdkType();

    /** The host SDK's version name, with its code. */
    Pair<String, ?> getHostVersion();

    interface Config {
        String getAppId();
    }
}
