/*
 * Shows a list of sentence questions for multi-selection and hands the picked items to the host
 * activity as either a speaking or a listening test. A caller sets the mode with setSpeak and
 * supplies data with initQuestion before the view is created. onViewCreated then wires the list,
 * the two selection toggles and the start button, and selects every question. The select-all and
 * select-wrong toggles exclude each other, and row taps recompute them in updateViews. On first
 * use per user, a three-page guide over the toolbar, a list row and the start button is built and
 * shown once the list has rows laid out.
 */
package net.fenrezo.ensentol.fragment;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.activity.XLEnSentActivity;
import net.fenrezo.ensentol.adapter.XLEnSentQuestionsWithMultiSelectAdapter;
import net.fenrezo.ensentol.model.M_TagWord;
import net.fenrezo.ensentol.model.XLG_Image;
import net.fenrezo.ensentol.model.XLG_Page;
import net.fenrezo.ensentol.model.XLG_Rectangle;
import net.fenrezo.ensentol.model.XLG_Shape;
import net.fenrezo.ensentol.widget.XLGuideStyleOneView;
import net.fenrezo.ensentol.widget.XLGuideView;

/**
 * Acts as its own click, row-click, title-bar and audio listener; the title-bar listener is
 * registered in onViewCreated, and its left button pops the back stack.
 */
public class XLEnSentChooseQuestionFragment extends XLEnSentBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XLEnSentActivity.TitleClickListener, XLEnSentQuestionsWithMultiSelectAdapter.QuestionViewListener, IAudioControllerListener
{
    private ListView mList;
    private TextView tv_select_all, tv_select_wrong;
    private Button btn_start;
    /**
     * Stored by initQuestion and passed unchanged to whichever test the start button launches.
     */
    private String unitId, tagName;

    private XLEnSentQuestionsWithMultiSelectAdapter mAdapter;
    /**
     * Chooses the mode: it picks the select-wrong filter and label, and whether the start button
     * calls speakTest or listenerTest.
     */
    private boolean isSpeak = false;

    /**
     * Filters for the select-wrong toggle; which one applies is decided from isSpeak at click
     * time, not when they are built.
     */
    private XLEnSentQuestionsWithMultiSelectAdapter.QuestionSelectFilter filterForLitener;
    private XLEnSentQuestionsWithMultiSelectAdapter.QuestionSelectFilter filterForSpeak;

    /**
     * Builds a fresh adapter on each call, so earlier rows and selections are dropped. The adapter
     * reads isSpeak only here, so setSpeak must be called before initQuestion for the adapter to
     * get the right mode.
     */
    private void init()
    {
        filterForLitener = new XLEnSentQuestionsWithMultiSelectAdapter.QuestionSelectFilter()
        {
            @Override
            public boolean needSelect(M_TagWord question)
            {
                // Selects any question whose listen result is not exactly "1", including a null
                // result, since "1".equals(null) is false.
                return !"1".equals(question.getListenResult());
            }
        };

        filterForSpeak = new XLEnSentQuestionsWithMultiSelectAdapter.QuestionSelectFilter()
        {
            @Override
            public boolean needSelect(M_TagWord question)
            {
                // Selects any question whose score description is not exactly "A"; a null
                // description is selected too.
                return !"A".equals(question.getScoreDesc());
            }
        };

        mAdapter = new XLEnSentQuestionsWithMultiSelectAdapter(XLEnSentContext.getInstance());
        mAdapter.setListener(this);
        mAdapter.setSpeak(isSpeak);
    }

    @Override
    public void OnAudioPlay(XLEnSentQuestionsWithMultiSelectAdapter.QuestionViewHolder holder)
    {
        // Plays the tapped row's word, passing 1.0f and this fragment as the audio listener.
        getXLEnSentActivity().playWords(holder.getTagWord(), 1.0f, this);
    }

    /**
     * Must run before onViewCreated, which uses mAdapter without a null check.
     */
    public void initQuestion(String unitId, String tagName, List<M_TagWord> questions)
    {
        init();
        this.unitId = unitId;
        this.tagName = tagName;
        mAdapter.addCollection(questions);
    }

    @Override
    public void onClick(View v)
    {
        if (v == tv_select_all)
        {
            tv_select_wrong.setSelected(false);

            // A second tap on an active select-all clears every selection; otherwise it selects
            // everything. The other toggle is switched off first because the two states exclude
            // each other.
            if (tv_select_all.isSelected())
            {
                mAdapter.selectClear();
            }
            else
            {
                mAdapter.selectAll();
            }
            tv_select_all.setSelected(!tv_select_all.isSelected());
            // The adapter's selection changed without new data, so rows are redrawn to show their
            // new selected state.
            mAdapter.notifyDataSetChanged();
        }
        else if (v == tv_select_wrong)
        {
            tv_select_all.setSelected(false);

            if (tv_select_wrong.isSelected())
            {
                mAdapter.selectClear();
            }
            else
            {
                // In speaking mode this keeps questions not scored "A"; otherwise questions whose
                // listen result is not "1".
                mAdapter.selectWithFilter(isSpeak ? filterForSpeak : filterForLitener);
            }
            tv_select_wrong.setSelected(!tv_select_wrong.isSelected());
            mAdapter.notifyDataSetChanged();
        }
        else if (v == btn_start)
        {
            // Starting with nothing selected only shows a warning, so a null or empty selection
            // never reaches the activity.
            if (mAdapter.getSelecteds() == null || mAdapter.getSelecteds().size() == 0)
            {
                showToast(R.string.xl_en_sent_warn_choose_question);
                return;
            }

            if (isSpeak)
            {
                getXLEnSentActivity().speakTest(unitId, tagName, mAdapter.getSelecteds());
            }
            else
            {
                getXLEnSentActivity().listenerTest(unitId, tagName, mAdapter.getSelecteds());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null root, the layout's own root layout parameters are not applied; the lint
        // warning about this is suppressed above.
        return inflater.inflate(R.layout.en_sent_fm_choose_question, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The row's tag holds its view holder, so only that row's look is updated from the
        // adapter's toggle result, with no full redraw.
        XLEnSentQuestionsWithMultiSelectAdapter.QuestionViewHolder item = (XLEnSentQuestionsWithMultiSelectAdapter.QuestionViewHolder) view.getTag();
        item.setSelected(mAdapter.changeSelect(mAdapter.getItem(position)));
        updateViews();
    }

    private void updateViews()
    {
        tv_select_wrong.setSelected(false);
        // Example: with 10 questions, all 10 selected turns select-all on; tapping one off leaves
        // 9 and turns it off. A manual change always clears select-wrong.
        tv_select_all.setSelected(mAdapter.getCount() == mAdapter.getSelecteds().size());
    }

    @Override
    public boolean onLeftClick()
    {
        // Pops the fragment back stack when the left title button is pressed.
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean onRightClick()
    {
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        XLEnSentActivity activity = getXLEnSentActivity();
        // The host can be absent here, so the title bar is set only when it is present.
        if (activity == null)
        {
            return;
        }
        activity.setTitleText(R.string.xl_en_sent_choose_question_title)
                .disPlayTitleLeft(2)
                .disPlayTitleRight(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mList = (ListView) findViewById(view, R.id.list);
        tv_select_all = (TextView) findViewById(view, R.id.select_all);
        tv_select_wrong = (TextView) findViewById(view, R.id.select_wrong);
        btn_start = (Button) findViewById(view, R.id.start);

        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);

        tv_select_all.setOnClickListener(this);
        tv_select_wrong.setOnClickListener(this);
        btn_start.setOnClickListener(this);

        // Registers for title-bar clicks so onLeftClick and onRightClick receive them.
        getXLEnSentActivity().addTitleClickListener(this);

        //init
        tv_select_wrong.setText(isSpeak ? R.string.xl_en_sent_select_not_a : R.string.xl_en_sent_select_wrong);

        // Every question starts selected, and the select-all toggle is set to match.
        mAdapter.selectAll();
        tv_select_all.setSelected(true);

        //check whether need show guide
        int type = SettingUtil.getInt("EN_SENT_GUIDE_QUESTION" + XLEnSentContext.getInstance().getUserId_2(), 0);
        // The stored value stays 0 until onGuideOver writes 1 under the same per-user key, so the
        // guide reappears until it has been finished once.
        if (type < 1)
        {
            showGuide();
        }
    }

    public void setSpeak(boolean speak)
    {
        isSpeak = speak;
    }

    private XLGuideStyleOneView.XLGuideListener guideListener;

    private void showGuide()
    {
        // The listener is created once and reused by later showGuide calls, and its pages are
        // built on the first getPages call and then cached.
        if (guideListener == null)
        {
            guideListener = new XLGuideStyleOneView.XLGuideListener()
            {
                private LinkedList<XLG_Page> pages = null;

                @Override
                public LinkedList<XLG_Page> getPages()
                {
                    if (pages == null)
                    {
                        // Screen size from the activity is used directly as pixel coordinates; y
                        // is a zero offset added to each top.
                        int w = getXLEnSentActivity().getWidth();
                        int h = getXLEnSentActivity().getHeight();
                        float y = 0;

                        pages = new LinkedList<>();

                        //page one
                        LinkedList<XLG_Shape> rects = new LinkedList<>();
                        LinkedList<XLG_Image> images = new LinkedList<>();
                        //first rect（tool bar below title）
                        int y_top = (int) (getResources().getDimension(R.dimen.xl_en_sent_title_bar_height) + y) + dip2px(1);
                        // Page one covers the toolbar band under the title bar. With a 144 px
                        // title bar, dip2px(1) of 3 and a 150 px toolbar, the band runs from 147
                        // to 297 across the full width.
                        int y_bottom = (int) getResources().getDimension(R.dimen.xl_en_sent_choose_question_tool_height) + y_top;
                        rects.add(new XLG_Rectangle(new Point(0, y_top), new Point(w, y_bottom), null));
                        //image
                        Drawable drawable_1 = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.ic_en_sent_guide_type_two_page_one);
                        Rect rect_1 = new Rect(0, 0, drawable_1.getIntrinsicWidth(), drawable_1.getIntrinsicHeight());
                        // Centres the image and places it dip2px(6) below the band; with w of 1080
                        // and a 400 px wide drawable, left is 340 and right is 740. The source
                        // rect is the whole drawable at its intrinsic size.
                        int img_left = w / 2 - drawable_1.getIntrinsicWidth() / 2;
                        int img_top = y_bottom + dip2px(6);
                        int img_bottom = img_top + drawable_1.getIntrinsicHeight();
                        int img_right = img_left + drawable_1.getIntrinsicWidth();
                        Rect image_1 = new Rect(img_left, img_top, img_right, img_bottom);
                        images.add(new XLG_Image(drawable_1, rect_1, image_1, null));
                        pages.add(new XLG_Page(rects, images));

                        //page two
                        rects = new LinkedList<>();
                        images = new LinkedList<>();
                        //first rect（listView）
                        y_top = (int) (y + getResources().getDimension(R.dimen.xl_en_sent_title_bar_height)
                                + getResources().getDimension(R.dimen.xl_en_sent_choose_question_tool_height))
                                + dip2px(3);
                        // The band starts dip2px(3) below the toolbar and, when at least two rows
                        // are laid out, is as tall as child 1. With a 144 px title bar, a 150 px
                        // toolbar and dip2px(3) of 9, it starts at 303.
                        if(mList.getChildCount()>1){
                            y_bottom = mList.getChildAt(1).getMeasuredHeight() + y_top;
                        }else{
                            y_bottom = y_top + 50;
                        }
                        rects.add(new XLG_Rectangle(new Point(0, y_top), new Point(w, y_bottom), null));
                        //image
                        Drawable drawable_2 = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.ic_en_sent_guide_type_two_page_two);
                        Rect rect = new Rect(0, 0, drawable_2.getIntrinsicWidth(), drawable_2.getIntrinsicHeight());
                        img_left = w / 2 - drawable_2.getIntrinsicWidth() / 2;
                        img_top = y_bottom + dip2px(6);
                        img_bottom = img_top + drawable_2.getIntrinsicHeight();
                        img_right = img_left + drawable_2.getIntrinsicWidth();
                        Rect imgRect = new Rect(img_left, img_top, img_right, img_bottom);
                        images.add(new XLG_Image(drawable_2, rect, imgRect, null));
                        pages.add(new XLG_Page(rects, images));

                        //page three
                        rects = new LinkedList<>();
                        images = new LinkedList<>();
                        //first rect（bottom button）
                        y_top = h - (int) getResources().getDimension(R.dimen.xl_en_sent_choose_question_start_button_height);
                        y_top += dip2px(1);
                        rects.add(new XLG_Rectangle(new Point(0, +y_top), new Point(w, h), null));
                        //image
                        Drawable drawable_3 = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.ic_en_sent_guide_type_two_page_three);
                        Rect rect_3_imgRect = new Rect(0, 0, drawable_3.getIntrinsicWidth(), drawable_3.getIntrinsicHeight());
                        int left = w / 2 - drawable_3.getIntrinsicWidth() / 2;
                        int right = left + drawable_3.getIntrinsicWidth();
                        // Unlike the other pages, the image sits above its band: its bottom is
                        // dip2px(6) over y_top and its top is one drawable height higher.
                        int bottom = y_top - dip2px(6);
                        int top = bottom - drawable_3.getIntrinsicHeight();
                        Rect rect_3_drawRect = new Rect(left, top, right, bottom);
                        images.add(new XLG_Image(drawable_3, rect_3_imgRect, rect_3_drawRect, null));
                        pages.add(new XLG_Page(rects, images));
                    }

                    return pages;
                }

                @Override
                public void onPageChanged(int i)
                {

                }

                @Override
                public void onGuideOver(XLGuideView guideView)
                {
                    //mark guide as shown
                    SettingUtil.setInt("EN_SENT_GUIDE_QUESTION" + XLEnSentContext.getInstance().getUserId_2(), 1);
                    //hide guide
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Posted with runOnUiThread so dismissing the guide happens on the UI
                            // thread whatever thread calls onGuideOver.
                            getXLEnSentActivity().dismissGuide();
                        }
                    });
                }
            };
        }

        runOnWorkerThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Polls every 500 ms on a worker thread until the list has at least two rows laid
                // out, because page two of the guide measures the row at index 1. The sleep stays
                // off the UI thread. The wait ends when the fragment goes away or the list has
                // fewer than two questions, and page two then falls back to 50 px.
                while ((mList == null || mList.getChildCount() < 2) && isAdded() && mAdapter.getCount() > 1)
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt is only logged; the loop keeps polling until its own
                        // conditions end it.
                        e.printStackTrace();
                    }
                }
                //show guide
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        XLEnSentActivity activity = getXLEnSentActivity();
                        // The wait can outlast the screen, so the guide is shown only if this
                        // fragment is still added and the activity is still alive.
                        if(isAdded() && ContextUtil.isAlive(activity)){
                            activity.showGuide(guideListener);
                        }
                    }
                });
            }
        });
    }

    /**
     * The media callbacks are empty: playback starts from OnAudioPlay, and its progress does not
     * change this screen.
     */
    @Override
    public void onMediaStart()
    {

    }

    @Override
    public void onMediaPause()
    {

    }

    @Override
    public void onMediaStop()
    {

    }

    @Override
    public void onMediaPreparing()
    {

    }

    @Override
    public void onMediaPrepared()
    {

    }

    @Override
    public void onMediaTimeUpdate(int curTime, int duration)
    {

    }

    @Override
    public androidx.lifecycle.LifecycleOwner getAudioOwner()
    {
        // Gives the audio side this fragment as the lifecycle owner that playback is bound to.
        return this;
    }
}
