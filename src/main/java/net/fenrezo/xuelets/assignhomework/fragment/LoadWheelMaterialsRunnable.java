/*
 * Worker-thread task that prefetches materials for the subject at the wheel's selected index, so
 * the subject list must already be loaded.
 */
package net.fenrezo.xuelets.assignhomework.fragment;

class LoadWheelMaterialsRunnable implements Runnable {
    final XLAssignChangeBookFragment fragment;

    LoadWheelMaterialsRunnable(XLAssignChangeBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadMaterials(fragment.re_getCourses.getSubjects().get(fragment.holder.wheel.getSelectedIndex()).getSubjectId());
    }
}
