// Stand-in for the Pollfish SDK's PollfishSurveyReceivedListener callback interface, which no registry serves.
package com.pollfish.interfaces;

public interface PollfishSurveyReceivedListener {
    void onPollfishSurveyReceived(boolean playfulSurvey, int surveyPrice);
}
