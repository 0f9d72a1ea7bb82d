/*
 * Outer class holding two empty non-static inner classes.
 */
package net.fenrezo.xuelets.model;

public class MessageBean {

	public class Work {


	}
	public class aps {


	}
}
