/*
 * Supplies the chat input-panel plugins and ignores the conversation type. Image, camera and video
 * are always added, while the file and cloud plugins depend on the logged-in user's role in
 * LoginManager.
 */
package net.fenrezo.im.rongyun;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.im.rongyun.plugin.CustomCameraPlugin;
import net.fenrezo.im.rongyun.plugin.CustomCloudPlugin;
import net.fenrezo.im.rongyun.plugin.CustomFilePlugin;
import net.fenrezo.im.rongyun.plugin.CustomImagePlugin;
import net.fenrezo.im.rongyun.plugin.CustomVideoPlugin;

/**
 * 融云 扩展模块  例如 图片 拍照 视频 文件 资源
 */
public class CustomExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list is built on each call, so the role checks reflect whoever is logged in at
        // that moment.
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new CustomImagePlugin());//选择照片
        pluginModules.add(new CustomCameraPlugin());//拍照
        pluginModules.add(new CustomVideoPlugin());//视频
        // A teacher who is not a student gets all five plugins, and a student who is not a teacher
        // gets three.
        if (!LoginManager.getInstance().isStudent()) {
            pluginModules.add(new CustomFilePlugin());//文件
        }
        if (LoginManager.getInstance().isTeacher()) {
            pluginModules.add(new CustomCloudPlugin());//资源
        }
        return pluginModules;
    }
}
