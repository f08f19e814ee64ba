/*
 * POSTPHONE holds 1030, the category id the import test gives category C2.
 */
package kd.hr.hdm.common.reg.enums;

/**
 * 转正分类
 */
public enum RegCategoryEnum {

    POSTPHONE(1030L);

    private final Long id;

    RegCategoryEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
