package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * 快捷选择器
 * <p>
 * 相气泡选择器，实现选项选择
 */

public class XLSelection extends RelativeLayout implements View.OnClickListener, XLSelectionCallBack {
    private Context mContext = null;
    private LinkedList<HashMap<String, Object>> selections = null;
    /**
     * Index i holds the views for selections index i. Pairs are only appended, never removed, and
     * a pair with no matching selection stays hidden.
     */
    private LinkedList<HashMap<String, View>> selection_views = null;
    private int state = 0;
    private XLSelectionListener listener = null;

    private ImageView iv_main = null;
    private TextView tv_note = null;
    private TextView tv_close = null;
    private LinearLayout ll_note = null;
    /**
     * Threshold compared with the stored per-user count. Dismissing the note without a listener
     * stores exactly this value, which makes isHided return false.
     */
    private int NOTETIME = 1;

    //布局变量
    private float mainButtonMarginBottom = 0;
    private float mainButtonMarginRight = 0;
    private float mainWidth = 0;
    private float mainHeight = 0;
    private float selectButtonMarginBottom = 0;
    private float selectWidth = 0;
    private float selectHeight = 0;
    private float selectTextMarginRight = 0;
    private float noteTextMarginTop = 0;
    private float noteTextMarginLeft = 0;
    private float noteTextMarginRight = 0;
    private float noteTextPadding = 0;
    private float noteCloseMarginTop = 0;

    //字体变量
    private float selectTextSize = 0;
    private float noteTextSize = 0;
    private int selectTextColor = 0;
    private int noteTextColor = 0;
    private int noteCloseColor = 0;
    private int noteBackground = 0;
    private int showBackground = 0;
    private boolean isOpen = false;

    //内容变量
    private boolean showNote = true;
    private String note = null;
    private String close = null;
    private Drawable mainButton = null;

    //全局数据
    private HashMap<String, Object> data = new LinkedHashMap<String, Object>();
    /**
     * 页面回调
     * */

    public static XLSelectionCallBack selectionCallBack = null;

    /**
     * 监听器
     */
    public interface XLSelectionListener {
        /**
         * Receives the Key passed to addSelection, not the option's position in the list.
         */
        public void onSelected(int i);

        public void onClose(XLSelection selection);

        public void onOpen(XLSelection selection);

        public void onNoteClose(XLSelection selection);
    }

    public XLSelection(Context context) {
        this(context, null);
    }

    public XLSelection(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLSelection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XLSelection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * 获取ImageView控件的高度
     */
    private int getImageViewHeight(ImageView img) {
        // Falls back from laid-out size, to measured size, to the drawable's intrinsic size, then
        // to 0. Before the first layout pass, such as during init, the first two are 0, so the
        // drawable's size drives the offsets.
        int height = img.getHeight();
        if (height <= 0) {
            height = img.getMeasuredHeight();
        }

        if (height <= 0) {
            if (img.getDrawable() != null) {
                height = img.getDrawable().getIntrinsicHeight();
            }
            else {
                height = 0;
            }
        }

        return height;
    }

    /**
     * 获取ImageView控件的宽度
     */
    private int getImageViewWidth(ImageView img) {
        // Same fallback chain as getImageViewHeight, applied to widths.
        int width = img.getWidth();
        if (width <= 0) {
            width = img.getMeasuredWidth();
        }

        if (width <= 0) {
            if (img.getDrawable() != null) {
                width = img.getDrawable().getIntrinsicWidth();
            }
            else {
                width = 0;
            }
        }

        return width;
    }

    /**
     * 初始化函数
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Both lists must exist before the final updateViews call at the end of init, which
        // iterates them.
        selections = new LinkedList<HashMap<String, Object>>();
        selection_views = new LinkedList<HashMap<String, View>>();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.XLSelection);

        mainButtonMarginBottom = typedArray.getDimension(0, 0);
        mainButtonMarginRight = typedArray.getDimension(1, 0);
        // Dimensions are read in pixels by styleable index. The -2 default for sizes equals
        // ViewGroup.LayoutParams.WRAP_CONTENT, so an unset size makes the view wrap its content
        // once cast to int below.
        mainWidth = typedArray.getDimension(2, -2);
        mainHeight = typedArray.getDimension(3, -2);
        selectButtonMarginBottom = typedArray.getDimension(4, 0);
        selectWidth = typedArray.getDimension(5, -2);
        selectHeight = typedArray.getDimension(6, -2);
        selectTextMarginRight = typedArray.getDimension(7, 0);
        noteTextMarginTop = typedArray.getDimension(8, 0);
        noteTextMarginLeft = typedArray.getDimension(9, 0);
        noteTextMarginRight = typedArray.getDimension(10, 0);
        noteTextPadding = typedArray.getDimension(11, 0);
        noteCloseMarginTop = typedArray.getDimension(12, 0);
        selectTextSize = typedArray.getDimension(13, 0);
        noteTextSize = typedArray.getDimension(14, 0);
        selectTextColor = typedArray.getColor(15, 0xFF212121);
        noteTextColor = typedArray.getColor(16, 0xFFFFFFFF);
        noteCloseColor = typedArray.getColor(17, 0xFFA4A4A4);
        noteBackground = typedArray.getColor(18, 0xFF000000);
        showBackground = typedArray.getColor(19, 0xF0FFFFFF);
        // Index 23 lets the selector start already open.
        isOpen = typedArray.getBoolean(23, false);
        note = typedArray.getString(20);
        close = typedArray.getString(21);
        mainButton = typedArray.getDrawable(22);

        typedArray.recycle();
        // A missing note or one made only of digits hides the panel. Unlike setNote, this does not
        // consult the per-user dismissal record.
        showNote = note != null && !TextUtils.isDigitsOnly(note);

        //添加主按钮
        iv_main = new ImageView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) mainWidth, (int) mainHeight);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // Right and bottom margins position the button from the bottom-right corner, and the
        // option offsets in updateViews are computed from these same margins.
        layoutParams.setMargins(0, 0, (int) mainButtonMarginRight, (int) mainButtonMarginBottom);
        iv_main.setLayoutParams(layoutParams);
        iv_main.setImageDrawable(mainButton);

        addView(iv_main);

        //添加提示容器
        ll_note = new LinearLayout(mContext);
        ll_note.setBackgroundColor(noteBackground);
        ll_note.setPadding((int) noteTextPadding, (int) noteTextPadding, (int) noteTextPadding, (int) noteTextPadding);
        RelativeLayout.LayoutParams ll_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll_layoutParams.setMargins((int) noteTextMarginLeft, (int) noteTextMarginTop, (int) noteTextMarginRight, 0);
        ll_note.setLayoutParams(ll_layoutParams);
        ll_note.setOrientation(LinearLayout.VERTICAL);
        addView(ll_note);
        //添加提示文字
        tv_note = new TextView(mContext);
        // Sizes are given in pixels because getDimension already converted the attribute to
        // pixels.
        tv_note.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteTextSize);
        tv_note.setTextColor(noteTextColor);
        // Adds 1.2 pixels of extra spacing and multiplies line height by 1.5.
        tv_note.setLineSpacing(1.2f, 1.5f);
        LinearLayout.LayoutParams note_layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_note.setLayoutParams(note_layoutParams);

        ll_note.addView(tv_note);
        tv_note.setText(note);
        //添加关闭按钮
        tv_close = new TextView(mContext);
        tv_close.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteTextSize);
        tv_close.setTextColor(noteCloseColor);
        tv_close.setText(close);

        LinearLayout.LayoutParams close_layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right gravity puts the close label at the panel's right edge, below the note text.
        close_layoutParams.gravity = Gravity.RIGHT;
        close_layoutParams.setMargins(0, (int) noteCloseMarginTop, 0, 0);
        tv_close.setLayoutParams(close_layoutParams);

        // Listeners are attached after this. setOnClickListener on the layout itself makes it
        // clickable, so the closing updateViews call, which resets clickability to isOpen, must
        // run after it.
        ll_note.addView(tv_close);
        //提示容器消费点击，避免点到背景
        ll_note.setOnClickListener(this);
        //添加关闭监听器
        tv_close.setOnClickListener(this);
        //添加主按钮监听器
        iv_main.setOnClickListener(this);
        //展开时点击背景收起
        setOnClickListener(this);

        //更新页面控件
        updateViews();
    }

    private boolean isHided() {
        // The key includes the user id, so dismissal is tracked separately for each logged-in
        // user.
        String DATA_KEY_ASSIGN_HOMEWORK_NOTE = "ASSIGN_HOMEWORK_NOTE" + XLLoginHelper.getInstance().getUserId();
        int times = SettingUtil.getSpAsInt(DATA_KEY_ASSIGN_HOMEWORK_NOTE, 0);
        // True while the stored count is below NOTETIME; with an unset value of 0 and NOTETIME 1,
        // this holds until the note is dismissed.
        return times < NOTETIME;
    }

    /**
     * 更新界面
     */
    private void updateViews() {
        // The selected state lets a state-list drawable on the main button show open versus
        // closed.
        iv_main.setSelected(isOpen);
        ll_note.setVisibility(isOpen&& showNote ? VISIBLE : GONE);
        // When closed, the layout is not clickable, so taps on empty space are not consumed. When
        // open, a tap on the background reaches onClick and closes the selector.
        setClickable(isOpen);
        // Color 0 is fully transparent, so the closed selector paints no background.
        setBackgroundColor(isOpen ? showBackground : 0);

        // Bottom margin of the first option. Example: main margin 20, button height 100, option
        // gap 10 gives 130.
        int view_offset_y = (int) (selectButtonMarginBottom + mainButtonMarginBottom + getImageViewHeight(iv_main));

        //遍历选项并依次向上排列
        for (int i = 0; i < selection_views.size() || i < selections.size(); i++) {
            HashMap<String, View> views_hashmap = null;
            if (i < selection_views.size()) {
                views_hashmap = selection_views.get(i);
            }

            HashMap<String, Object> selection = null;
            if (i < selections.size()) {
                selection = selections.get(i);
            }

            // Views for a new option are created once, added to this layout, and wired to onClick;
            // later passes reuse them.
            if (views_hashmap == null) {
                views_hashmap = new HashMap<String, View>();
                views_hashmap.put("tv", new TextView(mContext));
                views_hashmap.put("icon", new ImageView(mContext));

                addView(views_hashmap.get("tv"));
                addView(views_hashmap.get("icon"));

                ((TextView) views_hashmap.get("tv")).setGravity(Gravity.CENTER);
                ((TextView) views_hashmap.get("tv")).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
                ((TextView) views_hashmap.get("tv")).setTextColor(selectTextColor);

                views_hashmap.get("tv").setOnClickListener(this);
                views_hashmap.get("icon").setOnClickListener(this);

                selection_views.add(views_hashmap);
            }
            //根据可见属性设置是否可见
            views_hashmap.get("tv").setVisibility(selection != null && isOpen ? VISIBLE : GONE);
            views_hashmap.get("icon").setVisibility(selection != null  && isOpen ? VISIBLE : GONE);

            // Content and position are only set while open; closing only hides the views and
            // leaves their params as they were.
            if (isOpen) {
                if (selection != null) {
                    ((ImageView) views_hashmap.get("icon")).setImageResource((Integer) selection.get("ResId"));
                    ((TextView) views_hashmap.get("tv")).setText((String) selection.get("Name"));

                    // The whole option map is the tag, so onClick recognises option views by a
                    // HashMap tag and reads Key from it.
                    views_hashmap.get("icon").setTag(selection);
                    views_hashmap.get("tv").setTag(selection);
                }

                RelativeLayout.LayoutParams icon_layoutParams = null;
                // addView already gave new views RelativeLayout params, which are reused here;
                // sized params are created only when none of that type exist.
                if (views_hashmap.get("icon").getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    icon_layoutParams = (RelativeLayout.LayoutParams) views_hashmap.get("icon").getLayoutParams();
                }

                if (icon_layoutParams == null) {
                    icon_layoutParams = new RelativeLayout.LayoutParams((int) selectWidth, (int) selectHeight);
                }
                // Centers the icon under the main button. Example: right margin 16, button width
                // 100, icon width 60 gives 16 + 20 = 36.
                icon_layoutParams.setMargins(0, 0, (int) (mainButtonMarginRight + (getImageViewWidth(iv_main) - getImageViewWidth((ImageView) views_hashmap.get("icon"))) / 2), view_offset_y);
                icon_layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                icon_layoutParams.addRule(ALIGN_PARENT_RIGHT);
                views_hashmap.get("icon").setLayoutParams(icon_layoutParams);

                RelativeLayout.LayoutParams tv_layoutParams = null;
                if (views_hashmap.get("tv").getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    tv_layoutParams = (RelativeLayout.LayoutParams) views_hashmap.get("tv").getLayoutParams();
                }

                if (tv_layoutParams == null) {
                    tv_layoutParams = new RelativeLayout.LayoutParams((int) selectWidth, getImageViewHeight((ImageView) views_hashmap.get("icon")));
                }
                // Width and height are reset on every pass, so the label height follows the icon
                // height and its centered text lines up with the icon.
                tv_layoutParams.width = (int) selectWidth;
                tv_layoutParams.height = getImageViewHeight((ImageView) views_hashmap.get("icon"));
                // Places the label's right edge left of the icon by selectTextMarginRight.
                // Example: 16 + 8 + (60 + 100) / 2 = 104, while the icon's left edge sits 36 + 60
                // = 96 from the right, leaving a gap of 8.
                tv_layoutParams.setMargins(0, 0, (int) (mainButtonMarginRight + selectTextMarginRight + (getImageViewWidth((ImageView) views_hashmap.get("icon")) + getImageViewWidth(iv_main)) / 2), view_offset_y);
                tv_layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                tv_layoutParams.addRule(ALIGN_PARENT_RIGHT);
                views_hashmap.get("tv").setLayoutParams(tv_layoutParams);

                // The next option stacks above this one. Example: 130 + 10 + 60 = 200.
                view_offset_y += selectButtonMarginBottom + getImageViewHeight((ImageView) views_hashmap.get("icon"));
            }
        }
    }

    @Override
    public void addData(String Key, Object Value) {
        // Removing first moves a re-added key to the end of the LinkedHashMap order, whereas a
        // plain put would keep its old position.
        if (data.containsKey(Key)) {
            data.remove(Key);
        }

        data.put(Key, Value);
    }

    public void addSelection(int position, int key, int resId, String name) {
        HashMap<String, Object> selection = new HashMap<String, Object>();
        selection.put("Key", key);
        selection.put("ResId", resId);
        selection.put("Name", name);

        // A negative position appends. A non-negative one must not exceed the list size, or
        // LinkedList throws IndexOutOfBoundsException.
        if (position >= 0) {
            selections.add(position, selection);
        } else {
            selections.add(selection);
        }

        // Refreshes at once. While closed, the new views are created but stay hidden.
        updateViews();
    }

    public void addSelection(int key, int resId, String name) {
        addSelection(-1, key, resId, name);
    }

    public void clearData() {
        data.clear();
    }

    public Object getData(String Key) {
        return data.get(Key);
    }

    public int getDataCount() {
        return data.size();
    }

    /**
     * One-shot flag: returns the Boolean stored under "new" and removes it, giving false when the
     * key is absent.
     */
    public boolean hasNew() {
        boolean has = false;
        if (data.containsKey("new")) {
            has = (Boolean) data.get("new");
        }
        data.remove("new");
        return has;
    }

    @Override
    public void onClick(View v) {
        // Background clicks arrive only while open, because clickability follows isOpen in
        // updateViews.
        if (v == this || v == iv_main) {
            isOpen = !isOpen;
            updateViews();

            if (listener != null) {
                if (isOpen) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        } else if (v == tv_close) {
            // With a listener set, only the callback runs. Otherwise NOTETIME is stored under the
            // per-user key, so later setNote calls see isHided as false.
            ll_note.setVisibility(GONE);
            if (listener != null) {
                listener.onNoteClose(this);
            } else {
                String DATA_KEY_ASSIGN_HOMEWORK_NOTE = "ASSIGN_HOMEWORK_NOTE" + XLLoginHelper.getInstance().getUserId();
                SettingUtil.setSpAsInt(DATA_KEY_ASSIGN_HOMEWORK_NOTE, NOTETIME);
            }
            // Clearing showNote keeps the panel hidden on later openings, since updateViews also
            // checks it.
            showNote = false;
        } else if (v.getTag() != null && v.getTag() instanceof HashMap) {
            HashMap<String, Object> selection = (HashMap<String, Object>) v.getTag();
            // Closes before dispatching, so the options are hidden whether the listener or the
            // intent handles the pick.
            isOpen = false;
            updateViews();
            if (listener != null) {
                listener.onSelected((Integer) selection.get("Key"));
            } else {
                if (mContext != null) {
                    try {
                        clearData();
                        // Data is cleared and this instance is made the static callback, so the
                        // opened page can push fresh values through addData.
                        selectionCallBack = this;
                        Uri uri = Uri.parse("assign://net.fenrezo.xuelets").buildUpon().appendPath("assign").appendQueryParameter("type", String.valueOf(selection.get("Key"))).build();
                        Intent server_intent = new Intent(Intent.ACTION_VIEW);
                        server_intent.setData(uri);
                        mContext.startActivity(server_intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setClose(String close) {
        this.close = close;
        // The label text is updated immediately.
        tv_close.setText(this.close);
    }

    public void setListener(XLSelectionListener listener) {
        this.listener = listener;
    }

    public void setNote(String note) {
        this.note = note;
        // Digits-only text counts as no note, and the result is then combined with the per-user
        // dismissal check. The panel's visibility only changes on the next updateViews.
        showNote = !TextUtils.isDigitsOnly(this.note);
        tv_note.setText(this.note);
        showNote = showNote && isHided();
    }

    public void setShowNote(boolean showNote) {
        // Takes effect on the next updateViews, meaning the next toggle or addSelection.
        this.showNote = showNote;
    }
}
