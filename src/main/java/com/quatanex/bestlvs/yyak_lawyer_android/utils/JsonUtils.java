/*
 * An empty utility class with no fields or methods.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

public class JsonUtils {
}
