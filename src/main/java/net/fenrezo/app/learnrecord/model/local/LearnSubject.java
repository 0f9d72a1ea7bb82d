package net.fenrezo.app.learnrecord.model.local;

import java.io.Serializable;

/**
 * The subject the learning record is filtered by; handed on to the detail pages.
 */
public class LearnSubject implements Serializable {
}
