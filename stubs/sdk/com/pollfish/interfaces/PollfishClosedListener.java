// Stand-in for the Pollfish SDK's PollfishClosedListener callback interface, which no registry serves.
package com.pollfish.interfaces;

public interface PollfishClosedListener {
    void onPollfishClosed();
}
