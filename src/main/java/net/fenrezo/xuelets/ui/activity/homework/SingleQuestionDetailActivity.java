/*
 * Shows one homework question's text, taped audio and attached resource files, loaded either from
 * an answer-detail entity passed in the launch intent or by requesting the question by id.
 * initData picks the source: the entity path fills the views at once, while the id path drives the
 * loading indicator through loading, then success or error, and fills the views from the response.
 * Both paths end in the same three setters (content, audio, resources), each of which hides its
 * view when given nothing to show. A retry from the error state re-runs initData.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.ScrollViewGridView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.XLResourceForViewAdapter;
import net.fenrezo.xuelets.ui.model.M_HomeWorkQuestion;
import net.fenrezo.xuelets.ui.model.re.RE_GetStudentAnswerDetail;
import net.fenrezo.xuelets.ui.model.re.RE_HomeWorkQuestionDetail;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.utils.Api;

public class SingleQuestionDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    public static final String ARG_QUESTIONID = "ARG_QUESTIONID";
    public static final String ARG_ANSWER_DETAIL = "ARG_ANSWER_DETAIL";

    private String mQuestionId;
    private MagicImageTextView mTvContent;
    private ScrollViewGridView mGvResource;
    private TapePlayView mTpvAudio;
    private XLResourceForViewAdapter mResourceAdapter;

    private RE_GetStudentAnswerDetail.AnswerDetailEntity mAnswerDetailEntity;
    private LoadingIndicatorView mLoadingIndicator;

    /**
     * Launches with only a question id, so initData has no entity and fetches the question over
     * the network.
     */
    public static void show(Context context, String questionId) {
        Intent intent = new Intent(context, SingleQuestionDetailActivity.class);
        intent.putExtra(ARG_QUESTIONID, questionId);
        context.startActivity(intent);
    }


    /**
     * Launches with a ready answer-detail entity, which initParams reads back with
     * getSerializableExtra; the screen is filled without a network request.
     */
    public static void show(Context context, RE_GetStudentAnswerDetail.AnswerDetailEntity entity) {
        Intent intent = new Intent(context, SingleQuestionDetailActivity.class);
        intent.putExtra(ARG_ANSWER_DETAIL, entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_question_detail);
        // Must run after initParams and initViews have filled the fields, since it reads the
        // extras and drives the loading indicator and content views.
        initData();
    }

    @Override
    protected void initParams() {
        // Either extra may be missing, which leaves the matching field null; initData uses that
        // null to choose its path.
        mQuestionId = getIntent().getStringExtra(ARG_QUESTIONID);
        mAnswerDetailEntity = (RE_GetStudentAnswerDetail.AnswerDetailEntity) getIntent().getSerializableExtra(ARG_ANSWER_DETAIL);
    }

    @Override
    protected void initViews() {
        mTvContent = bindView(R.id.tv_content_single_question);
        mGvResource = bindView(R.id.gv_resource_single_question);
        mTpvAudio = bindView(R.id.tpv_audio_single_question);
        mLoadingIndicator = bindView(R.id.loading_indicator);
        mResourceAdapter = new XLResourceForViewAdapter(this);
        mResourceAdapter.setIsCanDelete(false);
        mGvResource.setAdapter(mResourceAdapter);
        mLoadingIndicator.setErrorEmptyRefreshListener(this);
        mLoadingIndicator.addHookContentView(bindView(R.id.sv_single_question));
    }

    private void initData() {
        // The entity takes precedence: when both extras were somehow supplied, the question id is
        // ignored.
        if (mAnswerDetailEntity != null) {
            getDataByEntity();
        } else {
            getDataByQuestionId();
        }
    }

    private void getDataByQuestionId() {
        mLoadingIndicator.loading();
        Api.ready().teacherWorkQuestionDetail(mQuestionId, new ReqCallBack<RE_HomeWorkQuestionDetail>() {
            @Override
            public void onReqSuccess(RE_HomeWorkQuestionDetail result) {
                // A successful reply without a question is treated like a failure, so the user
                // gets the error view and can retry through onErrorReLoadData.
                if (result.getQuestion() == null) {
                    mLoadingIndicator.error();
                } else {
                    mLoadingIndicator.success();
                    setContent(result.getQuestion().getQueContent());
                    setAudio(result.getQuestion().getTapeFile());
                    setResources(convertResource(result.getQuestion().getResources()));
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Unlike the success path, failure also dismisses the base activity's loading
                // dialog before showing the error state.
                dismissLoadingDlg();
                mLoadingIndicator.error();
            }
        });
    }

    public void getDataByEntity() {
        setContent(mAnswerDetailEntity.getQueContent());
        // The entity carries the audio URL and its total time as two separate strings, while the
        // network reply wraps them in a TapeFileEntity; both reach the same two-argument setAudio.
        setAudio(mAnswerDetailEntity.getTapeQueFileUrl(), mAnswerDetailEntity.getTapeQueFileTotalTime());
        setResources(mAnswerDetailEntity.getQueFile());
    }

    private void setContent(String content) {
        // Empty or null text hides the content view instead of binding an empty body.
        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.GONE);
            return;
        }
        mTvContent.setVisibility(View.VISIBLE);
        mTvContent.bindData(content);
    }

    private void setResources(List<M_Resource> resources) {
        // An empty or null list hides the grid; otherwise the adapter gets the list and is told to
        // redraw.
        if (CommonUtil.isEmpty(resources)) {
            mGvResource.setVisibility(View.GONE);
        } else {
            mResourceAdapter.setList(resources);
            mResourceAdapter.notifyDataSetChanged();
        }
    }

    private void setAudio(String playUrl, String totalTime) {
        if (TextUtils.isEmpty(playUrl)) {
            mTpvAudio.setVisibility(View.GONE);
        } else {
            mTpvAudio.setVisibility(View.VISIBLE);
            // The total time arrives as a string and is turned into a long with ConvertUtil.toLong
            // before the player binds it with the URL.
            mTpvAudio.bindData(ConvertUtil.toLong(totalTime), playUrl);
        }
    }

    private void setAudio(M_HomeWorkQuestion.TapeFileEntity audio) {
        // A question without a tape file hides the player; otherwise the URL and duration go
        // through the string overload, which hides it again if the URL is empty.
        if (audio == null) {
            mTpvAudio.setVisibility(View.GONE);
            return;
        }
        setAudio(audio.getUrl(), audio.getTotalTime());
    }

    /**
     * Maps the reply's resource entries onto M_Resource, copying URL, small URL, file name and
     * extension one to one. It returns null, not an empty list, when the input is null or empty.
     */
    private List<M_Resource> convertResource(List<M_HomeWorkQuestion.ResourcesEntity> resources) {
        List<M_Resource> tempList = null;
        if (!CommonUtil.isEmpty(resources)) {
            tempList = new ArrayList<>(resources.size());
            M_Resource temp = null;
            for (M_HomeWorkQuestion.ResourcesEntity entity : resources) {
                temp = new M_Resource();
                temp.setUrl(entity.getUrl());
                temp.setSmallurl(entity.getSmallUrl());
                temp.setFilename(entity.getFileName());
                temp.setFileextension(entity.getFileExtension());
                // The file type is not copied as is: XLFileExtension.getFileType derives it from
                // the entry's declared type together with its URL.
                temp.setFiletype(XLFileExtension.getFileType(entity.getFileType(), entity.getUrl()));
                tempList.add(temp);
            }
        }

        return tempList;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Retry from the error view repeats the whole source choice, so an entity launch simply
     * re-fills the views and an id launch sends the request again.
     */
    @Override
    public void onErrorReLoadData() {
        initData();
    }
}
