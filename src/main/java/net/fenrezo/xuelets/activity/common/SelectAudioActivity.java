/*
 * Lists MP3 files from the device media store and returns the path of the file the user taps.
 * loadAudio fills list once, in ascending media id order, with existing non-empty .mp3 files.
 * getNext then adds rows from the end of that list backwards, so higher ids come first: 15 rows at
 * start and 5 more each time a drag reaches the bottom of the scroll view. A chosen row, or a
 * PREVIEW result passed up from a child activity, finishes with result code PREVIEW.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.xuelets.R;

public class SelectAudioActivity extends Activity {
    private static final int PREVIEW = 1;

    // 本地
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    private ArrayList<String> selects = new ArrayList<String>();
    /**
     * Counts the list entries already used, including any whose file had gone by the time it was
     * shown. This keeps the backward index in getNext moving even when no row is added.
     */
    private int loaded = 0;

    private LinearLayout lines;

    /**
     * Example: with 20 entries, getNext(15) takes indices 19 down to 5, a later getNext(5) takes 4
     * to 0, and further calls stop at once because loaded equals list.size().
     */
    final void getNext(int num) {
        for (int i = 0; i < num && loaded < list.size(); i++) {
            HashMap<String, String> map = list.get(list.size() - loaded - 1);
            File file = new File(map.get("path"));
            if (file.exists()) {
                // Each file is checked again here because it may have been deleted since loadAudio
                // ran; a missing file is skipped but still counted.
                View item = LayoutInflater.from(this).inflate(R.layout.item_select_audio, null);
                ((TextView) item.findViewById(R.id.item_audio_name)).setText(file.getName());
                ((TextView) item.findViewById(R.id.item_audio_name)).setHint(map.get("id"));
                ((TextView) item.findViewById(R.id.item_audio_date)).setText(CacheFileUtils.getFileLastModifiedTime(file));
                ((TextView) item.findViewById(R.id.item_audio_range)).setText(CacheFileUtils.getFileSizeText(file));
                lines.addView(item);
            }
            loaded++;
        }
    }

    private void loadAudio() {
        getContentResolver();

        String[] cols = new String[] {
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA
        };

        // Ordered by _ID ascending; getNext reads the list from the end.
        Cursor source = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                MediaStore.Audio.Media._ID);

        if (source != null && source.moveToFirst()) {
            int idColumn = source.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathColumn = source.getColumnIndex(MediaStore.Audio.Media.DATA);

            do {
                int id = source.getInt(idColumn);
                String path = source.getString(pathColumn);
                // Only paths ending in lowercase ".mp3" are kept.
                if (path.endsWith(".mp3")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", "" + id);
                    map.put("path", path);

                    if (new File(path).exists() && new File(path).length() > 0) {
                        list.add(map);
                    }
                }

            } while (source.moveToNext());
        }
    }

    public static void show(Activity activity, int requestCode, boolean isResource) {
        Intent intent = new Intent(activity, SelectAudioActivity.class);
        intent.putExtra("isResource", isResource);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    public void Back_OnClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void click(View v) {
        // The id comes from the hint set in getNext, and it is matched against the "id" strings
        // stored by loadAudio.
        String id = ((TextView) v.findViewById(R.id.item_audio_name)).getHint().toString();
        if (!TextUtils.isEmpty(id))
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("id").equals(id)) {
                    Intent intent = new Intent();
                    intent.putExtra("path", list.get(i).get("path"));
                    setResult(PREVIEW, intent);
                    finish();
                }
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a PREVIEW result from a child started with request code PREVIEW straight back to
        // this activity's caller, data included.
        if (requestCode == PREVIEW && resultCode == PREVIEW) {
            setResult(PREVIEW, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_audio);

        lines = (LinearLayout) findViewById(R.id.audio_list);

        loadAudio();
        getNext(15);

        // Loads more entries once the list is scrolled to the bottom
        findViewById(R.id.select_Scroll).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    return false;
                } else {
                    // At scrollY 0 nothing loads, so a drag at the top of the list never adds
                    // rows.
                    if (v.getScrollY() > 0) {
                        int scrollViewMeasuredHeight = ((ScrollView) findViewById(R.id.select_Scroll)).getChildAt(0).getMeasuredHeight();
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();
                        // Bottom test: for example, content 2000 px tall, view 800 px high and
                        // scrollY 1200 gives 2000 <= 2000, so five more rows load.
                        if (scrollViewMeasuredHeight <= scrollY + height) {
                            getNext(5);
                        }
                    }
                    // Returning false lets the ScrollView go on handling the drag itself.
                    return false;
                }
            }
        });
    }
}
