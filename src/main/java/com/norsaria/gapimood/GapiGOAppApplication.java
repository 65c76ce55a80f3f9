/*
 * Application subclass with no overrides, so it behaves like the base class.
 */
package com.norsaria.gapimood;

import android.app.Application;

public class GapiGOAppApplication extends Application {

}
