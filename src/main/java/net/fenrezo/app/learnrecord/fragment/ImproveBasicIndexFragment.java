/*
 * Shows a refreshable list of subjects under a tappable header image and sends taps on to
 * book-picking or chapter screens. Every load goes through fetchData. It is triggered by
 * bindDatas, pull-to-refresh, the error reload button, onResume and any return from the chapter
 * screen. A successful load also stores the intro URL that the header image opens. A subject with
 * no book goes to book picking first, and that result comes back here to be forwarded to the
 * chapter screen.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.webview.WhiteCloseWebViewActivity;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.ImproveBasicChapterActivity;
import net.fenrezo.app.learnrecord.activity.ImproveBasicChooseBookActivity;
import net.fenrezo.app.learnrecord.adapter.ImproveBasicIndexAdapter;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicSubjectList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ImproveBasicIndexFragment extends BaseMainFragment
        implements OnRefreshListener, ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Request codes let onActivityResult tell which screen returned. The chapter screen is always
     * started with REQUEST_CODE_PRACTICE, whether it is opened directly or after a book pick.
     */
    public static final int REQUEST_CODE_SUBJECT_BOOK = 1;
    public static final int REQUEST_CODE_PRACTICE = 2;

    private ImproveBasicIndexAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    /**
     * Set on each successful load and null until then, so header taps before the first success do
     * nothing.
     */
    private String mIntroUrl;

    /**
     * Failures are toasted and also handed to the helper so the list can show its error state. On
     * success the subject rows in response.wrapper go to the helper.
     */
    private void fetchData() {
        mHelper.query(LearnRecordApi.ready.improveBasicSubjectList(), new ReqCallBackV2<RE_ImproveBasicSubjectList>() {
            @Override
            public void onReqFailed(String errorMsg, String code) {
                ToastUtil.toastOnError(errorMsg, code);
                mHelper.handleDataFail(errorMsg, code);
            }

            @Override
            public void onReqSuccess(RE_ImproveBasicSubjectList response) {
                mIntroUrl = response.introUrl;

                mHelper.handleDataSuccess(response.wrapper);
            }
        });
    }

    private void initHeader() {
        View headerView = View.inflate(getContext(), R.layout.header_improve_basic_index, null);
        mAdapter.addHeaderView(headerView);

        ImageView ivAd = headerView.findViewById(R.id.iv_improve_basic_index_ad);
        ivAd.setOnClickListener(this);
    }

    public static ImproveBasicIndexFragment newInstance() {
        return new ImproveBasicIndexFragment();
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.improve_basic_index_fragment;
    }

    @Override
    protected void initViews() {
        XLRecyclerView recyclerView = bindView(R.id.rv_improve_basic_index);
        mAdapter = new ImproveBasicIndexAdapter();
        recyclerView.setAdapter(mAdapter);
        mHelper = new XLRecyclerViewHelper(recyclerView, mAdapter, this);
        recyclerView.setErrorReloadListener(this);
        recyclerView.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        // Keeps the header visible while the empty view shows, so the intro image stays tappable
        // when there are no subjects. initHeader runs only after the adapter exists because it
        // attaches the header to it.
        mAdapter.setHeaderAndEmpty(true);
        initHeader();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the chapter screen reloads the list, whatever the result code.
        if (requestCode == REQUEST_CODE_PRACTICE) {
            fetchData();
        } else if (requestCode == REQUEST_CODE_SUBJECT_BOOK && resultCode == Activity.RESULT_OK) {
            ImproveBasicChapterActivity.start(this,
                    data.getStringExtra("PARAM_SELECTED_BOOK_ID"),
                    data.getStringExtra("PARAM_SELECTED_BOOK_NAME"),
                    data.getStringExtra("PARAM_SUBJECT_ID"),
                    data.getStringExtra("PARAM_SUBJECT_NAME"),
                    data.getBooleanExtra("PARAM_SUBJECT_VIP", false),
                    REQUEST_CODE_PRACTICE);
        }
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_improve_basic_index_ad) {
            if (TextUtils.isEmpty(mIntroUrl)) {
                return;
            }
            WhiteCloseWebViewActivity.start(this, mIntroUrl);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_ImproveBasicSubjectList.WrapperBean item = mAdapter.getItem(position);
        // A subject without a bookId needs a book picked first. Only an efVip of exactly 1 becomes
        // true, so for example efVip 2 is passed as false.
        if (TextUtils.isEmpty(item.bookId)) {
            ImproveBasicChooseBookActivity.start(this,
                    item.bookId,
                    item.subjectId,
                    item.subjectName,
                    item.efVip == 1,
                    REQUEST_CODE_SUBJECT_BOOK);
        } else {
            ImproveBasicChapterActivity.start(this,
                    item.bookId,
                    item.bookName,
                    item.subjectId,
                    item.subjectName,
                    item.efVip == 1,
                    REQUEST_CODE_PRACTICE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        bindDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refreshed after returning from any screen, not
        // only from those started with a request code.
        fetchData();
    }
}
