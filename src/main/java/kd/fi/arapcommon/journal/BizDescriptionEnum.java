package kd.fi.arapcommon.journal;

/** The business description of a journal row. */
public enum BizDescriptionEnum {
    received, rec
}
