package kd.fi.arapcommon.helper;

import java.util.Date;

/** An org's record of an initialisation entity such as ar_init. */
public class InitHelper {

    private final Date currentDate;

    public InitHelper(Long orgId, String initEntity) {
        currentDate = (Date) SystemParameterHelper.getOrgValue(initEntity, orgId, "currentdate");
    }

    /** The org's current date, null when it has no record. */
    public Date getCurrentDate() {
        return currentDate;
    }
}
