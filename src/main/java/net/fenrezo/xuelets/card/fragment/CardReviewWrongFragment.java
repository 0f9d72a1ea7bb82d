/*
 * Shows one subject's wrong-question cards as a paged list with a count header, a review button
 * and an add button, and handles editing and deleting a card. The subject id and name come from
 * the arguments built in newInstance and read in onCreate. Every request and every add, edit,
 * practice and done screen is scoped to them. fetchData pages the list with a creation-time cursor
 * held in mCreateTime: a refresh clears it and rebuilds the header, while a load-more sends the
 * last loaded card's time. Screens opened for a result trigger a full refresh when they return,
 * and a successful delete removes the row locally instead.
 */
package net.fenrezo.xuelets.card.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.IndicatorView;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.card.activity.CardReviewDoneActivity;
import net.fenrezo.xuelets.card.activity.FlashCardAddActivity;
import net.fenrezo.xuelets.card.activity.FlashCardAnswerActivity;
import net.fenrezo.xuelets.card.adapter.CardReviewWrongAdapter;
import net.fenrezo.xuelets.card.model.M_Card;
import net.fenrezo.xuelets.card.model.RE_WrongQuestion;
import net.fenrezo.xuelets.card.view.CardReviewWrongHeaderView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class CardReviewWrongFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {
    /**
     * These request codes only tell onActivityResult which returns should reload. Both lead to the
     * same full refresh.
     */
    private static final int REQUEST_CODE_TO_REVIEW = 1001;
    public static final int REQUEST_CODE_TO_CARD = 1002;
    /**
     * Argument key for the subject name. The id uses the private PARAM_ID key, and both keys are
     * written in newInstance and read in onCreate.
     */
    public static final String EXTRA_SUBJECT_NAME = "EXTRA_SUBJECT_NAME";

    private static final String TEXT_EDIT = "编辑";
    private static final String TEXT_DELETE = "删除";
    /**
     * Menu keys paired with TEXT_EDIT and TEXT_DELETE in showMore. onMenuClick compares the key it
     * receives against these, not the displayed text.
     */
    private static final String KEY_EDIT = "1";
    private static final String KEY_DELETE = "2";

    private static final String PARAM_ID = "PARAM_ID";
    private CardReviewWrongAdapter mCardReviewWrongAdapter;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    private XLRecyclerView mCardReviewWrongRecyclerView;

    private TextView mTvCardReviewWrongReview;

    /**
     * Both fields stay null when the fragment has no arguments, and they are then passed as null
     * to every request and screen.
     */
    private String mSubjectID;
    private String mSubjectName;
    private ImageView mIvCardReviewWrongAdd;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_review_wrong;
    }

    @Override
    protected void initViews() {
        mCardReviewWrongAdapter = new CardReviewWrongAdapter();

        // Only the row's more button reacts. Its card id and position are handed to showMore for
        // the edit and delete menu.
        mCardReviewWrongAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_cardReviewWrong_more) {
                    showMore(view, mCardReviewWrongAdapter.getItem(position).cardId, position);
                }
            }
        });

        mCardReviewWrongRecyclerView = bindView(R.id.rv_cardReviewWrong_list);
        mIvCardReviewWrongAdd = bindViewWithClick(R.id.iv_cardReviewWrong_add);

        // The empty state carries its own two buttons. They are looked up from the indicator view
        // and wired here because they belong to no list row.
        IndicatorView indicatorView = new IndicatorView.Builder(getActivity()).setEmptyViewLayoutId(R.layout.view_empty_wrong_review).setContainerPaddingTop(DisplayUtil.dip2px(150f)).build();
        View viewById = indicatorView.findViewById(R.id.tv_empty_addWrong);
        viewById.setBackground(XLRoundDrawable
                .backGroundColor(0x00FFFFFF)
                .setStrokeWidthDp(1f)
                .setAllRoundDp(10f)
                .setFrameColor(0xff4F80FA)
                .build());
        indicatorView.findViewById(R.id.tv_empty_finish).setBackground(XLRoundDrawable
                .backGroundColor(0x00FFFFFF)
                .setStrokeWidthDp(1f)
                .setAllRoundDp(10f)
                .setFrameColor(0xff4F80FA)
                .build());

        indicatorView.findViewById(R.id.tv_empty_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the subject done through CardReviewDoneActivity. Its return reloads the
                // list through REQUEST_CODE_TO_CARD.
                CardReviewDoneActivity.start(CardReviewWrongFragment.this, mSubjectID, mSubjectName, REQUEST_CODE_TO_CARD);
            }
        });
        indicatorView.findViewById(R.id.tv_empty_addWrong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null card opens the add screen for a new card, whereas the edit path in
                // showMore passes the existing item.
                FlashCardAddActivity.start(null, CardReviewWrongFragment.this, mSubjectID, null, REQUEST_CODE_TO_CARD);
            }
        });

        mCardReviewWrongRecyclerView.setIndicator(indicatorView);
        mCardReviewWrongRecyclerView.setAdapter(mCardReviewWrongAdapter);
        // The helper gets this fragment, and load more, error reload and refresh all call back
        // into it below.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mCardReviewWrongRecyclerView, mCardReviewWrongAdapter, this);
        mCardReviewWrongRecyclerView.setOnLoadMoreListener(this);
        // A reload after an error arrives in onErrorReLoadData, which performs a full refresh.
        mCardReviewWrongRecyclerView.setErrorReloadListener(this);
        mCardReviewWrongRecyclerView.setOnRefreshListener(this);

        mTvCardReviewWrongReview = bindView(R.id.tv_cardReviewWrong_review);

        mTvCardReviewWrongReview.setBackground(XLRoundDrawable.backGroundColor(0xff4F80FA)
                .setAllRoundDp(10f).build());

        mTvCardReviewWrongReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the practice screen for this subject. Its return reloads the list through
                // REQUEST_CODE_TO_REVIEW.
                FlashCardAnswerActivity.startWrongPractice(null, CardReviewWrongFragment.this, mSubjectID, mSubjectName, 1, REQUEST_CODE_TO_REVIEW);
            }
        });
    }

    @Override
    public void bindDatas() {
        // The first load is a refresh, so it starts with no cursor and builds the header.
        fetchData(true);
    }

    /**
     * Paging cursor: null asks for the first page. Otherwise it holds the createTime of the last
     * card loaded so far.
     */
    private Long mCreateTime;

    private void fetchData(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // Clearing the cursor makes every refresh, for example after add, edit, practice or error
        // reload, request the first page again.
        if (isRefresh) {
            mCreateTime = null;
        }

        mRecyclerViewHelper.query(MagicApi.ready.wqList(mSubjectID, 1, mCreateTime), new ReqCallBackV2<RE_WrongQuestion>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                // On failure only the review button is hidden; the add button keeps its previous
                // visibility.
                mTvCardReviewWrongReview.setVisibility(View.GONE);
            }

            @Override
            public void onReqSuccess(RE_WrongQuestion result) {
                // dealDate receives the cursor this request was sent with, because mCreateTime is
                // advanced only after this line. Moving the update above it would pass the new
                // page's own last time instead.
                mRecyclerViewHelper.handleDataSuccess(result.dealDate(mCreateTime));
                if (result.wrapper.wqList.size() > 0) {
                    // Example: a page whose last card has createTime T sets the cursor to T, so
                    // the next load-more sends T. An empty page leaves the cursor unchanged.
                    mCreateTime = result.wrapper.wqList.get(result.wrapper.wqList.size() - 1).createTime;
                }
                if (isRefresh) {
                    // Old headers are removed before the new one is added, so repeated refreshes
                    // do not stack headers. A load-more leaves the existing header in place.
                    mCardReviewWrongAdapter.removeAllHeaderView();
                    CardReviewWrongHeaderView reviewWrongHeaderView = new CardReviewWrongHeaderView(getContext());
                    reviewWrongHeaderView.setData(result.wrapper.totalNum, mSubjectID, mSubjectName, CardReviewWrongFragment.this);
                    mCardReviewWrongAdapter.addHeaderView(reviewWrongHeaderView);

                    // totalNum from the response, not the size of this page, decides whether the
                    // add and review buttons show. For example, 0 hides both.
                    if (result.wrapper.totalNum > 0) {
                        mIvCardReviewWrongAdd.setVisibility(View.VISIBLE);
                        mTvCardReviewWrongReview.setVisibility(View.VISIBLE);
                    } else {
                        mIvCardReviewWrongAdd.setVisibility(View.GONE);
                        mTvCardReviewWrongReview.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSubjectID = getArguments().getString(PARAM_ID);
            mSubjectName = getArguments().getString(EXTRA_SUBJECT_NAME);
        }
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load more keeps the cursor, so the request continues from the last loaded card.
        fetchData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchData(true);
    }

    public static CardReviewWrongFragment newInstance(String subjectID, String subjectName) {
        CardReviewWrongFragment reviewWrongFragment = new CardReviewWrongFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ID, subjectID);
        bundle.putString(EXTRA_SUBJECT_NAME, subjectName);
        reviewWrongFragment.setArguments(bundle);
        return reviewWrongFragment;
    }

    /**
     * Builds an edit and delete menu anchored on the row's more button. The position and wqCardId
     * captured here are used by both actions.
     */
    private void showMore(View anchorView, final String wqCardId, final int position) {
        List<KeyValuePair> optionList = new ArrayList<>(2);
        optionList.add(new KeyValuePair(KEY_EDIT, TEXT_EDIT));
        optionList.add(new KeyValuePair(KEY_DELETE, TEXT_DELETE));

        final XLMenuPopup popup = new XLMenuPopup.Builder(getContext(), anchorView)
                .setOptionList(optionList).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String name) {
                        if (key.equals(KEY_EDIT)) {
                            // Edit passes the card at the captured position to the add screen, and
                            // its return refreshes the list.
                            FlashCardAddActivity.start(null, CardReviewWrongFragment.this, mSubjectID, mCardReviewWrongAdapter.getItem(position), REQUEST_CODE_TO_CARD);
                        } else if (key.equals(KEY_DELETE)) {
                            new XLAlertPopup.Builder(getActivity(), mCardReviewWrongRecyclerView)
                                    .setTitle("提示")
                                    .setContent("确认删除错题？")
                                    .setPositiveText("删除")
                                    .setNegativeText("取消")
                                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                        @Override
                                        public void onClick(View v, boolean isPositive) {
                                            // Only the positive button deletes; the negative
                                            // button triggers nothing here.
                                            if (isPositive) {
                                                // The loading dialog is dismissed in both callbacks,
                                                // so it does not stay up after the request ends.
                                                displayLoadingDlg("正在删除.");
                                                MagicApi.ready.wqDelete(mSubjectID, wqCardId).requestV2(CardReviewWrongFragment.this, new ReqCallBackV2<RE_Result>() {
                                                    @Override
                                                    public void onReqFailed(String errorCode, String errorMessage) {
                                                        dismissLoadingDlg();
                                                        ToastUtil.toastOnError(errorCode, errorMessage);
                                                    }

                                                    @Override
                                                    public void onReqSuccess(RE_Result result) {
                                                        dismissLoadingDlg();
                                                        // On success the row is removed locally, without
                                                        // reloading the list.
                                                        mCardReviewWrongAdapter.remove(position);
                                                        // When the last card is removed, the empty indicator
                                                        // with its two buttons is shown and the review
                                                        // button is hidden.
                                                        if (mCardReviewWrongAdapter.getDataSize() == 0) {
                                                            mCardReviewWrongRecyclerView.indicatorEmpty();
                                                            mTvCardReviewWrongReview.setVisibility(View.GONE);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    })
                                    .build().show();
                        }
                    }
                })
                .build();
        popup.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from either request reloads the first page, so added, edited, practiced
        // or finished cards appear.
        if (requestCode == REQUEST_CODE_TO_REVIEW || requestCode == REQUEST_CODE_TO_CARD) {
            fetchData(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The add icon opens the add screen for a new card, just like the empty view's add button.
        if (v.getId() == R.id.iv_cardReviewWrong_add) {
            FlashCardAddActivity.start(null, this, mSubjectID, null, REQUEST_CODE_TO_CARD);
        }
    }
}
