/*
 * Pure fitness arithmetic: calorie burn for a sport code, body and heart-rate estimates, and unit
 * and pace conversions. getCalories is the main path: it sends speed-based sports to per-sport
 * tables of speed brackets, which call getRatio, and sends every other code to the fixed table in
 * getCaloriesFactor. computeAJR builds on computeMB, and computeFCM, computeFCRes and
 * computeWantedFC chain into a target heart rate. The methods keep no shared state, and the
 * singleton exists only for computeRunningCalories, the single instance method.
 */
package com.norsaria.metabolismcalculating;

import android.annotation.SuppressLint;

import java.util.Locale;

/**
 * Metabolism Calculating
 *
 */
public class MetabolismCalculating {


    // ======================================================================================================
    // Static
    // ======================================================================================================
    private static final String kMetabolismSexMal = "M";

    /* Sport */
    public final static int SPORT_COURSE = 1;
    /**
     * Sport codes for the sport argument of getCalories. Codes 1, 2, 13, 31, 33 and 35 get a
     * factor that depends on speed. Every other listed code gets a fixed factor from
     * getCaloriesFactor, and any unlisted int gives 0 calories.
     */
    public final static int SPORT_VELO = 2;
    public final static int SPORT_MARCHE = 3;
    public final static int SPORT_RANDONNEE = 4;
    public final static int SPORT_MUSCULATION = 5;
    public final static int SPORT_AEROBIC = 6;
    public final static int SPORT_NATATION = 7;
    public final static int SPORT_FOOTBALL = 8;
    public final static int SPORT_TENNIS = 9;
    public final static int SPORT_HANDBALL = 10;
    public final static int SPORT_BASKETBALL = 11;
    public final static int SPORT_SKI = 12;
    public final static int SPORT_ROLLER = 13;
    public final static int SPORT_DANSE = 14;
    public final static int SPORT_BOXE = 15;
    public final static int SPORT_GOLF = 16;
    public final static int SPORT_VTT = 17;
    public final static int SPORT_PINGPONG = 18;
    public final static int SPORT_ZUMBA = 19;
    public final static int SPORT_SKATEBOARD = 20;
    public final static int SPORT_SQUASH = 21;
    public final static int SPORT_VOLLEYBALL = 22;
    public final static int SPORT_EQUITATION = 23;
    public final static int SPORT_HOCKEY = 24;
    public final static int SPORT_GYMNASTIQUE = 25;
    public final static int SPORT_RUGBY = 26;
    public final static int SPORT_FOOTBAL_AMERICAIN = 27;
    public final static int SPORT_ESCRIME = 28;
    public final static int SPORT_ARTS_MARTIAUX = 29;
    public final static int SPORT_ELLIPTIQUE = 30;
    public final static int SPORT_VELO_APPARTEMENT = 31;
    public final static int SPORT_RAMEUR = 32;
    public final static int SPORT_TAPIS_COURSE = 33;
    public final static int SPORT_STEPPER = 34;
    public final static int SPORT_CROSS_COUNTRY_SKIING = 35;

    // ======================================================================================================
    // Singleton
    // ======================================================================================================
    private static MetabolismCalculating instance = null;

    /**
     * The constructor is private, so getInstance is the only way to obtain the object that
     * computeRunningCalories needs.
     */
    private MetabolismCalculating() {}

    // ======================================================================================================
    // Accessor
    // ======================================================================================================
    public static MetabolismCalculating getInstance() {
        // The instance is built on the first call, and that same object is returned on every later
        // call.
        if (instance == null)
            instance = new MetabolismCalculating();
        return instance;
    }

    // ======================================================================================================

    private static float getCaloriesFactorRoller(float speed) {
        // Gives the roller factor by speed in km/h. Below 14.4 the factor rises in proportion to
        // speed, reaching 7.5 at 14.4, so 10 km/h gives 10 * 7.5 / 14.4 ≈ 5.21. A speed of 0 gives
        // 0.
        float factor = 0f;

        if (speed < 14.4) {
            factor = speed * 7.5f / 14.4f;
        } else if (speed < 17.7f) { // 7.5/9.8
            // Example: at 16 the midpoint 16.05 is not below 16, so the result is 16 / 14.4 * 7.5
            // ≈ 8.33. At 17 the upper end is used: 17 / 17.7 * 9.8 ≈ 9.41.
            factor = getRatio(speed, 14.4f, 7.5f, 17.7f, 9.8f);
        } else if (speed < 21f) { // 9.8/12.3
            factor = getRatio(speed, 17.7f, 9.8f, 21f, 12.3f);
        } else if (speed < 24f) { // 12.3/14
            factor = getRatio(speed, 21f, 12.3f, 24f, 14f);
        } else {
            // At 24 km/h and above, the last ratio is extended in proportion to speed: 30 km/h
            // gives 30 * 14 / 24 = 17.5.
            factor = speed * 14f / 24f;
        }

        return factor;
    }

    /**
     * Gives the cycling factor from eight brackets, each passed to getRatio. Example: 20 km/h
     * falls in 19.3–22.5, whose midpoint is 20.9, so the result is 20 / 19.3 * 6.8 ≈ 7.05. The
     * exercise-bike factor reuses this table too.
     */
    private static float getCaloriesFactorBike(float speed) {
        float factor = 0f;

        if (speed < 8.9) { // 8.9km/h => 3.5
            factor = speed * 3.5f / 8.9f;
        } else if (speed < 15.1f) { // 3.5/5.8
            factor = getRatio(speed, 8.9f, 3.5f, 15.1f, 5.8f);
        } else if (speed < 19.3f) { // 5.8/6.8
            factor = getRatio(speed, 15.1f, 5.8f, 19.3f, 6.8f);
        } else if (speed < 22.5f) { // 6.8/8.0
            factor = getRatio(speed, 19.3f, 6.8f, 22.5f, 8.0f);
        } else if (speed < 25.7f) { // 8.0/10.0
          factor = getRatio(speed, 22.5f, 8.0f, 25.7f, 10f);
        } else if (speed < 30.6f) { // 10.0/12.0
          factor = getRatio(speed, 25.7f, 10f, 30.6f, 12f);
        } else if (speed < 32.2f) { // 12/15.8
          factor = getRatio(speed, 30.6f, 12f, 32.2f, 15.8f);
        } else {
          // Above 32.2 the factor grows in proportion to speed: 40 km/h gives 40 * 15.8 / 32.2 ≈
          // 19.6.
          factor = speed * 15.8f / 32.2f;
        }

        return factor;
    }

    /**
     * Gives the running factor from fifteen brackets ending at 22.5 km/h. The treadmill factor
     * shares this table, so any change here applies to both. Example: 10 km/h lies in 9.7–10.8,
     * whose midpoint is 10.25, so the result is 10 / 9.7 * 9.8 ≈ 10.10.
     */
    private static float getCaloriesFactorRunning(float speed) {
        float factor = 0f;

        if (speed < 6.4) {
            factor = speed * 6.0f / 6.4f;
        } else if (speed < 8.0f) {
            factor = getRatio(speed, 6.4f, 6.0f, 8.0f, 8.3f);
        } else if (speed < 8.4f) {
            factor = getRatio(speed, 8.0f, 8.3f, 8.4f, 9.0f);
        } else if (speed < 9.7f) {
            factor = getRatio(speed, 8.4f, 9f, 9.7f, 9.8f);
        } else if (speed < 10.8f) {
          factor = getRatio(speed, 9.7f, 9.8f, 10.8f, 10.5f);
        } else if (speed < 11.3f) {
          factor = getRatio(speed, 10.8f, 10.5f, 11.3f, 11f);
        } else if (speed < 12.1f) {
          factor = getRatio(speed, 11.3f, 11f, 12.1f, 11.5f);
        } else if (speed < 12.9f) {
          factor = getRatio(speed, 12.1f, 11.5f, 12.9f, 11.8f);
        } else if (speed < 13.8f) {
          factor = getRatio(speed, 12.9f, 11.8f, 13.8f, 12.3f);
        } else if (speed < 14.5f) {
          factor = getRatio(speed, 13.8f, 12.3f, 14.5f, 12.8f);
        } else if (speed < 16.1f) {
          factor = getRatio(speed, 14.5f, 12.8f, 16.1f, 14.5f);
        } else if (speed < 17.7f) {
          factor = getRatio(speed, 16.1f, 14.5f, 17.7f, 16f);
        } else if (speed < 19.3f) {
          factor = getRatio(speed, 17.7f, 16f, 19.3f, 19f);
        } else if (speed < 20.9f) {
          factor = getRatio(speed, 19.3f, 19f, 20.9f, 19.8f);
        } else if (speed < 22.5f) {
          factor = getRatio(speed, 20.9f, 19.8f, 22.5f, 23f);
        } else {
          // Past 22.5 km/h the factor is proportional to speed: 25 km/h gives 25 * 23 / 22.5 ≈
          // 25.6.
          factor = speed * 23f / 22.5f;
        }

        return factor;
    }

    /**
     * Uses the outdoor cycling table as it stands, so an edit to getCaloriesFactorBike also
     * changes this result.
     */
    private static float getCaloriesFactorExerciseBike(float speed) {
      return getCaloriesFactorBike(speed);
    }

    /**
     * Uses the running table as it stands, so an edit to getCaloriesFactorRunning also changes
     * this result.
     */
    private static float getCaloriesFactorTreadMill(float speed) {
      return getCaloriesFactorRunning(speed);
    }

    /**
     * Does not blend r1 and r2. It takes the end of the bracket nearer to speed, with the midpoint
     * going to v1, and scales speed by that end's ratio through zero. So speed v1 gives exactly r1
     * and speed v2 gives exactly r2. Example with 8.9/3.5 and 15.1/5.8: speed 11 is below the
     * midpoint 12.0 and gives 11 / 8.9 * 3.5 ≈ 4.33. Callers always pass non-zero v1 and v2.
     */
    private static float getRatio(float speed,  float v1, float r1, float v2, float r2) {
        float average = v1 + (v2 - v1) / 2;
        float factor = 0f;

        if (average >= speed) {
            // v1 -> r1
            factor = speed / v1 * r1;
        } else {
            // v2 -> r2
            factor = speed / v2 * r2;
        }
        return factor;
    }

    // ======================================================================================================
    // Calories
    // ======================================================================================================
    public static float getCalories(int sport, int weight, float speed, long duration) {

        // The factor is a MET-style multiplier. Only the six speed-based sports read speed, and
        // for all other codes the speed argument is ignored.
        float factor = 0;

        if (sport == SPORT_COURSE) { // Running
            factor = getCaloriesFactorRunning(speed);
        } else if (sport == SPORT_ROLLER) {
            factor = getCaloriesFactorRoller(speed);
        } else if (sport == SPORT_VELO) {
            factor = getCaloriesFactorBike(speed);
        } else if (sport == SPORT_VELO_APPARTEMENT) {
            factor = getCaloriesFactorExerciseBike(speed);
        } else if (sport == SPORT_TAPIS_COURSE) {
            factor = getCaloriesFactorTreadMill(speed);
        } else if (sport == SPORT_CROSS_COUNTRY_SKIING) {
          factor = getCaloriesFactorCrossCountrySkiing(speed);
        } else {
            // Codes handled by the branches above never reach this table.
            factor = getCaloriesFactor(sport);
        }

        // weight * MET is spread over the 3600 seconds of an hour and multiplied by duration in
        // seconds. Example: 70 kg, MET 7, 3600 s gives 70 * 7 / 3600 * 3600 = 490. An unknown
        // sport gets factor 0 and so returns 0.
        return ((weight * factor) / 60 / 60) * duration;
    }

    // MET value by speed bracket (km/h)
    private static float getCaloriesFactorCrossCountrySkiing(float speed) {
      // Each branch overwrites the starting value. Upper bounds are exclusive, so exactly 8 km/h
      // falls in the "< 10" bracket and gives 9.9, and speeds of 14 or more all give 16.5.
      float factor = 5.5f;

      if (speed < 6) {
        factor = 5.5f;
      } else if (speed < 8) {
        factor = 7.7f;
      } else if (speed < 10) {
        factor = 9.9f;
      } else if (speed < 12) {
        factor = 12.2f;
      } else if (speed < 14) {
        factor = 14.3f;
      } else {
        factor = 16.5f;
      }

      return factor;
    }

    // Metabolic Equivalent Of Task (METS) per sport
    private static float getCaloriesFactor(int sport) {
        // Codes 1, 2, 13, 31, 33 and 35 hit the default 0 here, but getCalories sends them to
        // their speed tables first.
        switch (sport) {
            case SPORT_MARCHE:
                return 3.5f;
            case SPORT_RANDONNEE:
                return 6f;
            case SPORT_MUSCULATION:
                return 6f;
            case SPORT_AEROBIC:
                return 7.3f;
            case SPORT_NATATION:
                return 6f;
            case SPORT_FOOTBALL:
                return 7f;
            case SPORT_TENNIS:
                return 7.3f;
            case SPORT_HANDBALL:
                return 8f;
            case SPORT_BASKETBALL:
                return 7f;
            case SPORT_SKI:
                return 7f;
            case SPORT_DANSE:
                return 7.8f;
            case SPORT_BOXE:
                return 7.8f;
            case SPORT_GOLF:
                return 4.8f;
            case SPORT_VTT:
                return 8.5f;
            case SPORT_PINGPONG:
                return 4f;
            case SPORT_ZUMBA:
                return 7f;
            case SPORT_SKATEBOARD:
                return 5f;
            case SPORT_SQUASH:
                return 7.3f;
            case SPORT_VOLLEYBALL:
                return 6f;
            case SPORT_EQUITATION:
                return 5.5f;
            case SPORT_HOCKEY:
                return 8f;
            case SPORT_GYMNASTIQUE:
                return 3.8f;
            case SPORT_RUGBY:
                return 8.3f;
            case SPORT_FOOTBAL_AMERICAIN:
                return 8f;
            case SPORT_ESCRIME:
                return 6f;
            case SPORT_ARTS_MARTIAUX:
                return 10.3f;
            case SPORT_ELLIPTIQUE:
                return 5f;
            case SPORT_RAMEUR:
                return 6f;
            case SPORT_STEPPER:
                return 5.5f;
            default:
                return 0f;
        }
    }

    // ======================================================================================================
    // Température
    // ======================================================================================================
    public static int celsiusToFarenheit(float celsius) {
        // Math.round on a float rounds half up and returns an int: 37 °C gives 98.6, which rounds
        // to 99.
        return Math.round((9 * celsius / 5) + 32);
    }

    public static int farenheitToCelsius(float farenheit) {
        // Example: 100 °F gives 37.78, which rounds to 38. The two conversions are not exact
        // inverses once rounding applies.
        return Math.round(5 * (farenheit - 32) / 9);
    }

    // ======================================================================================================
    // IMG
    // ======================================================================================================
    public static float computeIMG(float imc, int age, String sexe) {
        // Only the exact string "M" picks the male formula, so any other value, including "m",
        // takes the second formula, and a null sexe throws NullPointerException. Example: imc 22,
        // age 30 gives 17.1 for "M" and 27.9 otherwise. The results differ by 10.8.
        if (sexe.equals(kMetabolismSexMal))
            return 1.2f * imc + (0.23f * age) - 10.8f - 5.4f;
        else
            return 1.2f * imc + (0.23f * age) - 5.4f;
    }

    // ======================================================================================================
    // MB
    // ======================================================================================================
    public static int computeMB(float weight, float height, int age, String sexe, String formula) {
        // Any height above 5 is taken as centimetres and turned into metres, so 175 and 1.75 give
        // the same result.
        if (height > 5)
            height /= 100;

        // Only "HB" picks these linear formulas. Every other string, including the "BA" that
        // computeAJR passes, takes the power-law branch. Example, male, 70 kg, 1.75 m, 30 years:
        // 959.49 + 861.525 - 200.19 + 77.607 ≈ 1698.4, which rounds to 1698.
        if (formula.equals("HB")) {
            if (sexe.equals(kMetabolismSexMal))
                return Math.round(13.707f * weight + 492.3f * height - 6.673f * age + 77.607f);
            else
                return Math.round(9.740f * weight + 172.9f * height - 4.737f * age + 667.051f);
        } else {
            // Math.round(double) returns a long, which the cast narrows to int. Example, male, 70
            // kg, 1.75 m, 30 years: 1.083 * 7.685 * 1.3229 * 0.6427 ≈ 7.076, and times 1000 /
            // 4.1855 that gives about 1690.
            if (sexe.equals(kMetabolismSexMal))
                return (int) Math.round(1.083 * Math.pow(weight, 0.48) * Math.pow(height, 0.50) * Math.pow(age, -0.13) * 1000 / 4.1855);
            else
                return (int) Math.round(0.963 * Math.pow(weight, 0.48) * Math.pow(height, 0.50) * Math.pow(age, -0.13) * 1000 / 4.1855);
        }
    }

    // ======================================================================================================
    // PI
    // ======================================================================================================
    public static float computePI(float height, int age, String sexe, String type) {
        // Height must be in metres, because this method does no centimetre conversion. Example
        // 1.75: the male result is 175 - 100 - 25 / 4 = 68.75, and otherwise it is 175 - 100 - 25
        // / 2.5 = 65.0.
        float pi = 0;

        if (sexe.equals(kMetabolismSexMal))
            pi = height * 100 - 100 - (height * 100 - 150) / 4;
        else
            pi = height * 100 - 100 - (height * 100 - 150) / 2.5f;

        // Multiplying by 10, rounding, then dividing by 10f keeps one decimal: 68.75 becomes 68.8.
        return (float) (Math.round(pi * 10) / 10f);
    }

    public static float computePI(float height, int age, float weight) {
        // Averages height in centimetres minus 100 with four times the weight, rounded to one
        // decimal. Example 1.75 m and 70 kg: (75 + 280) / 2 = 177.5.
        return (float) (Math.round(((height * 100 - 100 + weight * 4) / 2) * 10.0) / 10.0);
    }

    /**
     * The base is height in centimetres minus 100, plus age / 10 as a float, so 45 adds 4.5. "M"
     * scales it by 0.81, "N" by 0.9, and any other string by 0.99. Example 1.75 m, 40 years: 79 *
     * 0.9 = 71.1 for "N".
     */
    public static float computePI(float height, int age, String category) {
        float result = 0;

        if (category.equals("M")) // maigre
            result = (height * 100 - 100 + age / 10f) * 0.9f * 0.9f;
        else if (category.equals("N")) // normal
            result = (height * 100 - 100 + age / 10f) * 0.9f;
        else // forte
            result = (height * 100 - 100 + age / 10f) * 0.9f * 1.1f;

        return (float) (Math.round(result * 10.0) / 10.0);
    }

    /*
        Calories = m * d * k

                d = distance (en km)

                m = poids coureur

                Course à pieds

                      K=1,04 (vitesse <= 8 km/h)
                      K=1,026 (vitesse <= 13 km/h)
                      K=1,065 (vitesse > 13 km/h)
     */
    public int computeRunningCalories(float kg, float distance,  float speed) {
        // The distance is divided by 1000, so it is expected in metres. The thresholds include
        // their upper value, so exactly 8 km/h takes 1.04 and exactly 13 km/h takes 1.026. Example
        // 70 kg, 10000 m, 10 km/h: 10 * 70 * 1.026 = 718.2, which becomes 718. Call it through
        // getInstance().
        float k = 1.04f;
        if (speed <= 8)
            k = 1.04f;
        else if (speed <= 13)
            k = 1.026f;
        else
            k = 1.065f;

        return Math.round((distance / 1000) * kg * k);
    }

    // ======================================================================================================
    // TR
    // ======================================================================================================
    public static int computeTR(float tm, float taSpeed) {
        // Wind speed above 4.8 km/h
        if (taSpeed > 4.8) {
            // The float 4.8f is slightly above the double 4.8, so an argument of 4.8f takes this
            // branch. The int cast cuts toward zero rather than rounding. Example tm -5, wind 20:
            // 10.0125 + (-13.3525 * 1.615) ≈ -11.55, which becomes -11.
            return (int) ((0.6215 * tm + 13.12) + (0.3965 * tm - 11.37) * Math.pow(taSpeed, 0.16));
        }
        // Wind speed up to 4.8 km/h
        else {
           // Example tm -5, wind 4: -5 + (-2.2625 * 0.2 * 4) = -6.81, and Math.round gives -7.
           return Math.round(tm + (0.1345f * tm - 1.59f) * 0.2f * taSpeed);
        }
    }

    // ======================================================================================================
    // FCM
    // ======================================================================================================
    public static int computeFCM(int age, String sexe, String formula) {
        // sexe is read only for "S", and any unrecognised formula string falls to the last
        // expression. The int casts cut decimals: for "I" at age 40, 205.8 - 27.4 = 178.4, which
        // becomes 178.
        if (formula.equals("I"))
            return (int) (205.8f - (0.685f * age));
        else if (formula.equals("S")) {
            if (sexe.equals(kMetabolismSexMal))
                return 220 - age;
            else
                return 226 - age;
        } else if (formula.equals("G")) {
            // The range 35–75 includes both ends. Outside it the quadratic applies: at age 30,
            // 191.5 - 900 * 0.007 = 185.2, which becomes 185.
            if (age >= 35 && age <= 75)
                return (int) (206.9f - (0.67f * age));
            else
                return (int) (191.5f - ((float) age * age * 0.007f));
        } else
            return (int) (208.754f - (0.734f * age));
    }

    // ======================================================================================================
    // BEE
    // ======================================================================================================
    public static int computeBEE(float weight, float height, int age, String sexe, int activity) {
        // Age 18 and below uses the first pair of formulas, which add 25 after the activity term.
        // Activity 2, 3 or 4 picks a multiplier, and 1 or any other value leaves it at 1. Example
        // adult male 70 kg, 1.75, age 30, activity 2: 376.1 + 1.11 * 2058.0 ≈ 2660.5, which rounds
        // to 2660.
        if(age <= 18) {
            if (sexe.equals(kMetabolismSexMal)) {
                float activityFactor = 1f;
                if (activity == 2)
                    activityFactor = 1.13f;
                else if (activity == 3)
                    activityFactor = 1.26f;
                else if (activity == 4)
                    activityFactor = 1.42f;

                return Math.round(88.5f - 61.9f * age + activityFactor * (26.7f * weight + 903 * height) + 25);
            } else {
                float activityFactor = 1f;
                if (activity == 2)
                    activityFactor = 1.16f;
                else if (activity == 3)
                    activityFactor = 1.31f;
                else if (activity == 4)
                    activityFactor = 1.56f;

                return Math.round(135.3f - 30.8f * age + activityFactor * (10 * weight + 934 * height) + 25);
            }
        } else {
            if (sexe.equals(kMetabolismSexMal)) {
                float activityFactor = 1f;
                if (activity == 2)
                    activityFactor = 1.11f;
                else if (activity == 3)
                    activityFactor = 1.25f;
                else if (activity == 4)
                    activityFactor = 1.48f;

                return Math.round(662f - (9.53f * age) + activityFactor * (15.91f * weight + 539.6f * height));
            } else {
                float activityFactor = 1f;
                if (activity == 2)
                    activityFactor = 1.12f;
                else if (activity == 3)
                    activityFactor = 1.27f;
                else if (activity == 4)
                    activityFactor = 1.45f;

                return Math.round(354f - (6.91f * age) + activityFactor * (9.36f * weight + 726 * height));
            }
        }
    }

    // ======================================================================================================
    // BCJ
    // ======================================================================================================
    // maintien poids
    public static int computeBCJ(float weight, float height, int age, String sexe, int status) {
        float result = 0;
        if (sexe.equals(kMetabolismSexMal)) {
            // Status 1, 2 or 3 picks the multiplier, and any other value keeps 2. Age brackets
            // include their upper bound, so age 30 uses the 18–30 line. The height argument plays
            // no part in the result.
            float multi = 2f;
            if (status == 1)
                multi = 1.55f;
            else if (status == 2)
                multi = 1.78f;
            else if (status == 3)
                multi = 2.1f;

            // Example male 25 years, 70 kg, status 2: (15.3 * 70 + 679) * 1.78 = 1750 * 1.78 =
            // 3115.
            if (age <= 10)
                result = (22.7f * weight + 495) * multi;
            else if (age <= 18)
                result = (17.5f * weight + 651) * multi;
            else if (age <= 30)
                result = (15.3f * weight + 679) * multi;
            else if (age <= 60)
                result = (11.6f * weight + 879) * multi;
            else
                result = (13.5f * weight + 487) * multi;

        } else {
            float multi = 2f;
            if (status == 1)
                multi = 1.56f;
            else if (status == 2)
                multi = 1.64f;
            else if (status == 3)
                multi = 1.82f;
            // Example female 40 years, 60 kg, status 1: (522 + 829) * 1.56 = 2107.56, which rounds
            // to 2108.
            if (age <= 10)
                result = (22.5f * weight + 499) * multi;
            else if (age <= 18)
                result = (12.2f * weight + 746) * multi;
            else if (age <= 30)
                result = (14.7f * weight + 496) * multi;
            else if (age <= 60)
                result = (8.7f * weight + 829) * multi;
            else
                result = (10.5f * weight + 596) * multi;
        }
        return Math.round(result);
    }

    // ======================================================================================================
    // AJR
    // ======================================================================================================
    // Basal metabolism multiplied by the physical activity level
    public static int computeAJR(float weight, float height, int age, String sexe, int pal) {

        // "BA" is not "HB", so this always uses the power-law basal formula, and computeMB
        // converts a centimetre height itself. A pal outside 1–5 matches no case and returns the
        // basal value unchanged. Example: a basal value of 1690 with pal 2 gives 1690 * 1.375 =
        // 2323.75, which rounds to 2324.
        float mb = computeMB(weight, height, age, sexe, "BA");

        switch (pal) {
            case 1: // Inactivité
                mb *= 1.2;
                break;
            case 2: // Légere
                mb *= 1.375;
                break;
            case 3: // Mode
                mb *= 1.55;
                break;
            case 4: // Active
                mb *= 1.725;
                break;
            case 5: // Intense
                mb *= 1.9;
                break;
        }

        return Math.round(mb);
    }

    // ======================================================================================================
    // Objectif FC (en battement/min)
    // ======================================================================================================
    public static int computeWantedFC(int percent, int fcRes, int fcr) {
        // fcRes is the reserve from computeFCRes, and percent is turned into a float fraction
        // before scaling. Example: resting 60, reserve 120, 70 % gives 60 + 84 = 144.
        return Math.round(fcr + (percent / 100f) * fcRes);
    }

    // ======================================================================================================
    // Poids / Taille
    // ======================================================================================================
    public static float cmToFoot(int cm) {
        // Gives decimal feet rounded to one place: 180 cm gives 5.905, which becomes 5.9.
        return (float) (Math.round(cm / 30.48f * 10.0) / 10.0);
    }

    public static float footToCm(float foot) {
        // Example 5.9 ft: 179.832 becomes 179.8. Both directions round, so a round trip can drift
        // by a tenth.
        return (float) (Math.round(foot * 30.48f * 10.0) / 10.0);
    }

    public static float kgToLbs(float kg) {
        // Example 70 kg: 154.32 becomes 154.3. The reverse, lbsToKg(154.3), gives 69.99, which
        // becomes 70.0.
        return (float) (Math.round(kg / 0.45359236f * 10.0) / 10.0);
    }

    public static float lbsToKg(float lbs) {
        return (float) (Math.round(lbs * 0.45359236f * 10.0) / 10.0);
    }

    public static String cmStringToFeet(String cmAsString) {
        float cm = Float.parseFloat(cmAsString);
        // Rounds decimal feet to two places, swaps the decimal point for an apostrophe and adds a
        // double quote, so the digits after the apostrophe are the fractional part of decimal
        // feet. "180" gives 5.91, then "5'91\"". A non-numeric string throws
        // NumberFormatException.
        float foots = (float)(Math.round(cm * 0.0328084f * 100.0) / 100.0);

        String footsAsString = String.valueOf(foots).replace(".", "'") + "\"";
        return footsAsString;
    }

    public static String cmStringToFeetRoundedWithOneDecimal(String cmAsString) {
        float cm = Float.parseFloat(cmAsString);
        float foots = cm * 0.0328084f;

        // Same as cmStringToFeet but with one decimal: "180" gives 5.905, then "5.9", then
        // "5'9\"".
        String footsAsString = String.format("%.1f", foots).replace(".", "'") + "\"";
        return footsAsString;
    }

    public static String feetStringToCm(String feet) {
        // Reads the format made by the two methods above: the text before the apostrophe and the
        // text between it and the double quote are rejoined as a decimal number of feet. "5'9\""
        // gives 5.9 ft, and 5.9 / 0.0328084 ≈ 179.8 rounds to "180". If either mark is missing,
        // substring throws.
        int tiretIndex = feet.indexOf("'");
        int pointIndex = feet.indexOf("\"");

        String foot = feet.substring(0, tiretIndex);
        String inch = feet.substring(tiretIndex + 1, pointIndex);

        float realFoot = Float.valueOf(foot + "." + inch);
        int cm = Math.round(realFoot / 0.0328084f);

        return String.valueOf(cm);
    }

	/**
	 * Formats a pace given in seconds per kilometre. Any unit other than exactly "km/h" is treated
	 * as miles. Zero or negative pace gives "-".
	 */
	@SuppressLint("DefaultLocale")
	public static String getFormatedPace(float pace, String unit) {

		String formatedPace;
		String unitAsString = "";

		if (pace > 0) {

			//Convert to minutes/miles
			if (!unit.equals("km/h")) {
				pace *= 1.609f;
				unitAsString = "/mi";
			} else {
				unitAsString = "/km";
			}

			// Seconds are cut, not rounded. Example 330.5 with "km/h" gives "05:30 min/km". With
			// any other unit, 330.5 * 1.609 ≈ 531.8 gives "08:51 min/mi".
			int minutes = (int) (pace/60);
			int secondes = (int) (pace - minutes * 60);

			formatedPace = String.format(Locale.getDefault(), "%02d:%02d min", minutes, secondes);
			formatedPace = String.format(Locale.getDefault(), "%s%s", formatedPace, unitAsString);

		} else {
			formatedPace = "-";
		}

		return formatedPace;
    }

	/**
	 * Same conversion and truncation as getFormatedPace, but with no unit suffix: 330.5 with
	 * "km/h" gives "05:30".
	 */
	public static String getFormatedPaceWithoutUnit(float pace, String unit) {
		String formatedPace;

		if (pace > 0) {

			//Convert to minutes/miles
			if (!unit.equals("km/h"))
				pace *= 1.609f;

			int minutes = (int) (pace / 60);
			int secondes = (int) (pace - minutes * 60);

			formatedPace = String.format(Locale.getDefault(), "%02d:%02d", minutes, secondes);
		} else {
			formatedPace = "-";
		}

		return formatedPace;
	}

    /**
     * Not rounded. Distances use 0.62137 here and in miToKm, so the two are inverses up to float
     * error: 10 km gives 6.2137 mi.
     */
    public static float kmToMi(float km) {
        return 0.62137f * km;
    }

    public static float miToKm(float mi) {
        return mi / 0.62137f;
    }

    public static float msToKmh(float ms) {
        return 3.6f * ms;
    }

    /**
     * Speed conversions use 1.609344, paired with mphToKmh: 16.09344 km/h gives 10 mph.
     */
    public static float kmhToMph(float kmh) {
        return kmh / 1.609344f;
    }

    public static float mphToKmh(float mph) {
        return mph * 1.609344f;
    }

    /**
     * The factor is 1 / 3.6 rounded, so kmHToMs(msToKmh(x)) returns x only approximately.
     */
    public static float kmHToMs(float kmHours) {
        return kmHours * 0.2777778f;
    }

    public static float mToYard(float m) {
        return m * 1.0936133f;
    }

    // ======================================================================================================
    // Acceleration (m/s2)
    // ======================================================================================================
    public static float computeAcceleration(int vma, int rapportDistance, float coach) {
        // 1.0f makes the division floating point, although rapportDistance squared is still an int
        // product. Example vma 16, rapport 2, coach 1: 16 / 4 - 1 = 3. A rapport of 0 divides by
        // zero and gives Infinity or NaN, not an exception.
        return 1.0f * vma / (rapportDistance * rapportDistance) - coach;
    }

    // ======================================================================================================
    // FC Res (battement/min)
    // ======================================================================================================
    public static int computeFCRes(int fcm, int fcr) {
        // fcm comes from computeFCM and fcr is the resting rate, and the difference feeds
        // computeWantedFC.
        return fcm - fcr;
    }

    // ======================================================================================================
    // IMC
    // ======================================================================================================
    public static float computeIMC(float weight, float height) {
        // No centimetre conversion is done here, so height must be in metres: 70 kg and 1.75 give
        // ≈ 22.86, while 175 would give ≈ 0.0023.
        return weight / (height * height);
    }

    // ======================================================================================================
    // PTD (seconde)
    // ======================================================================================================
    public static float computePTD(float speed, float distance) {
        // Speed in km/h is turned into metres per second, then the distance is divided by it: 1000
        // at 10 km/h gives 360 seconds. A speed of 0 gives Infinity.
        return 1 / (speed / 3.6f) * distance;
    }

    // ======================================================================================================
    // Rate (ppm)
    // ======================================================================================================
    public static float computeRate(int count, int periodes) {
        // Float division keeps fractions: count 30 over periodes 120 gives 30 / 60 * 120 = 60.
        return (count / 60f * periodes);
    }

    // ======================================================================================================
    // Speed (km/h)
    // ======================================================================================================
    public static float computeSpeed(int distance, int duration) {
        // The duration is divided by 60 as a float: distance 10 over duration 60 gives 10. A
        // duration of 0 gives Infinity, or NaN if the distance is also 0.
        return (distance / (duration / 60f));
    }

    // ======================================================================================================
    // VMA Cooper (km/h)
    // ======================================================================================================
    public static float computeVMAdemiCooper(float distanceinTours) {
        // Divides the input by 100: 1500 gives 15.
        return distanceinTours / 100;
    }

    // ======================================================================================================
    // VMA (km/h)
    // ======================================================================================================
    public static float computeVMA(float vo2Max) {
        // This is the inverse of computeVO2Max: 56 gives 16, and computeVO2Max(16) gives 56 again.
        return vo2Max / 3.5f;
    }

    // ======================================================================================================
    // VO2 Max (ml/min/kg)
    // ======================================================================================================
    public static float computeVO2Max(float vo2Max) {
        // Multiplies by the same 3.5 that computeVMA divides by, so the two undo each other up to
        // float rounding.
        return 3.5f * vo2Max;
    }
}
