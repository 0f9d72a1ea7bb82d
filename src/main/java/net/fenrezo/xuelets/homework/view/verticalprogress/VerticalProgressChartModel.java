/*
 * Data for VerticalProgressChart: two legend titles, a mode flag, and one model per bar holding
 * two percent values on a 0–100 scale and a title.
 */
package net.fenrezo.xuelets.homework.view.verticalprogress;

import java.util.List;

public class VerticalProgressChartModel {
    public String firstTitle;
    public String secondTitle;

    public String description;


    /**
     * When true, the chart omits the top label rows and shrinks its measured height.
     */
    public boolean isOrdinary=false;

    public List<VerticalProgressModel> mModels;



    public static class VerticalProgressModel {
        public float progress;
        public String title;
        public float secondProgress;

        public VerticalProgressModel(float progress, float secondProgress, String title) {
            this.progress = progress;

            this.secondProgress = secondProgress;
            this.title = title;


        }
    }
}
