// Stand-in for RongCloud's io.rong.imkit.RongContext: the SDK's context, set up by RongIM.init; holds the
// message item templates and some UI settings.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private final Map<String, Boolean> gatherState = new HashMap<>();
    private RongIM.RequestPermissionsListener permissionListener;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null) instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return instance;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) templates.put(tag.messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    public void setRequestPermissionListener(RongIM.RequestPermissionsListener listener) {
        permissionListener = listener;
    }

    public RongIM.RequestPermissionsListener getRequestPermissionListener() {
        return permissionListener;
    }

    public void setConversationGatherState(String type, boolean state) {
        gatherState.put(type, state);
    }

    public boolean getConversationGatherState(String type) {
        Boolean b = gatherState.get(type);
        return b != null && b;
    }
}
