/*
 * Wraps one student work detail record in a public, reassignable field that the constructor sets.
 */
package net.fenrezo.xuelets.homework.event;

import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public class TeacherCorrectHomeWorkEvent {
    public StuWorkDetailDTO mStuWorkDetailDTO;

    public TeacherCorrectHomeWorkEvent(StuWorkDetailDTO studentWorkDetailDTO) {
        mStuWorkDetailDTO = studentWorkDetailDTO;
    }
}
