// Stand-in for the HR base platform: an answer of the staffing service.
package kd.hr.hbp.common.model.org.staff;

public class StaffResponse<T> {

    private final T data;

    public StaffResponse(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
