package kd.fi.arapcommon.service.adjustexch;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.arapcommon.vo.adjexch.BillFieldMappingVO;

public class AdjustExchHelper {

	/**
	 * The field mapping from one bill type to another, from arap_billfieldmapping; a new set the
	 * caller may change, empty when nothing is mapped.
	 */
	public static Set<BillFieldMappingVO> getBillFieldMapping(String srcEntity, String targetEntity) {
		QFilter filter = new QFilter("srcbill", "=", srcEntity);
		filter.and(new QFilter("targetbill", "=", targetEntity));
		Set<BillFieldMappingVO> mappings = new LinkedHashSet<>();
		for (Row row : QueryServiceHelper.queryDataSet("AdjustExchHelper", "arap_billfieldmapping",
				"srcfieldsite,srcfield,targetfieldsite,targetfield", filter.toArray(), null)) {
			mappings.add(new BillFieldMappingVO(row.getString("srcfieldsite"), row.getString("srcfield"),
					row.getString("targetfieldsite"), row.getString("targetfield")));
		}
		return mappings;
	}
}
