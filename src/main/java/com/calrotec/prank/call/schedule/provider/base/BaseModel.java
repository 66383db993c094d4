/*
 * Empty marker interface; HistorytableModel extends it to tag row models.
 */
package com.calrotec.prank.call.schedule.provider.base;

public interface BaseModel {
}
