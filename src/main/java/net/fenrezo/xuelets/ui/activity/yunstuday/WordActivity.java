/*
 * Lists the words of one spoken-English category, which arrives as an M_Type extra. A word click
 * from the adapter plays that word's local mp3 through the shared XLMediaPlayerHelper. A row tap
 * opens ChallengeActivity with the whole word list and the tapped position. initParams must find
 * the type, because initViews and onResume call methods on it. Words are fetched again on every
 * onResume, and each success replaces the list and the adapter.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.manager.XLMediaPlayer;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.WordAdapter;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.M_Word;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishWords;
import net.fenrezo.xuelets.ui.widget.custom.NormalTopBar;
import net.fenrezo.ensentol.utils.Api;
import net.fenrezo.xuelets.utils.download.DownloadManager;

/**
 *      单词列表
 */
public class WordActivity extends XLBaseActivity implements XLMediaPlayer.XLMediaPlayerListener {

    public static final String TAG = "单词列表页";

    public static void start(Activity activity, M_Type type, int requestCode) {
        // The type goes under the "type" extra, the key initParams reads back.
        activity.startActivityForResult(new Intent(activity, WordActivity.class).putExtra("type", type), requestCode);
    }

    private ListView mListView;
    /**
     * Starts empty in initViews and is replaced by each successful fetch. Both the word-click
     * handler and the row-tap handler read the current list.
     */
    private List<M_Word> words;
    private WordAdapter adapter;
    private M_Type type;

    private void getSpokenEnglishWords(String ekid){
        // The dialog is dismissed in both outcomes. A failure leaves the previous adapter and list
        // in place.
        displayLoadingDlg("加载中..");
        Api.ready
                .getSpokenEnglishWords(ekid).request(new ReqCallBack<RE_GetSpokenEnglishWords>() {
                    @Override
                    public void onReqSuccess(RE_GetSpokenEnglishWords result) {
                        dismissLoadingDlg();
                        words = result.getWords();
                        // A new adapter and word-click listener are built for each response, so
                        // clicks always index the list just received.
                        adapter = new WordAdapter(words,WordActivity.this);
                        mListView.setAdapter(adapter);
                        adapter.setOnWordClickListener(new WordAdapter.OnWordClickListener() {
                            @Override
                            public void onclick(int postion) {
                                // Playback needs a non-empty category name, which picks the mp3
                                // directory, and a non-empty word enId, which picks the file name.
                                // If either is empty the click does nothing. The path is the
                                // category's mp3 directory, then "/", then the word's mp3 file
                                // name, then ".mp3".
                                if (!TextUtils.isEmpty(type.getEkName())&&!TextUtils.isEmpty(words.get(postion).getEnId())){
                                    String path = DownloadManager.getMp3Dir(type.getEkName())+"/"+DownloadManager.getMp3File(words.get(postion).getEnId())+".mp3";
                                    if (!TextUtils.isEmpty(path)){
                                        // The listener is set before the path and start, so
                                        // onPrepared on this activity receives the prepare event
                                        // for this file.
                                        XLMediaPlayerHelper.getInstance().setMediaListener(WordActivity.this);
                                        XLMediaPlayerHelper.getInstance().setMediaPath(path);
                                        XLMediaPlayerHelper.getInstance().startMedia();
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
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
           // type stays null when there are no extras. initViews and onResume dereference it, so
           // callers must supply it, for example through start.
           type = (M_Type)bundle.get("type");
        }
    }

    @Override
    protected void initViews() {
        words = new ArrayList<>();
        NormalTopBar normalTopBar = (NormalTopBar)bindView(R.id.title_bar_word);
        mListView = (ListView) bindView(R.id.mlistView);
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
                // ChallengeActivity receives the full list and the tapped index under "words" and
                // "listposition", and the type as a Parcelable under "type".
                bundle.putSerializable("words",(Serializable)words);
                bundle.putInt("listposition", position);
                bundle.putParcelable("type",type);
                startActivity(new Intent(WordActivity.this, ChallengeActivity.class).putExtras(bundle));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_word);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the fetch runs in onResume, the list reloads each time the screen comes back,
        // for example after returning from ChallengeActivity.
        getSpokenEnglishWords(type.getEkCode());
    }

    @Override
    protected void onDestroy() {
        // Stops playback and detaches the listener so the shared player keeps no reference to this
        // finished activity.
        XLMediaPlayerHelper.getInstance().stopMedia();
        XLMediaPlayerHelper.getInstance().setMediaListener(null);
        super.onDestroy();
    }


    @Override
    public void onPrepared(XLMediaPlayer mediaPlayer) {
        // Playback is also started once the player reports it is prepared, in addition to the
        // startMedia call made right after setting the path.
        XLMediaPlayerHelper.getInstance().startMedia();
    }

    /**
     * The buffering, time, completion, seek and stop events are ignored.
     */
    @Override
    public void onBufferingUpdate(XLMediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public void onTimeUpdate(int total, int current) {

    }

    @Override
    public void onCompletion(XLMediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(XLMediaPlayer mediaPlayer) {

    }

    @Override
    public void onStoped() {

    }
}
