/*
 * Feeds BitrateEstimator one sample per index, varying only the last argument, called delays here,
 * and checks the grade from estimateLevel: 5 at best and 1 at worst in these tests. The tests pin
 * its rules. The first 8 samples are ignored, and once 30 have arrived only the last 30 count.
 * Alternating values grade 1, a constant mean of 4 grades 1, and just 5 samples grade 1.
 */
package com.baijiayun.bjyrtcsdk.Common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitrateEstimatorTest {

    private static BitrateEstimator withDelays(int... delays) {
        BitrateEstimator estimator = new BitrateEstimator();
        for (int i = 0; i < delays.length; i++) {
            estimator.addSample(i, 0f, i, 1000, delays[i]);
        }
        return estimator;
    }

    @Test
    public void steadyDelayGradesHighAndWarmUpSamplesAreIgnored() {
        int[] delays = new int[20];
        for (int i = 0; i < delays.length; i++) {
            delays[i] = i < 8 ? 500 : 100; // the first 8 (warm-up) would ruin the grade if counted
        }
        assertEquals(5, withDelays(delays).estimateLevel());
    }

    @Test
    public void unstableDelayGradesLowAndLowMeanLowersTheGrade() {
        int[] unstable = new int[20];
        int[] lowMean = new int[20];
        for (int i = 0; i < unstable.length; i++) {
            unstable[i] = i % 2 == 0 ? 20 : 200;
            lowMean[i] = 4;
        }
        assertEquals(1, withDelays(unstable).estimateLevel());
        assertEquals(1, withDelays(lowMean).estimateLevel());
    }

    @Test
    public void tooFewSamplesGiveTheLowestGrade() {
        assertEquals(1, withDelays(100, 100, 100, 100, 100).estimateLevel());
    }

    @Test
    public void onlyTheLastThirtySamplesCountOnceTheWindowIsFull() {
        int[] delays = new int[60];
        for (int i = 0; i < delays.length; i++) {
            // Samples 0 to 29 alternate between 20 and 200, which alone would grade 1; samples 30
            // to 59 hold steady at 100 and fill the window, so the result is 5.
            delays[i] = i < 30 ? (i % 2 == 0 ? 20 : 200) : 100;
        }
        assertEquals(5, withDelays(delays).estimateLevel());
    }
}
