package kd.fi.arapcommon.helper;

import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SystemParameterHelper {

    /** The parameter key of the org's cas_param record, null when there is none. */
    public static Object getCasParam(Long orgId, String key) {
        return getOrgValue("cas_param", orgId, key);
    }

    /** The field of the org's record of the entity, null when there is none. */
    static Object getOrgValue(String entityName, Long orgId, String field) {
        QFilter filter = new QFilter("org.id", "=", orgId);
        for (Row row : QueryServiceHelper.queryDataSet("SystemParameterHelper", entityName, field, filter.toArray(), null)) {
            return row.get(field);
        }
        return null;
    }
}
