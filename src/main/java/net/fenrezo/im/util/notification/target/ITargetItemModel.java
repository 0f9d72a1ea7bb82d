/*
 * Contract for one selectable target: id, name, icon and group flag.
 */
package net.fenrezo.im.util.notification.target;

public interface ITargetItemModel {
    String getId();

    String getName();

    String getIcon();

    boolean isGroupModel();
}
