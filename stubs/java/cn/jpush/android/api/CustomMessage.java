// Stand-in for JPush's cn.jpush.android.api.CustomMessage (a pass-through message).
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId, title, message, extra;
}
