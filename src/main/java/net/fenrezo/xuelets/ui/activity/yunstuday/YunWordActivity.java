/*
 * Lists spoken-English categories for the ekCode passed in the extras and marks each one as
 * downloaded or not from the local database. From a row the user either opens the category in
 * WordActivity or starts downloading its words. The list loads only through the pull-to-refresh
 * callback, which onResume triggers via refresh(), so download states are checked again whenever
 * the screen returns. A download tap first fetches that category's words, and clickDownloadButton
 * then branches on type.isDownload(). The activity registers as a DownloadManager observer in
 * onResume and when a download starts, and unregisters in onPause.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

import android.graphics.drawable.AnimationDrawable;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.YunStudayAdapter;
import net.fenrezo.xuelets.ui.model.DownloadBean;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.M_Word;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishType;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishWords;
import net.fenrezo.xuelets.ui.widget.custom.NormalTopBar;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.datebase.DatabaseManager;
import net.fenrezo.xuelets.utils.download.DownloadManager;
import net.fenrezo.android.common.login.LoginManager;

public class YunWordActivity extends XLBaseActivity implements DownloadManager.DownloadObserver {

    public static final String TAG = "评测类型列表页";

    /**
     * Holds the database answer for the type currently being checked in the loop in
     * getSpokenEnglishType.
     */
    private Boolean hasdownload;
    private DownloadManager mDownloadManager;
    private YunStudayAdapter mYunStudayAdapter;
    protected TextView title;
    private VPullListView mListView;
    protected ImageView image;
    /**
     * ekCode selects which categories are requested, and ekDesc becomes the top bar title. Both
     * stay null when the intent has no extras.
     */
    private String ekCode;
    private String ekDesc;
    /**
     * Set to an empty list in onCreate and replaced by each words response before it is handed to
     * clickDownloadButton.
     */
    private List<M_Word> words;


    /**
     * 下载的方法
     */
    private void clickDownloadButton(M_Type type, ImageView sonimage, List<M_Word> words) {
        // A downloaded category opens WordActivity with the type and words. WordActivity reads
        // only the "type" extra and fetches the words itself.
        if (type.isDownload()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("type", type);
            bundle.putSerializable("words", (Serializable) words);
            startActivity(new Intent(YunWordActivity.this, WordActivity.class).putExtras(bundle));
        } else {
            // The frame drawable must be an animation-list, because it is cast to
            // AnimationDrawable and started on the tapped button.
            sonimage.setImageResource(R.drawable.frame);
            AnimationDrawable animationDrawable = (AnimationDrawable) sonimage.getDrawable();
            animationDrawable.start();
            // The observer is registered before any download is requested, so no state change is
            // announced before this activity listens.
            startObserver();
            // With no words the animation keeps running and the type stays not downloaded, so a
            // later tap fetches the words again.
            if (words.size()>0){
                for (int index = 0; index < words.size(); index++) {
                    M_Word word = words.get(index);
                    // Requests one download per word, tagged with the category and the current
                    // user's id.
                    mDownloadManager.download(word, type,LoginManager.getInstance().getUserId());
                }
                // The icon and STATE_SUCCESS are set right after the downloads are requested, not
                // when they finish. STATE_SUCCESS is the same state the database check gives a
                // downloaded category.
                sonimage.setImageResource(R.mipmap.go);
                type.setIsDownload(M_Type.STATE_SUCCESS);
            }
        }
    }

    private void getSpokenEnglishType(String ekCode, String userId){
        Api.ready()
                .getSpokenEnglishType(ekCode, userId, new ReqCallBack<RE_GetSpokenEnglishType>() {
                    @Override
                    public void onReqSuccess(RE_GetSpokenEnglishType result) {
                        // The refresh indicator is ended on both success and failure.
                        mListView.onRefreshComplete();
                        List<M_Type> types = result.getTypes();
                        for (int index = 0;index < types.size();index++){
                            M_Type type = types.get(index);
                            // Each type's state comes from the local mp3 records for the current
                            // user: STATE_SUCCESS if found, otherwise 0. Because the check runs on
                            // every refresh, states set in memory by clickDownloadButton are
                            // replaced by the database result.
                            hasdownload = DatabaseManager.getInstance(YunWordActivity.this).selectMp3Info(LoginManager.getInstance().getUserId(),type);
                            if (hasdownload){
                               type.setIsDownload(M_Type.STATE_SUCCESS);
                            }else {
                                type.setIsDownload(0);
                            }
                        }
                        // The types are handed to the adapter only after every one has its
                        // download state set.
                        mYunStudayAdapter.addDatas(types);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Fetches the tapped category's words, then continues in clickDownloadButton with the type and
     * button view this request was sent for. On failure the message is shown and nothing changes.
     */
    private void getSpokenEnglishWords(final M_Type type, final ImageView sonimage){
        Api.ready()
                .getSpokenEnglishWords(type.getEkCode(), new ReqCallBack<RE_GetSpokenEnglishWords>() {
                    @Override
                    public void onReqSuccess(RE_GetSpokenEnglishWords result) {
                        // Overwrites the shared words field with this response before the branch
                        // in clickDownloadButton runs.
                        words = result.getWords();
                        clickDownloadButton(type, sonimage, words);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        showToast(errorMsg);
                    }
                });
    }


    @Override
    public void onDownloadStateChange(DownloadManager manager, DownloadBean downloadBean) {

    }

    @Override
    public void onDownloadProgressChange(DownloadManager manager, DownloadBean downloadBean) {

    }


    private void startObserver() {
        // Null-guarded because mDownloadManager is assigned in initParams. The same guard applies
        // in stopObserver.
        if (mDownloadManager != null) {
            mDownloadManager.addObserver(this);
        }
    }

    private void stopObserver() {
        if (mDownloadManager != null) {
            mDownloadManager.deleteObserver(this);
        }
    }

    @Override
    protected void initParams() {
        mDownloadManager = DownloadManager.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ekCode  = (String) bundle.get("ekCode");
            ekDesc = (String) bundle.get("ekDesc");
        }
    }

    @Override
    protected void initViews() {

        mListView = (VPullListView) bindView(R.id.mlistView);
        // Load-more is locked, so a single refresh request supplies the whole list and onLoadMore
        // is left empty.
        mListView.lockLoadMore();
        mListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                getSpokenEnglishType(ekCode, LoginManager.getInstance().getUserId());
            }

            @Override
            public void onLoadMore() {
            }
        });
        mYunStudayAdapter = new YunStudayAdapter(YunWordActivity.this);
        mYunStudayAdapter.setOnDownloadClickListener(new YunStudayAdapter.OnDownloadClickListener() {
            @Override
            public void onclick(View v, M_Type type) {
                // The tapped category and its button go with the request, which completes
                // asynchronously. Each request keeps its own row's values, so a second tap before
                // the response does not change the first.
                getSpokenEnglishWords(type, (ImageView) v);
            }
        });
        mListView.setAdapter(mYunStudayAdapter);
        NormalTopBar normalTopBar = (NormalTopBar) bindView(R.id.titlebar_yun_word);
        normalTopBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title comes from the ekDesc extra.
        normalTopBar.setTitle(ekDesc);
        normalTopBar.setBtSettingVisibility(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title bar's left button finishes the screen. Every other view id goes to the
            // base class.
            case R.id.title_left_button:
                finish();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_ac_yun_word_main);
        words = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startObserver();
        // refresh() fires onRefresh, which requests the categories. This is the only path that
        // loads the list, including the first load.
        if (mListView!=null){
            mListView.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Observing stops while the screen is paused. It resumes in onResume, or earlier if a
        // download is started.
        stopObserver();
    }
}
