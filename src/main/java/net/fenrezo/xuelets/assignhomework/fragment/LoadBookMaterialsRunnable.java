/*
 * Runs the fragment's blocking material download for one subject id on a worker thread, used when
 * the book picker finds nothing cached.
 */
package net.fenrezo.xuelets.assignhomework.fragment;

class LoadBookMaterialsRunnable implements Runnable {
    final XLAssignChangeBookFragment fragment;
    final String subjectId;

    LoadBookMaterialsRunnable(XLAssignChangeBookFragment fragment, String subjectId) {
        this.fragment = fragment;
        this.subjectId = subjectId;
    }

    @Override
    public void run() {
        fragment.loadMaterials(subjectId);
    }
}
