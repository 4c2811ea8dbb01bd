// Stand-in for Minecraft's chat formatting colours: only the constants the mod uses; the stand-in shows no colour.
package net.minecraft;

public enum class_124 {
    field_1054, field_1060, field_1061, field_1062, field_1064, field_1065,
    field_1068, field_1075, field_1076, field_1077, field_1078, field_1080
}
