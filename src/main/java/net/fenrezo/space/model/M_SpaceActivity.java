package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * The activity that a post announces.
 */
public class M_SpaceActivity implements Serializable {
}
