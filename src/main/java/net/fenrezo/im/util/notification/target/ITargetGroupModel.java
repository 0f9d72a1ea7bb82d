package net.fenrezo.im.util.notification.target;

import androidx.annotation.NonNull;

import net.fenrezo.im.fragment.NotificationTargetLayerFragment;

/**
 * Presenter -> model
 * 作用 -> 构造 和 初始化 当前分组下 的目标分组UI
 * <p>
 * 这是用来把逻辑和UI剥离的中间层
 */
public interface ITargetGroupModel {
    /**
     * 对应的名称
     */
    @NonNull
    String getGroupName();

    /**
     * Builds the fragment for one group at the given position under the presenter.
     */
    @NonNull
    NotificationTargetLayerFragment createGroupFragment(@NonNull TargetContract.BaseTargetGroupPresenter targetPresenter, int position);
}
