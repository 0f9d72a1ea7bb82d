/*
 * Serializable class id and name, extended by CheckOnClassStatisticsDTO.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

public class CheckOnClassDTO implements Serializable {
    public String classId;
    public String className;
}
