/*
 * Plain holder for four current readings (steps, distance, calories, UV), each kept as a String
 * and read or replaced through its own getter and setter, with no parsing or checking of the text.
 */
package com.solravel.promossmartband.STEPS;

public class CurrentStepsModel
{
    /**
     * Fields are package-private, so classes in this package can read or write them directly
     * without going through the setters.
     */
    String CurrentStepsValue, CurrentDistanceValue, CurrentCaloriesValue, CurrentUVValue;

    /**
     * Leaves all four fields null until the setters are called.
     */
    public CurrentStepsModel()
    {

    }

    public CurrentStepsModel(String currentStepsValue, String currentDistanceValue, String currentCaloriesValue, String currentUVValue)
    {
        CurrentStepsValue = currentStepsValue;
        CurrentDistanceValue = currentDistanceValue;
        CurrentCaloriesValue = currentCaloriesValue;
        CurrentUVValue = currentUVValue;
    }

    public String getCurrentStepsValue()
    {
        return CurrentStepsValue;
    }

    public void setCurrentStepsValue(String currentStepsValue)
    {
        CurrentStepsValue = currentStepsValue;
    }

    public String getCurrentDistanceValue()
    {
        return CurrentDistanceValue;
    }

    public void setCurrentDistanceValue(String currentDistanceValue)
    {
        CurrentDistanceValue = currentDistanceValue;
    }

    public String getCurrentCaloriesValue()
    {
        return CurrentCaloriesValue;
    }

    public void setCurrentCaloriesValue(String currentCaloriesValue)
    {
        CurrentCaloriesValue = currentCaloriesValue;
    }

    public String getCurrentUVValue()
    {
        return CurrentUVValue;
    }

    public void setCurrentUVValue(String currentUVValue)
    {
        CurrentUVValue = currentUVValue;
    }
}
