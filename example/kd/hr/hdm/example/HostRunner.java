/*
 * Runs one plug-in against rows described by a JSON input and returns a text report of what
 * happened. run first resets DataStore and seeds it from the input's store section. It then builds
 * the rows for the target entity and an OperateOption, instantiates the named class and dispatches
 * on its type. A validator is run alone; an operation service plug-in goes through property
 * preparation, its validators and the four transaction callbacks; anything else is driven as a
 * batch import. The report then lists the option variables, every stored row of each entity number
 * seen, and finally the stored messages.
 */
package kd.hr.hdm.example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.message.MessageCenter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.DataStore;

/**
 * Does the host platform's part: runs one plug-in, named in a JSON input, on that input's data, and
 * prints what came of it.
 */
public class HostRunner {

    /**
     * Takes the input file path as the only argument; with no argument, args[0] throws
     * ArrayIndexOutOfBoundsException before anything runs.
     */
    public static void main(String[] args) throws Exception {
        // Reads the whole file as UTF-8 text.
        String input = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        System.out.print(run(JSON.parseObject(input)));
    }

    /**
     * The data store holds only what the input stores.
     */
    public static String run(JSONObject input) throws Exception {
        // Clearing first keeps rows from an earlier run out of this run's queries and report.
        DataStore.clear();
        String entity = input.getString("entity");
        // Collects the entity numbers to report: the target entity first, then each store key. The
        // set drops repeats, so no entity is printed twice.
        Set<String> entityNumbers = new LinkedHashSet<>(Collections.singleton(entity));
        // The store section is optional; without it nothing is seeded.
        JSONObject store = input.containsKey("store") ? input.getJSONObject("store") : new JSONObject();
        store.forEach((entityNumber, objects) -> {
            entityNumbers.add(entityNumber);
            ((List<?>) objects).forEach(object -> DataStore.save(DataStore.fromJson(entityNumber, (JSONObject) object)));
        });
        List<DynamicObject> dataEntities = new ArrayList<>();
        // Unlike store, the entities and option sections have no fallback, so every input must
        // carry both, the import path included.
        input.getJSONArray("entities").forEach(object -> dataEntities.add(DataStore.fromJson(entity, (JSONObject) object)));
        OperateOption option = new OperateOption();
        // Every option value is stored as its string form, so a JSON number 5 becomes "5" and true
        // becomes "true".
        input.getJSONObject("option").forEach((name, value) -> option.setVariableValue(name, String.valueOf(value)));
        // The plug-in class needs a public no-argument constructor.
        Object plugin = Class.forName(input.getString("plugin")).newInstance();
        StringBuilder out = new StringBuilder();

        // A validator is run once over all rows, and only its messages are reported before the
        // common tail.
        if (plugin instanceof AbstractValidator) {
            validate((AbstractValidator) plugin, dataEntities, option, out);
        } else if (plugin instanceof AbstractOperationServicePlugIn) {
            AbstractOperationServicePlugIn operation = (AbstractOperationServicePlugIn) plugin;
            // Callbacks follow the host order: properties, validators, then the transaction steps.
            operation.onPreparePropertys(new PreparePropertysEventArgs());
            AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
            // Validators added here run in the order the list returns them, and each one sees only
            // the rows the earlier ones left.
            operation.onAddValidators(validators);
            for (AbstractValidator validator : validators.getValidators()) {
                // A row with a fatal error is dropped; the operation goes on with the rest.
                Set<Object> failed = validate(validator, dataEntities, option, out);
                // Rows are matched by primary key, so any row whose pk is among the fatal ids is
                // removed.
                dataEntities.removeIf(dataEntity -> failed.contains(dataEntity.getPkValue()));
            }
            // If every row failed, none of the transaction callbacks is called.
            if (!dataEntities.isEmpty()) {
                // The same array goes to all four callbacks, so changes one makes to the rows are
                // seen by the next.
                DynamicObject[] rows = dataEntities.toArray(new DynamicObject[0]);
                operation.beforeExecuteOperationTransaction(new BeforeOperationArgs(rows));
                operation.beginOperationTransaction(new BeginOperationTransactionArgs(rows));
                operation.endOperationTransaction(new EndOperationTransactionArgs(rows));
                operation.afterExecuteOperationTransaction(new AfterOperationArgs(rows));
            }
        } else {
            FormView view = new FormView();
            // Any class that is neither a validator nor an operation plug-in must be a
            // BatchImportPlugin, or this cast throws ClassCastException. The import gets the
            // target entity, a fresh view and no extra parameters.
            BatchImportPlugin importPlugin = ((BatchImportPlugin) plugin)
                    .setContext(RequestContext.get(), new ImportContext(entity, view), Collections.emptyList());
            List<ImportBillData> rows = new ArrayList<>();
            JSONArray inputRows = input.getJSONArray("rows");
            for (int i = 0; i < inputRows.size(); i++) {
                // Row numbers are one-based: the first input row is row 1.
                rows.add(new ImportBillData(inputRows.getJSONObject(i), i + 1));
            }
            ImportLogger logger = new ImportLogger();
            Object result = importPlugin.importData(rows, logger);
            // Prints whether the plug-in hid anything on the view, then each import log line, then
            // the failure count and importData's return value.
            out.append("hidden: ").append(view.getHidden()).append('\n');
            logger.getLogs().forEach(log -> out.append("log ").append(log).append('\n'));
            out.append("failed: ").append(logger.getFailed()).append(", result: ").append(result).append('\n');
        }

        // Printed for every plug-in kind, so changes a plug-in makes to the option show up here.
        out.append("option: ").append(option.getVariables()).append('\n');
        // Taking the message entity out of the list keeps messages from being printed twice; they
        // get their own lines at the end.
        entityNumbers.remove(MessageCenter.ENTITY);
        for (String entityNumber : entityNumbers) {
            // Each entity is queried with no filter, so every row stored for it is printed,
            // whether seeded or written by the plug-in.
            Arrays.stream(DataStore.query(entityNumber)).forEach(object -> out.append(entityNumber).append(' ').append(object).append('\n'));
        }
        Arrays.stream(DataStore.query(MessageCenter.ENTITY)).forEach(message -> out.append("message ").append(message).append('\n'));
        return out.toString();
    }

    /**
     * Runs one validator on the rows and prints its messages.
     *
     * @return the ids of the rows with a fatal error
     */
    private static Set<Object> validate(AbstractValidator validator, List<DynamicObject> dataEntities, OperateOption option,
            StringBuilder out) {
        // Each row is wrapped in a new ExtendedDataEntity, and the validator is initialized with
        // the rows and option before validate runs.
        validator.initialize(dataEntities.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new), option);
        validator.validate();
        validator.getMessages().forEach(message -> out.append(message).append('\n'));
        // The caller compares these ids with getPkValue to drop failed rows.
        return validator.getFatalBillPkIds();
    }
}
