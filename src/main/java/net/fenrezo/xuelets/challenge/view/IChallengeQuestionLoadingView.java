/*
 * Contract for a loading screen that hands over to a loaded view and reports when its animation
 * ends.
 */
package net.fenrezo.xuelets.challenge.view;

import android.view.View;

public interface IChallengeQuestionLoadingView {

    void loading();

    void loadingSuccess(View view);

    View asView();

    void setQuestionLoadingListener(ILoadingAnimListener mListener);

    interface ILoadingAnimListener {
        void onLoadingAnimFinished();
    }
}
