/*
 * Subclass of ThingFilterHelper that adds nothing, so it behaves exactly like its parent.
 */
package net.fenrezo.app.schoolmanage.util;

public class StatisticsFilterHelper extends ThingFilterHelper {

}
