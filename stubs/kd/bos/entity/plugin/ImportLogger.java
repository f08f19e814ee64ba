// Stand-in for the host platform: the log of an import, its messages by row index and its failures.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class ImportLogger {

    private final List<String> logs = new ArrayList<>();

    private int failed;

    public void log(int index, String message) {
        logs.add(index + " " + message);
    }

    public void fail() {
        failed++;
    }

    public List<String> getLogs() {
        return logs;
    }

    public int getFailed() {
        return failed;
    }
}
