/*
 * Loads CPT tables by network type, saves single entries and sets interpolation order.
 */
package com.eldalia.smartstreaming.internal;

public interface RLPStorage
{
   public void writeCPTEntry(int networkType, int cqmType, CPTEntry entry);
   public CPTTable getCPTTable(int networkType);
   public void setInterpolationOrder(int interpolationOrder);
}
