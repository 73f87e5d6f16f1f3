// Stand-in for the samlss Bloom particle effect (a renderer): draws nothing; boom() calls the
// listener's onBegin at once and its onEnd on the main thread after the effector's duration.
package me.samlss.bloom;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import me.samlss.bloom.effector.BloomEffector;
import me.samlss.bloom.listener.BloomListener;
import me.samlss.bloom.shape.distributor.ShapeDistributor;

public class Bloom {

    private BloomEffector effector;
    private BloomListener listener;

    private Bloom() {
    }

    public static Bloom with(Activity activity) {
        return new Bloom();
    }

    public Bloom setParticleRadius(float radius) {
        return this;
    }

    public Bloom setShapeDistributor(ShapeDistributor distributor) {
        return this;
    }

    public Bloom setEffector(BloomEffector effector) {
        this.effector = effector;
        return this;
    }

    public Bloom setBloomListener(BloomListener listener) {
        this.listener = listener;
        return this;
    }

    public void boom(View view) {
        if (listener == null) {
            return;
        }
        listener.onBegin();
        long duration = effector == null ? 0 : effector.getDuration();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onEnd, duration);
    }
}
