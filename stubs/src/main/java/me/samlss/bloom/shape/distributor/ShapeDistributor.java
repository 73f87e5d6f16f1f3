// Stand-in for the samlss Bloom particle shape choice: nothing is drawn, so it carries nothing.
package me.samlss.bloom.shape.distributor;

public abstract class ShapeDistributor {
}
