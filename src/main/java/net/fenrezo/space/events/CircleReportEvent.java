package net.fenrezo.space.events;

/**
 * Opens the report dialog for an item: 1 a post, 2 a comment, 3 a space.
 */
public class CircleReportEvent {

    private String reportId;
    private int reportType;

    public CircleReportEvent(String reportId, int reportType) {
        this.reportId = reportId;
        this.reportType = reportType;
    }

    public String getReportId() {
        return reportId;
    }

    public int getReportType() {
        return reportType;
    }
}
