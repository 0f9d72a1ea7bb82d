/*
 * Lists MP3 files from the external audio media store and returns the path of the one the user
 * taps. onCreate runs loadAudio once to fill list with id and path maps. getNext then adds rows to
 * the lines container page by page, highest media id first: 15 rows at the start and 5 more each
 * time a drag reaches the bottom of the scroll view. click maps the tapped row back to a path
 * through its hidden id and finishes with result code 1.
 */
package net.fenrezo.xuelets.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

/**
 * 选择音频
 */
public class SelectAudioActivity extends Activity {

    private static final int PREVIEW = 1;

    /**
     * Counts the list entries getNext has already consumed, starting from the end of list. Entries
     * whose file has disappeared are counted but produce no row.
     */
    private int loadedCount = 0;

    private LinearLayout lines;

    private ArrayList<String> selects = new ArrayList<String>();

    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    /**
     * Walks list backwards from index size-loadedCount-1; with the query sorted by ascending _id,
     * the highest ids appear first. With 20 entries, getNext(15) shows indexes 19 down to 5 and
     * leaves loadedCount at 15. A following getNext(5) shows indexes 4 down to 0, and any later
     * call adds nothing. Each row stores its media id as the name view's hint so that click can
     * find the entry again.
     */
    private void getNext(int item) {
        for (int i = 0; i < item && loadedCount < list.size(); i++) {
            final HashMap<String, String> map = list.get(list.size() - loadedCount - 1);
            final File file = new File(map.get("path"));
            if (file.exists()) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_audio, null);
                ((TextView) view.findViewById(R.id.audio_name)).setText(file.getName());
                ((TextView) view.findViewById(R.id.audio_name)).setHint(map.get("id"));
                ((TextView) view.findViewById(R.id.audio_time)).setText(CacheFileUtils.getFileLastModifiedTime(file));
                ((TextView) view.findViewById(R.id.audio_size)).setText(CacheFileUtils.getFileSizeText(file));
                lines.addView(view);
            }
            loadedCount++;
        }
    }

    private void loadAudio() {
        this.getContentResolver();
        String[] columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
        };

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String orderBy = "_id";
        // The query is sorted by ascending _id, and getNext reads from the end of list to show the
        // highest ids first. A null or empty cursor leaves list empty, so the screen shows no
        // rows.
        Cursor cursor = this.managedQuery(uri, columns, null, null, orderBy);
        if (cursor == null) {
            return;
        }

        if (!cursor.moveToFirst()) {
            return;
        }

        int id = 0;
        String p = "";
        int colId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        int colData = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        do {
            id = cursor.getInt(colId);

            // 音频文件
            p = cursor.getString(colData);
            // Keeps only paths ending in lowercase ".mp3" whose file exists and is not empty, so
            // ".MP3" names and other audio formats are skipped.
            if (p.endsWith(".mp3")) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", id + "");
                map.put("path", p);
                if (new File(p).exists() && new File(p).length() > 0) {
                    list.add(map);
                }
            }

        } while (cursor.moveToNext());
    }

    public static void show(Activity activity, int requestCode, boolean isResource) {
        Intent intent = new Intent(activity, SelectAudioActivity.class);
        intent.putExtra("isResource", isResource);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Closes the screen with RESULT_CANCELED. It is public and takes a View, the signature of a
     * layout click handler.
     */
    public void Back_OnClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Reads the id stored as the hint on the row's audio_name view. It then returns the matching
     * entry's path under ARG_PATH with result code 1.
     */
    public void click(View view) {
        String id = ((TextView) view.findViewById(R.id.audio_name)).getHint().toString();
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("id").equals(id)) {
                    Intent it = new Intent();
                    it.putExtra("ARG_PATH", list.get(i).get("path"));
                    setResult(1, it);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a result code 1 from a request made with PREVIEW back to this screen's own
        // caller, with its data unchanged.
        if (requestCode == PREVIEW && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ac_selectaudio);

        lines = (LinearLayout) findViewById(R.id.items);
        loadAudio();
        getNext(15);
        // Loads more rows as the user scrolls. During a drag, if the view is scrolled below its
        // top and the content's height is no more than the visible height plus the scroll offset,
        // the bottom has been reached and five more rows are added. Returning false lets the
        // ScrollView still handle the touch itself.
        findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        && v.getScrollY() > 0
                        && ((ScrollView) findViewById(R.id.scrollView)).getChildAt(0)
                        .getMeasuredHeight() <= v.getHeight() + v.getScrollY()) {
                    getNext(5);
                }
                return false;
            }
        });

    }

}
