/*
 * Turns receivable bills into "ar_journal" ledger records, but only for bills whose receiving type
 * is flagged part-receivable; other bills produce an empty list. The array form of convert first
 * queues each qualifying bill's payer in a shared batch reader, then hands the whole batch to the
 * superclass. The per-bill convert points entryKey at "entry" and drops entry rows that are not
 * part-receivable, so every later lookup sees only the kept rows. getValue answers field lookups
 * for the bill header (row null) or for one entry row, and passes any field it does not handle to
 * the superclass.
 */
package kd.fi.ar.business.journal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.fi.arapcommon.helper.InitHelper;
import kd.fi.arapcommon.helper.SystemParameterHelper;
import kd.fi.arapcommon.journal.BizDescriptionEnum;
import kd.fi.arapcommon.journal.convert.BasedataBatchReader;
import kd.fi.arapcommon.journal.convert.JournalAutoConverter;
import kd.fi.arapcommon.util.EmptyUtils;

@SuppressWarnings("deprecation")
public class RecBillPushJournalConverter extends JournalAutoConverter {
    
    /**
     * Both convert overloads use this reader: addParam queues a payer before conversion, and read
     * is called later in the "asstact" branch of getValue; when read returns null, getValue falls
     * back to the raw payer id.
     */
    private BasedataBatchReader basedataReader = new BasedataBatchReader();
    
    protected String getJournalType(String sourceEntityKey) {
        return "ar_journal";
    }
    
    @Override
    public List<DynamicObject> convert(DynamicObject[] sourceBills) {
        // Only part-receivable bills are queued, the same test the per-bill convert applies, so
        // the reader is never asked for payers of skipped bills.
        for (DynamicObject sourceBill : sourceBills) {
            if (isPrereceived(sourceBill)) {
                String payerType = sourceBill.getString("payertype");
                basedataReader.addParam(payerType, sourceBill.getLong("payer"));
            }
        }
        return super.convert(sourceBills);
    }
    
    @Override
    protected List<DynamicObject> convert(DynamicObject recBill) {
        if (isPrereceived(recBill)) {
            // entryKey must be set before super.convert runs; getSourceBillSelectors also checks
            // it and picks entry-level amount fields when it is non-null.
            this.entryKey = "entry";
            DynamicObjectCollection entry = recBill.getDynamicObjectCollection(this.entryKey);
            // This changes the bill's own entry collection, and getValue reads the same "entry"
            // collection. Example: rows flagged true, false, true leave two rows, and only those
            // two count toward the header totals.
            entry.removeIf(row -> !row.getBoolean("e_receivingtype.ispartreceivable"));
            return super.convert(recBill);
        }
        return new ArrayList<>();
    }

    protected boolean isPrereceived(DynamicObject recBill) {
        return recBill.getBoolean("receivingtype.ispartreceivable");
    }
    
    @Override
    protected Object getValue(String journalField, DynamicObject sourceBill, DynamicObject row) {
        // The totals are rebuilt on every call, whatever the field. Only the org and amount
        // branches use them, and only when row is null. Example: entries of 100 and 50 give a
        // header receivedamt of 150.
        DynamicObjectCollection entrys = sourceBill.getDynamicObjectCollection("entry");
        BigDecimal receivableAmt = BigDecimal.ZERO;
        BigDecimal receivableLocAmt = BigDecimal.ZERO;
        long settleOrgId = 0;
        if(EmptyUtils.isNotEmpty(entrys)) {
            // The header org is taken from the first remaining entry's settlement org, and stays 0
            // when no entries are left.
            settleOrgId = entrys.get(0).getLong("e_settleorg.id");
            for (DynamicObject entry : entrys) {
                //汇总到台账的原币金额、本币金额取应收原币、应收本币
                receivableAmt = receivableAmt.add(entry.getBigDecimal("e_receivableamt"));
                receivableLocAmt = receivableLocAmt.add(entry.getBigDecimal("e_receivablelocamt"));
            }
        }
        if ("biztype".equals(journalField)) {
            return sourceBill.getString("biztype");
        }else if ("org".equals(journalField)) {
            if (row != null) {
                return row.getLong("e_settleorg.id");
            }
            return settleOrgId;
        }else if ("receivedamt".equals(journalField)) {
            if (row != null) {
                return row.getBigDecimal("e_receivableamt");
            }
            return receivableAmt;
        }else if ("localreceivedamt".equals(journalField)) {
            if (row != null) {
                return row.getBigDecimal("e_receivablelocamt");
            }
            return receivableLocAmt;
        }else if ("asstacttype".equals(journalField)) {
            return sourceBill.get("payertype");
        }else if ("asstact".equals(journalField)) {
            String payerType = sourceBill.getString("payertype");
            Object payerId = sourceBill.get("payer");
            DynamicObject payer = basedataReader.read(payerType, payerId);
            if (payer != null) {
                return payer;
            }
            return payerId;
        }else if ("bizdate".equals(journalField)) {
            // An entry row uses its settlement org and the header uses the bill org, the same
            // choice getJournalDate makes.
            Long orgId;
            if (row != null) {
                orgId = row.getLong("e_settleorg.id");
            } else {
                orgId = sourceBill.getLong("org.id");
            }
            Date journalDate = getJournalDate(sourceBill, row);
            InitHelper initHelper = new InitHelper(orgId, "ar_init");
            Date currentDate = initHelper.getCurrentDate();
            // The later of the journal date and the current date from the "ar_init" setup wins.
            // Example: a journal date on the 10th and a current date on the 15th give the 15th. If
            // either date is null, the journal date is returned as is, which may be null.
            if (currentDate != null && journalDate != null) {
                return journalDate.compareTo(currentDate) > 0 ? journalDate : currentDate;
            }
            return journalDate;
        }else if ("bizdescription".equals(journalField)) {
            if (row != null) {
                // Business type "101" maps to the received description; any other value, including
                // null, maps to rec.
                return "101".equals(row.getString("e_receivingtype.biztype")) ? BizDescriptionEnum.received.name() : BizDescriptionEnum.rec.name();
            }
            return "101".equals(sourceBill.getString("receivingtype.biztype")) ? BizDescriptionEnum.received.name() : BizDescriptionEnum.rec.name();
        }
        return super.getValue(journalField, sourceBill, row);
    }

    /**
     * 分录取组织结算组织，主表取组织
     */
    private Date getJournalDate(DynamicObject sourceBill, DynamicObject row) {
        long orgId = row != null ? row.getLong("e_settleorg.id") : sourceBill.getLong("org.id");
        // The org's "cs104" parameter picks the date. The value "2" selects payeedate; anything
        // else, null included, selects bizdate.
        Object casParam = SystemParameterHelper.getCasParam(orgId, "cs104");
        Date bizDate = null;
        if (Objects.equals(casParam, "2")) {
            bizDate = sourceBill.getDate("payeedate");
        } else {
            bizDate = sourceBill.getDate("bizdate");
        }
        return bizDate;
    }

    protected Set<String> getSourceBillSelectors() {
        Set<String> selectors = new HashSet<>();
        // A null entryKey selects header amount fields, otherwise entry amount fields; the payer,
        // date, receiving-type and settlement fields plus the defaults are added either way.
        if (this.entryKey != null) {
            selectors.add("e_actamt");
            selectors.add("e_localamt");
        } else {
            selectors.add("actrecamt");
            selectors.add("localamt");
        }
        selectors.add("e_receivableamt");
        selectors.add("e_receivablelocamt");
        selectors.add("e_settleorg");
        selectors.add("biztype");
        selectors.add("payertype");
        selectors.add("payer");
        selectors.add("bizdate");
        selectors.add("payeedate");
        selectors.add("receivingtype");
        selectors.add("e_receivingtype");
        selectors.addAll(getSourceBillDefaultSelectors());
        return selectors;
    }
}
