/*
 * Fixed build version and app id, both 1, as public statics.
 */
package org.Rubika.messenger;

public class BuildVars {
    public static int BUILD_VERSION = 1;
    public static int APP_ID = 1;
}
