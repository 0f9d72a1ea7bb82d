/*
 * Draws a 160 by 60 captcha bitmap and remembers its text in one shared instance, so getCode can
 * later be compared with what the user types. Each createBitmap call replaces the remembered code.
 */
package net.fenrezo.android.common.security;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture captcha: draws the given characters (or four random ones for null) and keeps them for
 * the check against what the user types.
 */
public class Code {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 160;
    private static final int HEIGHT = 60;
    private static final int CODE_LENGTH = 4;

    private static Code sInstance;

    private final Random mRandom = new Random();
    private String mCode;

    /**
     * Lazily created under the class lock, so every caller shares one mCode.
     */
    public static synchronized Code getInstance() {
        if (sInstance == null) {
            sInstance = new Code();
        }
        return sInstance;
    }

    public Bitmap createBitmap(String chars) {
        if (chars == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < CODE_LENGTH; i++) {
                sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
            }
            chars = sb.toString();
        }
        // A caller's string is kept exactly as given and can have any length.
        mCode = chars;
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // For 4 characters the step is 160 / 5 = 32, so the glyphs start at x = 16, 48, 80 and 112
        // on a baseline at y = 42, with a 36-pixel text size.
        float step = (float) WIDTH / (chars.length() + 1);
        for (int i = 0; i < chars.length(); i++) {
            // Channels below 150 keep the characters dark against the white background. The three
            // noise lines use channels up to 200.
            paint.setColor(Color.rgb(mRandom.nextInt(150), mRandom.nextInt(150), mRandom.nextInt(150)));
            canvas.drawText(String.valueOf(chars.charAt(i)), step * (i + 0.5f), HEIGHT * 0.7f, paint);
        }
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(mRandom.nextInt(200), mRandom.nextInt(200), mRandom.nextInt(200)));
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return mCode;
    }
}
