// Stand-in for the slider library's DescriptionAnimation. DefaultSliderView pages show no
// description, so there is nothing for it to move.
package com.glide.slider.library.animations;

public class DescriptionAnimation implements BaseAnimationInterface {
}
