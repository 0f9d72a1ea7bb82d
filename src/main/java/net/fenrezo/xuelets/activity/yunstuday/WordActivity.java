/*
 * Shows the words of one spoken-English type. Tapping a word's play control plays its downloaded
 * mp3, and tapping a row opens ChallengeActivity at that word. The M_Type read from the intent in
 * initParams feeds the title, the word request and the mp3 directory. Words are fetched again on
 * every onResume, which replaces both the list and the adapter. Playback goes through the shared
 * XLMediaPlayerHelper instance. This activity registers as its listener before each play and
 * clears itself on destroy.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.WordAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.common.DownloadManager;
import net.fenrezo.xuelets.common.MediaPlayerBase;
import net.fenrezo.xuelets.common.MediaPlayerBase.MediaPlayerBaseListener;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.xuelets.model.M_Type;
import net.fenrezo.xuelets.model.M_Word;
import net.fenrezo.xuelets.model.re.RE_GetSpokenEnglishWords;
import net.fenrezo.xuelets.view.NormalTopBar;

public class WordActivity extends BaseActivity implements MediaPlayerBaseListener {


    public final static String TAG = "单词列表页";

    WordAdapter adapter;
    ListView mListView;
    List<M_Word> words;

    M_Type type;

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Callers must supply a "type" extra, which is put as a Parcelable by YunWordActivity.
            // Without extras, type stays null, and the title, the onResume request and the path
            // building below all dereference it.
            type = (M_Type) bundle.get("type");
        }
    }

    @Override
    protected void initViews() {
        // Starts as an empty list so the field is non-null before the first response replaces it.
        words = new ArrayList<>();
        NormalTopBar normalTopBar = (NormalTopBar) bindView(R.id.title);
        mListView = (ListView) bindView(R.id.list);
        normalTopBar.setTitle(type.getEkName());
        normalTopBar.setBtSettingVisibility(false);
        normalTopBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // ChallengeActivity receives the whole word list plus the tapped index under
                // "listposition", so it can start at that word. The type is passed along so it
                // keeps the same context.
                bundle.putSerializable("words", (Serializable) words);
                bundle.putInt("listposition", position);
                bundle.putParcelable("type", type);
                jumpTo(ChallengeActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, for example after ChallengeActivity closes. The
        // list is therefore refetched and rebuilt each time, not only on first display.
        getSpokenEnglishWords(type.getEkCode());
    }

    private void getSpokenEnglishWords(String ekCode) {
        // The loading dialog is dismissed in both the success and the failure callbacks.
        displayLoadingDlg("加载中..");
        XLApiHelper.getInstance(WordActivity.this).getSpokenEnglishWords(ekCode, new ReqCallBack<RE_GetSpokenEnglishWords>() {
            @Override
            public void onReqSuccess(RE_GetSpokenEnglishWords response) {
                dismissLoadingDlg();
                words = response.getWords();
                adapter = new WordAdapter(words, WordActivity.this);
                mListView.setAdapter(adapter);
                adapter.setOnWordClickListener(new WordAdapter.OnWordClickListener() {
                    @Override
                    public void onclick(int i) {
                        // A path is built only when both the type name and the word's enId are
                        // non-empty. The directory comes from the type name, and the file name
                        // comes from the enId with ".mp3" appended.
                        if (!TextUtils.isEmpty(type.getEkName()) && !TextUtils.isEmpty(words.get(i).getEnId())) {
                            String file_p = DownloadManager.getMp3Dir(type.getEkName()) + "/" + DownloadManager.getMp3File(words.get(i).getEnId()) + ".mp3";
                            if (!TextUtils.isEmpty(file_p)) {
                                // The listener is set before the path so that onPrepared reaches
                                // this activity. Playback is started here and again from
                                // onPrepared once the helper reports the player ready.
                                XLMediaPlayerHelper.getInstance(WordActivity.this).setMediaListener(WordActivity.this);
                                XLMediaPlayerHelper.getInstance(WordActivity.this).setMediaPath(file_p);
                                XLMediaPlayerHelper.getInstance(WordActivity.this).startMedia();
                            }
                        }
                    }
                });
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The helper is a shared instance that outlives this activity. Playback is stopped and the
        // listener cleared before super, so later callbacks no longer reach a destroyed screen.
        XLMediaPlayerHelper.getInstance(WordActivity.this).stopMedia();
        XLMediaPlayerHelper.getInstance(WordActivity.this).setMediaListener(null);
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayerBase mediaBase) {
        XLMediaPlayerHelper.getInstance(WordActivity.this).startMedia();
    }

    /**
     * Only preparation is handled; completion, progress, buffering, seek and stop callbacks need
     * no reaction here.
     */
    @Override
    public void onCompletion(MediaPlayerBase mediaBase) {
    }

    @Override
    public void onTimeUpdate(int array, int total) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayerBase mediaBase, int progress) {
    }

    @Override
    public void onSeekComplete(MediaPlayerBase mediaBase) {
    }

    @Override
    public void onStoped() {
    }
}
