/*
 * Builds a floating overlay window for the debug tool: a toggle button over a panel that starts
 * hidden. The panel's level and tag pickers write into one LogFilter that the LogListView
 * observes, so each pick refilters the list, while Clear empties the shared DebugTool.logger.
 * Opening the panel makes the list the logger's observer and flushes it; closing it or hiding the
 * widget detaches it, so a closed panel gets no log updates. show must run before the panel is
 * toggled, since setPanelOpen uses the window manager that show stores.
 */
package jaldalix.optional.cloudgame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bytedance.cloudplay.gamesdk.debug.DebugTool;
import com.bytedance.cloudplay.gamesdk.debug.ui.LogLevelSelector;
import com.bytedance.cloudplay.gamesdk.debug.ui.LogListView;
import com.bytedance.cloudplay.gamesdk.debug.ui.LogTagSelector;

/**
 * The debug tool's overlay widget: a "Debug" button that opens and closes a panel with a level
 * picker and a tag picker driving one LogFilter, the list of DebugTool.logger's entries, and a
 * "Clear" button. The list follows the logger only while the panel is open.
 */
public class DebugWidget {

    private final LinearLayout root;
    private final LinearLayout panel;
    private final LogListView logListView;
    private final LogFilter filter = new LogFilter();
    /**
     * TYPE_APPLICATION_OVERLAY draws above other apps, which on Android needs the overlay
     * permission; FLAG_NOT_FOCUSABLE leaves key input to the windows behind.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    private WindowManager windowManager;
    /**
     * Guards show and hide, so the root is added at most once and removed only while added.
     */
    private boolean shown = false;

    public DebugWidget(Context context) {
        // Anchors the window at the top-start corner, so it grows away from that corner when the
        // panel widens it.
        params.gravity = Gravity.TOP | Gravity.START;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        Button debugButton = new Button(context);
        debugButton.setText("Debug");
        debugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the panel's own visibility rather than a separate flag.
                setPanelOpen(panel.getVisibility() != View.VISIBLE);
            }
        });
        root.addView(debugButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setVisibility(View.GONE);

        LogLevelSelector levelSelector = new LogLevelSelector(context);
        levelSelector.setListener(new LogLevelSelector.LevelSelectedListener() {
            @Override
            public void onLevelSelected(boolean selected, int level) {
                // Deselecting sets level 0, and since accept keeps entries at or above the level,
                // every entry passes again.
                filter.setLevel(selected ? level : 0);
            }
        });
        LogTagSelector tagSelector = new LogTagSelector(context);
        // The logger's live tag set, which also follows tags added or dropped after this call.
        tagSelector.setAvailableTags(DebugTool.logger.getTags());
        tagSelector.setSelectedTagChangeListener(new LogTagSelector.OnSelectedTagChangeListener() {
            @Override
            public void onTagAdded(String tag) {
                filter.addTag(tag);
            }

            @Override
            public void onTagRemoved(String tag) {
                filter.removeTag(tag);
            }
        });
        logListView = new LogListView(context);
        // Also makes the list the filter's observer, so each change of level or tags refilters it.
        logListView.setLogFilter(filter);
        Button clearButton = new Button(context);
        clearButton.setText("Clear");
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logger tells its observer through onLogsCleared, which while the panel is
                // open is the list.
                DebugTool.logger.clear();
            }
        });

        // 300 dp turned into pixels for this display; at a density of 2.0 the list is 600 px high.
        int listHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics());
        panel.addView(levelSelector, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(tagSelector, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(logListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
        panel.addView(clearButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds the widget, closed, as an overlay window; nothing happens while it is shown.
     */
    public void show(Context context) {
        if (shown) {
            return;
        }
        // Kept for the later layout updates in setPanelOpen and for removing the window in hide.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(root, params);
        shown = true;
    }

    /**
     * Closes the panel and removes the window.
     */
    public void hide() {
        if (!shown) {
            return;
        }
        // Closed first, so the list stops observing the logger before the window goes.
        setPanelOpen(false);
        windowManager.removeView(root);
        shown = false;
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * An open panel spans the screen's width and its list observes the logger; a closed one
     * leaves only the button.
     */
    private void setPanelOpen(boolean open) {
        if (open) {
            // setObserver releases any previous observer and hands the list the logger's kept
            // entries before the list is flushed.
            DebugTool.logger.setObserver(logListView);
            logListView.flush();
        } else if (panel.getVisibility() == View.VISIBLE) {
            DebugTool.logger.setObserver(null);
        }
        panel.setVisibility(open ? View.VISIBLE : View.GONE);
        // An open panel spans the screen's width; closed, the window shrinks back around the
        // button.
        params.width = open ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        // updateViewLayout works only on an added view, which is why show must come first.
        windowManager.updateViewLayout(root, params);
    }
}
