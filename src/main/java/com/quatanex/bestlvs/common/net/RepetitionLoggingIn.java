/*
 * Empty class with no fields or methods.
 */
package com.quatanex.bestlvs.common.net;

public class RepetitionLoggingIn {
}
