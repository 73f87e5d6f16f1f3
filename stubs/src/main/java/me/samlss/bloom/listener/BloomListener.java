// Stand-in for the samlss Bloom listener: told when the (invisible) effect begins and ends.
package me.samlss.bloom.listener;

public interface BloomListener {
    void onBegin();

    void onEnd();
}
