/*
 * A serializable type that declares no fields or methods of its own.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public class ThinkDTO implements Serializable {
}
