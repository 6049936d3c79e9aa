// Stand-in for the crash-report service: the kind of crash handed to custom data providers.
package com.apm.insight;

public enum CrashType {
    JAVA, NATIVE, ANR
}
