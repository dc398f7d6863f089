// Stand-in for the Pollfish SDK's PollfishOpenedListener callback interface, which no registry serves.
package com.pollfish.interfaces;

public interface PollfishOpenedListener {
    void onPollfishOpened();
}
