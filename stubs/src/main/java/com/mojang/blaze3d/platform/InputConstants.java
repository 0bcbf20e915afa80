// Stand-in for Mojang's InputConstants: the kinds of input a key mapping can bind.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
