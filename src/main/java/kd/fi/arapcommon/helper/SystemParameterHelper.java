package kd.fi.arapcommon.helper;

import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SystemParameterHelper {

    /** The parameter key of the org's cas_param record, null when there is none. */
    public static Object getCasParam(Long orgId, String key) {
        QFilter filter = new QFilter("org.id", "=", orgId);
        for (Row row : QueryServiceHelper.queryDataSet("SystemParameterHelper", "cas_param", key, filter.toArray(), null)) {
            return row.get(key);
        }
        return null;
    }
}
