package net.fenrezo.android.common.receiver.register;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the receivers and their intent filters declared in an APK's manifest.
 */
public interface IReceiverParser {
    Creator CREATE = new Creator();

    List<ReceiverEntity> parseReceiverFromMenifest(File apkFile) throws ParseException;

    class Creator {
        public IReceiverParser create() {
            return new ManifestReceiverParser();
        }
    }

    class ParseException extends Exception {
        public ParseException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * One receiver: its manifest entry and its filters.
     */
    class ReceiverEntity {
        public final ActivityInfo activityInfo;
        public final List<IntentFilter> filters = new ArrayList<>();

        public ReceiverEntity(ActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

        /**
         * A new instance of the receiver's class, or null when it can't be made.
         */
        public BroadcastReceiver generateReceiver() {
            try {
                return (BroadcastReceiver) Class.forName(activityInfo.name).newInstance();
            } catch (Throwable e) {
                return null;
            }
        }
    }
}
