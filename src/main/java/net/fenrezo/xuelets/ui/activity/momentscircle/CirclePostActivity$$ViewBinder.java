/*
 * Connects CirclePostActivity's views and click handlers. bind returns an InnerUnbinder whose
 * constructor looks up each required view through the Finder, stores it in the activity's field
 * with the right type, and attaches a debounced click listener that calls the matching activity
 * method. Views that carry a click handler are also kept in private fields, so unbind can remove
 * their listeners. unbind clears all of this and can run only once; a second call throws
 * IllegalStateException.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;

/**
 * The type bound lets the same binder serve CirclePostActivity or any subclass of it.
 */
public class CirclePostActivity$$ViewBinder<T extends CirclePostActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups and listener wiring happen right away in the InnerUnbinder constructor. The
        // caller keeps the returned Unbinder to release the bindings later.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the bound activity plus every view that got a click listener, because unbind needs
     * those views to detach the listeners again.
     */
    protected static class InnerUnbinder<T extends CirclePostActivity> implements Unbinder {
        /**
         * Set to null by unbind, which is how a repeated unbind is detected.
         */
        protected T target;
        private View shareRangeView;
        private View titleRightView;
        private View recordDeleteView;
        private View recordView;
        private View videoPreviewView;
        private View selectVideoView;
        private View imagePostView;
        private View videoPostView;
        private View votePostView;
        private View activityPostView;
        /**
         * deleteVideoView and closeView have no matching field on the activity. These private
         * references are the only way unbind can reach them to clear their listeners.
         */
        private View deleteVideoView;
        private View closeView;

        /**
         * Each findRequired call fails if the view is absent or has the wrong type. The quoted
         * description strings are used only in that error message.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Scratch variable reused for every view that needs both a typed field and a click
            // listener.
            View view;
            target.etCirclePostText = finder.findRequiredViewAsType(source, R.id.et_circle_post_text, "field 'etCirclePostText'", EditText.class);
            // The view is looked up once. castView then stores it in the typed field, and the same
            // instance is remembered and given the listener.
            view = finder.findRequiredView(source, R.id.tv_share_range, "field 'tvShareRange' and method 'showShareRangeDropDown'");
            target.tvShareRange = (TextView) finder.castView(view, R.id.tv_share_range, "field 'tvShareRange'");
            this.shareRangeView = view;
            // DebouncingOnClickListener drops a click that arrives too soon after the previous
            // one, so a fast double tap does not call the handler twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // The handler is package-private on the activity. It is reachable here because
                    // both classes are in the same package.
                    target.showShareRangeDropDown();
                }
            });
            target.rvCirclePostImage = finder.findRequiredViewAsType(source, R.id.rv_circle_post_image, "field 'rvCirclePostImage'", XRecyclerView.class);
            // title_right_image is the post button. A tap runs the activity's upload flow.
            view = finder.findRequiredView(source, R.id.title_right_image, "field 'postButton' and method 'upload'");
            target.postButton = (ImageView) finder.castView(view, R.id.title_right_image, "field 'postButton'");
            this.titleRightView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.upload();
                }
            });
            // The ll_record_time id is bound as a TapePlayView, so the layout element must
            // actually be that widget or the typed lookup fails.
            target.tapePlayView = finder.findRequiredViewAsType(source, R.id.ll_record_time, "field 'tapePlayView'", TapePlayView.class);
            view = finder.findRequiredView(source, R.id.iv_record_delete, "field 'ivRecordDelete' and method 'deleteRecord'");
            target.ivRecordDelete = (ImageView) finder.castView(view, R.id.iv_record_delete, "field 'ivRecordDelete'");
            this.recordDeleteView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.deleteRecord();
                }
            });
            view = finder.findRequiredView(source, R.id.iv_circle_post_record, "field 'ivCirclePostRecord' and method 'takeRecord'");
            target.ivCirclePostRecord = (ImageView) finder.castView(view, R.id.iv_circle_post_record, "field 'ivCirclePostRecord'");
            this.recordView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.takeRecord();
                }
            });
            view = finder.findRequiredView(source, R.id.iv_video_preview, "field 'ivVideoPreview' and method 'previewVideo'");
            target.ivVideoPreview = (ImageView) finder.castView(view, R.id.iv_video_preview, "field 'ivVideoPreview'");
            this.videoPreviewView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.previewVideo();
                }
            });
            view = finder.findRequiredView(source, R.id.layout_select_video, "field 'layoutSelectVideo' and method 'selectVideo'");
            target.layoutSelectVideo = (RelativeLayout) finder.castView(view, R.id.layout_select_video, "field 'layoutSelectVideo'");
            this.selectVideoView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.selectVideo();
                }
            });
            // These containers are only shown or hidden by the activity, so they get a field and
            // no listener.
            target.layoutVideoPreview = finder.findRequiredViewAsType(source, R.id.layout_video_preview, "field 'layoutVideoPreview'", RelativeLayout.class);
            target.layoutCirclePostVoice = finder.findRequiredViewAsType(source, R.id.ll_circle_post_voice, "field 'layoutCirclePostVoice'", LinearLayout.class);
            view = finder.findRequiredView(source, R.id.iv_circle_post_image, "field 'ivCirclePostImage' and method 'toPostImage'");
            target.ivCirclePostImage = (ImageView) finder.castView(view, R.id.iv_circle_post_image, "field 'ivCirclePostImage'");
            this.imagePostView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.toPostImage();
                }
            });
            view = finder.findRequiredView(source, R.id.iv_circle_post_video, "field 'ivCirclePostVideo' and method 'toPostVideo'");
            target.ivCirclePostVideo = (ImageView) finder.castView(view, R.id.iv_circle_post_video, "field 'ivCirclePostVideo'");
            this.videoPostView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.toPostVideo();
                }
            });
            view = finder.findRequiredView(source, R.id.iv_circle_post_vote, "field 'ivCirclePostVote' and method 'toPostVote'");
            target.ivCirclePostVote = (ImageView) finder.castView(view, R.id.iv_circle_post_vote, "field 'ivCirclePostVote'");
            this.votePostView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.toPostVote();
                }
            });
            view = finder.findRequiredView(source, R.id.iv_circle_post_activity, "field 'ivCirclePostActivity' and method 'toPostActivity'");
            target.ivCirclePostActivity = (ImageView) finder.castView(view, R.id.iv_circle_post_activity, "field 'ivCirclePostActivity'");
            this.activityPostView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.toPostActivity();
                }
            });
            // Only the click handler is bound here. No field on the activity receives this view.
            view = finder.findRequiredView(source, R.id.iv_delete_video, "method 'deleteVideo'");
            this.deleteVideoView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.deleteVideo();
                }
            });
            // The left title image closes the screen. Like the delete-video icon, it is bound only
            // for its click.
            view = finder.findRequiredView(source, R.id.title_left_image, "method 'close'");
            this.closeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.close();
                }
            });
        }

        @Override
        public void unbind() {
            // Reads the target into a local, so the check and the field clearing below use one
            // consistent reference.
            T target = this.target;
            // Guards against a second unbind, which would otherwise hit the already-nulled view
            // fields below.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            // Nulling the activity's view fields drops its references to the layout after
            // unbinding.
            target.etCirclePostText = null;
            target.tvShareRange = null;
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
            target.ivCirclePostVote = null;
            target.ivCirclePostActivity = null;

            // Listeners are detached before the references are dropped, because each listener's
            // anonymous class captures the target activity.
            shareRangeView.setOnClickListener(null);
            shareRangeView = null;
            titleRightView.setOnClickListener(null);
            titleRightView = null;
            recordDeleteView.setOnClickListener(null);
            recordDeleteView = null;
            recordView.setOnClickListener(null);
            recordView = null;
            videoPreviewView.setOnClickListener(null);
            videoPreviewView = null;
            selectVideoView.setOnClickListener(null);
            selectVideoView = null;
            imagePostView.setOnClickListener(null);
            imagePostView = null;
            videoPostView.setOnClickListener(null);
            videoPostView = null;
            votePostView.setOnClickListener(null);
            votePostView = null;
            activityPostView.setOnClickListener(null);
            activityPostView = null;
            deleteVideoView.setOnClickListener(null);
            deleteVideoView = null;
            closeView.setOnClickListener(null);
            closeView = null;

            // Clearing the target last marks the unbinder as used, which the check above relies
            // on.
            this.target = null;
        }
    }
}
