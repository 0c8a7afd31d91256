/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

public class MinePersonModel {
}
