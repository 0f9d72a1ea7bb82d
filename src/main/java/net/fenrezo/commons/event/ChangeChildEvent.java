/*
 * Empty class with no fields or methods, so an instance carries nothing beyond its type.
 */
package net.fenrezo.commons.event;

public class ChangeChildEvent {
}
