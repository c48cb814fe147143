package kd.fi.arapcommon.journal.convert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Turns source bills into journal rows: one per bill, or one per row of the bill's entryKey
 * collection when a subclass sets it. Each journal field takes getValue of that bill and row.
 */
public abstract class JournalAutoConverter {

    public static final List<String> JOURNAL_FIELDS = Arrays.asList("sourcebilltype", "sourcebillid",
            "sourcebillno", "sourceentryid", "currency", "biztype", "org", "receivedamt", "localreceivedamt",
            "asstacttype", "asstact", "bizdate", "bizdescription");

    protected String entryKey;

    protected abstract String getJournalType(String sourceEntityKey);

    public List<DynamicObject> convert(DynamicObject[] sourceBills) {
        List<DynamicObject> journals = new ArrayList<>();
        for (DynamicObject sourceBill : sourceBills) {
            journals.addAll(convert(sourceBill));
        }
        return journals;
    }

    protected List<DynamicObject> convert(DynamicObject sourceBill) {
        String sourceEntityKey = sourceBill.getDataEntityType().getName();
        List<DynamicObject> rows = entryKey == null ? Collections.singletonList(null)
                : sourceBill.getDynamicObjectCollection(entryKey);
        List<DynamicObject> journals = new ArrayList<>();
        for (DynamicObject row : rows) {
            DynamicObject journal = BusinessDataServiceHelper.newDynamicObject(getJournalType(sourceEntityKey));
            for (String journalField : JOURNAL_FIELDS) {
                journal.set(journalField, getValue(journalField, sourceBill, row));
            }
            journals.add(journal);
        }
        return journals;
    }

    /** The source bill's own value of a journal field; row is null for a header journal. */
    protected Object getValue(String journalField, DynamicObject sourceBill, DynamicObject row) {
        switch (journalField) {
            case "sourcebilltype":
                return sourceBill.getDataEntityType().getName();
            case "sourcebillid":
                return sourceBill.getPkValue();
            case "sourceentryid":
                return row == null ? 0L : row.getPkValue();
            case "sourcebillno":
                return sourceBill.getString("billno");
            default:
                return sourceBill.get(journalField);
        }
    }

    protected Set<String> getSourceBillDefaultSelectors() {
        return new HashSet<>(Arrays.asList("id", "billno", "currency"));
    }

    /** The fields a caller that loads source bills for convert has to select. */
    protected Set<String> getSourceBillSelectors() {
        return getSourceBillDefaultSelectors();
    }
}
