/*
 * Turns a millisecond duration into display text; MinuteSecondFormatter gives zero-padded minutes
 * and seconds.
 */
package net.fenrezo.android.ui.tools;

public interface ITimeFormatter {

    String format(long millis);

    class MinuteSecondFormatter implements ITimeFormatter {

        private static final int PARAM_TRANSLATE = 1000;

        @Override
        public String format(long millis) {
            // Truncates to whole seconds: 125999 gives "02:05", and minutes are not capped, so
            // 3600000 gives "60:00".
            long time = millis / PARAM_TRANSLATE;
            long minute = time / 60;
            long second = time % 60;
            return String.format("%02d:%02d", minute, second);
        }
    }


}
