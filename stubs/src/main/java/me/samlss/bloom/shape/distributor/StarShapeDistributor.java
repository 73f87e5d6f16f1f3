// Stand-in for the samlss Bloom star-shaped particles: nothing is drawn.
package me.samlss.bloom.shape.distributor;

public class StarShapeDistributor extends ShapeDistributor {
}
