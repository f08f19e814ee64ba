// Stand-in for the HR base platform: staffing answers by query key.
package kd.hr.hbp.common.model.org.staff;

import java.util.HashMap;

public class StaffQueryOutParamMap extends HashMap<String, StaffQueryOutParam> {
}
