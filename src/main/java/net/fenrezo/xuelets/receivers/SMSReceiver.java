/*
 * Pulls a verification code out of incoming SMS messages and passes each message and its code to a
 * listener. A body containing the key signature yields its first six-digit run. Any other body
 * falls back to the text before the first "（", or to an empty code when a marker is missing.
 */
package net.fenrezo.xuelets.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {
    private SMSRecevierListener listener;
    private static final String key = "【人人通-云教学】";
    private static final String start_str = "【人人通-云教学】";
    private static final String end_str = "（";

    public interface SMSRecevierListener {
        void onSMSReceive(String message, String captcha);
    }

    public SMSReceiver(SMSRecevierListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("TAG", "SmsRecevier onReceive");

        Bundle extras = intent.getExtras();
        // The raw PDUs arrive as an Object array under the pdus extra; a null or empty array
        // leaves nothing to parse.
        Object[] smsextras = (Object[]) extras.get("pdus");
        if (smsextras == null || smsextras.length <= 0)
            return;
        SmsMessage[] messages = new SmsMessage[smsextras.length];
        for (int i = 0; i < smsextras.length; i++) {
            messages[i] = SmsMessage.createFromPdu((byte[]) smsextras[i]);
        }

        for (SmsMessage sms : messages) {
            String message = sms.getMessageBody();
            if (!TextUtils.isEmpty(message) && message.contains(key)) {
                Pattern pattern = Pattern.compile("\\d{6}");
                Matcher matcher = pattern.matcher(message);
                if (matcher.find()) {
                    String captcha = matcher.group();
                    if (listener != null) {
                        listener.onSMSReceive(message, captcha);
                    }
                    // Returning here ends the loop, so once a code is found, later messages in the
                    // same broadcast are not reported.
                    return;
                }
            }
            int start = message.indexOf(start_str);
            int end = message.indexOf(end_str);
            if (end > 0 && start >= 0) {
                // Example: with the signature at index 2 and "（" at 15, start becomes 2 plus the
                // signature's length and the code runs up to index 14. A signature at index 0 or
                // after "（" resets start to 0, so the substring begins at the body's first
                // character.
                if (start > 0 && start < end) {
                    start = start + start_str.length();
                } else {
                    start = 0;
                }
                String captcha = message.substring(start, end);
                if (listener != null) {
                    listener.onSMSReceive(message, captcha);
                }
            } else {
                if (listener != null) {
                    // A message with no usable marker pair is still reported, with an empty code.
                    listener.onSMSReceive(message, "");
                }
            }
        }

    }

    public void setListener(SMSRecevierListener listener) {
        this.listener = listener;
    }
}
