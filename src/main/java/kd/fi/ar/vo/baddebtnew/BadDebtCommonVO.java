package kd.fi.ar.vo.baddebtnew;

/**
 * A source bill taking part in bad-debt accrual.
 */
public class BadDebtCommonVO {
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
