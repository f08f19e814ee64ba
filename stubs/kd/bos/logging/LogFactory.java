// Stand-in for the host platform: loggers that print plain lines to standard error, "{}" filled in.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log() {
            @Override
            public void info(String format, Object... args) {
                print("INFO", format, args);
            }

            @Override
            public void error(String message) {
                print("ERROR", message);
            }

            private void print(String level, String format, Object... args) {
                String line = format;
                for (Object arg : args) {
                    line = line.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
                }
                System.err.println(level + " " + type.getSimpleName() + " " + line);
            }
        };
    }
}
