/*
 * Drives the debug tool and its logger under Robolectric. The first test walks the overlay widget
 * from the permission prompt through listing, level and tag filtering, and copying an entry, then
 * removes it. The other two feed a standalone DebugLogger into a LogListView: one checks the
 * 1000-entry cap, and the other shows loaded entries with no filter set. Entries reach the list
 * through main-looper posts, so the tests idle the looper before reading rows. The helpers find
 * views by type and text, and render each row as level plus the first line of its content.
 */
package com.bytedance.cloudplay.gamesdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bytedance.cloudplay.gamesdk.debug.ui.LogLevelSelector;
import com.bytedance.cloudplay.gamesdk.debug.ui.LogListView;
import com.bytedance.cloudplay.gamesdk.debug.ui.LogTagSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jaldalix.optional.cloudgame.LogEntry;
import jaldalix.optional.cloudgame.DebugLogger;
import jaldalix.plugin.cloudgame.R;

@RunWith(RobolectricTestRunner.class)
public class DebugToolTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void debugWidgetListsFiltersAndCopiesTheLog() throws Exception {
        // DebugTool keeps the first context it gets for the process: start as a new process would.
        Field instance = DebugTool.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Clearing the private singleton by reflection lets init bind this test's application.
        instance.set(null, null);
        DebugTool tool = DebugTool.inst();
        tool.init(app);
        tool.setDebugFlag(DebugTool.FLAG_DEBUG_ENABLE);

        tool.showDebugWidget(true);
        // Without the overlay permission, showing only starts PermissionCheckActivity and the
        // widget stays hidden.
        assertFalse(tool.isShown());
        assertEquals(PermissionCheckActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        tool.showDebugWidget(true);
        assertTrue(tool.isShown());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The last view added to the window manager is taken as the debug widget.
        View widget = windows.getViews().get(windows.getViews().size() - 1);
        find(widget, Button.class, "Debug").performClick();
        // Empties whatever earlier steps logged, so the list holds exactly the four entries below.
        find(widget, Button.class, "Clear").performClick();
        DebugTool.d("Net", "connecting");
        DebugTool.i("Game", "started");
        DebugTool.w("Net", "slow");
        DebugTool.e("Game", "crashed", new IllegalStateException("boom"));
        idle();

        LogListView list = find(widget, LogListView.class, null);
        assertEquals(Arrays.asList("D [Net]:connecting", "I [Game]:started", "W [Net]:slow", "E [Game]:crashed"), rows(list));
        View crashRow = list.getAdapter().getView(3, null, list);
        // Time is expected as hours, minutes, seconds and milliseconds, e.g. 14:03:27.512.
        assertTrue(text(crashRow, R.id.time_text).matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        // An error entry's content carries the exception and its stack frames after the message.
        assertTrue(text(crashRow, R.id.content_text).contains("IllegalStateException: boom\n\tat "));

        find(widget, LogLevelSelector.class, null).findViewById(R.id.rb_level_warn).performClick();
        idle();
        assertEquals(Arrays.asList("W [Net]:slow", "E [Game]:crashed"), rows(list));

        LogTagSelector tags = find(widget, LogTagSelector.class, null);
        // The last child of the tag selector opens the tag menu.
        tags.getChildAt(tags.getChildCount() - 1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().toString().equals("Game")) {
                // Calls the item listener directly, since the shadow popup is never actually
                // tapped.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        idle();
        // The tag filter and the warn level combine, leaving only the Game error.
        assertEquals(Arrays.asList("E [Game]:crashed"), rows(list));

        list.getAdapter().getView(0, null, list).performLongClick();
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // A long press copies the entry's toString to the clipboard and confirms with a toast.
        assertEquals(list.getAdapter().getItem(0).toString(), copied);
        assertTrue(copied.contains(" E Game crashed stacktrace: java.lang.IllegalStateException: boom"));
        assertEquals(app.getString(R.string.debug_copy_to_clip_borad), ShadowToast.getTextOfLatestToast());

        TextView game = find(tags, TextView.class, "Game");
        // A press just past the left compound padding, on the text, leaves the tag filter in
        // place.
        touch(game, game.getCompoundPaddingLeft() + 1);
        assertEquals(Arrays.asList("E [Game]:crashed"), rows(list));
        // A press at x = 1, inside the left compound padding, clears the Game tag; the warn level
        // stays, so the Net warning returns.
        touch(game, 1);
        idle();
        assertEquals(Arrays.asList("W [Net]:slow", "E [Game]:crashed"), rows(list));

        tool.showDebugWidget(false);
        assertFalse(tool.isShown());
        // Hiding also detaches the widget from the window manager.
        assertFalse(windows.getViews().contains(widget));
    }

    @Test
    public void loggerDropsTheOldestEntryAndItsTagPast1000() {
        DebugLogger logger = new DebugLogger();
        LogListView list = new LogListView(app);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
        // Logged before the observer is set, so the list receives it through onLogsLoaded rather
        // than onLogAdded.
        logger.log(2, "First", "0");
        logger.setObserver(list);
        // Brings the total to 1001, one over the cap, so the oldest entry, message "0", is
        // dropped; it was the only entry tagged First, so that tag goes too.
        for (int i = 1; i <= 1000; i++) {
            logger.log(2, "Loop", String.valueOf(i));
        }
        idle();
        assertEquals(1000, list.getAdapter().getCount());
        // Message "1" is now the oldest of the 1000 kept.
        assertEquals("1", ((LogEntry) list.getAdapter().getItem(0)).getMessage());
        assertFalse(logger.getTags().contains("First"));
        assertTrue(logger.getTags().contains("Loop"));
    }

    @Test
    public void listWithoutAFilterShowsLoadedEntriesAndLeavesTheLoggerIntact() {
        DebugLogger logger = new DebugLogger();
        LogListView list = new LogListView(app);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
        logger.log(2, "Net", "loaded");
        idle();
        // The list receives the entry logged before registration as loaded entries.
        logger.setObserver(list);
        idle();
        assertEquals(1, list.getCount());
        // With no filter, both the loaded entry and later additions show: 1 becomes 2.
        list.setLogFilter(null);
        logger.log(2, "Net", "added");
        idle();
        assertEquals(2, list.getCount());
    }

    /** A press at x on the view's top row. */
    private static void touch(View view, int x) {
        // Arguments are down time, event time, action, x, y = 1 (the top row) and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
    }

    private static void idle() {
        // Runs the posts queued on the main looper, which is how entries reach the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row as its list shows it: level, then the first line of its content. */
    private static List<String> rows(LogListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Splitting off the first line keeps stack traces out of the row text.
            rows.add(text(row, R.id.level_text) + " " + text(row, R.id.content_text).split("\n")[0]);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth first and returns the first view of the type whose text matches; a null
     * text matches on type alone, and nothing found gives null.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
