/*
 * Runs the mock tool end to end on Robolectric. MockTool shows a floating widget once overlays are
 * allowed, the cases of a scene appear as buttons, and tapping one calls the game listener that
 * MockAdvice captured. The listener reaches MockAdvice through an AspectJ join point built by
 * Factory.makeJP, with the listener as its only argument. find() walks the widget's view tree for
 * a TextView with exactly the given text and returns null when none exists, which is how the test
 * checks that the list has collapsed.
 */
package com.bytedance.cloudplay.gamesdk.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.scene.AccountScene;
import com.bytedance.cloudplay.gamesdk.impl.mock.MockAdvice;
import com.bytedance.cloudplay.gamesdk.impl.mock.MockCaseListener;

import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MockToolTest {

    /** A game's listener: only onCheckTokenResult is a mock callback; the ticket one is not. */
    static class GameListener implements AccountScene.SceneListener, AccountScene.TicketListener {
        /**
         * Records each callback as one string, so the test can check both the order and the
         * arguments.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCheckTokenResult(Result result, String token) {
            calls.add(result.code + " " + result.message + " " + token);
        }

        @Override
        public void onCheckTicketResult(Result result, String token) {
            calls.add("ticket");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappedLoginCaseReachesTheRegisteredCallback() throws Exception {
        // MockTool keeps the first context it gets for the process: start as a new process would.
        Field instance = MockTool.class.getDeclaredField("sInstance");
        // Reflection clears the static so that inst() creates a new tool bound to this test's
        // Application.
        instance.setAccessible(true);
        instance.set(null, null);
        MockTool tool = MockTool.inst();
        tool.init(app);
        tool.setMockListener(new MockCaseListener());
        tool.setMockEnable(true);
        // Without the overlay permission, showing the widget starts PermissionCheckActivity
        // instead of adding a view.
        tool.showMockWidget(true);
        assertEquals(PermissionCheckActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted, the same call adds the widget, which is then the last
        // view the window manager holds.
        tool.showMockWidget(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View widget = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(find(widget, "Mock").isShown());

        GameListener listener = new GameListener();
        MockAdvice.aspectOf().onSetListener(Factory.makeJP(null, null, null, listener));
        tool.setMockScene(MockCaseManager.inst().getMockScene("login"));
        tool.expand();
        // Expanding lists the login scene's cases. Tapping one collapses the list again, so a
        // second expand is needed before the next tap.
        assertTrue(find(widget, "登录失败").isShown());
        find(widget, "登录成功").performClick();
        assertEquals(null, find(widget, "登录失败"));
        tool.expand();
        find(widget, "登录失败").performClick();
        assertEquals(2, listener.calls.size());
        // The success case passes code 0, message Success and MockStatic.MOCK_TOKEN; the failure
        // case passes -1, Fail and an empty token.
        assertEquals("0 Success " + MockStatic.MOCK_TOKEN, listener.calls.get(0));
        assertEquals("-1 Fail ", listener.calls.get(1));

        // The ticket callback carries no @Mock, so a case naming it finds nothing to call.
        MockCase ticket = new MockCase();
        ticket.setSceneName("login");
        ticket.setCallbackName("onCheckTicketResult");
        ticket.setParams(Collections.<String, Object>singletonMap("code", 0));
        new MockCaseListener().onMock(ticket);
        assertEquals(2, listener.calls.size());

        // Hiding the widget must remove its view from the window manager.
        tool.showMockWidget(false);
        assertTrue(!windows.getViews().contains(widget));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
