/*
 * A single callback with no arguments; implementers receive no pager data.
 */
package com.zalrovo.parkilinowe.interfaces;

public interface OnInvoicesPagerInstantiatedListener {
    void onInvoicesPagerInstantiated();
}
