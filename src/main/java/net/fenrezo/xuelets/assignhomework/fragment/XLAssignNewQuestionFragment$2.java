package net.fenrezo.xuelets.assignhomework.fragment;

/**
 * Runs on a worker thread, polling every 100 ms until the fragment has an activity and the demand
 * view has a context. An interrupt is logged and polling continues.
 */
class XLAssignNewQuestionFragment$2 implements Runnable {
    final XLAssignNewQuestionFragment fragment;

    XLAssignNewQuestionFragment$2(XLAssignNewQuestionFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        while (fragment.getActivity() == null || fragment.holder.demand.getContext() == null) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
        // View updates must happen on the UI thread, so the refresh is posted there.
        fragment.runOnUiThread(new XLAssignNewQuestionFragment$2$1(this));
    }
}
