/*
 * Converts between AS3 and Java values: it reads an FREObject as a String and wraps a String or a
 * boolean into a new FREObject.
 */
package com.zalvolio;

import com.adobe.fre.FREObject;

public class Conversions {

    public static String AirToJava_String(FREObject object) {
        return object.getAsString();
    }

    public static FREObject JavaToAir_String(String value) {
        return FREObject.newObject(value);
    }

    public static FREObject JavaToAir_Boolean(boolean value) {
        return FREObject.newObject(value);
    }
}
