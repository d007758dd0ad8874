/*
 * Non-interactive gauge with range 0 to 100 that starts at 0; advance adds to the value, and Gauge
 * clamps the result to that range.
 */
package org.quateto;

import javax.microedition.lcdui.Gauge;

public final class ProgressGauge extends Gauge
{
    public ProgressGauge(String label, int maxValue, int initialValue)
    {
        super(label, false, 100, 0);
    }

    public final void advance(int amount)
    {
        setValue(getValue() + amount);
    }
}
