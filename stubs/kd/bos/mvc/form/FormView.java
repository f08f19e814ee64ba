// Stand-in for the host platform: a form's view; it records the fields hidden.
package kd.bos.mvc.form;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class FormView {

    private final Set<String> hidden = new LinkedHashSet<>();

    public void setVisible(Boolean visible, String... keys) {
        if (visible) {
            hidden.removeAll(Arrays.asList(keys));
        } else {
            hidden.addAll(Arrays.asList(keys));
        }
    }

    public Set<String> getHidden() {
        return hidden;
    }
}
