/*
 * Binds the post screen's views to the activity's fields and routes their taps to its handler
 * methods, and later undoes that binding. bind creates an InnerUnbinder, and its constructor does
 * all the lookups and listener wiring against the given source. The unbinder keeps a reference to
 * each view that got a click listener so that unbind can detach those listeners. The activity's
 * fields are valid only between bind and unbind, and unbind may run once per bind.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;

/**
 * Typed to the activity so the binder can write its package-private view fields and call its
 * package-private click handlers directly.
 */
public class CirclePostActivityFileActivity$$ViewBinder<T extends CirclePostActivityFileActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The returned unbinder holds the target, so the caller must keep it and call unbind to
        // drop the views and listeners.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target and the clicked views for one binding, and nulls them out again in unbind.
     */
    protected static class InnerUnbinder<T extends CirclePostActivityFileActivity> implements Unbinder {
        protected T target;

        /**
         * Each of these views has a listener that calls back into target; they are kept only so
         * unbind can remove those listeners.
         */
        private View closeClickView;
        private View deleteVideoClickView;
        private View toPostVideoClickView;
        private View toPostImageClickView;
        private View selectVideoClickView;
        private View takeRecordClickView;
        private View deleteRecordClickView;
        private View postButtonClickView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // The quoted description goes into the library's error message when the id is missing
            // from the layout or the view has the wrong type, so layout edits surface here as a
            // crash at bind time.
            target.etCirclePostText = finder.findRequiredViewAsType(source, R.id.et_circle_post_text, "field 'etCirclePostText'", EditText.class);
            target.rvCirclePostImage = finder.findRequiredViewAsType(source, R.id.rv_circle_post_image, "field 'rvCirclePostImage'", XRecyclerView.class);

            // The title's right image is both stored as postButton and wired to upload, so the
            // view is looked up once and then cast for the field.
            View view = finder.findRequiredView(source, R.id.title_right_image, "field 'postButton' and method 'upload'");
            target.postButton = (ImageView)finder.castView(view, R.id.title_right_image, "field 'postButton'");
            postButtonClickView = view;
            // The debouncing listener filters rapid repeat taps, so a double tap on the post
            // button does not start two uploads.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.upload();
                }
            });

            target.tapePlayView = finder.findRequiredViewAsType(source, R.id.ll_record_time, "field 'tapePlayView'", TapePlayView.class);

            view = finder.findRequiredView(source, R.id.iv_record_delete, "field 'ivRecordDelete' and method 'deleteRecord'");
            target.ivRecordDelete = (ImageView)finder.castView(view, R.id.iv_record_delete, "field 'ivRecordDelete'");
            deleteRecordClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.deleteRecord();
                }
            });

            view = finder.findRequiredView(source, R.id.iv_circle_post_record, "field 'ivCirclePostRecord' and method 'takeRecord'");
            target.ivCirclePostRecord = (ImageView)finder.castView(view, R.id.iv_circle_post_record, "field 'ivCirclePostRecord'");
            takeRecordClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.takeRecord();
                }
            });

            target.ivVideoPreview = finder.findRequiredViewAsType(source, R.id.iv_video_preview, "field 'ivVideoPreview'", ImageView.class);

            view = finder.findRequiredView(source, R.id.layout_select_video, "field 'layoutSelectVideo' and method 'selectVideo'");
            target.layoutSelectVideo = (RelativeLayout)finder.castView(view, R.id.layout_select_video, "field 'layoutSelectVideo'");
            selectVideoClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.selectVideo();
                }
            });

            target.layoutVideoPreview = finder.findRequiredViewAsType(source, R.id.layout_video_preview, "field 'layoutVideoPreview'", RelativeLayout.class);
            target.layoutCirclePostVoice = finder.findRequiredViewAsType(source, R.id.ll_circle_post_voice, "field 'layoutCirclePostVoice'", LinearLayout.class);

            view = finder.findRequiredView(source, R.id.iv_circle_post_image, "field 'ivCirclePostImage' and method 'toPostImage'");
            target.ivCirclePostImage = (ImageView)finder.castView(view, R.id.iv_circle_post_image, "field 'ivCirclePostImage'");
            toPostImageClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.toPostImage();
                }
            });

            view = finder.findRequiredView(source, R.id.iv_circle_post_video, "field 'ivCirclePostVideo' and method 'toPostVideo'");
            target.ivCirclePostVideo = (ImageView)finder.castView(view, R.id.iv_circle_post_video, "field 'ivCirclePostVideo'");
            toPostVideoClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.toPostVideo();
                }
            });

            // The video delete and title-left views have no activity field; only their listeners
            // are kept, so the activity cannot reach these views through a field.
            view = finder.findRequiredView(source, R.id.iv_delete_video, "method 'deleteVideo'");
            deleteVideoClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.deleteVideo();
                }
            });

            view = finder.findRequiredView(source, R.id.title_left_image, "method 'close'");
            closeClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.close();
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind on the same binding fails here, because target was set to null at
            // the end of the first call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.etCirclePostText = null;
            target.rvCirclePostImage = null;
            target.postButton = null;
            target.tapePlayView = null;
            target.ivRecordDelete = null;
            target.ivCirclePostRecord = null;
            target.ivVideoPreview = null;
            target.layoutSelectVideo = null;
            target.layoutVideoPreview = null;
            target.layoutCirclePostVoice = null;
            target.ivCirclePostImage = null;
            target.ivCirclePostVideo = null;

            // Removing each listener drops the anonymous class's reference to target, so a view
            // that outlives the activity does not keep it alive.
            postButtonClickView.setOnClickListener(null);
            postButtonClickView = null;
            deleteRecordClickView.setOnClickListener(null);
            deleteRecordClickView = null;
            takeRecordClickView.setOnClickListener(null);
            takeRecordClickView = null;
            selectVideoClickView.setOnClickListener(null);
            selectVideoClickView = null;
            toPostImageClickView.setOnClickListener(null);
            toPostImageClickView = null;
            toPostVideoClickView.setOnClickListener(null);
            toPostVideoClickView = null;
            deleteVideoClickView.setOnClickListener(null);
            deleteVideoClickView = null;
            closeClickView.setOnClickListener(null);
            closeClickView = null;

            // Clearing target last marks this binding as used, which the check at the start of
            // unbind relies on.
            this.target = null;
        }
    }
}
