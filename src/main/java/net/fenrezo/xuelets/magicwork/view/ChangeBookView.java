/*
 * Shows one book product as a card: its cover, its name, a version line with a purchase-state
 * icon, and a row of hexagon score badges. initView builds the layout once, and bindData fills it
 * from a product list entry. Several branches depend on whether the logged-in user is a teacher,
 * which is read from LoginManager. A tap on the change button is forwarded to the ILChangeBook
 * listener, if one has been set.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.ChangeBookActivity;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;

public class ChangeBookView extends LinearLayout implements View.OnClickListener {
    /**
     * This is 16dp converted to pixels. It serves as the side padding, and the same value is
     * subtracted twice from the activity width to give the hexagon row its usable width.
     */
    private int DIP_16 = DisplayUtil.dip2px(16);
    private ImageView mIvCover;
    private TextView mTvBookName;
    private TextView mTvBookVersion;
    private HexagonContainer mFLContainer;
    private TextView mTvGo;

    /**
     * This option shows the default product icon both while the cover loads and when loading
     * fails.
     */
    private ImageOption mImageOption;

    public ChangeBookView(@NonNull Context context) {
        this(context, null);
    }

    public ChangeBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so initView runs exactly once per instance.
     */
    public ChangeBookView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.mipmap.bg_select_class);
        setOrientation(VERTICAL);
        setPadding(DIP_16, DisplayUtil.dip2px(24), DIP_16, 0);
        // Inflating with this view as the parent attaches the children, which lets the
        // findViewById calls below search this view directly.
        inflate(getContext(), R.layout.view_change_book_class, this);
        mIvCover = (ImageView) findViewById(R.id.iv_book_cover);
        mTvBookName = (TextView) findViewById(R.id.tv_book_name);
        mTvBookVersion = (TextView) findViewById(R.id.tv_book_version);
        mFLContainer = findViewById(R.id.fl_university_container);

        mTvGo = findViewById(R.id.tv_book_change);
        mTvGo.setOnClickListener(this);

        mImageOption = new ImageOption();
        mImageOption.setLoadingDrawableId(R.mipmap.icon_product_default);
        mImageOption.setErrorDrawableId(R.mipmap.icon_product_default);
    }

    public void bindData(RE_ProductList.ProductListBean data) {
        // An empty cover URL sets the default icon directly instead of starting an image load.
        if (!TextUtils.isEmpty(data.getCover())) {
            ImageManager.bindImage(getContext(), mIvCover, data.getCover(), mImageOption);
        } else {
            mIvCover.setImageResource(R.mipmap.icon_product_default);
        }
        // A non-empty product name gets a trailing space appended. A null or empty name becomes
        // "", so both branches below end up setting the same text.
        String bookName = TextUtils.isEmpty(data.getProductName()) ? "" : data.getProductName() + " ";

        if (!TextUtils.isEmpty(bookName)) {
            mTvBookName.setText(bookName);
        } else {
            mTvBookName.setText("");
        }
        // The version line is preName followed directly by editionName, with no separator, and
        // each part is skipped when empty. For example, "A" and "B" give "AB", and "A" with an
        // empty edition gives "A".
        String bookVersion = "";
        if (!TextUtils.isEmpty(data.getPreName())) {
            bookVersion = bookVersion + data.getPreName();
        }
        if (!TextUtils.isEmpty(data.getEditionName())) {
            bookVersion = bookVersion + data.getEditionName();
        }
        if (!TextUtils.isEmpty(bookVersion)) {
            mTvBookVersion.setText(bookVersion);
        } else {
            mTvBookVersion.setText("");
        }

        // The badge row gets the activity width minus both side paddings. Progress mode is on for
        // teachers, and noScoreRate is only honoured for teachers.
        mFLContainer.bindData(data.getSyncClassScoreDtos(),
                ChangeBookActivity.WIDTH - DIP_16 * 2,
                LoginManager.getInstance().isTeacher(),
                LoginManager.getInstance().isTeacher() && data.isNoScoreRate());


        // Every branch sets the right-hand drawable explicitly, which also clears an icon left
        // from an earlier bind. Teachers get no icon. For other users, buyFlag "5", "2", "3" and
        // "6" pick the experience, buy, trial and VIP icons, and any other value clears the icon.
        if (LoginManager.getInstance().isTeacher()) {
            mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            switch (data.getBuyFlag()) {
                case "5":
                    mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_product_experience, 0);
                    break;
                case "2":
                    mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_product_buy, 0);
                    break;
                case "3":
                    mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_product_trial, 0);
                    break;
                case "6":
                    mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_product_vip, 0);
                    break;
                default:
                    mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the change button is ignored when no listener has been registered.
        if (v.getId() == R.id.tv_book_change) {
            if (mILChangeBook != null) {
                mILChangeBook.changeBook();
            }
        }
    }

    /**
     * This callback receives change-book taps and is set through setILChangeBook.
     */
    private ILChangeBook mILChangeBook;

    public void setILChangeBook(ILChangeBook ILChangeBook) {
        mILChangeBook = ILChangeBook;
    }

    public interface ILChangeBook {
        void changeBook();
    }
}
