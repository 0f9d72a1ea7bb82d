/*
 * Places score-entry boxes and mark icons over an answer-card image, each centred at a percentage
 * position inside the image's on-screen bounds. bindAnswerCard loads the image asynchronously and
 * reports its pixel size through Listener. bindData keys one child view to each model id: a bound
 * view is reused if the model accepts it, otherwise one is taken from a small pool of detached
 * views or newly created, and ids missing from the new list are recycled. A single layout listener
 * on the image and on every child records the image bounds and repositions children; while the
 * image is still loading those bounds are emptied and children become INVISIBLE. Bound models keep
 * a reference back to this view, so their notify calls rebind their own view and recompute whether
 * grading is complete.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.xuelets.exam.util.MachineAnswerCardHelper;
import net.fenrezo.xuelets.homework.R;

/**
 * 添加一个答题卡的容器的view
 * <p>
 * 在容器内添加一些指定model的view
 */
public class MachineAnswerCardView extends FrameLayout implements View.OnClickListener {
    /**
     * Anchor image; its layout bounds, relative to this container, are the area every child is
     * positioned within.
     */
    private ImageView mIvAnswerCard;
    /**
     * Model id to child view; holds only model children, never the anchor image.
     */
    private Map<String, View> mViewHashMap;
    /**
     * Set from the anchor's layout callback and emptied whenever mLoadingImg is true, which makes
     * layoutActual hide the children.
     */
    private Rect mAnchorLayout;
    /**
     * Models from the last bindData call, in list order; each has mCardView pointing here until
     * the next bind clears it.
     */
    private List<DataModel> mDataModels;


    /**
     * 是否支持预览, 默认支持
     */
    private boolean mSupportPreview = true;

    /**
     * Set by every bindAnswerCard call and cleared only by a successful load, so after an empty
     * URL or a failed load the children stay hidden.
     */
    private boolean mLoadingImg = true;

    /**
     * URL of the latest request; load callbacks compare against it to drop results of earlier
     * requests.
     */
    private String mCardImgUrl;

    private RecyclePool mRecyclePool;

    private Listener mListener;

    public MachineAnswerCardView(Context context) {
        this(context, null);
    }

    public MachineAnswerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MachineAnswerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Added as the first child, so model views added later draw above the image; adjustViewBounds
     * with WRAP_CONTENT height lets the image height follow its aspect ratio.
     */
    private void initView() {
        mAnchorLayout = new Rect();
        mViewHashMap = new HashMap<>();
        mDataModels = new ArrayList<>();
        mRecyclePool = new RecyclePool();

        ImageView child = new ImageView(getContext());
        child.setAdjustViewBounds(true);
        child.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(child, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mIvAnswerCard = child;
        mIvAnswerCard.addOnLayoutChangeListener(mAnchorViewLayoutChanged);
        mIvAnswerCard.setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setSupportPreview(boolean supportPreview) {
        mSupportPreview = supportPreview;
    }

    /**
     * An empty URL shows the placeholder and reports 0 x 0 at once, without starting a load.
     */
    public void bindAnswerCard(String cardImgUrl) {
        mCardImgUrl = cardImgUrl;
        mLoadingImg = true;
        if (TextUtils.isEmpty(cardImgUrl)) {
            mIvAnswerCard.setImageResource(R.mipmap.ic_default_image);

            if (mListener != null) {
                mListener.onImageReady(0, 0);
            }
            return;
        }
        ImageManager.loadDrawable(UIUtils.getActivityOrContext(this), cardImgUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // Example: bindAnswerCard("a") then bindAnswerCard("b"); a late success for "a"
                // fails this check and is ignored.
                if (!TextUtils.equals(cardImgUrl, mCardImgUrl)) {
                    return;
                }
                // Cleared before setting the bitmap so that later anchor layouts keep the real
                // bounds instead of emptying them.
                mLoadingImg = false;
                mIvAnswerCard.setImageBitmap(bitmap);

                if (mListener != null) {
                    // A successful callback with a null bitmap is still reported, as 0 x 0.
                    int width = 0;
                    int height = 0;
                    if (bitmap != null) {
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    }
                    mListener.onImageReady(width, height);
                }
            }

            @Override
            public void onFail() {
                if (!TextUtils.equals(cardImgUrl, mCardImgUrl)) {
                    return;
                }
                mIvAnswerCard.setImageResource(R.mipmap.ic_default_image);

                if (mListener != null) {
                    mListener.onImageReady(0, 0);
                }
            }
        });
    }

    public String getCardImgUrl() {
        return mCardImgUrl;
    }

    /**
     * model是一个容器的方案,
     * 对于同一个model需要在容器中消耗一个view
     * 因此model的真正渲染是在view中执行的
     * 因此
     * 1.每个model需要实现isViewSuit方法(判断其对应的view是否可以用)
     */
    public void bindData(List<DataModel> dataModels) {
        // Back-references are cleared first so models left out of the new list no longer reach
        // this view through notifyDataChanged.
        clearDataModels();
        // A null or empty list recycles every model child; the anchor image is not in the map and
        // stays.
        if (CommonUtil.isEmpty(dataModels)) {
            for (View view : mViewHashMap.values()) {
                recycleChildView(view);
            }
            mViewHashMap.clear();
            return;
        }
        addDataModels(dataModels);
        // Starts with every bound id; ids present in the new list are removed below, and the ones
        // left over are recycled after layout.
        Set<String> deadModelIds = new HashSet<>(mViewHashMap.keySet());
        for (DataModel model : dataModels) {
            if (model == null) {
                continue;
            }
            // If two models share an id they share one view, and the later model's bindView runs
            // last.
            deadModelIds.remove(model.id_2);
            bindData(model);
        }
        // Lays out every model against the current anchor bounds; each placement is posted and
        // runs after this call returns.
        onAnchorLayoutChanged();

        if (deadModelIds.isEmpty()) {
            return;
        }

        for (String deadModelId : deadModelIds) {
            View curView = mViewHashMap.remove(deadModelId);
            recycleChildView(curView);
        }
    }

    /**
     * Picks a view in this order: the bound one if the model accepts it, then a pooled one, then a
     * new one; throws if the chosen view is still rejected, e.g. createView returns a type that
     * isViewSuit refuses.
     */
    private void bindData(DataModel model) {

        // 初始化view,
        // 有可能已初始化,但是不一定可用(已初始化的对应的model,和内存维护的子view列表中的model不相符)

        boolean initNewChild = false;
        View curChild = mViewHashMap.get(model.id_2);
        // Example: an id bound as a score box (LinearLayout) that now belongs to an image model
        // fails the ImageView check and is recycled.
        if (curChild != null && !model.isViewSuit(curChild)) { // 其相关联的view已初始化, 但不可用
            recycleChildView(curChild);
            mViewHashMap.remove(model.id_2);
            curChild = null; // 此view不可用,清除
        }

        if (curChild == null) {
            curChild = mRecyclePool.fetch(model);
            if (curChild == null) {
                curChild = model.createView(this);
            }
            mViewHashMap.put(model.id_2, curChild);
            initNewChild = true;
        }

        if (!model.isViewSuit(curChild)) {
            throw new IllegalArgumentException("the view do not suit model while assert suit. model=" + model);
        }
        // The id tag lets the shared layout listener find this view's model.
        curChild.setTag(R.id.hw_machine_answercard_modelid, model.id_2);

        // Runs on every bind, including reuse of a view that held another model's data, so
        // bindView must set all of the view's state.
        model.bindView(curChild);

        // Only new children get the listener and are added; pooled views were detached from their
        // parent on recycle, so adding them again does not fail.
        if (initNewChild) {
            curChild.addOnLayoutChangeListener(mAnchorViewLayoutChanged);
            addView(curChild);
        }
    }

    /**
     * Removes the TextWatcher that setTextWatcher stored in the EditText's tag, so a reused score
     * box does not call back into the previous model; the pool then clears the id tag and detaches
     * the view.
     */
    private void recycleChildView(View childView) {
        childView.removeOnLayoutChangeListener(mAnchorViewLayoutChanged);
        if (childView instanceof ViewGroup) {
            EditText editText = EditData.getEditText(childView);
            if (editText != null) {
                Object oldWatcher = editText.getTag();
                if (oldWatcher instanceof TextWatcher) {
                    editText.removeTextChangedListener(((TextWatcher) oldWatcher));
                    editText.setTag(null);
                }
            }
        }
        mRecyclePool.recycle(childView);
    }

    /**
     * 锚点父布局的布局时调用,
     * 负责调用每个子view的layout动作
     */
    private void onAnchorLayoutChanged() {
        // Child layouts are posted, so the bounds are emptied before they read them.
        if (mLoadingImg) {
            // 图片还未加载完成, 需要清空锚点尺寸
            mAnchorLayout.setEmpty();
        }
        // A model without a view is only logged; its view is not created here.
        for (DataModel model : mDataModels) {
            View childView = mViewHashMap.get(model.id_2);
            if (childView == null) {
                LogManager.e("do not init view with model:" + model);
                continue;
            }
            // 此DataModel对应的view已初始化
            model.layout(childView, getChildLayoutParams(childView), mAnchorLayout);
        }
    }

    /**
     * Margins need FrameLayout.LayoutParams; other params are replaced by a copy with the same
     * width and height, and missing params by WRAP_CONTENT. The returned object is the one set on
     * the view, so changing its margins moves the view.
     */
    private FrameLayout.LayoutParams getChildLayoutParams(View childView) {
        FrameLayout.LayoutParams childLayoutParams;
        if (!(childView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            if (childView.getLayoutParams() != null) {
                childLayoutParams = new FrameLayout.LayoutParams(childView.getLayoutParams());
            } else {
                childLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            childView.setLayoutParams(childLayoutParams);
        } else {
            childLayoutParams = ((FrameLayout.LayoutParams) childView.getLayoutParams());
        }
        return childLayoutParams;
    }

    /**
     * Shared by the anchor and all model children; v tells which one laid out.
     */
    private View.OnLayoutChangeListener mAnchorViewLayoutChanged = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left,
                                   int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {

            // Anchor bounds changed: store them and reposition every child.
            if (v == mIvAnswerCard) {
                // 锚点尺寸更新,
                mAnchorLayout.set(left, top, right, bottom);
                // 此时可计算图片加载尺寸
                onAnchorLayoutChanged();
            } else {
                // 子view尺寸更新, 替换原位置
                if (mLoadingImg) {
                    // 图片还未加载 ,需要清空锚点layout
                    mAnchorLayout.setEmpty();
                }
                String modelId = String.valueOf(v.getTag(R.id.hw_machine_answercard_modelid));
                DataModel dataModel = findDataModelById(modelId);
                // Repositioning changes only margins, so the layout that follows keeps the same
                // size and returns here; without this check each placement would trigger another.
                if (dataModel == null
                        || ((right - left) == (oldRight - oldLeft) && (bottom - top) == (oldBottom - oldTop))) {
                    return;
                }
                dataModel.layout(v, getChildLayoutParams(v), mAnchorLayout);
            }
        }
    };

    /**
     * Linear search; the first model with that id wins.
     */
    private DataModel findDataModelById(String dataModelId) {
        for (DataModel model : mDataModels) {
            if (CommonUtil.equals(dataModelId, model.id_2)) {
                return model;
            }
        }
        return null;
    }

    private void clearDataModels() {
        for (DataModel model : mDataModels) {
            model.mCardView = null;
        }
        mDataModels.clear();
    }

    private void addDataModels(List<DataModel> dataModels) {
        mDataModels.addAll(dataModels);
        for (DataModel model : mDataModels) {
            model.mCardView = this;
        }
    }

    /**
     * Rebinds only this model's view; it is repositioned only if its size then changes.
     */
    private void onDataChanged(String dataModelId) {
        DataModel model = findDataModelById(dataModelId);
        if (model != null) {
            bindData(model);
        }
    }

    /**
     * Base of all overlay items: a non-null id, a centre position in the range 0..1 of the
     * anchor's width and height, and the container it is currently bound to.
     */
    public static abstract class DataModel<T extends View> {
        public final String id_2;

        /**
         * [0,1]
         */
        protected float mCenterXPercent;
        protected float mCenterYPercent;

        private MachineAnswerCardView mCardView;

        public DataModel(String id) {
            // A null id becomes an empty string so map keys and id comparisons never see null.
            id_2 = id == null ? "" : id;
        }

        public DataModel<T> setCenterXPercent(float centerXPercent) {
            mCenterXPercent = checkPercent(centerXPercent);
            return this;
        }

        public DataModel<T> setCenterYPercent(float centerYPercent) {
            mCenterYPercent = checkPercent(centerYPercent);
            return this;
        }

        /**
         * Clamps into 0..1, e.g. 1.3 becomes 1 and -0.2 becomes 0.
         */
        private float checkPercent(float percent) {
            return Math.max(0, Math.min(percent, 1));
        }

        /**
         * Posted so the view's measured size is available when placement runs; the anchor Rect is
         * read at run time, not when posting.
         */
        protected void layout(final T view, final FrameLayout.LayoutParams params, final Rect anchorLayout) {
            // 需要post动作, 不然可能获取的尺寸有误
            view.post(new Runnable() {
                @Override
                public void run() {
                    layoutActual(view, params, anchorLayout);
                }
            });
        }

        /**
         * 实际的布局调整
         */
        void layoutActual(final T view, FrameLayout.LayoutParams lp, final Rect anchorLayout) {
            // view预期显示的尺寸
            // 此处的位置可能不正确,需小心使用
            if (anchorLayout.height() <= 0
                    || anchorLayout.width() <= 0) {
                // An empty anchor, e.g. while the image loads, hides the view instead of placing
                // it.
                view.setVisibility(INVISIBLE);
                return;
            }
            view.setVisibility(VISIBLE);
            int leftMargin = lp.leftMargin;
            int topMargin = lp.topMargin;

            // A measured size of 0 skips centring and clamping on that axis, leaving the view's
            // top-left corner at the target point.
            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();

            // Example: anchor left 0, right 1000, x 0.5 gives 500; a 200-wide view then starts at
            // 400. With x 0.95: 950 - 100 = 850, and 850 + 200 > 1000 moves it to 800.
            int newLeft = (int) ((anchorLayout.width() * mCenterXPercent) + anchorLayout.left);
            int newTop = (int) ((anchorLayout.height() * mCenterYPercent) + anchorLayout.top);

            if (viewWidth != 0) { // 可确定其x轴坐标
                // 为使中点准确,则需要减去
                newLeft -= viewWidth / 2;
                if (newLeft + viewWidth > anchorLayout.right) {
                    newLeft = anchorLayout.right - viewWidth;
                }
                // Checked after the right edge, so a view wider than the anchor lines up with the
                // anchor's left edge.
                if (newLeft < anchorLayout.left) {
                    newLeft = anchorLayout.left;
                }
            }
            if (viewHeight != 0) {
                newTop -= viewHeight / 2;
                if (newTop + viewHeight > anchorLayout.bottom) {
                    newTop = anchorLayout.bottom - viewHeight;
                }
                if (newTop < anchorLayout.top) {
                    newTop = anchorLayout.top;
                }
            }
            lp.leftMargin = newLeft;
            lp.topMargin = newTop;
            // Requests layout only when a margin actually changed.
            if (leftMargin != lp.leftMargin
                    || topMargin != lp.topMargin) {
                view.requestLayout();
            }
        }

        protected abstract T createView(ViewGroup cardView);

        /**
         * @param view
         * @return 是否可以向此view绑定数据
         */
        protected abstract boolean isViewSuit(View view);

        /**
         * The view may already hold another model's values, so every field should be set here.
         */
        protected abstract void bindView(T childView);

        /**
         * Has no effect until this model is bound through bindData; afterwards it rebinds the view
         * and recomputes completion.
         */
        public void notifyDataChanged() {
            if (mCardView != null) {
                mCardView.onDataChanged(id_2);
                mCardView.checkCorrectFinish();
            }
        }

        public void notifySubjectScoreChanged() {
            if (mCardView != null) {
                mCardView.checkCorrectFinish();
            }
        }
    }

    /**
     * EditText相关的容器
     * <p>
     * DataModel与view之间的对应设计见#DataModel
     */
    public static abstract class EditData extends DataModel<LinearLayout> {

        /**
         * Looks up R.id.et_score inside the row; null if the view has no such child.
         */
        protected static EditText getEditText(View childView) {
            return ((EditText) childView.findViewById(R.id.et_score));
        }

        public EditData(String id) {
            super(id);
        }

        @Override
        protected boolean isViewSuit(View view) {
            // Any LinearLayout is accepted, so a pooled LinearLayout from another source can be
            // reused here.
            return view instanceof LinearLayout;
        }

        @Override
        protected LinearLayout createView(ViewGroup cardView) {
            // Inflated with the card as parent only for layout params and not attached; bindData
            // adds it.
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(cardView.getContext())
                    .inflate(R.layout.hw_view_machine_answercard_edit, cardView, false);
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText scoreEdit = getEditText(v);
                    // Tapping the row focuses the score box and opens the keyboard only while the
                    // box is enabled.
                    if (scoreEdit != null && scoreEdit.isEnabled()) {
                        scoreEdit.requestFocus();
                        SoftKeyboardUtil.showKeyboard(scoreEdit);
                    }
                }
            });
            return linearLayout;
        }

        /**
         * 在容器初始化好的view上的edit设置TextWatcher,防止view复用时产生的脏数据回调
         */
        protected void setTextWatcher(EditText editText, TextWatcher newWatcher) {
            // The EditText tag holds the one active watcher; replacing it here, and removing it in
            // recycleChildView, keeps a reused box from firing an earlier model's watcher.
            Object oldWatcher = editText.getTag();
            if (oldWatcher instanceof TextWatcher) {
                editText.removeTextChangedListener(((TextWatcher) oldWatcher));
            }
            editText.addTextChangedListener(newWatcher);
            editText.setTag(newWatcher);
        }
    }

    /**
     * 图片资源的抽象api
     */
    public static abstract class ImageData extends DataModel<ImageView> {
        /**
         * 30dp in pixels, computed once when the class loads; used as a minimum tap size.
         */
        private static final int MIN_SIZE = DisplayUtil.dip2px(30f);

        public ImageData(String id) {
            super(id);
        }

        @Override
        protected boolean isViewSuit(View view) {
            return view instanceof ImageView;
        }

        @Override
        protected ImageView createView(ViewGroup cardView) {
            ImageView itemView = new ImageView(cardView.getContext());
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            itemView.setMinimumWidth(MIN_SIZE);
            itemView.setMinimumHeight(MIN_SIZE);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            UIUtils.trySetRippleBg(itemView);
            return itemView;
        }

    }

    /**
     * Called with 0 x 0 for an empty URL or a failed load, and with the bitmap size on success.
     */
    public interface Listener {
        // 此处回调可得到图片的尺寸, 当其宽度为0时,表示下载失败
        void onImageReady(int width, int height);
    }

    /**
     * Keys are weakly held, so a pooled view may be garbage-collected before it is reused; at most
     * CAPACITY views are pooled.
     */
    private static class RecyclePool {
        private static final int CAPACITY = 20;
        private final WeakHashMap<View, Object> mViewPool;

        public RecyclePool() {
            mViewPool = new WeakHashMap<>();
        }

        void recycle(View view) {
            if (view == null) {
                return;
            }

            // Clears the model id, so layout changes of the pooled view match no model.
            view.setTag(R.id.hw_machine_answercard_modelid, null);
            if (view.getParent() instanceof ViewGroup) {
                ViewGroup parent = ((ViewGroup) view.getParent());
                parent.removeView(view);
            }
            // Once 20 views are pooled, further views are only detached and not kept.
            if (mViewPool.size() < CAPACITY) {
                mViewPool.put(view, this);
            }
        }

        View fetch(DataModel model) {
            if (model == null
                    || mViewPool.isEmpty()) {
                return null;
            }
            // Returns the first pooled view the model accepts and removes it from the pool.
            for (View key : mViewPool.keySet()) {
                if (key == null) {
                    mViewPool.remove(null);
                    continue;
                }
                if (model.isViewSuit(key)) {
                    mViewPool.remove(key);
                    return key;
                }
            }
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Any click hides the keyboard; only the anchor image opens the preview, and only when
        // preview is enabled and a URL is set.
        SoftKeyboardUtil.hideSoftKeyboard(getContext(), this);
        if (v != mIvAnswerCard
                || !mSupportPreview
                || TextUtils.isEmpty(mCardImgUrl)) {
            return;
        }
        XLImagePreviewActivity.start(UIUtils.getActivity(this), mCardImgUrl, v);
    }

    /**
     * 检查是否全部批改完成
     */
    public void checkCorrectFinish() {
        // No models counts as not finished.
        if (CommonUtil.isEmpty(mDataModels)) {
            if (mCorrectionListener != null) {
                mCorrectionListener.onCorrectFinish(false);
            }
            return;
        }
        // True only if every model is the helper's ImageData with a non-null getRight() or the
        // helper's EditData with a non-empty getScore(); any other model type makes it false.
        boolean isCorrectFinish = true;
        for (int i = 0; i < mDataModels.size(); i++) {
            if (mDataModels.get(i) instanceof MachineAnswerCardHelper.ImageData) {
                //勾叉图标情况
                MachineAnswerCardHelper.ImageData data = (MachineAnswerCardHelper.ImageData) mDataModels.get(i);
                if (data.getRight() == null) {
                    isCorrectFinish = false;
                }
            } else if (mDataModels.get(i) instanceof MachineAnswerCardHelper.EditData) {
                //分数的情况
                MachineAnswerCardHelper.EditData data = (MachineAnswerCardHelper.EditData) mDataModels.get(i);
                if (TextUtils.isEmpty(data.getScore())) {
                    isCorrectFinish = false;
                }
            } else {
                isCorrectFinish = false;
            }
        }
        if (mCorrectionListener != null) {
            mCorrectionListener.onCorrectFinish(isCorrectFinish);
        }
    }

    public void setCorrectionListener(onCorrectionListener correctionListener) {
        mCorrectionListener = correctionListener;
    }

    private onCorrectionListener mCorrectionListener;

    public interface onCorrectionListener {
        void onCorrectFinish(boolean isFinish);
    }
}
