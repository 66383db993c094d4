package com.calrotec.prank.call.schedule.provider.historytable;

import com.calrotec.prank.call.schedule.provider.base.BaseModel;

/**
 * Read view of one history row. Every data field may be null, and the id is exposed only by
 * HistorytableCursor.
 */
public interface HistorytableModel extends BaseModel {

    /**
     * Get the {@code name} value.
     * Can be {@code null}.
     */
    String getName();

    /**
     * Get the {@code date} value.
     * Can be {@code null}.
     */
    Long getDate();

    /**
     * Get the {@code number} value.
     * Can be {@code null}.
     */
    String getNumber();

    /**
     * Get the {@code photo} value.
     * Can be {@code null}.
     */
    String getPhoto();

    /**
     * Get the {@code direction} value.
     * Can be {@code null}.
     */
    Integer getDirection();

    /**
     * Get the {@code photoType} value.
     * Can be {@code null}.
     */
    Integer getPhototype();
}
