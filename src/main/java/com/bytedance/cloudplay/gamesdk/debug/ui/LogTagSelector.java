/*
 * A wrapping strip of removable tag chips with an add button, where the user picks tags from a
 * supplied set through a popup menu. Picking a menu item goes through addTags, which records the
 * tag in selectedTags, notifies the listener and rebuilds every chip. Tapping a chip's left icon
 * removes just that chip and notifies the listener. onMeasure and onLayout share one flow rule:
 * children run left to right and wrap to a new row when the next one would pass the width.
 */
package com.bytedance.cloudplay.gamesdk.debug.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import jaldalix.plugin.cloudgame.R;

import java.util.HashSet;
import java.util.Set;

public class LogTagSelector extends ViewGroup {

    private static final String TAG = "LogTagSelector";

    private Set<String> availableTags;
    /**
     * A HashSet, so chips follow hash order after a rebuild, not the order the tags were picked,
     * and a repeated tag is rejected by add.
     */
    private Set<String> selectedTags = new HashSet<>();
    private OnSelectedTagChangeListener selectedTagChangeListener;
    private String emptyTip;
    /**
     * Created on the first click of the add button, anchored to this view, then reused.
     */
    private PopupMenu tagMenu;
    private TextView addButton;

    public LogTagSelector(Context context) {
        this(context, null);
    }

    public LogTagSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogTagSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundResource(R.drawable.debug_tool_level_filter_shape);

        // The add button is a TagView, so it gets the chip padding and centering. Its cancel icon
        // is swapped for the add icon, and its deleteListener stays null, so touches reach the
        // normal click handler.
        addButton = new LogTagSelector.TagView(context);
        addButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.debug_tool_ic_add), null, null, null);
        addButton.setBackground(null);
        addButton.setOnClickListener(addTagClickListener);
        emptyTip = getResources().getString(R.string.log_tag_selector_empty_tip);

        // With no tags selected, this leaves the add button showing the empty tip as the only
        // child.
        rebuildTagViews();
    }

    /**
     * Empty strings and already selected tags are skipped, so onTagAdded fires only for tags that
     * are new. The chips are rebuilt even when nothing was added.
     */
    private void addTags(String... tags) {
        if (tags == null) {
            return;
        }

        for (String tag : tags) {
            if (tag.length() > 0 && selectedTags.add(tag)) {
                if (selectedTagChangeListener != null) {
                    selectedTagChangeListener.onTagAdded(tag);
                }
            }
        }

        rebuildTagViews();
    }

    private void rebuildTagViews() {
        // This also detaches addButton, which updateAddButton then re-adds as the last child.
        removeAllViews();

        for (String item : selectedTags) {
            LogTagSelector.TagView tagView = new LogTagSelector.TagView(getContext());
            tagView.deleteListener = removeTagClickListener;

            tagView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tagView.setText(item);
            // The view tag holds the tag text that removeTagClickListener reads back.
            tagView.setTag(item);
            addView(tagView);
        }
        updateAddButton();
    }

    private void updateAddButton() {
        addButton.setText(selectedTags.isEmpty() ? emptyTip : "");
        // The removal path never detaches the button, so this guard stops it from being added
        // twice.
        if (addButton.getParent() == null) {
            addView(addButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The set is kept by reference and read on each add click, so later changes to it show in the
     * next menu.
     */
    public void setAvailableTags(Set<String> tags) {
        availableTags = tags;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given width is the row limit whatever the spec mode; the height only caps each
        // child's measurement.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }

        int finalHeight = 0;
        int currentHorizontalSize = 0;
        int currentRowMaxVerticalSize = 0;
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            // A footprint is the measured size plus the child's own padding, the same sum onLayout
            // uses, so both break rows at the same children. For example, with width 300 and
            // children 120, 120, 120 wide and 40, 40, 50 high, the third child reaches 360 > 300
            // and wraps, giving a height of 40 + 50 = 90.
            final int tempWidth = view.getMeasuredWidth() + view.getPaddingLeft() + view.getPaddingRight();
            final int tempHeight = view.getMeasuredHeight() + view.getPaddingTop() + view.getPaddingBottom();
            currentHorizontalSize += tempWidth;
            if (currentHorizontalSize <= width) {
                currentRowMaxVerticalSize = Math.max(tempHeight, currentRowMaxVerticalSize);
            } else {
                currentHorizontalSize = tempWidth;
                finalHeight += currentRowMaxVerticalSize;
                currentRowMaxVerticalSize = tempHeight;
            }
            // The last row's height is added only at the final child; with no children the height
            // stays 0.
            if (i == count - 1) {
                finalHeight += currentRowMaxVerticalSize;
            }
        }
        Log.d(TAG, "Final View Size:(" + width + ", " + finalHeight + ")");
        setMeasuredDimension(width, finalHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int curX = 0;
        int curY = 0;
        int lastMaxVerticalSize = 0;

        int maxWidth = r - l;

        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            final int width = view.getMeasuredWidth() + view.getPaddingLeft() + view.getPaddingRight();
            final int height = view.getMeasuredHeight() + view.getPaddingTop() + view.getPaddingBottom();
            int tempX = curX + width;
            if (tempX <= maxWidth) {
                int startX = curX + view.getPaddingLeft();
                int startY = curY + view.getPaddingTop();
                // The child is inset by its padding inside its footprint, so its rectangle is
                // exactly its measured size.
                view.layout(startX, startY, curX + width - view.getPaddingRight(), curY + height - view.getPaddingBottom());
                curX = tempX;
                lastMaxVerticalSize = Math.max(height, lastMaxVerticalSize);
            } else {
                curX = 0;
                // A wrapped row starts below the tallest child of the row before it.
                curY += lastMaxVerticalSize;

                int startX = curX + view.getPaddingLeft();
                int startY = curY + view.getPaddingTop();
                view.layout(startX, startY, curX + width - view.getPaddingRight(), curY + height - view.getPaddingBottom());
                curX = width;
                lastMaxVerticalSize = height;
            }
        }
    }

    private final OnClickListener addTagClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (tagMenu == null) {
                // The third argument is the popup's gravity.
                tagMenu = new PopupMenu(getContext(), LogTagSelector.this, 1);
                tagMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The title is the tag itself, because the items are added with the tag as
                        // their title.
                        String tag = item.getTitle().toString();
                        addTags(tag);
                        return true;
                    }
                });
            }

            Menu menu = tagMenu.getMenu();
            // The menu is refilled on every click, so it lists only the tags not yet selected.
            menu.clear();
            if (availableTags != null) {
                for (String tag : availableTags) {
                    if (!selectedTags.contains(tag)) {
                        menu.add(tag);
                    }
                }
            }
            if (!menu.hasVisibleItems()) {
                // When nothing is left, this single untitled item is shown. Picking it calls
                // addTags with an empty string, which adds nothing but still rebuilds the chips.
                menu.add("");
            }
            tagMenu.show();
        }
    };

    private final OnClickListener removeTagClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Only this chip is removed, with no rebuild, so the other chips keep their order and
            // the add button stays last.
            removeView(v);
            String item = v.getTag().toString();
            if (selectedTags.remove(item)) {
                if (selectedTagChangeListener != null) {
                    selectedTagChangeListener.onTagRemoved(item);
                }
            }
            // This brings back the empty tip when the last tag is removed.
            updateAddButton();
        }
    };

    /**
     * Converts dp to pixels using the display density; for example, 4 dp at density 2.0 gives 8
     * px.
     */
    private static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    public interface OnSelectedTagChangeListener {
        void onTagAdded(String tag);

        void onTagRemoved(String tag);
    }

    public OnSelectedTagChangeListener getSelectedTagChangeListener() {
        return selectedTagChangeListener;
    }

    /**
     * There is one listener at a time; null turns off the notifications.
     */
    public void setSelectedTagChangeListener(OnSelectedTagChangeListener selectedTagChangeListener) {
        this.selectedTagChangeListener = selectedTagChangeListener;
    }

    /**
     * 1. text 居中显示
     * 2. Drawable 自适应大小, 显示在文字左侧，不进行拉伸
     * 3. 有点击事件, 且仅在 drawable 上生效
     */
    public static class TagView extends TextView {
        /**
         * Set only by rebuildTagViews for chips. While it is null, every touch goes to the normal
         * TextView handling.
         */
        View.OnClickListener deleteListener;

        private Rect drawableBounds = new Rect();

        public TagView(Context context) {
            super(context);

            setTextColor(getResources().getColor(R.color.log_tag_grey));
            setBackgroundResource(R.drawable.debug_tool_tag_backgroud);
            setGravity(Gravity.CENTER);

            // Gives 4 dp of padding on every side and a 2 dp gap between the icon and the text.
            int padding = (int) dipToPixels(getContext(), 4);
            setPadding(padding, padding, padding, padding);
            setCompoundDrawablePadding((int) dipToPixels(getContext(), 2));
            setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.debug_tool_ic_cancel), null, null, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Drawable drawable = getCompoundDrawables()[0];

            // The hit box starts at the view's top-left corner and ends where the text begins: the
            // left compound padding already holds the padding, the left drawable and its gap. Its
            // height spans the compound padding above and below the drawable's intrinsic height.
            // Element 0 is the left drawable, which every TagView sets.
            drawableBounds.set(0, 0,
                    getCompoundPaddingLeft(),
                    getCompoundPaddingTop() + drawable.getIntrinsicHeight() + getCompoundPaddingBottom());

            // Any event type inside the box triggers this, so the delete runs on the press itself
            // rather than on release; touches elsewhere go to the TextView.
            if (drawableBounds.contains((int) event.getX(), (int) event.getY()) && deleteListener != null) {
                deleteListener.onClick(this);
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
