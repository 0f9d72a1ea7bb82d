package net.fenrezo.xuelets.adapters;

/**
 * Declares no fields or methods.
 */
class GroupImAdapter$1 {
}
