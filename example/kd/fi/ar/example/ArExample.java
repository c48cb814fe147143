// Example: plays the caller of RecBillPushJournalConverter and AbstractBadDebtBillHandler over the
// in-memory platform stand-in in stubs/.
package kd.fi.ar.example;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ar.business.journal.RecBillPushJournalConverter;
import kd.fi.ar.business.service.baddebtnew.AbstractBadDebtBillHandler;
import kd.fi.ar.business.service.baddebtnew.BadDebtContext;
import kd.fi.ar.vo.baddebtnew.BadDebtCalculateVO;
import kd.fi.ar.vo.baddebtnew.BadDebtCommonVO;
import kd.fi.ar.vo.baddebtnew.BadDebtPrepareBillEntryVO;
import kd.fi.arapcommon.journal.convert.JournalAutoConverter;

/**
 * Saves sample records through SaveServiceHelper and prints what the receipt-bill journal
 * converter and an ar_finarbill bad-debt handler give for them. The two test classes reuse its
 * builders and save methods, so changing a value here changes what they expect.
 */
public class ArExample {

    /**
     * The journal data is saved before convert runs, because the converter's tests expect bizdate
     * to follow org 1's saved cs104 and current date, and asstact to be customer 100's saved
     * record.
     */
    public static void main(String[] args) {
        saveJournalData();
        System.out.println("AR journal rows:");
        // Only entries 11 and 12 of bill 1001 are expected to become rows: entry 13 is not partly
        // receivable, and bill 1002 as a whole is not, though its row is.
        for (DynamicObject journal : new RecBillPushJournalConverter().convert(recBills())) {
            StringBuilder line = new StringBuilder(" ");
            for (String field : JournalAutoConverter.JOURNAL_FIELDS) {
                Object value = journal.get(field);
                // Base data, such as asstact holding the customer object, prints by its name; ids,
                // amounts and dates print as they are.
                line.append(' ').append(field).append('=')
                        .append(value instanceof DynamicObject ? ((DynamicObject) value).getString("name") : value);
            }
            System.out.println(line);
        }

        saveBadDebtData();
        FinArBillHandler handler = new FinArBillHandler(badDebtContext());
        // The expected selector is the base bill fields plus project and entry.e_lot; the
        // planentity mapping is dropped because the context sets material settlement. The TreeSet
        // only sorts the fields for printing.
        Set<String> selector = handler.getSelector();
        System.out.println("Bad-debt selector of ar_finarbill: " + new TreeSet<>(selector));
        for (Row row : QueryServiceHelper.queryDataSet("example", "ar_finarbill", String.join(",", selector),
                new QFilter("id", "=", 2001L).toArray(), null)) {
            BadDebtCalculateVO vo = new BadDebtCalculateVO();
            // Per the handler tests, each mapped value lands in the map of its target site:
            // project in the bill map, e_lot in the entry map.
            handler.extendFieldVoluation(vo, row);
            System.out.println("  copied: bill " + vo.getBillMap() + ", entry " + vo.getEntryMap());
        }
        // Expected to be {2001=3002}: both preparation bills are of period 11, and 3002 accrued
        // later than 3001.
        Map<Long, Long> lastBillIds = handler.getLastBadDebtPrepareBillIds();
        System.out.println("Previous preparation bill by source bill: " + lastBillIds);
        BadDebtCommonVO source = new BadDebtCommonVO();
        source.setId(2001L);
        Map<String, List<Long>> mappingMap = new HashMap<>();
        // With false, the call also fills mappingMap and takes matched source bills out of
        // lastBillIds, which is why both maps are printed afterwards.
        for (BadDebtPrepareBillEntryVO entry : handler.getLastBadDebtPrepareBill(lastBillIds,
                Collections.singletonList(source), false, mappingMap).values()) {
            // Expected: BD-3002's entries for source entries 21 and 22, accrued 8.00 and 4.00,
            // each with bill map {project=P1} and entry lot L1 or L2.
            System.out.println("  " + entry.getBillNo() + " source entry " + entry.getSrcEntryId()
                    + " accrued " + entry.getCurAccruedAmt() + " bill " + entry.getBillMap() + " entry " + entry.getEntryMap());
        }
        System.out.println("Source entry ids by source bill: " + mappingMap + "; unmatched: " + lastBillIds);
    }

    /** A new object of the entity with the given field, value pairs. */
    public static DynamicObject newObject(String entityName, Object... fieldsAndValues) {
        // Arguments are read as name, value pairs. An odd count makes the last read run past the
        // array and throw ArrayIndexOutOfBoundsException, and a name that is not a String throws
        // ClassCastException.
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entityName);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            object.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return object;
    }

    public static DynamicObject org(long id) {
        // Only the id is set. Callers reach it through dotted reads such as org.id, and the
        // journal tests expect the journal's org to be the plain id 1.
        return newObject("bos_org", "id", id);
    }

    /** A customer, org 1's AR current date and its parameter cs104 "2" (journal date: payee date). */
    public static void saveJournalData() {
        // Org 1 has current date 2026-12-10 and cs104 2, so its rows take the payee date
        // 2026-12-15. Each record holds an org object, so SystemParameterHelper's org.id filter
        // can find it.
        SaveServiceHelper.save(newObject("bd_customer", "id", 100L, "number", "C001", "name", "Customer A"),
                newObject("ar_init", "id", 1L, "org", org(1), "currentdate", Date.valueOf("2026-12-10")),
                newObject("cas_param", "id", 1L, "org", org(1), "cs104", "2"));
    }

    public static DynamicObject receivingType(boolean partReceivable, String bizType) {
        return newObject("cas_receivingtype", "ispartreceivable", partReceivable, "biztype", bizType);
    }

    /**
     * The local amount is always seven times the amount, so 100.00 gives 700.00 as the tests
     * expect. The settlement org decides whose parameters date the journal row.
     */
    public static DynamicObject entry(long id, long settleOrgId, boolean partReceivable, String bizType, String amount) {
        BigDecimal amt = new BigDecimal(amount);
        return newObject("cas_recbillentry", "id", id, "e_settleorg", org(settleOrgId),
                "e_receivingtype", receivingType(partReceivable, bizType), "e_receivableamt", amt,
                "e_receivablelocamt", amt.multiply(BigDecimal.valueOf(7)));
    }

    /** A receipt bill of org 1 from customer 100, dated 2026-12-01 and paid 2026-12-15. */
    public static DynamicObject recBill(long id, boolean partReceivable, DynamicObject... entries) {
        // The bill's own receiving type always has biz type 101; only partReceivable varies. payer
        // is a bare id, and payertype names the entity that the converter tests expect it to be
        // resolved in.
        DynamicObject bill = newObject("cas_recbill", "id", id, "billno", "REC-" + id, "currency", 1L,
                "biztype", "1", "org", org(1), "bizdate", Date.valueOf("2026-12-01"),
                "payeedate", Date.valueOf("2026-12-15"), "payertype", "bd_customer", "payer", 100L,
                "receivingtype", receivingType(partReceivable, "101"));
        Collections.addAll(bill.getDynamicObjectCollection("entry"), entries);
        return bill;
    }

    /** One partly receivable bill with two qualifying rows and one not, one bill not partly receivable. */
    public static DynamicObject[] recBills() {
        return new DynamicObject[] {
                recBill(1001L, true, entry(11L, 1, true, "101", "100.00"), entry(12L, 1, true, "102", "50.00"),
                        entry(13L, 1, false, "101", "10.00")),
                recBill(1002L, false, entry(21L, 1, true, "101", "30.00")) };
    }

    /** Org 1, previous period 11, material settlement. */
    public static BadDebtContext badDebtContext() {
        // lastPeriodId 11 matches the period of both saved preparation bills. period stays false,
        // because the tests expect no previous bills when it is true.
        BadDebtContext context = new BadDebtContext();
        context.setOrgId(1L);
        context.setLastPeriodId(11L);
        context.setMaterialSettle(true);
        return context;
    }

    /**
     * Every mapping goes from ar_finarbill to ar_baddebtpreparebill. A site is either the entity's
     * own name, for its header, or a collection such as entry or planentity.
     */
    public static DynamicObject mapping(long id, String srcSite, String srcField, String targetSite, String targetField) {
        return newObject("arap_billfieldmapping", "id", id, "srcbill", "ar_finarbill",
                "targetbill", "ar_baddebtpreparebill", "srcfieldsite", srcSite, "srcfield", srcField,
                "targetfieldsite", targetSite, "targetfield", targetField);
    }

    private static DynamicObject prepareBill(long id, String accrualDate, String project, DynamicObject... entries) {
        DynamicObject bill = newObject("ar_baddebtpreparebill", "id", id, "billno", "BD-" + id, "org", org(1),
                "period", newObject("bd_period", "id", 11L), "accrualdate", Date.valueOf(accrualDate),
                "sourcebilltype", "ar_finarbill", "project", project);
        Collections.addAll(bill.getDynamicObjectCollection("entry"), entries);
        return bill;
    }

    private static DynamicObject prepareEntry(long srcEntryId, String accrued, String lot) {
        return newObject("ar_baddebtpreparebillentry", "e_srcbillid", 2001L, "e_srcentryid", srcEntryId,
                "e_curaccruedamt", new BigDecimal(accrued), "e_lot", lot);
    }

    /** Mappings of ar_finarbill, its bill 2001 and preparation bills 3002 (accrued later) and 3001. */
    public static void saveBadDebtData() {
        // Entries 21 and 22 are the ids the preparation entries point at. 3001's older P0 project
        // and L0 lot are expected not to show up, because 3002 is the newer bill.
        DynamicObject bill = newObject("ar_finarbill", "id", 2001L, "billno", "AR-2001", "org", org(1),
                "currency", 1L, "project", "P1");
        Collections.addAll(bill.getDynamicObjectCollection("entry"), newObject("ar_finarbillentry", "id", 21L,
                "e_lot", "L1"), newObject("ar_finarbillentry", "id", 22L, "e_lot", "L2"));
        SaveServiceHelper.save(mapping(1L, "ar_finarbill", "project", "ar_baddebtpreparebill", "project"),
                mapping(2L, "entry", "e_lot", "entry", "e_lot"),
                mapping(3L, "planentity", "e_planlot", "entry", "e_lot"), bill,
                prepareBill(3002L, "2026-11-30", "P1", prepareEntry(21L, "8.00", "L1"), prepareEntry(22L, "4.00", "L2")),
                prepareBill(3001L, "2026-10-31", "P0", prepareEntry(21L, "5.00", "L0")));
    }

    /** A handler for finance receivable bills; the abstract getters are the caller's part and give nothing. */
    public static class FinArBillHandler extends AbstractBadDebtBillHandler {

        /**
         * The tests read billFieldMappingVOMap right after construction, so the mappings kept
         * follow the context as it stands when the handler is built.
         */
        public FinArBillHandler(BadDebtContext badDebtContext) {
            super(badDebtContext);
        }

        public String getEntityKey() {
            return "ar_finarbill";
        }

        /**
         * Only the base fields; getSelector is expected to add the mapped source fields to these.
         */
        public Set<String> getOriginSelector() {
            return getBaseBillSelector();
        }

        public List<BadDebtCommonVO> getBillIds(Set<Long> assacttypeIds) {
            return new ArrayList<>();
        }

        public List<BadDebtCommonVO> getBillIds(Set<Long> assacttypeIds, Set<Long> srcIds) {
            return new ArrayList<>();
        }

        public LinkedHashMap<Object, BadDebtCalculateVO> getBills(List<BadDebtCommonVO> billIds) {
            return new LinkedHashMap<>();
        }

        public Map<Object, BadDebtCalculateVO> getProcessBills() {
            return new HashMap<>();
        }

        public Map<Object, BadDebtCalculateVO> getOffsetBill() {
            return new HashMap<>();
        }

        public Map<Object, BadDebtCalculateVO> getBadDebtLossBill() {
            return new HashMap<>();
        }
    }
}
