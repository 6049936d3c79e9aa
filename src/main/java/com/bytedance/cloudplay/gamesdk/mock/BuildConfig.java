package com.bytedance.cloudplay.gamesdk.mock;

public final class BuildConfig {

    public static final String SRC_INFO = "HEAD-747682e-dirty";

    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.cloudplay.gamesdk.mock";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String FLAVOR_env = "cloud";

    public static final String FLAVOR_region = "cn";

    public static final String FLAVOR_party = "internal";

    public static final String FLAVOR = "cnInternalCloud";

    public static final boolean OVERSEA = false;
}
