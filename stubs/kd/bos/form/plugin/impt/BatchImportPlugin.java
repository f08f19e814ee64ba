// Stand-in for the host platform: the base of an import plug-in; it saves each row as an object of
// the import's entity.
package kd.bos.form.plugin.impt;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.orm.DataStore;

public class BatchImportPlugin {

    private ImportContext context;

    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> startArgs) {
        this.context = ctx;
        return this;
    }

    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        for (ImportBillData rowdata : rowdatas) {
            DataStore.save(DataStore.fromJson(context.getEntityNumber(), rowdata.getData()));
        }
        return new ApiResult(true, rowdatas.size());
    }

    public ApiResult importData(List<ImportBillData> rowdatas, ImportLogger logger) {
        return save(rowdatas, logger);
    }
}
