/*
 * Holds one shared instance, reached through getRepository, that loads a single hdm_regexamdetail
 * record by id through DataStore.load.
 */
package kd.hr.hdm.business.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

/**
 * 转正考评明细
 */
public class RegExamDetailsRepository {

    private static final RegExamDetailsRepository REPOSITORY = new RegExamDetailsRepository();

    public static RegExamDetailsRepository getRepository() {
        return REPOSITORY;
    }

    public DynamicObject queryById(Long id, String[] fields) {
        return DataStore.load("hdm_regexamdetail", id);
    }
}
