/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package net.fenrezo.app.learnrecord.model;

public class RefreshSmartCompetitionEvent {
}
