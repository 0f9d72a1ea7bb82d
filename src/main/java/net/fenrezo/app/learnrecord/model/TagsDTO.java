/*
 * Serializable tag record with an id, a name and an integer existResource value, with no logic.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class TagsDTO implements Serializable {


    /**
     * tId : a1eaa7e74cb711e7bc05000c2964739b
     * tName : 触电与核反应#2
     * existResource : 1
     */

    public String tId;
    public String tName;
    public int existResource;

}
