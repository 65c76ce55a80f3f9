/*
 * Holds one shared, mutable set of settings for the log in and sign up screens: colours, images
 * and resources stored as ints, progress bar styles, orientation flags, a minimum account age and
 * switches for the biometric sign up fields. Callers get the single object through getInstance,
 * write values with the setters and read them back with the getters. Every field keeps its Java
 * default (0, false or null) until it is set, and no setter checks or rejects the value it is
 * given.
 */
package com.norsaria.gapigologsscreens.parameters;

public class LogScreensParametersSingleton {

    /**
     * Created lazily on the first getInstance call and then kept for the life of the class, so
     * every caller reads and writes the same settings.
     */
    private static LogScreensParametersSingleton instance = null;

    /**
     * Style
     */
    @Deprecated
    public static final int STYLE_FLAT = 0;
    /**
     * STYLE_FLAT is 0 and this one is 1; because style starts at 0, getStyle reports STYLE_FLAT
     * until setStyle is called.
     */
    @Deprecated
    public static final int STYLE_FLAT_2 = 1;

    /**
     * Progress bar style
     */
    public static final int PROGRESS_BAR_STYLE_PLAIN = 0;
    /**
     * Values for setProgressBarStyle; progressBarStyle starts at 0, so an unconfigured instance
     * reports PROGRESS_BAR_STYLE_PLAIN.
     */
    public static final int PROGRESS_BAR_STYLE_NO_PLAIN = 1;

    /**
     * Progress bar selected step indicator style
     */
    public static final int PROGRESS_BAR_STEP_SELECTED_INDICATOR_STYLE_PLAIN = 0;
    /**
     * Values for setProgressBarStepSelectedIndicatorStyle; as with the bar style, the field's
     * default of 0 matches the PLAIN value until a setter changes it.
     */
    public static final int PROGRESS_BAR_STEP_SELECTED_INDICATOR_STYLE_GAPI = 1;

    /**
     * Screen tags
     */
    public static final String SIGN_UP_SCREEN_CGU = "SIGN_UP_SCREEN_CGU";
    /**
     * Each tag's text equals its own constant name, and the first one matches the TAG of the sign
     * up terms fragment, "SIGN_UP_SCREEN_CGU".
     */
    public static final String SIGN_UP_SCREEN_LOGIN = "SIGN_UP_SCREEN_LOGIN";
    public static final String SIGN_UP_SCREEN_BIOMETRIC = "SIGN_UP_SCREEN_BIOMETRIC";
    public static final String SIGN_UP_SCREEN_PERSONAL_INFORMATIONS = "SIGN_UP_SCREEN_PERSONAL_INFORMATIONS";
    public static final String SIGN_UP_SCREEN_ADDITIONAL_INFORMATIONS = "SIGN_UP_SCREEN_ADDITIONAL_INFORMATIONS";

    /**
     * Age minimum to create an account
     */
    private int ageMinimum;

    /**
     * Style
     */
    private int style;

    /**
     * Background color
     */
    private int backgroundColor;

    /**
     * Log in background
     */
    private int backgroundImageLogIn;

    /**
     * Sign up background
     */
    private int[] backgroundImagesSignUp;

    /**
     * Progress bar style
     */
    private int progressBarStyle;

    /**
     * Progress bar selected step indicator style
     */
    private int progressBarStepSelectedIndicatorStyle;

    /**
     * Progress bar background color
     */
    private int progressBarBgColor;

    /**
     * Progress bar selected step text color
     */
    private int progressBarTextSelectedColor;

    /**
     * Progress bar step icon
     */
    private int progressBarStepSelectedIndicatorResource;

    /**
     * Background GO! button color
     */
    private int backgroundGOButton;

    /**
     * Title GO! button color
     */
    private int titleColorGOButton;

    /**
     * Progress bar selected step color
     */
    private int progressBarStepSelectedColor;

    /**
     * Action bar text color
     */
    private int actionBarTextColor;

    /**
     * Force portrait orientation
     */
    private boolean forcePortrait;

    /**
     * Force landscape orientation
     */
    private boolean forceLandscape;

    /**
     * Progress bar middle line color
     */
    private int progressBarLineColor;

    /**
     * Progress bar text color
     */
    private int progressBarTextColor;

    /**
     * Progress bar steps color
     */
    private int progressBarStepColor;

    /**
     * Show progress bar text
     */
    private boolean showProgressBarText;

    /**
     * Log in logo resource
     */
    private int logoLogIn;

    /**
     * Show biometric fields in the signup wizard
     * Master switch
     */
    private boolean showBiometricFields;

    /**
     * Show or hide ideal weight field
     * Children switch
     */
    private boolean showIdealWeightField;

    /**
     * Show or hide activity level field
     * Children switch
     */
    private boolean showActivityLevelField;

    /**
     * Ideal weight field is optional or not
     */
    private boolean idealWeightFieldIsOptional;

    /**
     * Activity level field is optional or not
     */
    private boolean activityLevelFieldIsOptional;

    /**
     * Private so that getInstance is the only way to obtain an object; the constructor sets
     * nothing, leaving every field at its Java default.
     */
    private LogScreensParametersSingleton()
    {
        // Empty constructor
    }

    public static LogScreensParametersSingleton getInstance()
    {
        // The null check creates the object only on the first call; every later call returns that
        // same object with whatever values earlier callers set.
        if(instance == null)
        {
            instance = new LogScreensParametersSingleton();
        }
        return instance;
    }

    public int getStyle()
    {
        return style;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundImageLogIn()
    {
        return backgroundImageLogIn;
    }

    public void setBackgroundImageLogIn(int backgroundImageLogIn)
    {
        this.backgroundImageLogIn = backgroundImageLogIn;
    }

    /**
     * Returns the stored array reference itself, or null when no array has been set; changes made
     * through the returned array are seen by every later caller.
     */
    public int[] getBackgroundImagesSignUp()
    {
        return backgroundImagesSignUp;
    }

    /**
     * Keeps the caller's array reference without copying it, so the caller and this object share
     * one array; this is the only writer of backgroundImagesSignUp, which
     * getBackgroundImagesSignUp reads back.
     */
    public void setBackgroundImagesSubIn(int[] backgroundImagesSignUp)
    {
        this.backgroundImagesSignUp = backgroundImagesSignUp;
    }

    public int getProgressBarStyle()
    {
        return progressBarStyle;
    }

    public void setProgressBarStyle(int progressBarStyle)
    {
        this.progressBarStyle = progressBarStyle;
    }

    public int getProgressBarStepSelectedIndicatorStyle()
    {
        return progressBarStepSelectedIndicatorStyle;
    }

    public void setProgressBarStepSelectedIndicatorStyle(int progressBarStepSelectedIndicatorStyle)
    {
        this.progressBarStepSelectedIndicatorStyle = progressBarStepSelectedIndicatorStyle;
    }

    public int getProgressBarBgColor()
    {
        return progressBarBgColor;
    }

    public void setProgressBarBgColor(int progressBarBgColor)
    {
        this.progressBarBgColor = progressBarBgColor;
    }

    public int getProgressBarTextColor()
    {
        return progressBarTextColor;
    }

    public void setProgressBarTextColor(int progressBarTextColor)
    {
        this.progressBarTextColor = progressBarTextColor;
    }

    public int getProgressBarStepColor()
    {
        return progressBarStepColor;
    }

    public void setProgressBarStepColor(int progressBarStepColor)
    {
        this.progressBarStepColor = progressBarStepColor;
    }

    public int getBackgroundGOButton()
    {
        return backgroundGOButton;
    }

    public void setBackgroundGOButton(int backgroundGOButton)
    {
        this.backgroundGOButton = backgroundGOButton;
    }

    public int getTitleColorGOButton()
    {
        return titleColorGOButton;
    }

    public void setTitleColorGOButton(int titleColorGOButton)
    {
        this.titleColorGOButton = titleColorGOButton;
    }

    public int getProgressBarTextSelectedColor()
    {
        return progressBarTextSelectedColor;
    }

    public void setProgressBarTextSelectedColor(int progressBarTextSelectedColor)
    {
        this.progressBarTextSelectedColor = progressBarTextSelectedColor;
    }

    public int getProgressBarStepSelectedIndicatorResource()
    {
        return progressBarStepSelectedIndicatorResource;
    }

    public void setProgressBarStepSelectedIndicatorResource(
            int progressBarStepSelectedIndicatorResource)
    {
        this.progressBarStepSelectedIndicatorResource = progressBarStepSelectedIndicatorResource;
    }

    public int getProgressBarStepSelectedColor()
    {
        return progressBarStepSelectedColor;
    }

    public void setProgressBarStepSelectedColor(int progressBarStepSelectedColor)
    {
        this.progressBarStepSelectedColor = progressBarStepSelectedColor;
    }

    public int getActionBarTextColor()
    {
        return actionBarTextColor;
    }

    public void setForcePortrait(boolean forcePortrait)
    {
        this.forcePortrait = forcePortrait;
    }

    /**
     * The portrait and landscape flags are stored separately; setting one leaves the other
     * unchanged, so both can read true at the same time.
     */
    public boolean isForcePortrait()
    {
        return forcePortrait;
    }

    public void setForceLandscape(boolean forceLandscape)
    {
        this.forceLandscape = forceLandscape;
    }

    public boolean isForceLandscape()
    {
        return forceLandscape;
    }

    public void setActionBarTextColor(int actionBarTextColor)
    {
        this.actionBarTextColor = actionBarTextColor;
    }

    public int getProgressBarLineColor()
    {
        return progressBarLineColor;
    }

    public void setProgressBarLineColor(int progressBarLineColor)
    {
        this.progressBarLineColor = progressBarLineColor;
    }

    /**
     * The getter and setter share the name showProgressBarText and differ only by parameter; the
     * flag reads false until the boolean overload is called.
     */
    public boolean showProgressBarText()
    {
        return showProgressBarText;
    }

    public void showProgressBarText(boolean showProgressBarText)
    {
        this.showProgressBarText = showProgressBarText;
    }

    public int getAgeMinimum()
    {
        return ageMinimum;
    }

    /**
     * Stored exactly as given, with no range check; it reads 0 until set.
     */
    public void setAgeMinimum(int ageMinimum)
    {
        this.ageMinimum = ageMinimum;
    }

    public int getLogoLogIn()
    {
        return logoLogIn;
    }

    public void setLogoLogIn(int logoLogIn)
    {
        this.logoLogIn = logoLogIn;
    }

    /**
     * As with the other show methods, the no-argument form reads and the boolean form writes. The
     * ideal weight and activity level switches are stored and returned independently of this one,
     * so a caller wanting this flag to govern them has to check it as well.
     */
    public boolean showBiometricFields()
    {
        return showBiometricFields;
    }

    public void showBiometricFields(boolean showBiometricFields)
    {
        this.showBiometricFields = showBiometricFields;
    }

    public boolean showIdealWeightField()
    {
        return showIdealWeightField;
    }

    public void showIdealWeightField(boolean showIdealWeightField)
    {
        this.showIdealWeightField = showIdealWeightField;
    }

    public boolean showActivityLevelField()
    {
        return showActivityLevelField;
    }

    public void showActivityLevelField(boolean showActivityLevelField)
    {
        this.showActivityLevelField = showActivityLevelField;
    }

    /**
     * Each optional flag is independent of the matching show flag, and both read false until set.
     */
    public boolean isIdealWeightFieldIsOptional()
    {
        return idealWeightFieldIsOptional;
    }

    public void setIdealWeightFieldIsOptional(boolean idealWeightFieldIsOptional)
    {
        this.idealWeightFieldIsOptional = idealWeightFieldIsOptional;
    }

    public boolean isActivityLevelFieldIsOptional()
    {
        return activityLevelFieldIsOptional;
    }

    public void setActivityLevelFieldIsOptional(boolean activityLevelFieldIsOptional)
    {
        this.activityLevelFieldIsOptional = activityLevelFieldIsOptional;
    }
}
