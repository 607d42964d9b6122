/*
 * Keeps every added sample and grades recent delay stability on a 1 to 5 scale. estimateLevel
 * calls computeDeviation, which recomputes the shared mean field as a side effect, and then reads
 * that field, so both numbers come from the same window of samples.
 */
package com.baijiayun.bjyrtcsdk.Common;

import java.util.ArrayList;

class BitrateEstimator {
    private ArrayList<Sample> samples = new ArrayList<>();
    private int windowSize = 30;
    private float mean;
    private int sampleCount;
    private int overuseCount = 0;
    private int underuseCount = 0;

    private class Sample {
        double timestamp = 0;
        float jitter;
        int sequence;
        int frameSize;
        int delay;

        Sample(double timestamp, float jitter, int sequence, int frameSize, int delay) {
            this.timestamp = timestamp;
            this.jitter = jitter;
            this.sequence = sequence;
            this.frameSize = frameSize;
            this.delay = delay;
        }
    }

    // Standard deviation of the sample delays, skipping the first 8 samples.
    private float computeDeviation() {
        sampleCount = samples.size();

        // With fewer than 9 samples it returns 10000 before mean has ever been set, so mean is
        // still 0, the ratio in estimateLevel is infinite and the level is 1.
        if (sampleCount - 1 < 8) {
            return 10000;
        }

        float deviation = 0;
        mean = 0;

        // Until there are 38 samples, every sample after the first 8 is used; e.g. 20 samples
        // average indices 8 to 19 and divide by 12.
        if (sampleCount < windowSize + 8) {
            for (int i = 8; i <= sampleCount - 1; ++i) {
                mean += samples.get(i).delay;
            }
            mean /= (sampleCount - 8);
            for (int i = 8; i <= sampleCount - 1; ++i) {
                deviation = (float) (deviation + Math.pow((samples.get(i).delay - mean), 2));
            }
            deviation /= (sampleCount - 8);
        } else {
            // From 38 samples on, only the last windowSize (30) are used; e.g. 50 samples average
            // indices 20 to 49.
            for (int i = sampleCount - 1; i >= sampleCount - 1 - (windowSize - 1); --i) {
                mean += samples.get(i).delay;
            }
            mean /= windowSize;
            for (int i = sampleCount - 1 - (windowSize - 1); i <= sampleCount - 1; ++i) {
                deviation = (float) (deviation + Math.pow((samples.get(i).delay - mean), 2));
            }
            deviation /= windowSize;

        }
        deviation = (float) Math.sqrt(deviation);

        return deviation;
    }

    void addSample(double timestamp, float jitter, int sequence, int frameSize, int delay) {
        Sample sample = new Sample(timestamp, jitter, sequence, frameSize, delay);
        samples.add(sample);
    }

    int estimateLevel() {
        // Java evaluates the left operand first, so mean is read only after computeDeviation has
        // refreshed it.
        float relativeDeviation = computeDeviation() / mean;

        int pastLessThan10MsMask = (mean <= 10) ? 1 : 0; //平均延迟不高于10ms
        int pastLessThan5MsMask = (mean <= 5) ? 1 : 0;   //平均延迟不高于5ms

        // Within each band, a lower mean delay lowers the grade; e.g. a relative deviation of 0.05
        // gives 5 at a 20 ms mean, 3 at 8 ms and 1 at 4 ms, and every branch yields 1 to 5.
        if (relativeDeviation < 0.06) {
            return 5 - pastLessThan10MsMask * 2 - pastLessThan5MsMask * 2;
        } else if (relativeDeviation < 0.12) {
            return 4 - pastLessThan10MsMask - pastLessThan5MsMask * 2;
        } else if (relativeDeviation < 0.27) {
            return 3 - pastLessThan10MsMask - pastLessThan5MsMask;
        } else if (relativeDeviation < 0.64) {
            return 2 - pastLessThan5MsMask;
        } else {
            return 1;
        }
    }
}
