package kd.hr.hdm.business.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

/**
 * 转正问询明细
 */
public class RegAskDetailsRepository {

    /**
     * One shared instance, built when the class loads; it holds no state.
     */
    private static final RegAskDetailsRepository REPOSITORY = new RegAskDetailsRepository();

    public static RegAskDetailsRepository getRepository() {
        return REPOSITORY;
    }

    public DynamicObject queryById(Long id, String[] fields) {
        return DataStore.load("hdm_regaskdetail", id);
    }

    /**
     * Each detail is saved under its own entity, so exam details are saved here too.
     */
    public void save(DynamicObject[] details) {
        DataStore.save(details);
    }
}
