/*
 * Has no fields or methods, so any use rests on its type alone.
 */
package net.fenrezo.xuelets.homework.event;

public class SubmitHomeWorkEvent {


}
