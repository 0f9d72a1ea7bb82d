/*
 * Edits one subjective homework question and submits it as an add-or-modify request. The question
 * has a demand text capped at 600 characters, an optional recorded tape and a grid of attached
 * resources. initData binds the question being edited, or null for a new one, and resets the
 * pending deletions; initViews or a background wait then fills the views from it. Save either
 * calls assign directly when nothing needs uploading, or opens BlockUploadActivity with the local
 * files and the new tape. delFile gathers server file ids to delete, and resources that are shown
 * again are taken back out of it.
 */
package net.fenrezo.xuelets.assignhomework.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.tools.JsonUtils;
import net.fenrezo.commons.tools.XLAudioController;
import net.fenrezo.commons.tools.XLAudioController.IXLAudioListener;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.BlockUploadActivity;
import net.fenrezo.xuelets.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.assignhomework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.assignhomework.activity.ResourcesActivity;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceForViewAdapter;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceForViewAdapter.ResourceHolder;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceForViewAdapter.ResourceListener;
import net.fenrezo.xuelets.assignhomework.model.M_Question;
import net.fenrezo.xuelets.common.MediaPlayerBase;
import net.fenrezo.xuelets.common.MediaPlayerBase.MediaPlayerBaseListener;
import net.fenrezo.xuelets.common.ResourceHelper;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class XLAssignNewQuestionFragment extends XLBaseFragment implements TextWatcher, XLAudioController.IXLAudioListener, XLResourceForViewAdapter.ResourceListener, MediaPlayerBase.MediaPlayerBaseListener {
    /**
     * Request codes passed to the recorder, upload and resource-picker activities so their results
     * can be told apart.
     */
    public static final int RECORD_AUDIO            = 3;
    public static final int UPLOAD_FOR_NEW            = 4;
    public static final int SELECT_RESOURCES            = 6;

    /**
     * Stored as rootView's tag so a later initViews reuses the same views; it is null until
     * initViews runs, which is why several methods check it first.
     */
    XLAssignNewQuestionFragment.ViewHolder holder = null;
    /**
     * Null means a new question: empty queId, queType "4" and the new-question title; otherwise it
     * is the question being edited.
     */
    M_Question question;
    /**
     * Working attachment list behind the grid; it is taken from getResourcesCopy when editing and
     * is what assign sends.
     */
    List<M_Resource> resources = new LinkedList<>();
    XLResourceForViewAdapter resourceForViewAdapter;

    /**
     * Recording made on this screen and not yet uploaded; playback, the time display and save all
     * prefer it over old_tape.
     */
    private File tapeFile;
    /**
     * Recording length, divided by 1000 for display, so 12500 shows as 12".
     */
    private long tapeTime;
    /**
     * Tape the edited question already had; assign resends its JSON when no new tape was uploaded.
     */
    private M_Resource old_tape;//编辑题目时原有的录音

    private String queId = "";
    private String queType = "4";
    /**
     * Server file ids of removed tapes and attachments, sent as the delFile array when the
     * question is saved.
     */
    List<String> delFile = new LinkedList<>();

    /**
     * One callback instance is reused for every submit.
     */
    private ReqCallBack<RE_Result> addOrModifyQuestionCallBack = new AddOrModifyQuestionCallBack(this);

    @Override
    protected int getLayoutId() {
        // initViews attaches this adapter to the grid, so it has to exist before that runs.
        resourceForViewAdapter = new XLResourceForViewAdapter(getContext());
        resourceForViewAdapter.setResourceListener(this);
        return R.layout.xl_assignhomework_new_question;
    }

    @Override
    protected void initViews() {
        // The holder from an earlier pass is reused and lookups and listeners are set up only
        // once.
        holder = (XLAssignNewQuestionFragment.ViewHolder) rootView.getTag();
        if (holder == null) {
            holder = new XLAssignNewQuestionFragment.ViewHolder(this);
            holder.ll_title = (LinearLayout) findViewById(rootView, R.id.ll_title);
            holder.back = (ImageButton) findViewById(rootView, R.id.back);
            holder.title = (TextView) findViewById(rootView, R.id.title);
            holder.save = (Button) findViewById(rootView, R.id.save);
            holder.demand = (EditText) findViewById(rootView, R.id.demand);
            holder.demand_line = (View) findViewById(rootView, R.id.demand_line);
            holder.record = (ImageButton) findViewById(rootView, R.id.record);
            holder.count = (TextView) findViewById(rootView, R.id.count);
            holder.record_time = (TextView) findViewById(rootView, R.id.record_time);
            holder.record_delete = (ImageButton) findViewById(rootView, R.id.record_delete);
            holder.record_status = (ImageView) findViewById(rootView, R.id.record_status);
            holder.rl_resources = (RelativeLayout) findViewById(rootView, R.id.rl_resources);
            holder.add_resource = (TextView) findViewById(rootView, R.id.add_resource);
            holder.resources = (GridView) findViewById(rootView, R.id.resources);
            holder.resources.setAdapter(resourceForViewAdapter);
            holder.back.setOnClickListener(this);
            holder.save.setOnClickListener(this);
            holder.demand.addTextChangedListener(this);
            // The length filter stops input at 600 characters, so the counter never shows more
            // than 600/600.
            holder.demand.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DEMAND_LENGTH)});
            holder.record.setOnClickListener(this);
            holder.record_time.setOnClickListener(this);
            holder.record_delete.setOnClickListener(this);
            holder.add_resource.setOnClickListener(this);
            rootView.setTag(holder);
        }

        holder.title.setText(question == null ? "新建主观题" : "编辑主观题");
        holder.demand.setText(question == null ? "" : question.getQueContent());
        // Reloading from the question drops any attachment changes not yet saved.
        resources = question == null ? new LinkedList<M_Resource>() : question.getResourcesCopy();
        resourceForViewAdapter.removeAll();
        resourceForViewAdapter.addCollection(resources);
        resourceForViewAdapter.notifyDataSetChanged();
        // A file queued for deletion whose resource is listed again is taken off delFile, so
        // saving does not delete a file that is still attached.
        for (M_Resource resource : resources) {
            String fileId = resource.getFileId();
            if(delFile.contains(fileId)) delFile.remove(fileId);
        }
        updateViews();
    }

    @Override
    public void bindData() {

    }

    /**
     * Can run before the views exist; only when holder is set does it reload resources and refresh
     * the screen. tapeFile is cleared so a recording left from an earlier question is not saved
     * with this one.
     */
    public void initData(M_Question question) {
        this.question = question;
        delFile.clear();
        queId = this.question == null ? "" : this.question.getQueId();
        queType = this.question == null ? "4" : this.question.getQueType();
        tapeFile = null;
        old_tape = this.question == null ? null : this.question.getTapeFile();
        if (holder != null) {
            resources = question == null ? new LinkedList<M_Resource>() : question.getResourcesCopy();
            // 等待界面就绪后在主线程刷新
            runOnWorkerThread(new WaitForViewsRunnable(this));
            // Updates the counter and tape controls right away from the tape fields just reset.
            updateViews();
        }

    }

    @Override
    public boolean doAction(String action, Object data) {
        // Accepts any action without acting on it and always returns true.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before initViews has built the holder are ignored.
        if (holder == null) return;
        if (holder.back == v) {
            // Clearing the text fires afterTextChanged, which refreshes the counter before the
            // fragment is popped.
            holder.demand.setText("");
            hideSoftInput(holder.demand);
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (holder.record == v) {
            // Opens the recorder under RECORD_AUDIO; setAudioFile is the method that takes a
            // recorded file and its length.
            RecordAudioActivity.show(getActivity(), RECORD_AUDIO, false);
        } else if (holder.record_delete == v) {
            // An existing tape with a file id is queued for server deletion; clearing both tape
            // fields makes updateViews show the record button again.
            if (old_tape != null) {
                if (!TextUtils.isEmpty(old_tape.getFileId())) delFile.add(old_tape.getFileId());
                old_tape = null;
            }
            tapeFile = null;
            updateViews();
        } else if (holder.record_time == v) {
            // Plays the local recording first, otherwise the old tape's URL; record_status stays
            // selected until onStoped, onCompletion or onMediaStop clears it.
            if (tapeFile != null) {
                holder.record_status.setSelected(true);
                XLAudioController.getInstance().setListener(this);
                XLAudioController.getInstance().play(tapeFile.getPath());
            } else if (old_tape != null) {
                holder.record_status.setSelected(true);
                XLAudioController.getInstance().setListener(this);
                XLAudioController.getInstance().play(old_tape.getUrl());

            }
        } else if (holder.save == v) {
            hideSoftInput(holder.demand);
            ArrayList<ResourceHelper> old_helper = new ArrayList<ResourceHelper>();
            if (resources.size() > 0) {
                for (M_Resource resource : resources) {
                    // A resource with neither disk id nor URL is a local file, so it is wrapped as
                    // a helper for upload.
                    if (TextUtils.isEmpty(resource.getDiskId()) && TextUtils.isEmpty(resource.getUrl())) {
                        ResourceHelper rh = new ResourceHelper();
                        rh.setResource(resource);
                        old_helper.add(rh);
                    }
                }
            }

            // With no new tape and no local files, assign gets null helpers and sends every
            // resource as it is.
            if (tapeFile == null && old_helper.size() <= 0) {
                assign(null, null);
            } else {
                // A new tape goes in its own list with filetype "5" and its raw length as a
                // string, for example "12500".
                ArrayList<ResourceHelper> needUpload = new ArrayList<>();
                if (tapeFile != null) {
                    M_Resource tape = new M_Resource();
                    tape.setPath(tapeFile);
                    tape.setFiletype("5");
                    ResourceHelper tapeHelper = new ResourceHelper();
                    tapeHelper.setResource(tape);
                    tapeHelper.setTotaltime(String.format("%d", tapeTime));

                    needUpload.add(tapeHelper);
                }

                BlockUploadActivity.show(getActivity(), UPLOAD_FOR_NEW, old_helper, needUpload);

            }
        } else if(holder.add_resource==v){
            Intent intent = new Intent();
            // The picker allows at most 9 items and starts from the current selection pushed just
            // before it opens.
            intent.putExtra("max",9);
            intent.putExtra("lessonId",((AssignHomeworkActivity)getActivity()).getLessonId());
            ResourcesActivity.pushLastSelected(resources);
            ResourcesActivity.show(getActivity(),SELECT_RESOURCES,intent);
        }
    }

    /**
     * Builds and sends the question. With null helpers every resource is sent, and fileFlag "0" is
     * added when the JSON lacks one. Otherwise resources with a disk id or URL get "0", and each
     * local one is replaced by the first helper with the same path or media id, flagged "1".
     * tapeFile is the uploaded tape's JSON, or null.
     */
    public void assign(ArrayList<ResourceHelper> helperArrayList, JSONObject tapeFile) {
        JSONArray old_delfiles = new JSONArray();
        for (String fileId : delFile) old_delfiles.put(fileId);

        JSONArray resourceArray = new JSONArray();
        for (M_Resource resource : resources) {
            // Resources already on the server, or every resource when no upload happened, are sent
            // as they are.
            if (!TextUtils.isEmpty(resource.getDiskId()) || !TextUtils.isEmpty(resource.getUrl()) || helperArrayList == null) {
                JSONObject json = resource.toJson();
                if(!json.has("fileFlag"))
                    try {
                        json.put("fileFlag", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                resourceArray.put(json);
                continue;
            }

            for (ResourceHelper helper : helperArrayList) {
                // The matched helper is removed so it is used once; the break leaves the loop at
                // once, so iteration does not go on over the changed list.
                if (helper.getPath().equals(resource.getPath()) || helper.getMediaId() == resource.getMediaId()) {
                    JSONObject json = helper.toResource().toJson();
                    if(!json.has("fileFlag"))
                        try {
                            json.put("fileFlag", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    resourceArray.put(json);
                    helperArrayList.remove(helper);
                    break;
                }
            }
        }
        // Helpers that matched no listed resource are still sent, flagged "1".
        if (helperArrayList != null) {
            for (ResourceHelper helper : helperArrayList) {
                JSONObject json = helper.toResource().toJson();
                if(!json.has("fileFlag"))
                    try {
                        json.put("fileFlag", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                resourceArray.put(json);
            }
        }
        //提交题目
        AssignHomeworkActivity am = (AssignHomeworkActivity) getActivity();
        // queId and wrappedQueId are empty for a new question, so the request adds rather than
        // modifies.
        HashMap<String, Object> hashMap = new HashMap<>();
        try {
            hashMap.put("queId", queId);
            hashMap.put("wrappedQueId", (question == null) ? "" : question.getWrappedQueId());
            hashMap.put("lessonId", am.getLessonId());
            hashMap.put("bookId", am.getBookId());
            hashMap.put("queType", queType);
            hashMap.put("queContent", holder.demand.getText().toString());
            // With no uploaded tape, an edited question keeps its old tape by resending its JSON.
            if (tapeFile == null && question != null && old_tape != null)
                tapeFile = old_tape.toJson();
            if (tapeFile != null) {
                hashMap.put("tapeFile", JsonUtils.getHashMapObj(tapeFile));
            }
            hashMap.put("resources", JsonUtils.getHashMapObj(resourceArray));
            hashMap.put("delFile", JsonUtils.getHashMapObj(old_delfiles));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        // The request carries the logged-in user's id and token alongside the question map.
        XLLoginHelper manager = LoginManager.getInstance();
        params.addRequestParameter("userId", manager.getUserId());
        params.addRequestParameter("token", manager.getToken());
        params.addRequestParameter("question", hashMap);
        ReqManager.getInstance(XLEnSentContext.getInstance()).sendRequest(ReqEnum.URL_ADDORMODIFYQUESTION_POST, addOrModifyQuestionCallBack,
                params);
        ((AssignHomeworkActivity) getActivity()).showProgress("新建题目");

    }

    /**
     * Refreshes the counter, the underline and the tape controls from the current fields. The
     * counter is hidden while the demand is empty; 37 characters show as 37/600. The underline is
     * grey when empty and blue otherwise.
     */
    private void updateViews() {
        boolean isEmpty = isViewEmpty(holder.demand);
        holder.count.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        if (!isEmpty) holder.count.setText(String.format("%d/%d", holder.demand.getText().toString().length(), MAX_DEMAND_LENGTH));
        holder.demand_line.setBackgroundColor(isEmpty ? 0xFF999999 : 0xFF5793F3);

        // Either tape, new or old, hides the record button and shows the time and delete controls
        // instead.
        boolean hasRecord = tapeFile != null || old_tape != null;
        holder.record.setVisibility(hasRecord ? View.GONE : View.VISIBLE);
        holder.record_time.setVisibility(hasRecord ? View.VISIBLE : View.GONE);
        holder.record_delete.setVisibility(hasRecord ? View.VISIBLE : View.GONE);
        // Seconds come from the new tape first, then from the old tape only when editing, else 0;
        // an old tape of 8000 shows 8".
        holder.record_time.setText(String.format("%d\"", tapeFile != null ? tapeTime / 1000 : (question != null && old_tape != null) ?
                old_tape.getAudioTime() / 1000 : 0));

    }

    private static final int MAX_DEMAND_LENGTH = 600;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips the refresh when the fragment has no activity, as can happen when text is set
        // while it is detached.
        if (getActivity() != null) updateViews();
    }

    /**
     * Keeps old_tape but the new file takes precedence over it; any media playing through
     * XLMediaPlayerHelper is stopped first.
     */
    public void setAudioFile(File tape, long tapetime) {
        this.tapeTime = tapetime;
        this.tapeFile = tape;
        XLMediaPlayerHelper.getInstance(getContext()).stopMedia();
        updateViews();
    }

    @Override
    public void onTimeUpdate(int time, int delta) {

    }

    @Override
    public void onStoped() {
        // Playback ended, so the play indicator is cleared.
        if (holder != null) holder.record_status.setSelected(false);
    }

    @Override
    public void onDeleteClick(XLResourceForViewAdapter.ResourceHolder holder) {
        if (!TextUtils.isEmpty(holder.getResource().getUrl()) && !delFile.contains(holder.getResource().getFileId()))
            delFile.add(holder.getResource().getFileId());
        resources.remove(holder.getResource());
        resourceForViewAdapter.removeAll();
        resourceForViewAdapter.addCollection(resources);
        resourceForViewAdapter.notifyDataSetChanged();

        if (this.holder != null) {
            if (resources.size() > 0) {
                this.holder.resources.setVisibility(View.VISIBLE);
                setListViewHeightBasedOnChildren(this.holder.resources);
            } else
                this.holder.resources.setVisibility(View.GONE);

        }

    }

    @Override
    public void onPrepared(MediaPlayerBase mediaPlayerBase) {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onCompletion(MediaPlayerBase mediaPlayerBase) {
        // Playback ended, so the play indicator is cleared.
        if (holder != null) holder.record_status.setSelected(false);
    }

    @Override
    public void onSeekComplete(MediaPlayerBase mediaPlayerBase) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayerBase mediaPlayerBase, int i) {

    }

    @Override
    public void onMediaPreparing() {
    }

    @Override
    public void onMediaTimeUpdate(int position, int duration) {
    }

    @Override
    public void onMediaStart() {
    }

    @Override
    public void onMediaPause() {
    }

    @Override
    public void onMediaStop() {
        // Playback ended, so the play indicator is cleared.
        if (holder != null) holder.record_status.setSelected(false);
    }

    /**
     * Replaces the attachment list, for example with a picker result. A null list leaves the
     * adapter as it was and hides the grid. Resources chosen again are removed from delFile so
     * their files are kept.
     */
    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
        if (resources != null) {
            resourceForViewAdapter.removeAll();
            resourceForViewAdapter.addCollection(resources);
            resourceForViewAdapter.notifyDataSetChanged();
            holder.resources.setAdapter(resourceForViewAdapter);
            setListViewHeightBasedOnChildren(holder.resources);
            for (M_Resource resource : resources) {
                if(delFile.contains(resource.getFileId())) delFile.remove(resource.getFileId());
            }
        }
        if (holder != null) {
            holder.resources.setVisibility((resources != null && resources.size() > 0) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the grid's height so all rows show without scrolling. It measures the first item of
     * each row and adds the row spacing; 7 items in 3 columns visit items 0, 3 and 6, which gives
     * three rows.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int numColumn = listView.getNumColumns();
        int i = 0;
        for (; i < listAdapter.getCount(); i += numColumn) {
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with 0, 0 uses unspecified specs, so each item reports its natural height.
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计每行的高度
            // Before Jelly Bean a fixed spacing is used: 8dp for the resources grid and 32dp for
            // any other grid.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                totalHeight += DisplayUtil.dip2px(listView == holder.resources ? 8 : 32);
            } else
                totalHeight += listView.getVerticalSpacing();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        // params.height最后得到整个GridView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Holds the looked-up views so initViews fills them only once per root view.
     */
    static class ViewHolder {
        TextView add_resource;
        ImageButton back;
        TextView count;
        EditText demand;
        View demand_line;
        LinearLayout ll_title;
        ImageButton record;
        ImageButton record_delete;
        ImageView record_status;
        TextView record_time;
        GridView resources;
        RelativeLayout rl_resources;
        Button save;
        TextView title;
        final XLAssignNewQuestionFragment fragment;

        ViewHolder(XLAssignNewQuestionFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * On failure it shows a toast and dismisses the progress. On success it also hides the
     * keyboard, pops this fragment and asks the activity to reload its questions.
     */
    static class AddOrModifyQuestionCallBack implements ReqCallBack<RE_Result> {
        final XLAssignNewQuestionFragment fragment;

        AddOrModifyQuestionCallBack(XLAssignNewQuestionFragment fragment) {
            this.fragment = fragment;
        }

        public void onReqFailed(String errorMsg) {
            fragment.showToast("保存失败");
            ((AssignHomeworkActivity)fragment.getActivity()).dismissProgress();
        }

        public void onReqSuccess(RE_Result result) {
            fragment.showToast("保存成功");
            fragment.hideSoftInput(fragment.holder.demand);
            ((AssignHomeworkActivity)fragment.getActivity()).dismissProgress();
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            ((AssignHomeworkActivity)fragment.getActivity()).updateQuestions();
        }
    }

    /**
     * Runs on a worker thread, polling every 100 ms until the fragment has an activity and the
     * demand view has a context. It then posts the refresh to the UI thread; an interrupt is
     * printed and the polling goes on.
     */
    static class WaitForViewsRunnable implements Runnable {
        final XLAssignNewQuestionFragment fragment;

        WaitForViewsRunnable(XLAssignNewQuestionFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            while (fragment.getActivity() == null || fragment.holder.demand.getContext() == null) {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
            fragment.runOnUiThread(new RefreshViewsRunnable(this));
        }

        static class RefreshViewsRunnable implements Runnable {
            final WaitForViewsRunnable task;

            RefreshViewsRunnable(WaitForViewsRunnable task) {
                this.task = task;
            }

            /**
             * Repeats initViews' title, text and adapter fill for the question set by initData. It
             * uses the resources initData already assigned and releases queued deletions for files
             * that are still attached.
             */
            public void run() {
                task.fragment.holder.title.setText(task.fragment.question == null ? "新建主观题" : "编辑主观题");
                task.fragment.holder.demand.setText(task.fragment.question == null ? "" : task.fragment.question.getQueContent());
                task.fragment.resourceForViewAdapter.removeAll();
                task.fragment.resourceForViewAdapter.addCollection(task.fragment.resources);
                task.fragment.resourceForViewAdapter.notifyDataSetChanged();
                for (M_Resource resource : task.fragment.resources) {
                    String fileId = resource.getFileId();
                    if (!task.fragment.delFile.contains(fileId)) continue;
                    task.fragment.delFile.remove(fileId);
                }
            }
        }
    }
}
