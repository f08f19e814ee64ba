// Stand-in for the HR base platform: whether a staffing place is left, and why not.
package kd.hr.hbp.common.model.org.staff;

import java.util.List;

public class StaffQueryOutParam {

    private final boolean allow;

    private final List<String> reasonList;

    public StaffQueryOutParam(boolean allow, List<String> reasonList) {
        this.allow = allow;
        this.reasonList = reasonList;
    }

    public boolean isAllow() {
        return allow;
    }

    public List<String> getReasonList() {
        return reasonList;
    }
}
