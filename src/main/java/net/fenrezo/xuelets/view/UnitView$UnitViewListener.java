package net.fenrezo.xuelets.view;

/**
 * Called when a lesson inside unit v is tapped, with that lesson's view.
 */
public interface UnitView$UnitViewListener {
    void onClick(UnitView v, LessonView lesson);
}
