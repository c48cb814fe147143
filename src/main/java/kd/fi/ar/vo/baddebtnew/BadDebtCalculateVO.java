package kd.fi.ar.vo.baddebtnew;

import java.util.HashMap;
import java.util.Map;

/**
 * A source bill's values for bad-debt accrual; the maps hold the extension fields for the
 * preparation bill's header and entry.
 */
public class BadDebtCalculateVO {
	private final Map<String, Object> billMap = new HashMap<>();
	private final Map<String, Object> entryMap = new HashMap<>();

	public Map<String, Object> getBillMap() {
		return billMap;
	}

	public Map<String, Object> getEntryMap() {
		return entryMap;
	}
}
