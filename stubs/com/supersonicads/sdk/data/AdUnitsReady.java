// Stand-in for the Supersonic ads "ad units ready" data passed to the rewarded video listener.
package com.supersonicads.sdk.data;

public class AdUnitsReady {
}
