/*
 * Declares an empty contract interface with no view or model members.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

public interface MinePersonContract {
}
