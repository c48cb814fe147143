package kd.fi.arapcommon.helper;

import java.util.Date;

import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** An org's record of an initialisation entity such as ar_init. */
public class InitHelper {

    private Date currentDate;

    public InitHelper(Long orgId, String initEntity) {
        QFilter filter = new QFilter("org.id", "=", orgId);
        for (Row row : QueryServiceHelper.queryDataSet("InitHelper", initEntity, "currentdate", filter.toArray(), null)) {
            currentDate = row.getDate("currentdate");
        }
    }

    /** The org's current date, null when it has no record. */
    public Date getCurrentDate() {
        return currentDate;
    }
}
