/*
 * Tests what AbstractBadDebtBillHandler does for the example's ar_finarbill handler. The tests
 * cover which field mappings it keeps in each settlement mode, which fields it selects, how it
 * copies mapped values into a VO, and how it finds and loads the previous period's preparation
 * bills. Each test rebuilds the store from ArExample.saveBadDebtData and takes a fresh context;
 * some tests change that context before building another handler.
 */
package kd.fi.ar.business.service.baddebtnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ar.example.ArExample;
import kd.fi.ar.example.ArExample.FinArBillHandler;
import kd.fi.ar.vo.baddebtnew.BadDebtCalculateVO;
import kd.fi.ar.vo.baddebtnew.BadDebtCommonVO;
import kd.fi.ar.vo.baddebtnew.BadDebtPrepareBillEntryVO;
import kd.fi.arapcommon.vo.adjexch.BillFieldMappingVO;

/** Runs through the example's handler for ar_finarbill, over the example's data. */
public class AbstractBadDebtBillHandlerTest {
	private BadDebtContext context;

	@Before
	public void saveBadDebtData() {
		SaveServiceHelper.STORE.clear();
		ArExample.saveBadDebtData();
		context = ArExample.badDebtContext();
	}

	private Set<String> mappedSrcSites() {
		// The map is read right after construction, so each call reflects the context as it stands
		// at that moment.
		return new FinArBillHandler(context).billFieldMappingVOMap.get("ar_finarbill").stream()
				.map(BillFieldMappingVO::getSrcFieldSite).collect(Collectors.toSet());
	}

	@Test
	public void finArBillDropsPlanEntityOrEntryMappingsBySettlement() {
		// Material settlement keeps the entry mapping and drops planentity; without it the reverse
		// holds. The header mapping stays either way.
		assertEquals(new HashSet<>(Arrays.asList("ar_finarbill", "entry")), mappedSrcSites());
		context.setMaterialSettle(false);
		assertEquals(new HashSet<>(Arrays.asList("ar_finarbill", "planentity")), mappedSrcSites());
	}

	@Test
	public void selectorAddsMappedSourceFields() {
		// Header fields are expected to be selected by name and collection fields as site.field,
		// hence project and entry.e_lot on top of the base fields.
		Set<String> expected = AbstractBadDebtBillHandler.getBaseBillSelector();
		expected.addAll(Arrays.asList("project", "entry.e_lot"));
		assertEquals(expected, new FinArBillHandler(context).getSelector());
	}

	@Test
	public void extendFieldVoluationCopiesMappedValuesOfRow() {
		// Mapping 4 sends an entry field to the header, so its value is expected in billMap under
		// the target name lot. Mapping 2 keeps e_lot in entryMap.
		SaveServiceHelper.save(ArExample.mapping(4L, "entry", "e_lot", "ar_baddebtpreparebill", "lot"));
		FinArBillHandler handler = new FinArBillHandler(context);
		// There is no filter, but bill 2001 is the only ar_finarbill saved; its first row is
		// expected to carry lot L1.
		Row row = QueryServiceHelper.queryDataSet("test", "ar_finarbill", String.join(",", handler.getSelector()),
				new QFilter[0], null).iterator().next();
		BadDebtCalculateVO vo = new BadDebtCalculateVO();
		handler.extendFieldVoluation(vo, row);
		assertEquals("P1", vo.getBillMap().get("project"));
		assertEquals("L1", vo.getBillMap().get("lot"));
		assertEquals(Collections.singletonMap("e_lot", "L1"), vo.getEntryMap());
	}

	@Test
	public void lastPrepareBillIdsTakeLatestAccrualAndNoneWithoutPreviousPeriod() {
		// 3001 and 3002 both have period 11 and source 2001. 3002 accrued on 2026-11-30, later
		// than 3001's 2026-10-31, so it is expected to be taken.
		assertEquals(Collections.singletonMap(2001L, 3002L), new FinArBillHandler(context).getLastBadDebtPrepareBillIds());
		context.setPeriod(true);
		assertTrue(new FinArBillHandler(context).getLastBadDebtPrepareBillIds().isEmpty());
		context.setPeriod(false);
		context.setLastPeriodId(null);
		assertTrue(new FinArBillHandler(context).getLastBadDebtPrepareBillIds().isEmpty());
	}

	@Test
	public void lastPrepareBillLoadsEntriesAndTakesMatchedIdsOutUnlessOnlyLastIsAsked() {
		FinArBillHandler handler = new FinArBillHandler(context);
		Map<Long, Long> ids = handler.getLastBadDebtPrepareBillIds();
		// With true, both entries of 3002 load even with no source bills, and ids is left
		// unchanged.
		assertEquals(2, handler.getLastBadDebtPrepareBill(ids, Collections.emptyList(), true, new HashMap<>()).size());
		assertEquals(Collections.singletonMap(2001L, 3002L), ids);

		BadDebtCommonVO source = new BadDebtCommonVO();
		source.setId(2001L);
		Map<String, List<Long>> mappingMap = new HashMap<>();
		Map<Object, BadDebtPrepareBillEntryVO> entries = handler.getLastBadDebtPrepareBill(ids,
				Collections.singletonList(source), false, mappingMap);
		// With false, entries are keyed by source entry id, mappingMap gains the bill's entry ids
		// under "2001", and the matched bill is taken out of ids.
		assertEquals(new HashSet<>(Arrays.asList(21L, 22L)), entries.keySet());
		BadDebtPrepareBillEntryVO entry = entries.get(21L);
		assertEquals(Arrays.asList("BD-3002", new BigDecimal("8.00")), Arrays.asList(entry.getBillNo(), entry.getCurAccruedAmt()));
		assertEquals(Collections.singletonMap("project", "P1"), entry.getBillMap());
		assertEquals(Collections.singletonMap("e_lot", "L1"), entry.getEntryMap());
		assertEquals(Collections.singletonMap("2001", Arrays.asList(21L, 22L)), mappingMap);
		assertTrue(ids.isEmpty());
	}
}
