/*
 * Shows the details of one live class and, for recorded classes, a horizontal list of its recorded
 * videos. The detail object comes in through newInstance's arguments or through a later
 * ACTION_REFRESH_LIVE action, and bindDatas fills the text views from it. The adapter is created
 * only for recordings, and bindDatas uses its presence to decide whether to request the room's
 * videos. Loaded videos are listed and the first is handed to the host activity with
 * ACTION_PLAY_RECORD, while an empty result shows the empty view.
 */
package net.fenrezo.app.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.live.adapter.ClassRecordVideoAdapter;
import net.fenrezo.app.live.model.RE_ClassLiveDetail.LiveDetailDTO;
import net.fenrezo.app.live.model.RE_RecordVideoList;
import net.fenrezo.app.live.model.RE_RecordVideoList.RecordVideoListDTO;
import net.fenrezo.app.live.util.RecordVideoEntity;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

/**
 * 描述：直播Fragment
 */
public class ClassLiveIntroFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private static final String PARAM_LIVE_DTO = "PARAM_LIVE_DTO";
    private TextView mTvTitle;
    private TextView mTvDescribe;
    private TextView mTvSeeCount;
    private TextView mTvTeacher;
    private TextView mTvSchool;
    private TextView mTvSubject;
    private TextView mTvRange;
    private RecyclerView mRecyclerView;
    private ClassRecordVideoAdapter mClassRecordVideoAdapter;
    private View mVwRecordList;

    private LiveDetailDTO mLiveDetailDTO;

    /**
     * Wraps only the value, not its label, in an HTML font tag for HtmlUtil.fromHtml; for example
     * "Li" becomes <font color='#616D9A'>Li</font>.
     */
    private String getInfoWithColor(String str) {
        return String.format("<font color='#616D9A'>%s</font>", str);
    }

    public static ClassLiveIntroFragment newInstance(LiveDetailDTO dto) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_LIVE_DTO, dto);
        ClassLiveIntroFragment fragment = new ClassLiveIntroFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedStatus) {
        super.initParams(savedStatus);
        if (savedStatus == null) {
            return;
        }
        // Reads the detail object under the same key newInstance used. When savedStatus is null
        // the field stays null, yet initViews and bindDatas dereference it, so a detail object
        // must be supplied.
        mLiveDetailDTO = (LiveDetailDTO) savedStatus.getSerializable(PARAM_LIVE_DTO);
    }


    @Override
    public boolean doAction(String action, Object param) {
        // The action name must match ignoring case and the parameter must be a LiveDetailDTO. The
        // new detail replaces the old one and everything is rebound, which re-requests the video
        // list when the adapter exists; the method always returns false.
        if (CommonUtil.equalsIgnoreCase(action, "ACTION_REFRESH_LIVE") && param instanceof LiveDetailDTO) {
            this.mLiveDetailDTO = (LiveDetailDTO) param;
            bindDatas();
        }
        return false;
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.tv_classLive_title);
        mTvDescribe = bindView(R.id.tv_classLive_describe);
        mTvSeeCount = bindView(R.id.tv_classLive_infoSeeCount);
        mTvTeacher = bindView(R.id.tv_classLive_infoTeacher);
        mTvSchool = bindView(R.id.tv_classLive_infoSchool);
        mTvSubject = bindView(R.id.tv_classLive_infoSubject);
        mTvRange = bindView(R.id.tv_classLive_infoRange);


        // The list, adapter and empty view are created only for recorded classes; a null adapter
        // is how bindDatas later skips the video request.
        if (mLiveDetailDTO.isVideoRecord()) {
            mRecyclerView = bindView(R.id.rv_classLiveIntro_recordList);
            LinearLayoutManager manager = new LinearLayoutManager(getMyContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(manager);
            mClassRecordVideoAdapter = new ClassRecordVideoAdapter();
            mClassRecordVideoAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mClassRecordVideoAdapter);

            mVwRecordList = bindView(R.id.ll_classLiveIntro_recordEmpty);
        }
    }

    @Override
    public void bindDatas() {
        mTvTitle.setText(mLiveDetailDTO.title);
        if (TextUtils.isEmpty(mLiveDetailDTO.rDesc)) {
            mTvDescribe.setVisibility(View.GONE);
        } else {
            mTvDescribe.setVisibility(View.VISIBLE);
            mTvDescribe.setText(mLiveDetailDTO.rDesc);
        }
        // Appending an empty string turns the count into text for setText.
        mTvSeeCount.setText(mLiveDetailDTO.getVideoAttendNumber() + "");
        HtmlUtil.fromHtml(mTvTeacher, "教师：" + getInfoWithColor(mLiveDetailDTO.createUserName));

        // The identity id picks the label: education identities get an institution label, others a
        // school label.
        String orgLabel = LoginManager.isEducation(mLiveDetailDTO.identityId) ? "机构：" : "学校：";
        HtmlUtil.fromHtml(mTvSchool, orgLabel + getInfoWithColor(mLiveDetailDTO.orgName));
        HtmlUtil.fromHtml(mTvSubject, "年级科目：" + getInfoWithColor(mLiveDetailDTO.gradeName + mLiveDetailDTO.subjectName));
        HtmlUtil.fromHtml(mTvRange, "可见范围：" + getInfoWithColor(mLiveDetailDTO.rRangeName));

        // Only recorded classes reach this request; on failure a toast is shown and the list is
        // left as it was.
        if (mClassRecordVideoAdapter != null) {
            OAApi.ready.getRecordVideoList(mLiveDetailDTO.roomId).requestV2(this, new ReqCallBackV2<RE_RecordVideoList>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    ToastUtil.toastOnError(errorCode, errorMessage);
                }

                @Override
                public void onReqSuccess(RE_RecordVideoList result) {
                    List<RecordVideoListDTO> list = result.wrapper;
                    // A missing wrapper is passed on as null, and renderRecordList tests it with
                    // CommonUtil.isEmpty to choose the empty state.
                    if (list == null) {
                        renderRecordList(null);
                        return;
                    }
                    renderRecordList(list);
                }
            });
        }
    }

    private void renderRecordList(List<RecordVideoListDTO> list) {
        // Reached only for recorded classes, so the views set up in initViews exist here. On an
        // empty result the list is hidden, and an XLBaseActivity host is told to change its video
        // mask text.
        if (CommonUtil.isEmpty(list)) {
            mVwRecordList.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            if (getActivity() instanceof XLBaseActivity) {
                ((XLBaseActivity) getActivity()).doAction("ACTION_CHANGE_VIDEO_MASK_TEXT", "录播视频暂未生成");
            }

            return;
        }

        mRecyclerView.setVisibility(View.VISIBLE);
        mVwRecordList.setVisibility(View.GONE);
        mClassRecordVideoAdapter.clearAndAddAll(list);
        // The first video is selected and sent without forcing playback, whereas a tap in
        // onItemClick passes forcePlay true.
        playVideo(list.get(0), false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.class_live_intro_fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RecordVideoListDTO dto = (RecordVideoListDTO) adapter.getItem(position);
        playVideo(dto, true);
    }

    /**
     * Selects the video by its index in the adapter's data and redraws every row. It then packs
     * the video's id, play URL and force flag into a RecordVideoEntity for the activity's
     * ACTION_PLAY_RECORD handler.
     */
    private void playVideo(RecordVideoListDTO dto, boolean forcePlay) {
        if (dto == null) {
            return;
        }
        mClassRecordVideoAdapter.setSelectPos(mClassRecordVideoAdapter.getData().indexOf(dto));
        mClassRecordVideoAdapter.notifyDataSetChanged();

        if (getActivity() instanceof XLBaseActivity) {
            RecordVideoEntity entity = new RecordVideoEntity();
            entity.videoId = dto.videoId;
            entity.url = dto.playUrl;
            entity.forcePlay = forcePlay;
            ((XLBaseActivity) getActivity()).doAction("ACTION_PLAY_RECORD", entity);
        }
    }
}
