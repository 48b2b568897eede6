// Stand-in that replaces the TextDrawable library's ColorGenerator: it picks colours at random
// from a fixed palette of darker tones that keep white letters readable.
package com.amulyakhare.textdrawable.util;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ColorGenerator {

    public static final ColorGenerator DEFAULT = new ColorGenerator(Arrays.asList(
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffff8a65, 0xffa1887f,
            0xff90a4ae));

    private final List<Integer> mColors;
    private final Random mRandom = new Random();

    private ColorGenerator(List<Integer> colors) {
        mColors = colors;
    }

    public int getRandomColor() {
        return mColors.get(mRandom.nextInt(mColors.size()));
    }
}
