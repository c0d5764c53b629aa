// Stand-in for the BLE library's SearchRequest (not served by any registry here): a small
// replacement written for this project from its callers; a list of scan steps run one after another.
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {
    /** One scan step: BLE (true) or classic discovery (false), for duration ms. */
    public static class Step {
        public final boolean le;
        public final int duration;

        Step(boolean le, int duration) {
            this.le = le;
            this.duration = duration;
        }
    }

    private final List<Step> steps;

    private SearchRequest(List<Step> steps) {
        this.steps = steps;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public static class Builder {
        private final List<Step> steps = new ArrayList<>();

        public Builder searchBluetoothLeDevice(int duration) {
            return searchBluetoothLeDevice(duration, 1);
        }

        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                steps.add(new Step(true, duration));
            }
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration) {
            steps.add(new Step(false, duration));
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<>(steps));
        }
    }
}
