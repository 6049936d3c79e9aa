/*
 * A frame holding an inflated radio group of log levels, which turns each checked button into a
 * number for a single listener. The one- and two-argument constructors chain down to the
 * three-argument one. That constructor inflates the layout, adds the group and registers itself as
 * the group's check listener. onCheckedChanged maps the checked id to a level and calls the
 * listener stored by setListener; while none is set, changes are dropped.
 */
package com.bytedance.cloudplay.gamesdk.debug.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.plugin.cloudgame.R;

public class LogLevelSelector extends FrameLayout implements RadioGroup.OnCheckedChangeListener {

    public interface LevelSelectedListener {
        /**
         * selected is false and level is -1 when the checked id matches none of the five buttons,
         * for example after the group is cleared and reports -1.
         */
        void onLevelSelected(boolean selected, int level);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    private RadioGroup levelGroup;
    /**
     * Null until setListener is called.
     */
    private LevelSelectedListener levelListener;

    public LogLevelSelector(Context context) {
        // Delegates with null attributes, and the two-argument constructor then passes
        // defStyleAttr 0.
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame"), null);
    }

    public LogLevelSelector(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "jaldalix.plugin.cloudgame"), 0);
    }

    public LogLevelSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "jaldalix.plugin.cloudgame"), defStyleAttr);
        // The layout is inflated with this view as parent but not attached, so the addView below
        // is what places it.
        levelGroup = (RadioGroup) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.inflate(LayoutInflater.from((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame")), ZeusTransformUtils.mapRes(R.layout.debug_tool_level_selector, "layout", "debug_tool_level_selector"), LogLevelSelector.this, false, "jaldalix.plugin.cloudgame"), RadioGroup.class, "jaldalix.plugin.cloudgame");
        addView(levelGroup);
        // The listener is set after inflation, so a button checked by default in the layout raises
        // no callback.
        levelGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (PatchProxy.proxy(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false,
                "f08ef4df2f679e7f5479149721b5956d") != null) {
            return;
        }
        if (levelListener == null) {
            return;
        }
        // Levels run from verbose 1 to error 5. For example, checking the warn button calls
        // onLevelSelected(true, 4); each id goes through mapRes before comparing, as in the
        // inflation above.
        if (checkedId == ZeusTransformUtils.mapRes(R.id.rb_level_info, "id", "rb_level_info"))  {
            levelListener.onLevelSelected(true, 3);
        } else if (checkedId == ZeusTransformUtils.mapRes(R.id.rb_level_debug, "id", "rb_level_debug")) {
            levelListener.onLevelSelected(true, 2);
        } else if (checkedId == ZeusTransformUtils.mapRes(R.id.rb_level_warn, "id", "rb_level_warn")) {
            levelListener.onLevelSelected(true, 4);
        } else if (checkedId == ZeusTransformUtils.mapRes(R.id.rb_level_error, "id", "rb_level_error")) {
            levelListener.onLevelSelected(true, 5);
        } else if (checkedId == ZeusTransformUtils.mapRes(R.id.rb_level_verbose, "id", "rb_level_verbose")) {
            levelListener.onLevelSelected(true, 1);
        } else {
            levelListener.onLevelSelected(false, -1);
        }
    }

    public LevelSelectedListener getLevelSelectedListener() {
        // Returns the stored, wrapped listener, or null if setListener was never called.
        return levelListener;
    }

    public void setListener(LevelSelectedListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false,
                "8b4a4d48577280b39df3df83edefdfac") != null) {
            return;
        }
        // The listener is stored after passing through the plugin wrapper, and the getter returns
        // that stored value.
        levelListener = (LevelSelectedListener) ZeusTransformUtils.wrapperContextForParams(listener, LevelSelectedListener.class, "jaldalix.plugin.cloudgame");
    }
}
