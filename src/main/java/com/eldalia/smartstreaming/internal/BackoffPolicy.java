package com.eldalia.smartstreaming.internal;

import java.io.Serializable;

/**
 * A policy is a model that the ABMA uses when making scheduling decisions
 * like when to request CPT, how often to request CPT, etc.
 */
interface BackoffPolicy extends Serializable {
    int calculateRmax(ABMAInfo abmaInfo);
}
