/*
 * Single-method callback whose work is run through execute().
 */
package org.quateto;

interface ServiceTask
{
    void execute();
}
