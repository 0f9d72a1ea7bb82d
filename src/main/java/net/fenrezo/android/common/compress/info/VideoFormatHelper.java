package net.fenrezo.android.common.compress.info;

/**
 * The video resolutions the app records and compresses to, by level: 1 is 360p, 2 480p, 3 720p and
 * 4 1080p, each with its target bit rate.
 */
public class VideoFormatHelper {
    /**
     * Frame size used for recording when no level is given.
     */
    public static final Size GLOBAL_VIDEO_SIZE = new Size(640, 480);

    private static final Size[] SIZES = {
            new Size(640, 360), new Size(854, 480), new Size(1280, 720), new Size(1920, 1080)};
    private static final int[] BIT_RATES = {800 * 1000, 1200 * 1000, 2500 * 1000, 5000 * 1000};

    private static int toIndex(int resolution) {
        return Math.max(1, Math.min(resolution, SIZES.length)) - 1;
    }

    public static Size getResolutionSize(int resolution) {
        return SIZES[toIndex(resolution)];
    }

    /**
     * Bits per second for the level.
     */
    public static int getResolutionBitRate(int resolution) {
        return BIT_RATES[toIndex(resolution)];
    }

    /**
     * The level whose short side is the nearest at or above the video's short side, e.g. 1280x720
     * gives 3; larger videos give 4.
     */
    public static int getClosedResolutionType(int width, int height) {
        int shortSide = Math.min(width, height);
        for (int i = 0; i < SIZES.length; i++) {
            if (shortSide <= SIZES[i].getHeight()) {
                return i + 1;
            }
        }
        return SIZES.length;
    }
}
