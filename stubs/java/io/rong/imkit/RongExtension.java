// Stand-in for RongCloud's io.rong.imkit.RongExtension: the chat input bar with the plugin buttons of the
// registered extension modules; a plugin's activity result comes back to that plugin.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final Fragment fragment;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private IPluginModule pendingPlugin;

    public RongExtension(Context context, Fragment fragment, Conversation.ConversationType type, String targetId) {
        super(context);
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        // Only a row with one button per plugin is laid out; RongCloud's bar also has the text
        // input and emoji panel.
        setOrientation(HORIZONTAL);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                Button b = new Button(context);
                b.setText(plugin.obtainTitle(context));
                b.setOnClickListener(v -> plugin.onClick(fragment, this));
                addView(b);
            }
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        pendingPlugin = plugin;
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Called by the conversation fragment with the result of a plugin's activity. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (pendingPlugin != null) {
            IPluginModule p = pendingPlugin;
            pendingPlugin = null;
            p.onActivityResult(requestCode, resultCode, data);
        }
    }
}
