// Stand-in for the host platform: the context of the current request, one for the run.
package kd.bos.context;

import java.util.UUID;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    private final String traceId = UUID.randomUUID().toString();

    public static RequestContext get() {
        return CURRENT;
    }

    public String getTraceId() {
        return traceId;
    }
}
