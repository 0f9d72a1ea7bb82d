// Stand-in for RongCloud's io.rong.imkit.IExtensionModule: supplies the plugins of the chat input panel.
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {
    void onInit(String appKey);

    void onAttachedToExtension(RongExtension extension);

    void onDetachedFromExtension();

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
