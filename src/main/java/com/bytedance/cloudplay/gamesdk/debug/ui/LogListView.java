/*
 * Shows log entries in a scrolling list that follows a log source through the LogObserver
 * callbacks. onLogsLoaded stores the source queue and gives the adapter its own LinkedList with
 * either every entry or those the current LogFilter accepts. setLogFilter and flush rebuild that
 * list the same way. Single additions, removals and clears are posted to the view's thread and
 * change only the adapter's list, and only once it exists. LogAdapter binds each row through a
 * LogViewHolder kept in the row's tag, colouring it by level, striping backgrounds and toggling
 * the content length on tap.
 */
package com.bytedance.cloudplay.gamesdk.debug.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.cloudplay.gamesdk.debug.DebugTool;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.optional.cloudgame.LogFilter;
import jaldalix.optional.cloudgame.LogObserver;
import jaldalix.optional.cloudgame.LogEntry;
import jaldalix.plugin.cloudgame.R;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Two queues are kept apart: logs is the source queue from onLogsLoaded, and adapter.logs is the
 * separate list the rows are drawn from.
 */
public class LogListView extends ListView implements LogObserver {

    /**
     * Its four text views are looked up once, when the row is inflated; entry is reassigned on
     * every bind, so a long click copies whatever the row shows at that moment.
     */
    public static class LogViewHolder implements View.OnClickListener, View.OnLongClickListener{
        LogEntry entry;
        /**
         * Starts collapsed; setCollapsed keeps this flag and the content view's line limit in
         * step, and onClick reads it to pick the next state.
         */
        private boolean collapsed = true;

        View itemView;
        TextView timeText;
        TextView tagText;
        TextView levelText;
        TextView contentText;

        public LogViewHolder(View itemView) {
            this.itemView = itemView;

            timeText = (TextView) ZeusTransformUtils.preCheckCast(
                    itemView.findViewById(ZeusTransformUtils.mapRes(R.id.time_text, "id", "time_text")),
                    TextView.class,
                    "jaldalix.plugin.cloudgame"
            );
            tagText = (TextView) ZeusTransformUtils.preCheckCast(
                    itemView.findViewById(ZeusTransformUtils.mapRes(R.id.tag_text, "id", "tag_text")),
                    TextView.class,
                    "jaldalix.plugin.cloudgame"
            );
            levelText = (TextView) ZeusTransformUtils.preCheckCast(
                    itemView.findViewById(ZeusTransformUtils.mapRes(R.id.level_text, "id", "level_text")),
                    TextView.class,
                    "jaldalix.plugin.cloudgame"
            );
            contentText = (TextView) ZeusTransformUtils.preCheckCast(
                    itemView.findViewById(ZeusTransformUtils.mapRes(R.id.content_text, "id", "content_text")),
                    TextView.class,
                    "jaldalix.plugin.cloudgame"
            );
            // Only the content text toggles on tap; the long-click listener goes on the whole row
            // in getView.
            contentText.setOnClickListener(this);
        }

        /**
         * Colours are read through the context wrapped for "jaldalix.plugin.cloudgame", the same
         * package the ids passed through mapRes belong to.
         */
        public int getColor(int id){
            return ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(itemView.getContext(),
                            "jaldalix.plugin.cloudgame"),
                    Context.class,
                    "jaldalix.plugin.cloudgame"
            ), "jaldalix.plugin.cloudgame").getColor(id);
        }

        @Override
        public boolean onLongClick(View v) {
            // With no entry bound it returns false so the long click is not consumed; otherwise
            // the entry's toString goes to DebugTool.copy2clipboard.
            if (entry != null) {
                DebugTool.inst().copy2clipboard(entry.toString(), true);
                return true;
            }
            return false;
        }

        /**
         * When collapse is true the content is clamped to two lines with an ellipsis; false shows
         * every line.
         */
        public void setCollapsed(boolean collapse) {
            this.collapsed = collapse;
            contentText.setEllipsize(collapse ? TextUtils.TruncateAt.END : null);
            contentText.setMaxLines(collapse ? 2 : Integer.MAX_VALUE);
        }

        @Override
        public void onClick(View v) {
            // Each tap flips the state: a clamped row expands and an expanded one is clamped back
            // to two lines.
            if (collapsed) {
                setCollapsed(false);
            } else {
                setCollapsed(true);
            }
        }
    }

    /**
     * A null logs means nothing has been loaded yet or it was released, and a null filter means
     * every entry is accepted.
     */
    public static class LogAdapter extends BaseAdapter{
        Queue<LogEntry> logs = null;
        LogFilter filter = null;

        LogAdapter() {

        }

        @Override
        public int getCount() {
            // Reporting 0 for a null queue keeps the list empty, so getView never reaches getEntry
            // without a queue.
            return logs != null ? logs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they do not follow an entry when earlier entries are
            // added or removed.
            return position;
        }

        /**
         * A Queue has no index access, so this walks from the head and stops at the match. With A,
         * B, C position 1 gives B; a position past the end returns the last entry, C, and an empty
         * queue gives null.
         */
        private LogEntry getEntry(int position) {
            int idx = 0;
            LogEntry entry = null;
            for (Object logObj : logs) {
                entry = (LogEntry) ZeusTransformUtils.preCheckCast(
                        logObj,
                        LogEntry.class,
                        "jaldalix.plugin.cloudgame"
                );
                if (idx == position) {
                    break;
                }else{
                    ++idx;
                }
            }
            return entry;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is offered; the holder in the tag lets recycled
            // rows skip the view lookups.
            if (convertView == null) {
                convertView = ZeusTransformUtils.inflate(LayoutInflater.from((Context) ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(parent.getContext(),
                                "jaldalix.plugin.cloudgame"),
                        Context.class,
                        "jaldalix.plugin.cloudgame"
                )), ZeusTransformUtils.mapRes(R.layout.debug_log_list_item, "layout", "debug_log_list_item"),
                        parent, false, "jaldalix.plugin.cloudgame");
                convertView.setTag(new LogViewHolder(convertView));
            }

            LogEntry entry = getEntry(position);
            LogViewHolder holder = (LogViewHolder) ZeusTransformUtils.preCheckCast(
                    convertView.getTag(),
                    LogViewHolder.class,
                    "jaldalix.plugin.cloudgame"
            );
            // A recycled row may have been expanded for another entry, so each bind resets it to
            // two lines.
            holder.setCollapsed(true);
            holder.entry = entry;
            holder.timeText.setText(LogEntry.formatTime(entry.getTimestamp()));
            holder.levelText.setText(entry.getLevelName());
            String tag = entry.getTag();

            // Adding an empty string turns a null message into the text "null" instead of failing.
            String content =  entry.getMessage() + "";
            if (entry.getExtras() != null) {
                content += ("\n" + entry.formatExtras(",\n"));
            }

            // For tag "net", message "ok" and no extras the row reads "[net]:ok".
            holder.contentText.setText("[" + tag + "]:" + content);
            // Time, level, tag and content all take the same colour, chosen from the entry's
            // level.
            int color = getLevelColor(entry.getLevel(), holder);
            holder.timeText.setTextColor(color);
            holder.levelText.setTextColor(color);
            holder.tagText.setTextColor(color);
            holder.contentText.setTextColor(color);

            // Stripes follow the position, so removing an entry near the top swaps the background
            // of every row below it.
            if (position%2 == 0){
                holder.itemView.setBackgroundColor(holder.getColor(ZeusTransformUtils.mapRes(R.color.log_white, "color", "log_white")));
            }else{
                holder.itemView.setBackgroundColor(holder.getColor(ZeusTransformUtils.mapRes(R.color.log_white_grey, "color", "log_white_grey")));
            }
            // Set on every bind, so a recycled row keeps handling long clicks through its own
            // holder.
            holder.itemView.setOnLongClickListener(holder);
            return holder.itemView;
        }

        /**
         * Levels 2 to 5 map to black, green, yellow and red; any other value falls back to grey.
         */
        private int getLevelColor(int level, LogViewHolder holder) {
            switch (level) {
                case 2:
                    return holder.getColor(ZeusTransformUtils.mapRes(R.color.log_black, "color", "log_black"));

                case 3:
                    return holder.getColor(ZeusTransformUtils.mapRes(R.color.log_green, "color", "log_green"));

                case 4:
                    return holder.getColor(ZeusTransformUtils.mapRes(R.color.log_yellow, "color", "log_yellow"));

                case 5:
                    return holder.getColor(ZeusTransformUtils.mapRes(R.color.log_red, "color", "log_red"));

                default:
                    return holder.getColor(ZeusTransformUtils.mapRes(R.color.log_grey, "color", "log_grey"));
            }

        }
    }

    /**
     * Built with the field, so the constructor can hand it to setAdapter straight away.
     */
    private LogAdapter adapter = new LogAdapter();

    /**
     * True while the last row is visible; new entries only scroll the list when it is.
     */
    private boolean autoScroll = true;
    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With first 10, visible 5 and total 15 the last row is on screen, so it is true; with
            // total 20 it turns false.
            autoScroll = (firstVisibleItem + visibleItemCount) == totalItemCount;
        }
    };

    private Queue<LogEntry> logs;

    /**
     * Passes null attributes down the chain; each constructor runs the arguments through
     * wrapperContextForParams before the next step.
     */
    public LogListView(Context context) {
        this(
                (Context) ZeusTransformUtils.wrapperContextForParams(
                        context,
                        Context.class,
                        "jaldalix.plugin.cloudgame"
                ),
                null
        );
    }

    /**
     * Supplies 0 as defStyleAttr to the three-argument constructor.
     */
    public LogListView(Context context, AttributeSet attrs) {
        this(
                (Context) ZeusTransformUtils.wrapperContextForParams(
                        context,
                        Context.class,
                        "jaldalix.plugin.cloudgame"
                ),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(
                        attrs,
                        AttributeSet.class,
                        "jaldalix.plugin.cloudgame"
                ),
                0
        );
    }

    public LogListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(
                (Context) ZeusTransformUtils.wrapperContextForParams(
                        context,
                        Context.class,
                        "jaldalix.plugin.cloudgame"
                ),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(
                        attrs,
                        AttributeSet.class,
                        "jaldalix.plugin.cloudgame"
                ),
                defStyleAttr
        );
        // The adapter and scroll listener are installed here, before any observer callback can
        // arrive.
        setAdapter(adapter);
        setOnScrollListener(scrollListener);
        setVerticalScrollBarEnabled(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Rebuilds the adapter's list from the stored source queue under the given filter. With a
     * filter but no loaded queue the current list is left as it is.
     */
    public void setLogFilter(LogFilter filter) {
        filter = (LogFilter) ZeusTransformUtils.wrapperContextForParams(
                filter,
                LogFilter.class,
                "jaldalix.plugin.cloudgame"
        );
        adapter.filter = filter;
        // Without a filter the adapter takes a copy of the loaded queue, as onLogsLoaded does, so
        // entries added or removed through the adapter leave this.logs untouched.
        if (adapter.filter == null) {
            adapter.logs = logs == null ? null : new LinkedList<>(logs);
        }else {
            // Hands the filter this view, whose flush reruns this method with the same filter.
            adapter.filter.setObserver(this);
            if (logs != null) {
                adapter.logs = new LinkedList<LogEntry>();
                for (Object logObj : logs) {
                    LogEntry log = (LogEntry) ZeusTransformUtils.preCheckCast(
                            logObj,
                            LogEntry.class,
                            "jaldalix.plugin.cloudgame"
                    );
                    if (filter.accept(log)) {
                        adapter.logs.add(log);
                    }
                }
            }
        }
        // The list is replaced at once, but the change is announced on the view's thread through
        // post.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public LogFilter getLogFilter() {
        return adapter.filter;
    }

    /**
     * Reapplies the current filter to the stored source queue, so a changed filter rule takes
     * effect on entries already loaded.
     */
    @Override
    public void flush() {
        setLogFilter(adapter.filter);
    }

    @Override
    public void onLogsLoaded(Queue<LogEntry> logs) {
        this.logs = (Queue<LogEntry>) ZeusTransformUtils.wrapperContextForParams(
                logs,
                Queue.class,
                "jaldalix.plugin.cloudgame"
        );
        // Same selection as setLogFilter: a full copy without a filter, otherwise only accepted
        // entries.
        LogFilter filter = getLogFilter();
        if(filter == null){
            adapter.logs = new LinkedList<>(this.logs);
        }else{
            adapter.logs = new LinkedList<>();
            for (Object logObj : this.logs){
                LogEntry log = (LogEntry) ZeusTransformUtils.preCheckCast(
                        logObj,
                        LogEntry.class,
                        "jaldalix.plugin.cloudgame"
                );
                if(filter.accept(log)){
                    adapter.logs.add(log);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLogsReleased() {
        // Drops the list without a notify; add, remove and clear callbacks then do nothing until
        // the next onLogsLoaded.
        adapter.logs = null;
    }

    @Override
    public void onLogAdded(final LogEntry entry) {
        // The filter is checked when the posted task runs, so a filter set in between decides
        // whether the entry shows.
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter.logs == null) {
                    // log queue have not been initialized yet
                    return;
                }
                if (adapter.filter == null || adapter.filter.accept(entry)) {
                    adapter.logs.add(entry);
                    adapter.notifyDataSetChanged();
                    if (autoScroll) {
                        // Scrolls to the new last index, for example 19 once there are 20 entries,
                        // only if the user was already at the bottom.
                        smoothScrollToPosition(adapter.logs.size() - 1);
                    }
                }

            }
        });
    }

    @Override
    public void onLogRemoved(final LogEntry entry) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter.logs != null) {
                    // Removes only the first equal entry from the adapter's list; the source queue
                    // is left alone.
                    adapter.logs.remove(entry);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onLogsCleared() {
        // Set at once, before the posted clear, so the next added entry scrolls into view even if
        // the user had scrolled up.
        autoScroll = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (adapter.logs != null) {
                    adapter.logs.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
