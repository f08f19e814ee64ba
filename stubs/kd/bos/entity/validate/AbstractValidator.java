// Stand-in for the host platform: a validator of an operation's data entities; it collects
// fatal errors and warnings per entity.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;

    private OperateOption option;

    private boolean addBillNoForContent = true;

    private final List<String> messages = new ArrayList<>();

    private final Set<Object> fatalBillPkIds = new HashSet<>();

    public abstract void validate();

    public void initialize(ExtendedDataEntity[] dataEntities, OperateOption option) {
        this.dataEntities = dataEntities;
        this.option = option;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public OperateOption getOption() {
        return option;
    }

    public void setAddBillNoForContent(boolean addBillNoForContent) {
        this.addBillNoForContent = addBillNoForContent;
    }

    protected void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        fatalBillPkIds.add(dataEntity.getBillPkId());
        addMessage("ERROR", dataEntity, message);
    }

    protected void addWarningMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage("WARNING", dataEntity, message);
    }

    private void addMessage(String level, ExtendedDataEntity dataEntity, String message) {
        String billNo = dataEntity.getDataEntity().getString("billno");
        String content = addBillNoForContent && billNo != null ? billNo + "：" + message : message;
        messages.add(level + " " + dataEntity.getBillPkId() + " " + content);
    }

    /**
     * Each message as "level bill-id text".
     */
    public List<String> getMessages() {
        return messages;
    }

    public Set<Object> getFatalBillPkIds() {
        return fatalBillPkIds;
    }
}
