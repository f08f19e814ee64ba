// Stand-in for the host platform: the answer of a service call.
package kd.bos.entity.api;

public class ApiResult {

    private final boolean success;

    private final Object data;

    public ApiResult(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }

    @Override
    public String toString() {
        return "success=" + success + ", data=" + data;
    }
}
