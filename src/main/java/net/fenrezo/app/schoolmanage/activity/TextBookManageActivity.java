/*
 * Shows the school's textbooks grouped by grade and lets the user narrow them by subject from a
 * popup menu. bindDatas starts the loading indicator, fetches the subject list into the menu
 * options and loads books for the current subject through filterData. filterData flattens the
 * response into one adapter list, in which each grade becomes a section-header item followed by
 * that grade's books. A second button opens an explanatory alert, and school managers also get a
 * tip frame.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.xrecyclerview.DividerItemDecoration;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.TextBookManageAdapter;
import net.fenrezo.app.schoolmanage.model.RE_SchoolSubject;
import net.fenrezo.app.schoolmanage.model.re.RE_TextBook;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.tipframe.TipFrameHelper;

@Route("schoolmanage/textBookManage")
public class TextBookManageActivity extends XLBaseNotifySwipeBackActivity implements ILoadingIndicatorImp.IListener {
    /**
     * Key of the all-subjects menu entry, which initParams places first among the options.
     */
    public static final String KEY_ALL = "";
    /**
     * Marker set on the BooksBean built for each grade header, so that bean stands for a section
     * rather than a real book.
     */
    public static final String ITEM_TYPE_SECTION = "ITEM_TYPE_SECTION";

    private XLRecyclerView mXLRecyclerView;
    private TextBookManageAdapter mTextBookManageAdapter;
    private TextView mTvSubjectFilter;
    /**
     * Menu options: the all-subjects entry followed by whatever getSchoolSubject appends. The
     * popup shows the entries that exist at the moment it is opened.
     */
    private List<KeyValuePair> mSubjectPair;

    /**
     * Subject id of the latest book request, which onErrorReLoadData retries with. It stays null
     * until a menu choice is applied.
     */
    private String mCurFilter;

    public static void show(Context context) {
        context.startActivity(new Intent(context, TextBookManageActivity.class));
    }

    @Override
    protected void initParams() {
        super.initParams();
        mSubjectPair = new ArrayList<>();
        mSubjectPair.add(new KeyValuePair(KEY_ALL, "所有科目"));
    }

    @Override
    protected void initViews() {
        mTvSubjectFilter = (TextView) bindViewWithClick(R.id.tv_subject_filter);
        UIUtils.trySetRippleBg(mTvSubjectFilter);

        View tvSchoolTextbookMana = bindViewWithClick(R.id.tv_school_textbook_mana);
        UIUtils.trySetRippleBg(tvSchoolTextbookMana);

        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xl_recycleview);
        mTextBookManageAdapter = new TextBookManageAdapter();
        mXLRecyclerView.setAdapter(mTextBookManageAdapter);
        mXLRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mXLRecyclerView.setErrorReloadListener(this);

        // The tip frame is handled only for school managers; for other users the view is left as
        // the layout defines it.
        if (LoginManager.getInstance().isSchoolManager()) {
            TipFrameHelper.handleTip(bindView(R.id.view_tip_frame), "text_book");
        }
    }

    /**
     * The two views bound with bindViewWithClick are handled here, along with the title bar's back
     * image.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            onBackPressed();
        } else if (id == R.id.tv_subject_filter) {
            onSubjectFilterClick();
        } else if (id == R.id.tv_school_textbook_mana) {
            onSchoolTextbookManaClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schoolm_activity_textbook_manage);
        StatusBarUtil.setTranslucent(this);
    }

    private void onSchoolTextbookManaClick() {
        // The alert is anchored on the recycler view and closes on an outside touch.
        new XLAlertPopup.Builder(this, mXLRecyclerView)
                .setContent(getText(R.string.schoolm_textbookmana_school_tip))
                .setTouchOutsideCancelable(true)
                .setDrawableRes(R.drawable.schoolm_textbook_alert_img)
                .build().show();
    }

    private void onSubjectFilterClick() {
        new XLMenuPopup.Builder(this, mTvSubjectFilter)
                .setOptionList(mSubjectPair)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String value, String text) {
                        // Picking the subject already loaded does nothing. Because mCurFilter
                        // starts null, the first non-null pick always reloads.
                        if (TextUtils.equals(value, mCurFilter)) {
                            return;
                        }
                        // The label changes at once, before the books for the new subject arrive.
                        mTvSubjectFilter.setText(text);
                        filterData(value);
                    }
                }).build().show();
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.indicatorLoading();
        getSchoolSubject();
        // Both requests are started together. The subject list only feeds the menu, so its outcome
        // does not change the book list.
        filterData(mCurFilter);
    }

    private void getSchoolSubject() {
        // Uses the older callback with no activity argument. A failure shows only a toast, and the
        // menu then offers just the all-subjects option.
        SchoolManageApi.ready.getSchoolSubject().request(new ReqCallBack<RE_SchoolSubject>() {
            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.shortShow(TextBookManageActivity.this, errorMsg);
            }

            @Override
            public void onReqSuccess(RE_SchoolSubject result) {
                List<RE_SchoolSubject.SchoolSubject> wrapper = result.wrapper;
                if (CommonUtil.isEmpty(wrapper)) {
                    return;
                }

                for (RE_SchoolSubject.SchoolSubject item : wrapper) {
                    // Entries are appended after those already present, keyed by summaryCode and
                    // labelled with summaryName.
                    mSubjectPair.add(new KeyValuePair(item.summaryCode, item.summaryName));
                }
            }
        });
    }

    void filterData(String id) {
        // Stored before the request, so a retry after an error reloads the same subject.
        mCurFilter = id;
        SchoolManageApi.ready.getSchoolBook(id).requestV2(this, new ReqCallBackV2<RE_TextBook>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mTextBookManageAdapter.clear();
                mXLRecyclerView.indicatorError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_TextBook result) {
                // Cleared in both outcomes, so rows from the previous subject never mix with the
                // new ones.
                mTextBookManageAdapter.clear();

                List<RE_TextBook.WrapperBean> wrapper = result.wrapper;
                if (CommonUtil.isEmpty(wrapper)) {
                    mXLRecyclerView.indicatorEmpty();
                    return;
                }


                // For example, grade A with two books, B with none and C with one gives five rows:
                // header A, its two books, header C and its book.
                for (RE_TextBook.WrapperBean bean : wrapper) {
                    // skip grades without books
                    if (CommonUtil.isEmpty(bean.books)) {
                        continue;
                    }

                    // The header row is a BooksBean holding the grade name, added just before that
                    // grade's books.
                    mTextBookManageAdapter.add(new RE_TextBook.WrapperBean.BooksBean(bean.grade, ITEM_TYPE_SECTION));
                    mTextBookManageAdapter.addAll(bean.books);
                }
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.indicatorLoading();
        filterData(mCurFilter);
    }
}
