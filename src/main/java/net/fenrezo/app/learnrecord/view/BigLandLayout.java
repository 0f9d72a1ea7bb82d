/*
 * Lays out up to six subject islands over a large land image and picks the layout file by how many
 * islands are bound. bindSubjectView trims the list to six and reinflates through bindView only
 * when the count differs from the island views it holds. bindLandData then fills each view and
 * stores its DTO as the tag. onClick reads that tag, or the big image's id, and forwards to the
 * ISubjectIslandClick listener.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.IdRes;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_SubjectIslandList;

public class BigLandLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Cap on the number of islands; layout files exist for one to six.
     */
    private final int MAX_ISLAND_COUNT = 6;
    /**
     * Island views of the current layout, in the order ll_subject_1 to ll_subject_6; rebuilt by
     * every bindView.
     */
    private List<SubjectIsLandView> mSubjectLandArray = new ArrayList<>();
    private ImageView mIvBigLand;
    private ISubjectIslandClick mISubjectIslandClick;

    public BigLandLayout(Context context) {
        super(context);
        initVew();
    }

    public BigLandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVew();
    }

    public BigLandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVew();
    }

    private void initVew() {
        bindView(R.layout.lr_layout_big_land_default);
    }


    /**
     * Drops all children and held island views before inflating, so nothing from the previous
     * layout stays referenced. Ids the layout lacks, or whose views are not SubjectIsLandView, are
     * skipped, so the list size equals the number of islands actually present.
     */
    private void bindView(@LayoutRes int layoutRes) {
        removeAllViews();
        mSubjectLandArray.clear();

        //填充布局
        View.inflate(getContext(), layoutRes, this);

        mIvBigLand = findViewById(R.id.iv_big_land);
        if (mIvBigLand != null) {
            mIvBigLand.setOnClickListener(this);
        }

        bindSubjectLand(R.id.ll_subject_1);
        bindSubjectLand(R.id.ll_subject_2);
        bindSubjectLand(R.id.ll_subject_3);
        bindSubjectLand(R.id.ll_subject_4);
        bindSubjectLand(R.id.ll_subject_5);
        bindSubjectLand(R.id.ll_subject_6);

    }

    private void bindSubjectLand(@IdRes int viewId) {
        View subjectLand = findViewById(viewId);
        if (subjectLand == null || !(subjectLand instanceof SubjectIsLandView)) {
            return;
        }
        mSubjectLandArray.add((SubjectIsLandView) subjectLand);
    }

    /**
     * Pairs DTO i with view i. DTOs beyond the held views are ignored, and views beyond the DTOs
     * keep their old data. The tag set here is what onClick forwards.
     */
    private void bindLandData(List<RE_SubjectIslandList.SubjectIslandDTO> subjectIslandDTOS) {
        for (int i = 0; i < subjectIslandDTOS.size(); i++) {
            RE_SubjectIslandList.SubjectIslandDTO dto = subjectIslandDTOS.get(i);
            if (mSubjectLandArray.size() > i) {
                SubjectIsLandView landView = mSubjectLandArray.get(i);
                landView.bindData(dto);
                landView.setTag(dto);
                landView.setOnClickListener(this);
            }
        }
    }

    /**
     * For example, eight DTOs become the first six. If three islands are held and three DTOs
     * arrive, the layout is reused, while four DTOs load lr_layout_big_land_4 first. An empty list
     * selects the default layout. subList returns a view of the caller's list, not a copy.
     */
    public void bindSubjectView(List<RE_SubjectIslandList.SubjectIslandDTO> subjectIslandDTOS) {
        if (subjectIslandDTOS.size() > MAX_ISLAND_COUNT) {
            subjectIslandDTOS = subjectIslandDTOS.subList(0, MAX_ISLAND_COUNT);
        }

        if (CommonUtil.getSize(mSubjectLandArray) != CommonUtil.getSize(subjectIslandDTOS)) {
            int layoutRes = getLayoutRes(CommonUtil.getSize(subjectIslandDTOS));
            bindView(layoutRes);
        }

        bindLandData(subjectIslandDTOS);

    }

    /**
     * Any count outside 1 to 6, including 0, falls back to the default layout.
     */
    @LayoutRes
    public int getLayoutRes(int paramSize) {
        int layoutRes;
        switch (paramSize) {
            case 1:
                layoutRes = R.layout.lr_layout_big_land_1;
                break;
            case 2:
                layoutRes = R.layout.lr_layout_big_land_2;
                break;
            case 3:
                layoutRes = R.layout.lr_layout_big_land_3;
                break;
            case 4:
                layoutRes = R.layout.lr_layout_big_land_4;
                break;
            case 5:
                layoutRes = R.layout.lr_layout_big_land_5;
                break;
            case 6:
                layoutRes = R.layout.lr_layout_big_land_6;
                break;
            default:
                layoutRes = R.layout.lr_layout_big_land_default;
                break;
        }
        return layoutRes;
    }


    /**
     * Taps are ignored while no listener is set. The big image is matched by id; any other view
     * needs a SubjectIslandDTO tag, so views that were never bound send nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mISubjectIslandClick == null) {
            return;
        }
        if (id == R.id.iv_big_land) {
            mISubjectIslandClick.onBigLandClick();
        } else {
            Object tag = v.getTag();
            if (tag != null && tag instanceof RE_SubjectIslandList.SubjectIslandDTO) {
                mISubjectIslandClick.onIslandClick((RE_SubjectIslandList.SubjectIslandDTO) v.getTag());
            }
        }
    }


    public void setISubjectIslandClick(ISubjectIslandClick iSubjectIslandClick) {
        mISubjectIslandClick = iSubjectIslandClick;
    }

    /**
     * Fades the whole layout in from fully transparent over 800 ms.
     */
    public void showAlpha() {
        setAlpha(0);
        animate().alpha(1)
                .setDuration(800)
                .start();
    }

    /**
     * Callbacks for taps on the big land image and on a bound island.
     */
    public interface ISubjectIslandClick {
        void onBigLandClick();

        void onIslandClick(RE_SubjectIslandList.SubjectIslandDTO currentIsland);
    }
}
