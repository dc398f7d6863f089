// Stand-in for the Pollfish SDK's PollfishSurveyNotAvailableListener callback interface, which no registry serves.
package com.pollfish.interfaces;

public interface PollfishSurveyNotAvailableListener {
    void onPollfishSurveyNotAvailable();
}
