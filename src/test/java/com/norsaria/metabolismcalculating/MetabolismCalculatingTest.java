package com.norsaria.metabolismcalculating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MetabolismCalculatingTest {

    /**
     * A caller gets the one instance and its running calories (fault: getInstance was an instance
     * method of a class with a private constructor, so no caller could reach computeRunningCalories).
     */
    @Test
    public void singletonComputesRunningCalories() {
        MetabolismCalculating calculating = MetabolismCalculating.getInstance();
        // 10 * 70 * 1.026 = 718.2, which comes back as 718.
        assertSame(calculating, MetabolismCalculating.getInstance());
        // 10 km at 10 km/h for 70 kg: 10 * 70 * 1.026
        assertEquals(718, calculating.computeRunningCalories(70f, 10000f, 10f));
    }
}
