/*
 * Checks RecBillPushJournalConverter against ArExample's receipt bills. The tests cover which
 * entries become journal rows, the values copied into each row, how bizdate is chosen per
 * settlement org, and the asstact fallback. Each test starts from a store holding only org 1's
 * customer, current date and cs104.
 */
package kd.fi.ar.business.journal;

import static kd.fi.ar.example.ArExample.entry;
import static kd.fi.ar.example.ArExample.newObject;
import static kd.fi.ar.example.ArExample.org;
import static kd.fi.ar.example.ArExample.recBill;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ar.example.ArExample;
import kd.fi.arapcommon.journal.convert.JournalAutoConverter;

public class RecBillPushJournalConverterTest {

    @Before
    public void saveJournalData() {
        // Clearing first keeps records saved by another test, such as org 3's ar_init, out of the
        // next one.
        SaveServiceHelper.STORE.clear();
        ArExample.saveJournalData();
    }

    private static List<DynamicObject> convert(DynamicObject... bills) {
        return new RecBillPushJournalConverter().convert(bills);
    }

    private static List<Object> values(DynamicObject journal, List<String> fields) {
        return fields.stream().map(journal::get).collect(Collectors.toList());
    }

    @Test
    public void convertsPartlyReceivableRowsOfPartlyReceivableBills() {
        List<DynamicObject> journals = convert(ArExample.recBills());
        assertEquals(2, journals.size());
        List<Object> first = values(journals.get(0), JournalAutoConverter.JOURNAL_FIELDS);
        // Index 10 of JOURNAL_FIELDS is asstact. The customer object is replaced by its name so
        // that the whole list can be compared by equality.
        first.set(10, ((DynamicObject) first.get(10)).getString("name"));
        assertEquals(Arrays.asList("cas_recbill", 1001L, "REC-1001", 11L, 1L, "1", 1L, new BigDecimal("100.00"),
                new BigDecimal("700.00"), "bd_customer", "Customer A", Date.valueOf("2026-12-15"), "received"), first);
        assertEquals(Arrays.asList(12L, new BigDecimal("50.00"), "rec"),
                values(journals.get(1), Arrays.asList("sourceentryid", "receivedamt", "bizdescription")));
    }

    @Test
    public void bizdateIsPayeeDateOnCs104TwoElseBillDateButNotBeforeCurrentDate() {
        // The three rows have settlement orgs 1, 2 and 3. Org 1's cs104 2 gives the payee date
        // 12-15. Org 2 has no records, so the row keeps the bill date 12-01. Org 3's current date
        // 12-20 is later than the bill date, so it is used instead.
        SaveServiceHelper.save(newObject("ar_init", "id", 3L, "org", org(3), "currentdate", Date.valueOf("2026-12-20")));
        List<DynamicObject> journals = convert(recBill(1L, true, entry(11L, 1, true, "101", "1"),
                entry(12L, 2, true, "101", "1"), entry(13L, 3, true, "101", "1")));
        assertEquals(Arrays.asList(Date.valueOf("2026-12-15"), Date.valueOf("2026-12-01"), Date.valueOf("2026-12-20")),
                journals.stream().map(journal -> journal.get("bizdate")).collect(Collectors.toList()));
    }

    @Test
    public void asstactFallsBackToPayerIdWithoutPayer() {
        DynamicObject bill = recBill(1L, true, entry(11L, 1, true, "101", "1"));
        // No customer 999 is saved, so the raw payer id is expected in asstact.
        bill.set("payer", 999L);
        assertEquals(999L, convert(bill).get(0).get("asstact"));
    }

    @Test
    public void billWithoutPartlyReceivableRowsGivesNone() {
        // The bill is partly receivable but its only row is not, so no row comes out.
        assertEquals(0, convert(recBill(1L, true, entry(11L, 1, false, "101", "1"))).size());
    }
}
