/*
 * Hosts a whiteboard page of the current IBRTMDocument, taken from the activity's LiveBrtmControl,
 * and maps a toolbar, popups and page buttons onto calls on that document. onAttach fetches the
 * control from the host, initViews pulls the current document, and initWhiteboardView wires the
 * listeners, inserts the document's view and reapplies any kept colour. One shared toolbar
 * listener clears button highlights and finishes pending text. It then switches the operate mode
 * or shape type and shows a lazily built popup for pen width, eraser, text style, shape or colour.
 * Popups are created on first use and kept in fields, so their choices persist between openings.
 * The host refreshes the page label and inserts the text editor through doAction, and the back
 * button asks the activity to close the whiteboard.
 */
package net.fenrezo.third.woshizaixian.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baijiayun.brtm.IBRTMDocument;
import com.baijiayun.brtm.context.BRTMConstants;
import com.baijiayun.brtm.context.BRTMError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.ui.view.TextEditFrameLayout;
import net.fenrezo.third.woshizaixian.util.IControlBridge;
import net.fenrezo.third.woshizaixian.util.LiveBrtmControl;

public class DocumentFragment extends XLBaseFragment {
    /**
     * Each popup is built on its first toolbar tap and then reused, so its views and highlighted
     * choices survive between openings; the field stays null until then.
     */
    private PopupWindow shapeSelectPopupWindow;
    private PopupWindow lineWidthPopupWindow;
    private PopupWindow textPopupWindow;
    private PopupWindow colorsPopupWindow;
    private PopupWindow erasePopupWindow;
    private PopupWindow clearTipPopupWindow;
    /**
     * The document being drawn on, taken from mLiveBrtmControl in initViews; it may be null, in
     * which case initWhiteboardView skips adding its view and bindDatas skips the page label.
     */
    private IBRTMDocument mCurrentDocument;
    /**
     * Set in onAttach from the host, which must implement IControlBridge; read in initViews and by
     * the first and last page buttons.
     */
    private LiveBrtmControl mLiveBrtmControl;

    // 顶部工具栏按钮
    private ImageView topMenuSelectIv;
    private ImageView topMenuDoodleTv;
    private ImageView topMenuEraseIv;
    private ImageView topMenuTextIv;
    private ImageView topMenuShapeIv;
    private ImageView topMenuLaserIv;

    /**
     * Page label showing the one-based current page over the total page count.
     */
    private TextView pageTv;
    /**
     * Grid cell currently highlighted in the shape popup; its tag holds the ShapeType that a
     * toolbar shape tap applies.
     */
    private ImageView currentShape;

    private ViewGroup whiteboardContainer;
    /**
     * Holds the text editor while a text shape is being typed; emptied when typing ends or when
     * any toolbar item other than the eraser is tapped.
     */
    private FrameLayout sendTextEditTextContainer;

    private ImageView addWhiteboardIv;
    private ImageView deleteWhiteboardIv;
    /**
     * Swatch next to the colour button, tinted with the last picked colour.
     */
    private LinearLayout selectedColorLl;
    /**
     * Last colour picked from the palette; transparent until the first pick. It lives on the
     * fragment rather than the view, so initWhiteboardView can reapply it when the view is
     * rebuilt.
     */
    private int selectedColor = Color.TRANSPARENT;

    /**
     * Created lazily by getSendShapeTextView and reused for every text entry.
     */
    private TextEditFrameLayout textEditFrameLayout;

    /**
     * Pairs a popup icon with the shape type that picking it applies.
     */
    public class ShapeSelectModel {
        public Drawable drawable;
        public BRTMConstants.ShapeType shapeType;

        public ShapeSelectModel(Drawable drawable, BRTMConstants.ShapeType shapeType) {
            this.drawable = drawable;
            this.shapeType = shapeType;
        }
    }

    /**
     * Returns the one editor instance, creating it on first call. Its callback receives a map:
     * when the value under end is the string true, the text is committed with sendTextComplete and
     * the editor is removed from its container; any other map sends the before and after text so
     * the document follows the edit as it is typed.
     */
    private TextEditFrameLayout getSendShapeTextView() {
        if (null == textEditFrameLayout) {
            textEditFrameLayout = new TextEditFrameLayout(getContext(), map -> {
                if ("true".equals(map.get("end"))) {
                    mCurrentDocument.sendTextComplete();
                    sendTextEditTextContainer.removeAllViews();
                } else {
                    mCurrentDocument.sendText(map.get("beforeText"), map.get("afterText"));
                }
            });
        }
        return textEditFrameLayout;
    }

    /**
     * Action names handled by doAction; the host passes them in to refresh the page label or open
     * the text editor.
     */
    public static final String ACTION_SELECT_PAGE = "ACTION_SELECT_PAGE";
    public static final String ACTION_ADD_TEXT = "ACTION_ADD_TEXT";

    @Override
    public boolean doAction(String action, Object data) {
        // Both cases act only locally; every action, handled or not, still reaches the base class,
        // whose return value is passed back.
        switch (action) {
            case ACTION_SELECT_PAGE:
                if (mCurrentDocument != null) {
                    // The addition runs left to right before the string join, so index 2 of 5
                    // pages becomes 3 and then 3/5.
                    pageTv.setText(mCurrentDocument.getCurrentPageIndex() + 1 + "/" + mCurrentDocument.getTotalPage());
                }
                break;
            case ACTION_ADD_TEXT:
                // The editor is shown only while the text shape is active; the container is
                // emptied first so at most one editor view sits in it.
                if (mCurrentDocument.getShapeType() == BRTMConstants.ShapeType.Text) {
                    sendTextEditTextContainer.removeAllViews();
                    sendTextEditTextContainer.addView(getSendShapeTextView().getView());
                }
                break;
        }
        return super.doAction(action, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_document;
    }

    public static DocumentFragment newInstance(String title, String userId) {
        DocumentFragment documentFragment = new DocumentFragment();
        return documentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement IControlBridge; the
        // control must be stored here because initViews reads it.
        mLiveBrtmControl = ((IControlBridge) context).getBRTMRoom();
    }

    @Override
    protected void initViews() {
        // Depends on onAttach having stored mLiveBrtmControl; a null document is handled inside
        // initWhiteboardView after the listeners are attached.
        mCurrentDocument = mLiveBrtmControl.getCurrentDocument();
        initWhiteboardView(rootView);
    }

    @Override
    public void bindDatas() {
        // Without a document there is no page to show, so the label keeps its layout text.
        if (mCurrentDocument == null) {
            return;
        }
        pageTv.setText(mCurrentDocument.getCurrentPageIndex() + 1 + "/" + mCurrentDocument.getTotalPage());
    }

    //根据进度条得到实际的字符大小
    private int getTextSize(int progress) {
        int[] sizes = new int[]{12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 40, 80};
        if (progress < 0 || progress >= 12) {
            return 20;
        }
        return sizes[progress];
    }

    /**
     * Builds the pen width popup with four buttons setting stroke widths 2, 4, 6 and 8. Building
     * it selects the first button and sets width 2, so the first pen tap sets the stroke to 2;
     * later pen taps reuse the popup and keep the last choice.
     */
    private void initLineWidthPopupWindow() {
        lineWidthPopupWindow = new PopupWindow(getContext());
        lineWidthPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        lineWidthPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.white_board_pen_child_menu, null);
        lineWidthPopupWindow.setContentView(view);
        lineWidthPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); //设置成透明背景
        lineWidthPopupWindow.setOutsideTouchable(true); //设置点击窗口外边窗口消失
        ImageView lineIv1 = (ImageView) lineWidthPopupWindow.getContentView().findViewById(R.id.iv_line_1);
        ImageView lineIv2 = (ImageView) lineWidthPopupWindow.getContentView().findViewById(R.id.iv_line_2);
        ImageView lineIv3 = (ImageView) lineWidthPopupWindow.getContentView().findViewById(R.id.iv_line_3);
        ImageView lineIv4 = (ImageView) lineWidthPopupWindow.getContentView().findViewById(R.id.iv_line_4);
        lineIv1.setSelected(true);
        mCurrentDocument.setShapeStrokeWidth(2);

        // Each handler sets its width, then highlights only its own button so exactly one stays
        // selected.
        lineIv1.setOnClickListener(v -> {
            mCurrentDocument.setShapeStrokeWidth(2);
            lineIv1.setSelected(true);
            lineIv2.setSelected(false);
            lineIv3.setSelected(false);
            lineIv4.setSelected(false);
        });
        lineIv2.setOnClickListener(v -> {
            mCurrentDocument.setShapeStrokeWidth(4);
            lineIv1.setSelected(false);
            lineIv2.setSelected(true);
            lineIv3.setSelected(false);
            lineIv4.setSelected(false);
        });
        lineIv3.setOnClickListener(v -> {
            mCurrentDocument.setShapeStrokeWidth(6);
            lineIv1.setSelected(false);
            lineIv2.setSelected(false);
            lineIv3.setSelected(true);
            lineIv4.setSelected(false);
        });
        lineIv4.setOnClickListener(v -> {
            mCurrentDocument.setShapeStrokeWidth(8);
            lineIv1.setSelected(false);
            lineIv2.setSelected(false);
            lineIv3.setSelected(false);
            lineIv4.setSelected(true);
        });
    }

    /**
     * Builds a 3 by 3 popup grid of shape icons: hollow shapes, solid shapes, then line types.
     * Picking a cell moves the highlight to it, swaps the toolbar shape icon for the cell's
     * drawable and sets the document's shape type; the cell's tag keeps the type for later toolbar
     * taps.
     */
    private void initShapeSelectPopupWindow() {
        // Same id as topMenuShapeIv, so a pick changes the toolbar button's own icon.
        ImageView shapeIconIv = getView().findViewById(R.id.iv_shape);
        // 组数据
        ShapeSelectModel[][] data = new ShapeSelectModel[3][3];
        // 组内数据
        ShapeSelectModel[] hollowShapes = new ShapeSelectModel[]{
                new ShapeSelectModel(ContextCompat.getDrawable(getContext(), R.drawable.ic_hollow_square), BRTMConstants.ShapeType.Rect),
                new ShapeSelectModel(ContextCompat.getDrawable(getContext(), R.drawable.ic_hollow_triangle), BRTMConstants.ShapeType.IsoscelesTriangle),
                new ShapeSelectModel(ContextCompat.getDrawable(getContext(), R.drawable.ic_hollow_circle), BRTMConstants.ShapeType.Oval)
        };
        data[0] = hollowShapes;

        ShapeSelectModel[] solidShapes = new ShapeSelectModel[]{
                new ShapeSelectModel(ContextCompat.getDrawable(getContext(), R.drawable.ic_solid_square), BRTMConstants.ShapeType.RectSolid),
                new ShapeSelectModel(ContextCompat.getDrawable(getContext(), R.drawable.ic_solid_rectangle), BRTMConstants.ShapeType.IsoscelesTriangleSolid),
                new ShapeSelectModel(ContextCompat.getDrawable(getContext(), R.drawable.ic_solid_circle), BRTMConstants.ShapeType.OvalSolid)
        };
        data[1] = solidShapes;

        ShapeSelectModel[] lineShapes = new ShapeSelectModel[]{
                new ShapeSelectModel(ContextCompat.getDrawable(getContext(), R.drawable.ic_stright_line), BRTMConstants.ShapeType.StraightLine),
                new ShapeSelectModel(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrows), BRTMConstants.ShapeType.Arrow),
                new ShapeSelectModel(ContextCompat.getDrawable(getContext(), R.drawable.ic_double_arrows), BRTMConstants.ShapeType.DoubleArrow)
        };
        data[2] = lineShapes;

        // 设置默认选中项
        currentShape = new ImageView(getContext());
        currentShape.setImageDrawable(data[0][0].drawable);
        currentShape.setSelected(true);
        // 定义内容布局
        LinearLayout.LayoutParams layoutParams;
        // 布局样式
        LinearLayout ll = new LinearLayout(getContext());
        // Padding of 20dp left and right, 2dp on top and 12dp at the bottom around the grid.
        ll.setPadding(DisplayUtil.dip2px(20), DisplayUtil.dip2px(2), DisplayUtil.dip2px(20), DisplayUtil.dip2px(12));
        ll.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_board_child_menu));
        ll.setOrientation(LinearLayout.VERTICAL);

        // 设置每行样式
        for (int i = 0; i < 3; i++) {
            LinearLayout row = new LinearLayout(ll.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            // 每个格子
            for (int j = 0; j < data[i].length; j++) {
                ImageView iv = new ImageView(row.getContext());
                // Each cell is 36dp square; only cells after the first in a row get a 20dp left
                // gap and only rows after the first get a 10dp top gap, so the outer edge is set
                // by the padding alone.
                layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(36), DisplayUtil.dip2px(36));

                if (j != 0) {
                    layoutParams.leftMargin = DisplayUtil.dip2px(20);
                }

                if (i != 0) {
                    layoutParams.topMargin = DisplayUtil.dip2px(10);
                }

                // Row 0, column 0 starts highlighted. It is the Rect cell, the type the toolbar
                // shape tap sets until another cell is picked.
                if (i == 0 && j == 0) {
                    currentShape = iv;
                    iv.setSelected(true);
                }

                iv.setLayoutParams(layoutParams);
                ShapeSelectModel m = data[i][j];
                // The tag is what the toolbar shape tap reads back from currentShape.
                iv.setTag(m.shapeType);
                iv.setImageDrawable(m.drawable);
                // 设置点击事件
                iv.setOnClickListener(v -> {
                    if (currentShape != null) {
                        currentShape.setSelected(false);
                    }
                    currentShape = iv;
                    iv.setSelected(true);
                    shapeIconIv.setImageDrawable(m.drawable);
                    mCurrentDocument.setShapeType(m.shapeType);
                });
                row.addView(iv);
            }
            // Rows wrap their content so the popup sizes itself to the grid.
            ll.addView(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        shapeSelectPopupWindow = new PopupWindow(getContext());

        shapeSelectPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        shapeSelectPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        shapeSelectPopupWindow.setContentView(ll);
        shapeSelectPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); //设置成透明背景
        shapeSelectPopupWindow.setOutsideTouchable(true); //设置点击窗口外边窗口消失
    }

    /**
     * Builds the text style popup: a seek bar for size plus bold and italic toggles, each change
     * sent straight to the document.
     */
    private void initTextPopupWindow() {
        textPopupWindow = new PopupWindow(getContext());
        textPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        textPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.white_board_text_child_menu, null);
        textPopupWindow.setContentView(view);
        textPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); //设置成透明背景
        textPopupWindow.setOutsideTouchable(true); //设置点击窗口外边窗口消失
        SeekBar textSizeBar = (SeekBar) textPopupWindow.getContentView().findViewById(R.id.text_size_bar);
        TextView textSizeTv = (TextView) textPopupWindow.getContentView().findViewById(R.id.tv_text_size);
        ImageView boldIv = (ImageView) textPopupWindow.getContentView().findViewById(R.id.iv_bold);
        ImageView italicIv = (ImageView) textPopupWindow.getContentView().findViewById(R.id.iv_italic);
        // Shows the size for the seek bar's starting position; the document itself is not updated
        // until the bar moves.
        textSizeTv.setText(String.valueOf(getTextSize(textSizeBar.getProgress())));
        textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int progress1 = seekBar.getProgress();
                textSizeTv.setText(String.valueOf(getTextSize(progress1)));
                // The size is passed divided by 1000, so progress 4 gives 20 on the label and
                // sends 0.02.
                mCurrentDocument.setPaintTextSize(getTextSize(progress1) / 1000.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        boldIv.setOnClickListener(v -> {
            // The toggle flips its own selected state and sends that state, so the icon and the
            // document setting stay in step.
            boldIv.setSelected(!boldIv.isSelected());
            mCurrentDocument.setPaintTextBold(boldIv.isSelected());
        });
        italicIv.setOnClickListener(v -> {
            italicIv.setSelected(!italicIv.isSelected());
            mCurrentDocument.setPaintTextItalic(italicIv.isSelected());
        });
    }

    /**
     * Builds the eraser popup with two actions; clearing single paths is highlighted by default,
     * matching the eraser mode the toolbar tap sets.
     */
    private void initErasePopupWindow() {
        erasePopupWindow = new PopupWindow(getContext());
        erasePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        erasePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.white_board_eraser_child_menu, null);
        erasePopupWindow.setContentView(view);
        erasePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); //设置成透明背景
        erasePopupWindow.setOutsideTouchable(true); //设置点击窗口外边窗口消失
        ImageView clearPathIv = (ImageView) erasePopupWindow.getContentView().findViewById(R.id.iv_clear_path);
        ImageView clearAllIv = (ImageView) erasePopupWindow.getContentView().findViewById(R.id.iv_clear_all);
        clearPathIv.setSelected(true);
        clearAllIv.setSelected(false);

        clearPathIv.setOnClickListener(v -> {
            clearPathIv.setSelected(true);
            clearAllIv.setSelected(false);
            // Clears the current shape selection before switching to eraser mode.
            mCurrentDocument.clearSelectedShapes();
            mCurrentDocument.setShapeOperateMode(BRTMConstants.ShapeOperateMode.EraserMode);
        });
        clearAllIv.setOnClickListener(v -> {
            // Clearing everything goes through a confirmation dialog instead of acting at once,
            // and the highlight stays on the path button.
            initClearTipPopupWindow();
        });
    }

    /**
     * Builds and shows a new confirmation each time, anchored to the eraser toolbar button. Only
     * the positive choice clears all shapes and closes the eraser popup; otherwise nothing is
     * cleared.
     */
    private void initClearTipPopupWindow() {
        XLAlertPopup alertPopup = new XLAlertPopup.Builder(getContext(), topMenuEraseIv)
                .setTitle("提示")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean onPositiveClick) {
                        if (onPositiveClick) {
                            mCurrentDocument.clearAllShapes();
                            erasePopupWindow.dismiss();
                        }
                    }
                })
                .setContent("是否清空画笔")
                .build();
        alertPopup.show();
    }

    /**
     * Builds the palette popup once; the null check makes later calls do nothing.
     * generateColorsView fills the vertical layout with the swatch rows.
     */
    private void initColorsPopupWindow() {
        if (colorsPopupWindow == null) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_board_child_menu));
            linearLayout.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(10), DisplayUtil.dip2px(10), DisplayUtil.dip2px(10));
            generateColorsView(linearLayout);
            colorsPopupWindow = new PopupWindow(getContext());
            colorsPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            colorsPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            colorsPopupWindow.setContentView(linearLayout);
            colorsPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); //设置成透明背景
            colorsPopupWindow.setOutsideTouchable(true); //设置点击窗口外边窗口消失
        }
    }

    /**
     * Drops the highlight from every toolbar tool so the caller can then highlight just the tapped
     * one.
     */
    private void resetTopMenuSelectStatus() {
        topMenuDoodleTv.setSelected(false);
        topMenuDoodleTv.setSelected(false);
        topMenuTextIv.setSelected(false);
        topMenuShapeIv.setSelected(false);
        topMenuLaserIv.setSelected(false);
        topMenuSelectIv.setSelected(false);
        topMenuEraseIv.setSelected(false);
    }

    /**
     * Binds the toolbar, page navigation and page add and delete buttons. If a document exists, it
     * then inserts the document's view and reapplies any kept colour.
     */
    private void initWhiteboardView(View view) {
        bindViewWithClick(R.id.iv_white_back);
        whiteboardContainer = view.findViewById(R.id.whiteboard_view_container);
        sendTextEditTextContainer = view.findViewById(R.id.edit_text_container);
        topMenuSelectIv = view.findViewById(R.id.iv_select);
        topMenuDoodleTv = view.findViewById(R.id.iv_pen);
        topMenuEraseIv = view.findViewById(R.id.iv_eraser);
        topMenuTextIv = view.findViewById(R.id.iv_text);
        topMenuShapeIv = view.findViewById(R.id.iv_shape);
        topMenuLaserIv = view.findViewById(R.id.iv_laser_pen);
        RelativeLayout colorSelectLayout = view.findViewById(R.id.rl_color_select);
        selectedColorLl = view.findViewById(R.id.ll_color_show);
        // Shared by all tool buttons, the download button and the colour button; the view id picks
        // the branch.
        View.OnClickListener onClickListener = v -> {
            // Read before the reset below clears it, so tapping the select button again turns it
            // off.
            boolean selectWasOn = topMenuSelectIv.isSelected();
            // The colour button is not a tool, so opening the palette keeps the current tool
            // highlighted.
            if (v.getId() != R.id.rl_color_select) {
                resetTopMenuSelectStatus();
            }
            // Any tap but the eraser ends pending text: the editor is removed and the typed text
            // committed. An eraser tap leaves an open editor in place.
            if (v.getId() != R.id.iv_eraser) {
                sendTextEditTextContainer.removeAllViews();
                mCurrentDocument.sendTextComplete();
            }
            int id = v.getId();
            if (id == R.id.iv_select) {
                // Normal is set first; the toggle then leaves SelectMode on, or Normal if select
                // was already on.
                mCurrentDocument.setShapeOperateMode(BRTMConstants.ShapeOperateMode.Normal);
                topMenuSelectIv.setSelected(!selectWasOn);
                if (topMenuSelectIv.isSelected()) {
                    mCurrentDocument.setShapeOperateMode(BRTMConstants.ShapeOperateMode.SelectMode);
                } else {
                    mCurrentDocument.setShapeOperateMode(BRTMConstants.ShapeOperateMode.Normal);
                }
            } else if (id == R.id.iv_pen) {
                topMenuDoodleTv.setSelected(true);
                // The pen sets ShapeMode and the Doodle type together; its popup opens 12dp below
                // the button.
                mCurrentDocument.setShapeOperateMode(BRTMConstants.ShapeOperateMode.ShapeMode);
                if (lineWidthPopupWindow == null) {
                    initLineWidthPopupWindow();
                }
                mCurrentDocument.setShapeType(BRTMConstants.ShapeType.Doodle);
                lineWidthPopupWindow.showAsDropDown(topMenuDoodleTv, 0, DisplayUtil.dip2px(12));
            } else if (id == R.id.iv_eraser) {
                topMenuEraseIv.setSelected(true);
                if (erasePopupWindow == null) {
                    initErasePopupWindow();
                }
                erasePopupWindow.showAsDropDown(topMenuEraseIv, 0, DisplayUtil.dip2px(12));
                // Eraser mode is set on every eraser tap, whichever popup action was picked last,
                // since clear all only opens a dialog.
                mCurrentDocument.setShapeOperateMode(BRTMConstants.ShapeOperateMode.EraserMode);
            } else if (id == R.id.iv_text) {
                topMenuTextIv.setSelected(true);
                if (textPopupWindow == null) {
                    initTextPopupWindow();
                }
                textPopupWindow.showAsDropDown(topMenuTextIv, 0, DisplayUtil.dip2px(12));
                // Text highlights the button and sets the shape type; the editor itself is added
                // later through ACTION_ADD_TEXT.
                mCurrentDocument.setShapeType(BRTMConstants.ShapeType.Text);
            } else if (id == R.id.iv_shape) {
                topMenuShapeIv.setSelected(true);
                if (shapeSelectPopupWindow == null) {
                    // currentShape only gets its tagged grid cell inside
                    // initShapeSelectPopupWindow, so the popup must be built before the tag is
                    // read.
                    initShapeSelectPopupWindow();
                }
                shapeSelectPopupWindow.showAsDropDown(topMenuShapeIv, 0, DisplayUtil.dip2px(12));
                // Reapplies the last picked shape, which is Rect until another cell is chosen.
                mCurrentDocument.setShapeType((BRTMConstants.ShapeType) currentShape.getTag());
            } else if (id == R.id.iv_laser_pen) {
                topMenuLaserIv.setSelected(true);
                // The laser pen maps to the Point shape type and opens no popup.
                mCurrentDocument.setShapeType(BRTMConstants.ShapeType.Point);
            } else if (id == R.id.rl_color_select) {
                if (colorsPopupWindow == null) {
                    initColorsPopupWindow();
                }
                // Opens the palette below the colour layout without changing the tool.
                colorsPopupWindow.showAsDropDown(colorSelectLayout, 0, DisplayUtil.dip2px(12));
            } else if (id == R.id.iv_ppt_download) {
                try {
                    // Saves a picture of all shapes as a JPEG at quality 80 in the app's external
                    // Pictures folder, named with a timestamp. A null bitmap or an IOException
                    // shows the failure toast.
                    Bitmap bitmap = mCurrentDocument.getScreenshotOfAllShape();
                    if (bitmap != null) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shapes-" + simpleDateFormat.format(new Date()) + ".jpg");
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                            fileOutputStream.flush();
                        } finally {
                            // Closing in finally releases the file even when compressing or
                            // flushing throws; that exception then reaches the catch below.
                            fileOutputStream.close();
                        }
                        Toast.makeText(getContext(), "保存画笔成功 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "保存画笔失败", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "保存画笔失败", Toast.LENGTH_LONG).show();
                }
            }
        };

        topMenuSelectIv.setOnClickListener(onClickListener);
        topMenuDoodleTv.setOnClickListener(onClickListener);
        topMenuEraseIv.setOnClickListener(onClickListener);
        topMenuTextIv.setOnClickListener(onClickListener);
        topMenuShapeIv.setOnClickListener(onClickListener);
        topMenuLaserIv.setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_ppt_download).setOnClickListener(onClickListener);
        colorSelectLayout.setOnClickListener(onClickListener);

        ImageView firstPageIv = view.findViewById(R.id.iv_first_page);
        // Jumps to the index stored on the first entry of the control's current document list, so
        // the list must hold at least one entry.
        firstPageIv.setOnClickListener(v -> mCurrentDocument.goToPage(mLiveBrtmControl.getCurrentDocList().get(0).index));

        ImageView prePageIv = view.findViewById(R.id.iv_pre_page);
        // Stepping backward and forward is left to the document itself.
        prePageIv.setOnClickListener(v -> mCurrentDocument.pageStepBackward());

        ImageView nextPageIv = view.findViewById(R.id.iv_next_page);
        nextPageIv.setOnClickListener(v -> mCurrentDocument.pageStepForward());

        ImageView lastPageIv = view.findViewById(R.id.iv_last_page);
        // Like the first page button, but uses the last entry of the list.
        lastPageIv.setOnClickListener(v -> mCurrentDocument.goToPage(mLiveBrtmControl.getCurrentDocList().get(mLiveBrtmControl.getCurrentDocList().size() - 1).index));

        addWhiteboardIv = view.findViewById(R.id.iv_add_page);
        addWhiteboardIv.setOnClickListener(v -> {
            // Passes the string 0 as the first argument; a non-null returned error means the call
            // failed, and its message is shown.
            BRTMError error = mCurrentDocument.addPageToDocument("0");
            if (error != null) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        deleteWhiteboardIv = view.findViewById(R.id.iv_delete_page);
        deleteWhiteboardIv.setOnClickListener(v -> {
            // Deletes the page being shown, passing the same string 0 as the add button; errors
            // are reported the same way.
            int index = mCurrentDocument.getCurrentPageIndex();
            BRTMError error = mCurrentDocument.deletePageFromDocument("0", index);
            if (error != null) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Found before the null check so the field is set even when there is no document.
        pageTv = view.findViewById(R.id.tv_page_number);
        if (mCurrentDocument == null) {
            return;
        }
        // The document's view fills the container, and user scrolling is enabled on it.
        whiteboardContainer.addView(mCurrentDocument.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentDocument.setUserScrollEnable(true);
        // A transparent value means no colour was chosen yet. Otherwise the kept colour is applied
        // to the rebuilt view.
        if (selectedColor != Color.TRANSPARENT) {
            mCurrentDocument.setPaintColor(selectedColor);
        }
    }

    @Override
    public void onClick(View v) {
        // The back view asks the hosting activity, which must be an XLBaseActivity for the cast,
        // to run ACTION_WHITE_CLOSE; every click then still reaches the base class.
        if (v.getId() == R.id.iv_white_back) {
            ((XLBaseActivity) getMyActivity()).doAction("ACTION_WHITE_CLOSE", null);
        }
        super.onClick(v);
    }

    /**
     * Fills the given layout with a palette of 5 rows of 8 colour swatches. Tapping a swatch tints
     * the colour indicator, sends the colour to the document and stores it in selectedColor so it
     * can be reapplied after a view rebuild.
     */
    public void generateColorsView(LinearLayout linearLayout) {
        int column = 8;
        // Each row allocated here is replaced by a literal array of 8 colours in the loop below.
        int[][] colorItems = new int[5][column];
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                colorItems[i] = new int[]{Color.parseColor("#FF000000"), Color.parseColor("#FF333333"), Color.parseColor("#FF555555"), Color.parseColor("#FF7F7F7F"),
                        Color.parseColor("#FFAAAAAA"), Color.parseColor("#FFD7D7D7"), Color.parseColor("#FFF1F1F1"), Color.parseColor("#FFFFFFFF")};
            } else if (i == 1) {
                colorItems[i] = new int[]{Color.parseColor("#FFEE808B"), Color.parseColor("#FFFACE92"), Color.parseColor("#FFFFFF83"), Color.parseColor("#FFCBF883"),
                        Color.parseColor("#FF86FDFF"), Color.parseColor("#FF80D4F6"), Color.parseColor("#FF1795FF"), Color.parseColor("#FFC27FFF")};
            } else if (i == 2) {
                colorItems[i] = new int[]{Color.parseColor("#FFDC0019"), Color.parseColor("#FFF69A21"), Color.parseColor("#FFFBFF01"), Color.parseColor("#FF97F008"),
                        Color.parseColor("#FF03FDFF"), Color.parseColor("#FF06A5F0"), Color.parseColor("#FF0100FC"), Color.parseColor("#FF8401FF")};
            } else if (i == 3) {
                colorItems[i] = new int[]{Color.parseColor("#FFA40015"), Color.parseColor("#FFB77419"), Color.parseColor("#FFBEBF01"), Color.parseColor("#FF72B504"),
                        Color.parseColor("#FF04BDBF"), Color.parseColor("#FF057BB1"), Color.parseColor("#FF0000C0"), Color.parseColor("#FF480080")};
            } else if (i == 4) {
                colorItems[i] = new int[]{Color.parseColor("#FF6F000D"), Color.parseColor("#FF7D4C12"), Color.parseColor("#FF808000"), Color.parseColor("#FF468331"),
                        Color.parseColor("#FF057E7F"), Color.parseColor("#FF08516F"), Color.parseColor("#FF3487B8"), Color.parseColor("#FF026AA7")};
            }
        }
        for (int i = 0; i < 5; i++) {
            int[] colorItem = colorItems[i];
            LinearLayout linearLayout1 = new LinearLayout(linearLayout.getContext());
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < column; j++) {
                View view = new View(linearLayout.getContext());
                // Copied into a local so the click lambda captures a fixed value for this cell.
                int colorItemU = colorItem[j];
                view.setBackgroundColor(colorItem[j]);
                view.setOnClickListener(v -> {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_default_shape_color);
                    // SRC_ATOP paints the colour only where the drawable is opaque, so the
                    // indicator keeps the drawable's shape.
                    drawable.setColorFilter(colorItemU, PorterDuff.Mode.SRC_ATOP);
                    selectedColorLl.setBackground(drawable);
                    mCurrentDocument.setPaintColor(colorItemU);
                    selectedColor = colorItemU;
                });
                // Each swatch is a 32dp square with no gap between swatches.
                linearLayout1.addView(view, DisplayUtil.dip2px(32), DisplayUtil.dip2px(32));
            }
            linearLayout.addView(linearLayout1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
