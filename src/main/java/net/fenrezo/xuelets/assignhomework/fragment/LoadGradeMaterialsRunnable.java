/*
 * Worker-thread task that fetches and caches a subject's grades and books when the grade picker
 * opens before they are cached.
 */
package net.fenrezo.xuelets.assignhomework.fragment;

class LoadGradeMaterialsRunnable implements Runnable {
    final XLAssignChangeBookFragment fragment;
    final String subjectId;

    LoadGradeMaterialsRunnable(XLAssignChangeBookFragment fragment, String subjectId) {
        this.fragment = fragment;
        this.subjectId = subjectId;
    }

    @Override
    public void run() {
        fragment.loadMaterials(subjectId);
    }
}
