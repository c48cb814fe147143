/*
 * Carries one entry of a previous period's preparation bill as getLastBadDebtPrepareBill returns
 * it, keyed by source entry id. The inherited bill and entry maps hold the values copied through
 * field mapping. The handler tests read the bill number, the accrued amount and the two maps, and
 * main also prints srcEntryId.
 */
package kd.fi.ar.vo.baddebtnew;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One entry of a previous period's preparation bill, with its extension values in the maps.
 */
public class BadDebtPrepareBillEntryVO extends BadDebtCalculateVO {
	private Long asstactId;
	private String asstactType;
	/**
	 * The preparation bill's number, BD-3002 in the example, shared by every entry loaded from
	 * that bill.
	 */
	private String billNo;
	private boolean offset;
	private String remark;
	private Long currencyId;
	private Long exrateTableId;
	private Date exrateDate;
	private String quotation;
	private BigDecimal exchangeRate;
	private Long accrualScheme;
	private Long accrualObj;
	private String individualReason;
	private String accrualMethod;
	private String accrualFrequency;
	private String sourceBillType;
	/**
	 * Held as a String, while srcBillId is a Long. The mappingMap filled alongside also keys
	 * source bills by the id as a String, such as "2001".
	 */
	private String sourceBillId;
	private Date sourceBillDate;
	private Long materialId;
	private Long expenseItemId;
	/**
	 * The amount this entry accrued in the earlier bill: 8.00 for source entry 21 and 4.00 for 22
	 * in the example.
	 */
	private BigDecimal curAccruedAmt;
	private BigDecimal curAccruedAmtLocal;
	private BigDecimal recAmount;
	private BigDecimal recLocalAmt;
	private String agingRange;
	private BigDecimal accrualPercent;
	/**
	 * Every entry in the example points at bill 2001.
	 */
	private Long srcBillId;
	/**
	 * The source bill's entry id, 21 or 22 for the example's bill 3002; the returned map is keyed
	 * by the same ids.
	 */
	private Long srcEntryId;

	public void setAsstactId(Long asstactId) {
		this.asstactId = asstactId;
	}

	public void setAsstactType(String asstactType) {
		this.asstactType = asstactType;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public void setOffset(boolean offset) {
		this.offset = offset;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCurrencyId(Long currencyId) {
		this.currencyId = currencyId;
	}

	public void setExrateTableId(Long exrateTableId) {
		this.exrateTableId = exrateTableId;
	}

	public void setExrateDate(Date exrateDate) {
		this.exrateDate = exrateDate;
	}

	public void setQuotation(String quotation) {
		this.quotation = quotation;
	}

	public void setExchangeRate(BigDecimal exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public void setAccrualScheme(Long accrualScheme) {
		this.accrualScheme = accrualScheme;
	}

	public void setAccrualObj(Long accrualObj) {
		this.accrualObj = accrualObj;
	}

	public void setIndividualReason(String individualReason) {
		this.individualReason = individualReason;
	}

	public void setAccrualMethod(String accrualMethod) {
		this.accrualMethod = accrualMethod;
	}

	public void setAccrualFrequency(String accrualFrequency) {
		this.accrualFrequency = accrualFrequency;
	}

	public void setSourceBillType(String sourceBillType) {
		this.sourceBillType = sourceBillType;
	}

	public void setSourceBillId(String sourceBillId) {
		this.sourceBillId = sourceBillId;
	}

	public void setSourceBillDate(Date sourceBillDate) {
		this.sourceBillDate = sourceBillDate;
	}

	public void setMaterialId(Long materialId) {
		this.materialId = materialId;
	}

	public void setExpenseItemId(Long expenseItemId) {
		this.expenseItemId = expenseItemId;
	}

	public BigDecimal getCurAccruedAmt() {
		return curAccruedAmt;
	}

	public void setCurAccruedAmt(BigDecimal curAccruedAmt) {
		this.curAccruedAmt = curAccruedAmt;
	}

	public void setCurAccruedAmtLocal(BigDecimal curAccruedAmtLocal) {
		this.curAccruedAmtLocal = curAccruedAmtLocal;
	}

	public void setRecAmount(BigDecimal recAmount) {
		this.recAmount = recAmount;
	}

	public void setRecLocalAmt(BigDecimal recLocalAmt) {
		this.recLocalAmt = recLocalAmt;
	}

	public void setAgingRange(String agingRange) {
		this.agingRange = agingRange;
	}

	public void setAccrualPercent(BigDecimal accrualPercent) {
		this.accrualPercent = accrualPercent;
	}

	public void setSrcBillId(Long srcBillId) {
		this.srcBillId = srcBillId;
	}

	public Long getSrcEntryId() {
		return srcEntryId;
	}

	public void setSrcEntryId(Long srcEntryId) {
		this.srcEntryId = srcEntryId;
	}
}
