// Stand-in for the slider library's BaseAnimationInterface: the type of a SliderLayout's custom
// page animation.
package com.glide.slider.library.animations;

/**
 * Empty here; the library's interface declares page enter and leave callbacks.
 */
public interface BaseAnimationInterface {
}
