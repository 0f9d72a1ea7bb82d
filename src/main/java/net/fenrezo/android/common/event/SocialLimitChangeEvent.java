package net.fenrezo.android.common.event;

/**
 * 描述:社交限制变化通知
 */
public class SocialLimitChangeEvent {
}
