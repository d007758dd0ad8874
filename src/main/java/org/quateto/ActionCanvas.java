/*
 * Declares one no-argument callback, performAction, for implementing classes to carry out.
 */
package org.quateto;

interface ActionCanvas
{
    void performAction();
}
