// Stand-in for the host platform: what an import runs in, its entity and its view.
package kd.bos.form.plugin.impt;

import kd.bos.mvc.form.FormView;

public class ImportContext {

    private final String entityNumber;

    private final FormView view;

    public ImportContext(String entityNumber, FormView view) {
        this.entityNumber = entityNumber;
        this.view = view;
    }

    public String getEntityNumber() {
        return entityNumber;
    }
}
