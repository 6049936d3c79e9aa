// Stand-in for the Robust hot-patch framework: what a patch returns in place of a method body.
package com.meituan.robust;

public class PatchProxyResult {
    public Object result;
}
