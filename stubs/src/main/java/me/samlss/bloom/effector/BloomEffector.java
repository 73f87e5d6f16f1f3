// Stand-in for the samlss Bloom effector: keeps the duration (used to time the listener's onEnd);
// speed and anchor are taken and unused, as nothing is drawn.
package me.samlss.bloom.effector;

public class BloomEffector {

    private final long duration;

    private BloomEffector(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {

        private long duration;

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setSpeedRange(float min, float max) {
            return this;
        }

        public Builder setAnchor(int x, int y) {
            return this;
        }

        public BloomEffector build() {
            return new BloomEffector(duration);
        }
    }
}
