package kd.fi.arapcommon.vo.adjexch;

/**
 * One mapped field: the source bill's field at its site (the bill itself or a collection) and the
 * target bill's field it goes to.
 */
public class BillFieldMappingVO {
	private final String srcFieldSite;
	private final String srcField;
	private final String targetFieldSite;
	private final String targetField;

	public BillFieldMappingVO(String srcFieldSite, String srcField, String targetFieldSite, String targetField) {
		this.srcFieldSite = srcFieldSite;
		this.srcField = srcField;
		this.targetFieldSite = targetFieldSite;
		this.targetField = targetField;
	}

	public String getSrcFieldSite() {
		return srcFieldSite;
	}

	public String getSrcField() {
		return srcField;
	}

	public String getTargetFieldSite() {
		return targetFieldSite;
	}

	public String getTargetField() {
		return targetField;
	}
}
