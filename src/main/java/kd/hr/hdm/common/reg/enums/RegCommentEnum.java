/*
 * AGREE is 1010 and DISAGREE is 1020, the group ids of the import test's categories.
 */
package kd.hr.hdm.common.reg.enums;

/**
 * 转正意见
 */
public enum RegCommentEnum {

    AGREE(1010L),
    DISAGREE(1020L);

    private final Long id;

    RegCommentEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
