// Stand-in for the Robust hot-patch framework: the switch a patch would install on a class.
package com.meituan.robust;

public interface ChangeQuickRedirect {
}
