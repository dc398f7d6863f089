// Stand-in for the Pollfish SDK's indicator position enum, which no registry serves.
package com.pollfish.constants;

public enum Position {
    BOTTOM_RIGHT
}
