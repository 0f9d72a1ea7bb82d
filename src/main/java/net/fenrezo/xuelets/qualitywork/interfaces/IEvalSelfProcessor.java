/*
 * Defines how self-evaluation entries are fetched for a project type and how a value name is
 * passed on to a student check.
 */
package net.fenrezo.xuelets.qualitywork.interfaces;

import java.util.List;

import net.fenrezo.xuelets.qualitywork.model.EvalMyselfInfoEntity;

public interface IEvalSelfProcessor {
    List<EvalMyselfInfoEntity> getEvalData(int projectType);

    void goCheckForStudent(String valueName);
}
