package net.fenrezo.app.schoolmanage.model.oaInfo;

/**
 * Each subclass returns its own type code; the codes used run from 0 to 6.
 */
public abstract class BaseOaInfoEntity {
    // 0 OA第一个item:标题等信息、审批状态
    // 1 OA第二item：审批流程
    // 2 OA类型为文件的 PreviewTitleEntity
    public abstract int getType();
}
