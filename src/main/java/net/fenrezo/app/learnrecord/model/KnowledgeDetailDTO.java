/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package net.fenrezo.app.learnrecord.model;

public class KnowledgeDetailDTO {
}
