/* Stand-in for the Rong Cloud IM SDK (not served here): the conversation screen's input bar and plugin/emoticon panel. */
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.rong.imkit.emoticon.EmojiTab;
import io.rong.imkit.emoticon.IEmojiItemClickListener;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Input bar (voice toggle, text field, emoticon and "+" buttons, send button) above a panel that
 * shows either the plugins or the emoticon tabs. setConversation() asks every registered
 * IExtensionModule for its plugins and tabs. Plugins start activities through
 * startActivityForPluginResult; the hosting fragment hands the results back through
 * onActivityPluginResult.
 */
public class RongExtension extends LinearLayout {
    private static final String TAG = "RongExtension";
    /** Seconds a burn-after-reading message stays after being read, unless the content sets its own. */
    public static final long DEFAULT_DESTRUCT_SECONDS = 10;

    private Conversation.ConversationType conversationType;
    private String targetId;
    private Fragment fragment;
    private IExtensionClickListener extensionClickListener;
    private boolean fireStatus;
    private boolean voiceMode;

    private final List<IPluginModule> pluginModules = new ArrayList<>();
    private final List<IEmoticonTab> emoticonTabs = new ArrayList<>();
    private final List<IExtensionModule> attachedModules = new ArrayList<>();
    private final Map<Integer, IPluginModule> pendingResults = new HashMap<>();

    private EditText editText;
    private Button audioButton;
    private ImageView voiceToggle;
    private ImageView pluginToggle;
    private Button sendButton;
    private View panel;
    private GridView pluginGrid;
    private View emoticonPanel;
    private FrameLayout emoticonContent;
    private LinearLayout emoticonTabStrip;
    private PluginAdapter pluginAdapter;
    private CharSequence defaultHint;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RongExtension(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_ext_extension_bar, this, true);
        editText = findViewById(R.id.rc_edit_text);
        audioButton = findViewById(R.id.rc_audio_input_toggle);
        voiceToggle = findViewById(R.id.rc_voice_toggle);
        pluginToggle = findViewById(R.id.rc_plugin_toggle);
        sendButton = findViewById(R.id.rc_send_toggle);
        panel = findViewById(R.id.rc_ext_panel);
        pluginGrid = findViewById(R.id.rc_ext_plugin_grid);
        emoticonPanel = findViewById(R.id.rc_ext_emoticon_panel);
        emoticonContent = findViewById(R.id.rc_ext_emoticon_content);
        emoticonTabStrip = findViewById(R.id.rc_ext_emoticon_tabs);
        defaultHint = editText.getHint();

        pluginAdapter = new PluginAdapter();
        pluginGrid.setAdapter(pluginAdapter);
        pluginGrid.setOnItemClickListener((parent, view, position, id) -> onPluginClick(position));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        editText.setOnClickListener(v -> {
            collapseExtension();
            if (extensionClickListener != null) extensionClickListener.onEditTextClick(editText);
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) hidePanel();
        });
        sendButton.setOnClickListener(v -> {
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text.trim())) return;
            if (extensionClickListener != null) extensionClickListener.onSendToggleClick(v, text);
            editText.setText("");
        });
        voiceToggle.setOnClickListener(v -> setVoiceMode(!voiceMode));
        audioButton.setOnTouchListener((v, event) -> {
            if (extensionClickListener != null) extensionClickListener.onVoiceInputToggleTouch(v, event);
            return true;
        });
        findViewById(R.id.rc_emoticon_toggle).setOnClickListener(v -> {
            if (panel.getVisibility() == VISIBLE && emoticonPanel.getVisibility() == VISIBLE) {
                collapseExtension();
            } else {
                showEmoticons();
            }
        });
        pluginToggle.setOnClickListener(v -> {
            if (panel.getVisibility() == VISIBLE && pluginGrid.getVisibility() == VISIBLE) {
                collapseExtension();
            } else {
                showPlugins();
            }
        });
        updateSendButton();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Conversation and modules
    ///////////////////////////////////////////////////////////////////////////

    /** Sets the conversation and collects plugins and emoticon tabs from the registered modules. */
    public void setConversation(Conversation.ConversationType type, String targetId) {
        if (type == conversationType && TextUtils.equals(targetId, this.targetId) && !attachedModules.isEmpty()) return;
        detachModules();
        this.conversationType = type;
        this.targetId = targetId;
        pluginModules.clear();
        emoticonTabs.clear();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(this);
            attachedModules.add(module);
            List<IPluginModule> plugins = module.getPluginModules(type);
            if (plugins != null) pluginModules.addAll(plugins);
            List<IEmoticonTab> tabs = module.getEmoticonTabs();
            if (tabs != null) emoticonTabs.addAll(tabs);
        }
        for (IEmoticonTab tab : emoticonTabs) {
            if (tab instanceof EmojiTab) ((EmojiTab) tab).setOnItemClickListener(new IEmojiItemClickListener() {
                @Override
                public void onEmojiClick(String emoji) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
                }

                @Override
                public void onDeleteClick() {
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            });
        }
        buildTabStrip();
        pluginAdapter.notifyDataSetChanged();
        updateSendButton();
    }

    private void detachModules() {
        for (IExtensionModule module : attachedModules) module.onDetachedFromExtension();
        attachedModules.clear();
    }

    /** Detaches the modules; call when the screen goes away. */
    public void onDestroy() {
        detachModules();
        pendingResults.clear();
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.extensionClickListener = listener;
    }

    public IExtensionClickListener getExtensionClickListener() {
        return extensionClickListener;
    }

    /** The live plugin list of this panel. */
    public List<IPluginModule> getPluginModules() {
        return pluginModules;
    }

    public void removePlugin(IPluginModule plugin) {
        if (pluginModules.remove(plugin)) {
            pluginAdapter.notifyDataSetChanged();
            updateSendButton();
        }
    }

    /** Burn-after-reading mode: messages sent while it is on are destroyed after reading. */
    public boolean isFireStatus() {
        return fireStatus;
    }

    public void setFireStatus(boolean fire) {
        this.fireStatus = fire;
        editText.setHint(fire ? "阅后即焚" : defaultHint);
        editText.setBackgroundColor(fire ? 0xFFFFF0E8 : Color.WHITE);
    }

    /**
     * Sends a content to this panel's conversation. In burn-after-reading mode the content is
     * marked to be destroyed after reading.
     */
    public void sendContent(MessageContent content, String pushContent) {
        if (content == null || conversationType == null || TextUtils.isEmpty(targetId)) return;
        if (fireStatus) {
            content.setDestruct(true);
            if (content.getDestructTime() <= 0) content.setDestructTime(DEFAULT_DESTRUCT_SECONDS);
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), pushContent, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // stored messages show their own failure mark; this covers "not connected"
                        if (errorCode == RongIMClient.ErrorCode.RC_CLIENT_NOT_INIT) {
                            Toast.makeText(getContext(), "聊天服务未连接，消息未发送", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Panel
    ///////////////////////////////////////////////////////////////////////////

    /** Hides the panel and the keyboard. */
    public void collapseExtension() {
        hidePanel();
        hideKeyboard();
    }

    private void hidePanel() {
        if (panel.getVisibility() != GONE) {
            panel.setVisibility(GONE);
            if (extensionClickListener != null) extensionClickListener.onExtensionCollapsed();
        }
    }

    private void showPanel(View content) {
        hideKeyboard();
        if (voiceMode) setVoiceMode(false);
        pluginGrid.setVisibility(content == pluginGrid ? VISIBLE : GONE);
        emoticonPanel.setVisibility(content == emoticonPanel ? VISIBLE : GONE);
        if (panel.getVisibility() != VISIBLE) {
            panel.setVisibility(VISIBLE);
            if (extensionClickListener != null) {
                extensionClickListener.onExtensionExpanded(panel.getLayoutParams().height);
            }
        }
    }

    private void showPlugins() {
        if (pluginModules.isEmpty()) return;
        showPanel(pluginGrid);
    }

    private void showEmoticons() {
        if (emoticonTabs.isEmpty()) return;
        showPanel(emoticonPanel);
        if (emoticonContent.getChildCount() == 0) selectTab(0);
    }

    private void buildTabStrip() {
        emoticonTabStrip.removeAllViews();
        emoticonContent.removeAllViews();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        for (int i = 0; i < emoticonTabs.size(); i++) {
            final int index = i;
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setPadding(size / 6, size / 6, size / 6, size / 6);
            icon.setImageDrawable(emoticonTabs.get(i).obtainTabDrawable(getContext()));
            icon.setOnClickListener(v -> selectTab(index));
            emoticonTabStrip.addView(icon, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void selectTab(int index) {
        if (index < 0 || index >= emoticonTabs.size()) return;
        IEmoticonTab tab = emoticonTabs.get(index);
        View page = tab.obtainTabPager(getContext());
        emoticonContent.removeAllViews();
        if (page != null) {
            if (page.getParent() instanceof ViewGroup) ((ViewGroup) page.getParent()).removeView(page);
            emoticonContent.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < emoticonTabStrip.getChildCount(); i++) {
            emoticonTabStrip.getChildAt(i).setBackgroundColor(i == index ? 0xFFE8E8E8 : Color.TRANSPARENT);
        }
        tab.onTableSelected(index);
    }

    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        editText.setVisibility(voice ? GONE : VISIBLE);
        audioButton.setVisibility(voice ? VISIBLE : GONE);
        voiceToggle.setImageResource(voice ? android.R.drawable.ic_menu_edit : android.R.drawable.ic_btn_speak_now);
        if (voice) {
            hidePanel();
            hideKeyboard();
        } else {
            editText.requestFocus();
        }
        updateSendButton();
    }

    private void updateSendButton() {
        boolean hasText = !voiceMode && editText.getText() != null && editText.getText().toString().trim().length() > 0;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        pluginToggle.setVisibility(!hasText && !pluginModules.isEmpty() ? VISIBLE : GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Plugins
    ///////////////////////////////////////////////////////////////////////////

    private void onPluginClick(int position) {
        if (position < 0 || position >= pluginModules.size()) return;
        IPluginModule plugin = pluginModules.get(position);
        if (extensionClickListener != null) extensionClickListener.onPluginClicked(plugin, position);
        if (fragment == null) {
            Log.w(TAG, "plugin clicked without a fragment: " + plugin);
            return;
        }
        plugin.onClick(fragment, this);
    }

    /**
     * Starts an activity for a plugin; its result comes back to the plugin's onActivityResult with
     * the same requestCode (0..255).
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("requestCode must be less than 256");
        }
        int index = pluginModules.indexOf(plugin);
        int code = ((index + 1) << 8) + (requestCode & 0xff);
        pendingResults.put(code, plugin);
        // Unlike the SDK's RongExtension, which hands the intent straight to the fragment so that
        // a missing handler or a refused permission throws back to the calling plugin, this stub
        // catches both exceptions, drops the pending entry and shows a toast instead.
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, code);
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).startActivityForResult(intent, code);
            } else {
                pendingResults.remove(code);
                Log.w(TAG, "no fragment or activity to start " + intent);
            }
        } catch (ActivityNotFoundException e) {
            pendingResults.remove(code);
            Toast.makeText(getContext(), "没有可以处理此操作的应用", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            // e.g. the camera intent when CAMERA is declared but not granted
            pendingResults.remove(code);
            Toast.makeText(getContext(), "缺少所需权限", Toast.LENGTH_SHORT).show();
        }
    }

    /** Hands an activity result started by startActivityForPluginResult to its plugin. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = pendingResults.remove(requestCode);
        if (plugin == null) {
            int index = (requestCode >> 8) - 1;
            if (index >= 0 && index < pluginModules.size()) plugin = pluginModules.get(index);
        }
        if (plugin != null) plugin.onActivityResult(requestCode & 0xff, resultCode, data);
    }

    private final class PluginAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pluginModules.size();
        }

        @Override
        public IPluginModule getItem(int position) {
            return pluginModules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout item;
            ImageView icon;
            TextView title;
            if (convertView instanceof LinearLayout) {
                item = (LinearLayout) convertView;
                icon = (ImageView) item.getChildAt(0);
                title = (TextView) item.getChildAt(1);
            } else {
                float density = context.getResources().getDisplayMetrics().density;
                item = new LinearLayout(context);
                item.setOrientation(VERTICAL);
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                icon = new ImageView(context);
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                icon.setBackgroundColor(Color.WHITE);
                int size = (int) (56 * density);
                item.addView(icon, new LinearLayout.LayoutParams(size, size));
                title = new TextView(context);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                title.setTextColor(0xFF666666);
                title.setGravity(Gravity.CENTER);
                title.setPadding(0, (int) (4 * density), 0, 0);
                item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            IPluginModule plugin = getItem(position);
            icon.setImageDrawable(plugin.obtainDrawable(context));
            title.setText(plugin.obtainTitle(context));
            return item;
        }
    }
}
