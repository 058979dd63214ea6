/*
 * Shows a WebView's console output in a panel laid over a container and lets the user run
 * JavaScript in that page. attach inflates the panel, wires its toggle, eval and close buttons,
 * and binds an adapter to a list the plugin keeps. handle then puts each console message at the
 * front of that list, so the newest is on top. attach must run before handle, because handle uses
 * the list view and adapter that attach creates. Each row shows the level, source location, text
 * and time, colored by level, with a button that copies the message text.
 */
package io.miao.ydchat.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.recylcerview.LinearSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.torletor.core.adapter.FastAdapter;
import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.tools.ClipBoardHelper;
import org.torletor.core.tools.DimensionHelper;
import org.torletor.core.tools.TimeUtils;
import org.torletor.core.tools.ToastHelper;

public class WebViewConsolePlugin {
    /**
     * Maps each console level to the color used for its label text and for the row's line.
     */
    private static final HashMap<ConsoleMessage.MessageLevel, Integer> colors = new HashMap<>();

    static {
        WebViewConsolePlugin.colors.put(ConsoleMessage.MessageLevel.DEBUG, Color.GREEN);
        WebViewConsolePlugin.colors.put(ConsoleMessage.MessageLevel.ERROR, 0xFFFF6666);
        WebViewConsolePlugin.colors.put(ConsoleMessage.MessageLevel.LOG, 0xFFFFE758);
        WebViewConsolePlugin.colors.put(ConsoleMessage.MessageLevel.TIP, Color.WHITE);
        WebViewConsolePlugin.colors.put(ConsoleMessage.MessageLevel.WARNING, 0xFFFFAA00);
    }

    /**
     * Backing list shared with the adapter; index 0 holds the newest message.
     */
    private final List<Wrapper> wrappers;
    private ConsoleAdapter consoleAdapter;
    private RecyclerView recyclerView;
    private View layout;
    private EditText etEval;
    private WebView webView;

    public WebViewConsolePlugin() {
        this.wrappers = new ArrayList<>();
    }

    public void attach(FrameLayout container, WebView webview) {
        webView = webview;
        Context context = container.getContext();
        layout = LayoutInflater.from(context).inflate(R.layout.layout_webview_console, null);
        recyclerView = layout.findViewById(R.id.rvConsole);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LinearSpacingDecoration(LinearLayoutManager.VERTICAL,
                DimensionHelper.dip2px(10), DimensionHelper.dip2px(10), true));
        consoleAdapter = new ConsoleAdapter(wrappers, R.layout.item_webview_console_message);
        recyclerView.setAdapter(consoleAdapter);
        layout.findViewById(R.id.tvToggle).setOnClickListener(v -> {
            // A translation of zero means the panel is fully raised, so a tap slides it down by
            // the list's height and leaves the rest of the panel showing. Any other offset slides
            // it back up to zero.
            boolean toggle = layout.getTranslationY() == 0;
            layout.animate()
                    .translationY(toggle ? recyclerView.getHeight() : 0)
                    .start();
        });
        etEval = layout.findViewById(R.id.etEval);
        layout.findViewById(R.id.tvEval).setOnClickListener(v -> {
            String in = etEval.getText().toString();
            // Quoted as a string literal, so quotes, backslashes and line breaks reach eval as typed.
            webview.loadUrl(String.format("javascript:eval(%s)", JSONObject.quote(in)));
        });
        layout.findViewById(R.id.closeConsole).setOnClickListener(v -> layout.setVisibility(View.GONE));
        // Invisible rather than gone, so the panel is still laid out and the list has a real
        // height before the posted step below runs.
        layout.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DimensionHelper.dip2px(500), Gravity.BOTTOM);
        container.addView(layout, lp);
        // Runs after layout, when the list's height is known, so the panel starts collapsed with
        // only the part outside the list showing before it is revealed.
        recyclerView.post(() -> {
            layout.setTranslationY(recyclerView.getHeight());
            layout.setVisibility(View.VISIBLE);
        });

    }

    public void handle(ConsoleMessage message) {
        // Scrolls to the top before inserting at index 0, so the new row stays in view.
        recyclerView.scrollToPosition(0);
        wrappers.add(0, new Wrapper(message));
        // Reports a single insertion, so existing rows shift down instead of all being rebound.
        consoleAdapter.notifyItemInserted(0);
    }

    private static class Wrapper {
        public String time;
        ConsoleMessage message;

        /**
         * The time is taken when handle wraps the message, formatted to the second.
         */
        public Wrapper(ConsoleMessage message) {
            this.message = message;
            time = TimeUtils.getCurrentDateString("yyyy-MM-dd HH:mm:ss");
        }
    }

    private static class ConsoleAdapter extends FastAdapter<Wrapper> {
        public ConsoleAdapter(List<Wrapper> dataList, int layoutResId) {
            super(dataList, layoutResId);
        }

        @Override
        protected void onHolderCreated(ViewHolder holder) {
            View copyView = holder.findViewById(R.id.tvCopy);
            copyView.setOnClickListener(v -> {
                // The position is negative when the holder no longer maps to a row, so the tap is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos < 0) return;
                String content = getDataList().get(pos).message.message();
                ClipBoardHelper.setContent(content);
                ToastHelper.show("已复制");
            });
        }

        @Override
        protected void onBindHolderData(ViewHolder holder, int position, Wrapper wrapper) {
            ConsoleMessage message = wrapper.message;
            // The same color is applied to the level text and to the row's line.
            Integer level = colors.get(message.messageLevel());
            holder.textColor(R.id.tvLevel, level);
            holder.backgroundColor(R.id.line, level);
            holder.text(R.id.tvLevel, message.messageLevel().name());
            holder.text(R.id.tvSource, message.sourceId() + ":" + message.lineNumber());
            holder.text(R.id.tvMessage, message.message());
            holder.text(R.id.tvTime, wrapper.time);
        }
    }

}
