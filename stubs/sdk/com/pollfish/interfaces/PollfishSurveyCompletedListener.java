// Stand-in for the Pollfish SDK's PollfishSurveyCompletedListener callback interface, which no registry serves.
package com.pollfish.interfaces;

public interface PollfishSurveyCompletedListener {
    void onPollfishSurveyCompleted(boolean playfulSurvey, int surveyPrice);
}
