package net.fenrezo.space.events;

/**
 * 首次成功发表帖子后 提醒分享
 */
public class RefreshNewPost {//refresh是指的推荐页刷新
}
