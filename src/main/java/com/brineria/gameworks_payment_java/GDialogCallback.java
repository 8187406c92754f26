/*
 * Single action with no arguments and no result, passed where code needs something to run later.
 */
package com.brineria.gameworks_payment_java;

public interface GDialogCallback {
    void Execute();
}
