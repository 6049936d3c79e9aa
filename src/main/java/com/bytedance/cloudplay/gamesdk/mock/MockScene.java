/*
 * A mutable holder for one mock scene: a display name, a hint shown to the user, and the cases
 * keyed by label, as filled in by MockCaseManager.
 */
package com.bytedance.cloudplay.gamesdk.mock;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

public class MockScene {

    // Robust hotfix hook: a non-null proxy result replaces the method body
    public static ChangeQuickRedirect changeQuickRedirect;

    private String name;

    private String hint;

    /**
     * Null until setCases runs. getCases returns this reference directly.
     */
    private Map<String, MockCase> cases;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public Map<String, MockCase> getCases() {
        return cases;
    }

    @SuppressWarnings("unchecked")
    public void setCases(Map<String, MockCase> cases) {
        if (PatchProxy.proxy(new Object[]{cases}, this, changeQuickRedirect, false, "fb4f8d7d19cafb785eb7bd5df3f7c625")
                != null) {
            return;
        }
        // Stores whatever wrapperContextForParams returns for the given map. A non-null patch
        // result skips the assignment.
        this.cases = (Map<String, MockCase>) ZeusTransformUtils.wrapperContextForParams(cases, Map.class,
                "jaldalix.plugin.cloudgame");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
