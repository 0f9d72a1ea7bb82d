/*
 * Empty marker type whose instances carry no data, only the fact of a deletion.
 */
package net.fenrezo.app.eval.event;

public class DeleteEvent {
}
