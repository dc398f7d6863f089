// Stand-in for the Pollfish SDK's PollfishUserNotEligibleListener callback interface, which no registry serves.
package com.pollfish.interfaces;

public interface PollfishUserNotEligibleListener {
    void onUserNotEligible();
}
