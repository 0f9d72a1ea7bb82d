// Stand-in for RongCloud's io.rong.push.PushType: the push channels.
package io.rong.push;

public enum PushType { RONG, HUAWEI, XIAOMI, MEIZU, VIVO, OPPO, GOOGLE_FCM }
