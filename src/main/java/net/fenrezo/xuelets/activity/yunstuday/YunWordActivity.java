/*
 * Lists the spoken-English evaluation types under one ekCode, and marks each as downloaded or not
 * from the local database for the logged-in user. Tapping a type's download icon fetches that
 * type's words. It then either opens WordActivity, when the type is already downloaded, or queues
 * a download for each word and animates the icon. Pull-to-refresh drives the type request, and
 * onResume triggers that refresh. The activity registers as a DownloadManager observer in onResume
 * and unregisters in onPause. The words field is shared and is overwritten by every words
 * response.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.YunStudayAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.common.DatabaseManager;
import net.fenrezo.xuelets.common.DownloadManager;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.DownloadBean;
import net.fenrezo.xuelets.model.M_Type;
import net.fenrezo.xuelets.model.M_Word;
import net.fenrezo.xuelets.model.re.RE_GetSpokenEnglishType;
import net.fenrezo.xuelets.model.re.RE_GetSpokenEnglishWords;
import net.fenrezo.xuelets.view.NormalTopBar;

/**
 * 评测类型列表页
 *
 */
public class YunWordActivity extends BaseActivity implements DownloadManager.DownloadObserver {


    public final static String TAG = "评测类型列表页";


    /**
     * Read from the intent in initParams and sent with every refresh as the parent category of the
     * types listed.
     */
    String ekCode;
    private String ekDesc;
    protected ImageView image;
    protected TextView title;
    VPullListView mListView;
    YunStudayAdapter mYunStudayAdapter;
    private DownloadManager mDownloadManager;

    /**
     * Reused for each type's database lookup during a refresh and unboxed in the following if.
     */
    Boolean hasdownload;
    List<M_Word> words;


    @Override
    protected void initParams() {
        mDownloadManager = DownloadManager.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras leave ekCode and ekDesc null, so the refresh request and the title
            // receive null.
            ekCode = (String) bundle.get("ekCode");
            ekDesc = (String) bundle.get("ekDesc");
        }
    }

    @Override
    protected void initViews() {
        mListView = (VPullListView) bindView(R.id.list);
        // Only pull-to-refresh is used, and onLoadMore does nothing, so all types arrive in the
        // single refresh response.
        mListView.lockLoadMore();
        mListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                //获取评测类型列表
                getSpokenEnglishType(ekCode, XLLoginHelper.getInstance().getUserId());
            }

            @Override
            public void onLoadMore() {

            }
        });

        mYunStudayAdapter = new YunStudayAdapter(this);
        mYunStudayAdapter.setOnDownloadClickListener(new YunStudayAdapter.OnDownloadClickListener() {
            @Override
            public void onclick(View v, M_Type type) {
                // The tapped type and its icon go with the words request, which is asynchronous.
                // Each request keeps its own row's values, so a second tap before the response
                // does not change the first.
                getSpokenEnglishWords(type, (ImageView) v);
            }
        });
        mListView.setAdapter(mYunStudayAdapter);
        NormalTopBar normalTopBar = (NormalTopBar) bindView(R.id.yun_word_title);
        normalTopBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        normalTopBar.setTitle(ekDesc);
        normalTopBar.setBtSettingVisibility(false);
    }


    /**
     * The back id finishes the screen, and every other id goes to BaseActivity's handling.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                super.onClick(v);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yun_word);
        // Non-null before the first words response, which replaces it rather than adding to it.
        words = new ArrayList<>();
    }


    /**
     * Requests the words for the tapped type's ekCode. Success stores them in the shared field and
     * passes them on with the tapped row, and failure only shows the server message.
     */
    final void getSpokenEnglishWords(final M_Type type, final ImageView sonimage) {
        XLApiHelper.getInstance(YunWordActivity.this).getSpokenEnglishWords(type.getEkCode(), new ReqCallBack<RE_GetSpokenEnglishWords>() {
            @Override
            public void onReqSuccess(RE_GetSpokenEnglishWords response) {
                words = response.getWords();
                // This passes the row that was tapped when this request was sent.
                clickDownloadButton(type, sonimage, words);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Toast.makeText(YunWordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    final void getSpokenEnglishType(String ekCode, String userId) {
        XLApiHelper.getInstance(YunWordActivity.this).getSpokenEnglishType(ekCode, userId, new ReqCallBack<RE_GetSpokenEnglishType>() {
            @Override
            public void onReqSuccess(RE_GetSpokenEnglishType response) {
                // The refresh indicator is stopped first in both callbacks, so a failed request
                // does not leave it spinning.
                mListView.onRefreshComplete();
                List<M_Type> types = response.getTypes();
                for (int position = 0; position < types.size(); position++) {
                    M_Type type = types.get(position);
                    // For each type, the local database is asked whether its mp3s are stored for
                    // the current user, and the type's isDownload flag is set to match. The
                    // adapter uses that flag, and so does clickDownloadButton later.
                    hasdownload = DatabaseManager.getInstance(YunWordActivity.this).selectMp3Info(XLLoginHelper.getInstance().getUserId(), type);
                    if (hasdownload) {
                        type.setIsDownload(true);
                    } else {
                        type.setIsDownload(false);
                    }
                }
                mYunStudayAdapter.addDatas(types);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is registered before the refresh starts and removed in onPause.
        // clickDownloadButton registers it again before queuing downloads.
        startObserver();
        // Refresh only when the list view has been bound; the refresh fires the listener that
        // requests the types.
        if (mListView != null) {
            //获取评测类型列表
            mListView.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopObserver();
    }

    @Override
    public void onDownloadStateChange(DownloadManager downloadManager, DownloadBean downloadBean) {

    }

    @Override
    public void onDownloadProgressChange(DownloadManager downloadManager, DownloadBean downloadBean) {

    }

    private void startObserver() {
        if (mDownloadManager != null) {
            mDownloadManager.addObserver(this);
        }
    }

    private void stopObserver() {
        if (mDownloadManager != null) {
            mDownloadManager.deleteObserver(this);
        }
    }

    final void clickDownloadButton(M_Type type, ImageView sonimage, List<M_Word> words) {
        // A downloaded type opens WordActivity with the type and the fetched words. WordActivity
        // still refetches the words itself on resume.
        if (type.isDownload()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("type", type);
            bundle.putSerializable("words", (Serializable) words);
            jumpTo(WordActivity.class, bundle);
        } else {
            // The resource must be an animation-list, because the cast to AnimationDrawable
            // depends on it.
            sonimage.setImageResource(R.drawable.voice_download_animation_list);
            AnimationDrawable anim = (AnimationDrawable) sonimage.getDrawable();
            anim.start();
            startObserver();
            // With 0 words, nothing is queued, the icon keeps animating and the type stays not
            // downloaded. With 3 words, three download calls are made, the icon switches to a
            // still image, and isDownload becomes true right away. A second tap on the same row
            // then opens WordActivity.
            if (words.size() > 0) {
                for (int i = 0; i < words.size(); i++) {
                    M_Word word = words.get(i);
                    // Each word is queued with its type and the current user id, the same user id
                    // that the database lookup on refresh checks.
                    mDownloadManager.download(word, type, XLLoginHelper.getInstance().getUserId());
                }
                sonimage.setImageResource(R.drawable.chat_ani_bg4);
                type.setIsDownload(true);
            }
        }
    }
}
