// Stand-in: the fish-eye rendering library's display modes. This host has no native fish-eye
// renderer; the player stand-in only keeps the mode it is given.
package com.eapil.lib;

/**
 * How a fish-eye picture is unrolled on screen.
 */
public enum EapilSingleFishPlayerType {
    SINGLEFISH_BALL_MODE,
    SINGLEFISH_ONE_TO_ONE_MODE,
    SINGLEFISH_FOUR_TO_ONE_MODE,
    SINGLEFISH_BOWL_MODE,
    SINGLEFISH_FOURSCREEN_MODE,
    SINGLEFISH_FOURSCREEN_H_MODE,
    SINGLEFISH_MIX_THREESCREEN_MODE,
    SINGLEFISH_MIX_SIXSCREEN_MODE
}
