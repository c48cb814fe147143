/*
 * Holds the settings that one bad-debt accrual run hands to its handler. The handler tests expect
 * no previous preparation bills when lastPeriodId is null or period is true, and expect
 * materialSettle to keep entry mappings rather than planentity ones.
 */
package kd.fi.ar.business.service.baddebtnew;

/**
 * The settings of one bad-debt accrual run.
 */
public class BadDebtContext {
	private Long orgId;
	private Long lastPeriodId;
	private boolean period;
	private boolean materialSettle;

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	/** The previous period, null when there is none. */
	public Long getLastPeriodId() {
		return lastPeriodId;
	}

	public void setLastPeriodId(Long lastPeriodId) {
		this.lastPeriodId = lastPeriodId;
	}

	public boolean isPeriod() {
		return period;
	}

	public void setPeriod(boolean period) {
		this.period = period;
	}

	public boolean isMaterialSettle() {
		return materialSettle;
	}

	public void setMaterialSettle(boolean materialSettle) {
		this.materialSettle = materialSettle;
	}
}
