/*
 * Carries no fields, so the event's type alone is the whole signal.
 */
package net.fenrezo.app.growup.events;

public class GrownRefreshEvent {
}
