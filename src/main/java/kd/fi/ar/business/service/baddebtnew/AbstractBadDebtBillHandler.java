/*
 * Base for bad debt accrual handlers, each tied to one source entity through getEntityKey;
 * subclasses supply bill ids, calculation objects and base query fields. The constructor loads the
 * field mappings from that entity to the provision bill "ar_baddebtpreparebill" and, for
 * "ar_finarbill", trims them by the material-settle flag. The same mappings drive three things:
 * the source query fields (getSelector), copying source values into a calculation object
 * (extendFieldVoluation), and reading extended values back from last-period provision bills.
 * Last-period lookup takes two calls in order: getLastBadDebtPrepareBillIds maps source bill ids
 * to provision bill ids, then getLastBadDebtPrepareBill loads those bills into entry objects keyed
 * by source entry id.
 */
package kd.fi.ar.business.service.baddebtnew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ar.vo.baddebtnew.BadDebtCalculateVO;
import kd.fi.ar.vo.baddebtnew.BadDebtCommonVO;
import kd.fi.ar.vo.baddebtnew.BadDebtPrepareBillEntryVO;
import kd.fi.arapcommon.service.adjustexch.AdjustExchHelper;
import kd.fi.arapcommon.util.EmptyUtils;
import kd.fi.arapcommon.vo.adjexch.BillFieldMappingVO;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractBadDebtBillHandler {
	protected static final Log logger = LogFactory.getLog(AbstractBadDebtBillHandler.class);
	protected static final String AR_BADDEBTACCRUAL = "ar_baddebtpreparebill";
	/**
	 * Supplies the org, the last period id, the isPeriod flag and the material-settle flag used
	 * below; it must be non-null before initBillFieldMappingVOMap runs.
	 */
	protected BadDebtContext badDebtContext = null;
	protected Set<Object> inverseBillIdSet = new HashSet<>(8);
	/**
	 * Keyed by entity key. After construction it holds the mapping set for getEntityKey, which
	 * every loop below iterates directly.
	 */
	protected Map<String, Set<BillFieldMappingVO>> billFieldMappingVOMap = new HashMap<>(16);

	public AbstractBadDebtBillHandler(BadDebtContext badDebtContext) {
		this.badDebtContext = badDebtContext;
		// This runs inside the base constructor, so getEntityKey is called before any subclass
		// constructor body; it must return its key without relying on subclass instance fields.
		initBillFieldMappingVOMap();
	}

	public abstract List<BadDebtCommonVO> getBillIds(Set<Long> assacttypeIds);

	public abstract List<BadDebtCommonVO> getBillIds(Set<Long> assacttypeIds, Set<Long> srcIds);

	/**
	 * 参与计提的单据
	 */
	public abstract LinkedHashMap<Object, BadDebtCalculateVO> getBills(List<BadDebtCommonVO> billIds);

	/**
	 * 补充需要进行坏账处理的单据
	 */
	public abstract Map<Object, BadDebtCalculateVO> getProcessBills();
	


	/**
	 * 源单据的基础查询字段
	 */
	public abstract Set<String> getOriginSelector();

	public abstract String getEntityKey();

	/**
	 * 取交叉计提的单据
	 */
	public abstract Map<Object, BadDebtCalculateVO> getOffsetBill();

	/**
	 * 取已处理坏账的单据
	 */

	public abstract Map<Object, BadDebtCalculateVO> getBadDebtLossBill();

	// 基础字段加上映射的扩展字段
	public Set<String> getSelector() {
		// Mapped fields are added to the set getOriginSelector returns, not to a copy of it.
		Set<String> selector = getOriginSelector();
		String entityKey = getEntityKey();
		for (BillFieldMappingVO vo : billFieldMappingVOMap.get(entityKey)) {
			// A field on the entity header is selected by bare name; a field elsewhere is prefixed
			// by its site. Example: site "entry" and field "f" give "entry.f".
			if (entityKey.equals(vo.getSrcFieldSite())) {
				selector.add(vo.getSrcField());
			} else {
				selector.add(vo.getSrcFieldSite() + "." + vo.getSrcField());
			}
		}
		return selector;
	}
	
	
	// 基本信息字段
	protected static Set<String> getBaseBillSelector() {
		// 源单据
		Set<String> selector = new HashSet<>(16);
		selector.add("id");
		selector.add("billno");
		selector.add("exratetable");
		selector.add("exratedate");
		selector.add("exchangerate");
		selector.add("currency");
		selector.add("asstacttype");
		selector.add("asstact");
		selector.add("remark");
		selector.add("quotation");
		return selector;
	}

	protected List<String> getBadDebtProviosionBillSelector() {
		// 坏账准备单
		List<String> selector = new ArrayList<>(16);
		// 基本字段
		selector.add("asstact");
		selector.add("asstacttype");
		selector.add("billno");
		selector.add("isoffset");
		selector.add("remark");
		selector.add("currency");
		selector.add("exratetable");
		selector.add("exratedate");
		selector.add("quotation");
		selector.add("exchangerate");
		selector.add("accrualscheme");
		selector.add("accrualmethod");
		selector.add("individualreason");
		selector.add("accrualobj");
		selector.add("accrualfrequency");
		selector.add("agingrange");
		selector.add("accrualpercent");
		selector.add("sourcebilltype");
		selector.add("sourcebillid");
		selector.add("sourcebilldate"); // 来源单据日期
		// 行字段
		selector.add("entry.e_material"); // 产品
		selector.add("entry.e_expenseitem");// 费用项目
		selector.add("entry.e_agingrange"); // 账龄段
		selector.add("entry.e_accrualpercent");
		selector.add("entry.e_srcbillid"); // 源单据id
		selector.add("entry.e_srcentryid");
		selector.add("entry.e_curaccruedamt");
		selector.add("entry.e_curaccruedlocalamt");
		selector.add("entry.e_recamount");
		selector.add("entry.e_reclocalamt");
		String entityKey = getEntityKey();
		// The same naming rule applies on the target side: provision bill header fields by bare
		// name, others by site-prefixed path. getLastBadDebtPrepareBill reads its rows by exactly
		// these names.
		for (BillFieldMappingVO billFieldMappingVO : billFieldMappingVOMap.get(entityKey)) {
			if (AR_BADDEBTACCRUAL.equals(billFieldMappingVO.getTargetFieldSite())) {
				selector.add(billFieldMappingVO.getTargetField());
			} else {
				selector.add(billFieldMappingVO.getTargetFieldSite() + "." + billFieldMappingVO.getTargetField());
			}
		}
		return selector;
	}
	

	public final void initBillFieldMappingVOMap() {
		String entityKey = getEntityKey();
		billFieldMappingVOMap.put(entityKey, AdjustExchHelper.getBillFieldMapping(entityKey, AR_BADDEBTACCRUAL));
		boolean materialSettle = badDebtContext.isMaterialSettle();
		// For "ar_finarbill", material-settle mode drops mappings from site "planentity" and any
		// other mode drops those from "entry", so only one source row level feeds the provision
		// bill. The iterator removal edits the set stored in the map.
		if ("ar_finarbill".equals(entityKey)) { // 按是否物料结算剔除不适用分录的字段映射
			Set<BillFieldMappingVO> billFieldMappingVOS = billFieldMappingVOMap.get(entityKey);
			if (billFieldMappingVOS != null && !billFieldMappingVOS.isEmpty()) {
				Iterator<BillFieldMappingVO> iterator = billFieldMappingVOS.iterator();
				while (iterator.hasNext()) {
					BillFieldMappingVO next = iterator.next();
					String srcFieldSite = next.getSrcFieldSite();
					if (materialSettle && "planentity".equals(srcFieldSite)) {
						iterator.remove();
					} else if (!materialSettle && "entry".equals(srcFieldSite)) {
						iterator.remove();
					}
				}
			}
		}
	}

	public void extendFieldVoluation(BadDebtCalculateVO vo, Row row) {
		// A header target goes into billMap and any other target goes into entryMap, both keyed by
		// the bare target field name.
		for (BillFieldMappingVO billFieldMappingVO : billFieldMappingVOMap.get(getEntityKey())) {
			// The source value is read under the name getSelector selected it by.
			String srcField = getEntityKey().equals(billFieldMappingVO.getSrcFieldSite()) ? billFieldMappingVO.getSrcField()
					: billFieldMappingVO.getSrcFieldSite() + "." + billFieldMappingVO.getSrcField();
			if (AR_BADDEBTACCRUAL.equals(billFieldMappingVO.getTargetFieldSite())) {
				vo.getBillMap().put(billFieldMappingVO.getTargetField(), row.get(srcField));
			} else {
				vo.getEntryMap().put(billFieldMappingVO.getTargetField(), row.get(srcField));
			}
		}
	}


	/**
	 * 获取上期的坏账准备单id，按源单据id映射
	 */

	public Map<Long, Long> getLastBadDebtPrepareBillIds() {
		Map<Long, Long> lastBillsSrcAndIdMap = new HashMap<>(64);
		// Returns an empty map when there is no last period or when the context's isPeriod is
		// true.
		if (badDebtContext.getLastPeriodId() == null || badDebtContext.isPeriod()) {
			return lastBillsSrcAndIdMap;
		}
		QFilter filter = new QFilter("org.id", "=", badDebtContext.getOrgId());
		filter.and(new QFilter("period.id", "=", badDebtContext.getLastPeriodId()));
		filter.and(new QFilter("sourcebilltype", "=", getEntityKey()));
		DataSet dataSet = QueryServiceHelper.queryDataSet("baddebtaccrual", AR_BADDEBTACCRUAL,
				"id,entry.e_srcbillid",
				filter.toArray(), "accrualdate");
		// Each entry row of a provision bill is one result row. put overwrites, so when a source
		// bill id appears in several rows, the last row read decides its provision bill id.
		for (Row row : dataSet) {
			Long id = row.getLong("id");
			Long srcBillId = row.getLong("entry.e_srcbillid");

			lastBillsSrcAndIdMap.put(srcBillId, id);
		}
		// The DataSet is closed only after the loop has read every row.
		dataSet.close();
		return lastBillsSrcAndIdMap;
	}


	/**
	 * 获取上期的坏账准备单
	 * @param onlyLastPrepareBill 是否只取上期准备单
	 */
	public Map<Object, BadDebtPrepareBillEntryVO> getLastBadDebtPrepareBill(Map<Long, Long> lastBillsSrcAndIdMap,
			List<BadDebtCommonVO> subBillIds, boolean onlyLastPrepareBill, Map<String, List<Long>> mappingMap) {
		Map<Object, BadDebtPrepareBillEntryVO> lastBadDebtPrepareMap = new HashMap<>(32);
		// 没有上期坏账准备单或无需查询时直接返回
		if (lastBillsSrcAndIdMap.isEmpty() || subBillIds.size() <= 0 && !onlyLastPrepareBill) {
			return lastBadDebtPrepareMap;
		}
		Set<Long> lastBadDebtPrepareBillIds = new HashSet<>(32);
		if(onlyLastPrepareBill) {
			// In this mode every last-period bill in the map is loaded, whatever subBillIds holds.
			lastBadDebtPrepareBillIds.addAll(lastBillsSrcAndIdMap.values());
		} else {
			// 所有的源单据id集合
			Set<Long> srcIds = subBillIds.stream().map(BadDebtCommonVO::getId).collect(Collectors.toSet());
			for(Long srcId : srcIds) {
				Long badDebtBillId = lastBillsSrcAndIdMap.get(srcId);
				if(badDebtBillId != null) {
					lastBadDebtPrepareBillIds.add(badDebtBillId);
					// This edits the caller's map. Afterwards it keeps only sources not in
					// subBillIds, so a later call with another batch cannot match these bills
					// again.
					lastBillsSrcAndIdMap.remove(srcId); // 已匹配的从映射中移除
				}
			}
		}
		QFilter filter = new QFilter("id", "in", lastBadDebtPrepareBillIds);
		DataSet dataSet = QueryServiceHelper.queryDataSet("baddebtaccrual", AR_BADDEBTACCRUAL,
				StringUtils.join(getBadDebtProviosionBillSelector().toArray(), ","), filter.toArray(), "accrualdate");
		for (Row row : dataSet) {
			BadDebtPrepareBillEntryVO lastBadDebtPrepareBillVO = new BadDebtPrepareBillEntryVO();
			lastBadDebtPrepareBillVO.setAsstactId(row.getLong("asstact"));
			lastBadDebtPrepareBillVO.setAsstactType(row.getString("asstacttype"));
			lastBadDebtPrepareBillVO.setBillNo(row.getString("billno"));
			lastBadDebtPrepareBillVO.setOffset(row.getBoolean("isoffset"));
			lastBadDebtPrepareBillVO.setRemark(row.getString("remark"));
			lastBadDebtPrepareBillVO.setCurrencyId(row.getLong("currency"));
			lastBadDebtPrepareBillVO.setExrateTableId(row.getLong("exratetable"));
			lastBadDebtPrepareBillVO.setExrateDate(row.getDate("exratedate"));
			lastBadDebtPrepareBillVO.setQuotation(row.getString("quotation"));
			lastBadDebtPrepareBillVO.setExchangeRate(row.getBigDecimal("exchangerate"));
			lastBadDebtPrepareBillVO.setAccrualScheme(row.getLong("accrualscheme"));
			lastBadDebtPrepareBillVO.setAccrualObj(row.getLong("accrualobj"));
			lastBadDebtPrepareBillVO.setIndividualReason(row.getString("individualreason"));
			lastBadDebtPrepareBillVO.setAccrualMethod(row.getString("accrualmethod"));
			lastBadDebtPrepareBillVO.setAccrualFrequency(row.getString("accrualfrequency"));
			lastBadDebtPrepareBillVO.setSourceBillType(row.getString("sourcebilltype"));
			lastBadDebtPrepareBillVO.setSourceBillId(row.getString("sourcebillid"));
			lastBadDebtPrepareBillVO.setSourceBillDate(row.getDate("sourcebilldate"));
			lastBadDebtPrepareBillVO.setMaterialId(row.getLong("entry.e_material"));
			lastBadDebtPrepareBillVO.setExpenseItemId(row.getLong("entry.e_expenseitem"));
			lastBadDebtPrepareBillVO.setCurAccruedAmt(row.getBigDecimal("entry.e_curaccruedamt"));
			lastBadDebtPrepareBillVO.setCurAccruedAmtLocal(row.getBigDecimal("entry.e_curaccruedlocalamt"));
			lastBadDebtPrepareBillVO.setRecAmount(row.getBigDecimal("entry.e_recamount"));
			lastBadDebtPrepareBillVO.setRecLocalAmt(row.getBigDecimal("entry.e_reclocalamt"));
			lastBadDebtPrepareBillVO.setAgingRange(row.getString("entry.e_agingrange"));
			lastBadDebtPrepareBillVO.setAccrualPercent(row.getBigDecimal("entry.e_accrualpercent")); 
	
			//来源单据id + 来源单据分录id
			Long srcBillId = row.getLong("entry.e_srcbillid");
			Long srcEntryId = row.getLong("entry.e_srcentryid");
			lastBadDebtPrepareBillVO.setSrcBillId(srcBillId);
			lastBadDebtPrepareBillVO.setSrcEntryId(srcEntryId);
	
			// 按源单据id汇总源单据分录id
			String srcbillidStr = srcBillId.toString();
			// mappingMap is an out-parameter keyed by source bill id as text, and it gathers that
			// bill's source entry ids; the caller must pass a mutable map. Example: rows (7, entry
			// 1) and (7, entry 2) give "7" -> [1, 2].
			List<Long> entryIdList = mappingMap.get(srcbillidStr);
			// A list that exists but is empty is replaced rather than appended to.
			if (EmptyUtils.isNotEmpty(entryIdList)) {
				entryIdList.add(srcEntryId);
			} else {
				entryIdList = new ArrayList<>(1);
				entryIdList.add(srcEntryId);
				mappingMap.put(srcbillidStr, entryIdList);
			}
	
			// 扩展字段取值，取自上期坏账准备单
			for (BillFieldMappingVO billFieldMappingVO : billFieldMappingVOMap.get(getEntityKey())) {
				if (AR_BADDEBTACCRUAL.equals(billFieldMappingVO.getTargetFieldSite())) {
					lastBadDebtPrepareBillVO.getBillMap().put(billFieldMappingVO.getTargetField(),
							row.get(billFieldMappingVO.getTargetField()));
				} else {
					lastBadDebtPrepareBillVO.getEntryMap().put(billFieldMappingVO.getTargetField(),
							row.get(billFieldMappingVO.getTargetFieldSite() + "." + billFieldMappingVO.getTargetField()));
				}
			}
			// Keyed by source entry id, so a later row with the same entry id replaces the earlier
			// object.
			lastBadDebtPrepareMap.put(srcEntryId, lastBadDebtPrepareBillVO);
		}
		dataSet.close();
		return lastBadDebtPrepareMap;
	}

	public Set<Object> getInverseBillIdSet() {
		// Returns the held set itself, not a copy; the setter below replaces it.
		return inverseBillIdSet;
	}

	public void setInverseBillIdSet(Set<Object> inverseBillIdSet) {
		this.inverseBillIdSet = inverseBillIdSet;
	}
}
