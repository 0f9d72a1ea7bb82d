/*
 * Worker-thread task that prefetches materials for the subject whose id is the checked tab's tag.
 */
package net.fenrezo.xuelets.assignhomework.fragment;

class LoadSelectedMaterialsRunnable implements Runnable {
    final XLAssignChangeBookFragment fragment;

    LoadSelectedMaterialsRunnable(XLAssignChangeBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadMaterials((String) fragment.selected.getTag());
    }
}
