/*
 * Builds an overlay window holding a toggle button and a panel that is rebuilt from the current
 * MockScene each time it opens; a tapped case closes the panel and goes to the MockListener. show
 * attaches the root view to the WindowManager once, guarded by shown, and hide detaches it and
 * collapses the panel. setPanelOpen pushes a layout update only while attached. Scene and listener
 * are read when the panel opens or a case is tapped, so they can be set at any time before then.
 */
package jaldalix.optional.cloudgame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.cloudplay.gamesdk.mock.MockCase;
import com.bytedance.cloudplay.gamesdk.mock.MockListener;
import com.bytedance.cloudplay.gamesdk.mock.MockScene;

import java.util.Map;

/**
 * The mock tool's overlay widget: a "Mock" button that opens and closes a panel on the current
 * mock scene, with one button per case. Tapping a case hands it to the listener and closes the
 * panel.
 */
public class MockWidget {

    /**
     * Creates every child view; show may be handed a different context, which is used only to
     * reach the window manager.
     */
    private final Context context;
    private final LinearLayout root;
    private final LinearLayout panel;
    /**
     * Wraps its content so the overlay window grows and shrinks with the panel; FLAG_NOT_FOCUSABLE
     * leaves key input with the window underneath. TYPE_APPLICATION_OVERLAY needs the overlay
     * permission on the platform.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    /**
     * Null until the first show, which is why hide and setPanelOpen check shown before using it.
     */
    private WindowManager windowManager;
    private boolean shown = false;
    private MockListener mockListener;
    /**
     * Null still opens the panel, but it stays empty.
     */
    private MockScene mockScene;

    public MockWidget(Context context) {
        this.context = context;
        params.gravity = Gravity.TOP | Gravity.END;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        Button mockButton = new Button(context);
        mockButton.setText("Mock");
        mockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening always rebuilds the content, so a scene swapped while the panel was
                // closed shows on the next tap.
                setPanelOpen(panel.getVisibility() != View.VISIBLE);
            }
        });
        root.addView(mockButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Starts collapsed, so only the button is visible at first.
        panel.setVisibility(View.GONE);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMockListener(MockListener listener) {
        this.mockListener = listener;
    }

    public void setMockScene(MockScene scene) {
        this.mockScene = scene;
    }

    /**
     * Adds the widget, closed, as an overlay window; nothing happens while it is shown.
     */
    public void show(Context context) {
        if (shown) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(root, params);
        shown = true;
    }

    /**
     * Shows the widget opened on the current scene.
     */
    public void expand() {
        // show returns at once when already attached, so expand also reopens the panel on a
        // visible widget.
        show(context);
        setPanelOpen(true);
    }

    public void hide() {
        if (!shown) {
            return;
        }
        windowManager.removeView(root);
        // Collapsed on removal so the next show starts closed.
        panel.setVisibility(View.GONE);
        shown = false;
    }

    private void setPanelOpen(boolean open) {
        // Cleared on every call, so reopening never duplicates case buttons and closing drops
        // buttons that hold the old cases.
        panel.removeAllViews();
        if (open && mockScene != null) {
            addText(mockScene.getName(), 18);
            addText(mockScene.getHint(), 14);
            Map<String, MockCase> cases = mockScene.getCases();
            if (cases != null) {
                // Buttons follow the map's iteration order.
                for (final Map.Entry<String, MockCase> entry : cases.entrySet()) {
                    Button caseButton = new Button(context);
                    caseButton.setText(entry.getKey());
                    caseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing before the listener runs means a listener that reopens the
                            // widget, for instance through expand, is not undone afterwards.
                            setPanelOpen(false);
                            if (mockListener != null) {
                                mockListener.onMock(entry.getValue());
                            }
                        }
                    });
                    panel.addView(caseButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        // Runs even when open is true and there is no scene, giving a visible white panel with no
        // rows.
        panel.setVisibility(open ? View.VISIBLE : View.GONE);
        if (shown) {
            // Relays out the window so it wraps the new content; skipped while detached because
            // the root is not in the window manager then.
            windowManager.updateViewLayout(root, params);
        }
    }

    /**
     * setTextSize with a bare number is in sp units.
     */
    private void addText(String text, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(sizeSp);
        panel.addView(textView);
    }
}
